/*
 * ExtendedLoginInfo holds the login result sent under descriptor 36872, stored as ten properties:
 * token, flavor, facade version, days until expiration, message, must-update flag, deployment
 * mode, user id, a vector of permission strings and the zOSVR string. The no-arg constructor seeds
 * an empty token and flavor 0, while the base64 constructor decodes a serialized copy. Numeric
 * getters supply defaults when a value is absent, and getPermissions returns null unless a Vector
 * is stored.
 */
package com.jalnoren.osmc.webservice.osmc;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import java.util.Vector;

import org.ksoap2unify.serialization.PropertyInfo;

/*
 * This structure holds security related information for the client.
 */
public class ExtendedLoginInfo extends SoapSerializable {
	
	/**
	 * The serialization layer uses this factory to get an empty ExtendedLoginInfo to decode into.
	 */
	static public class Binary extends SoapSerializableBinary
	{
		@Override 
		public SoapSerializable createInstance() 
		{
			return new ExtendedLoginInfo();
		}
	};
	
	/*
	 * Client Flavors
	 */
	public static class ClientFlavor
	{
		public static final int Invalid = 0;
		
		public static int Essential = 1;
		
		public static final int Professional = 2;
		
		public static final int Team = 3;
	}
	
	static private final SoapSerializableDescriptor descriptors[];
	
	/**
	 * A permission name that callers can compare against the entries returned by getPermissions.
	 */
	public static final String permission_DisableDeviceMgmt = "PID_DISABLE_DeviceListMgmt";
	
	static {
		// Positions 0 to 9 fix each property's serialized slot, and latestClientVersion, although
		// it has accessors below, is not among these entries.
		descriptors = new SoapSerializableDescriptor[] 
		{
			new SoapSerializableDescriptor(
					36872, 0,
					new SoapPropertyInfo[] 
						{ 
							new SoapPropertyInfo("token", PropertyInfo.STRING_CLASS, 0),
							new SoapPropertyInfo("clientFlavor", PropertyInfo.INTEGER_CLASS, 1),
							new SoapPropertyInfo("facadeVersion", PropertyInfo.STRING_CLASS, 2),
							new SoapPropertyInfo("daysUntilExpiration", PropertyInfo.LONG_CLASS, 3),
							new SoapPropertyInfo("message", PropertyInfo.STRING_CLASS, 4),
							new SoapPropertyInfo("clientMustUpdate", PropertyInfo.BOOLEAN_CLASS, 5),
							new SoapPropertyInfo("deploymentMode", PropertyInfo.INTEGER_CLASS, 6),
							new SoapPropertyInfo("symphoniaUserId", PropertyInfo.STRING_CLASS, 7),
							new SoapPropertyInfo("permissions", PropertyInfo.VECTOR_CLASS, new PropertyInfo(PropertyInfo.STRING_CLASS), 8),
							new SoapPropertyInfo("zOSVR", PropertyInfo.STRING_CLASS, 9)
						}
					)
		};
	}
	
	@Override
	public SoapSerializableDescriptor getDescriptor(int index) {
		return descriptors[index];
	}
	
	/*
	 * Constructor
	 */
	public ExtendedLoginInfo() 
	{
		setToken("");
		// The value 0 equals ClientFlavor.Invalid, which is also what getClientFlavor returns when
		// the value is unset.
		setClientFlavor(0);
	}	
	
	public ExtendedLoginInfo(String base64, int descriptor)
	{
		super.setBinary64(base64, descriptor);
	}
	
	/*
	 * Token
	 */
	public void setToken(String token)
	{
		setPropertyByName("token",token);
	}
	public String getToken()
	{
		return getStringPropertyByName("token");
	}
	
	/*
	 * Client Flavor
	 */
	private void setClientFlavor(int flavor)
	{
		// This setter is private, so outside code gets a flavor only through the constructor's
		// default or by decoding.
		setPropertyByName("clientFlavor", flavor);
	}
	public int getClientFlavor()
	{
		return getIntPropertyByNameNE("clientFlavor",ClientFlavor.Invalid);
	}
	
	/*
	 * latest client version
	 */
	public void setLatestClientVersion(String version)
	{
		// The latestClientVersion name has no entry in the descriptor array above.
		setPropertyByName("latestClientVersion",version);
	}
	
	public String getLatestClientVersion()
	{
		return this.getStringPropertyByName("latestClientVersion");
	}
	
	/*
	 * facade version
	 */
	public void setFacadeVersion(String str)
	{
		setPropertyByName("facadeVersion",str);
	}
	
	public String getFacadeVersion()
	{
		return this.getStringPropertyByName("facadeVersion");
	}
	
	/*
	 * Expiration
	 */
	public void setDaysUntilExpiration(int days) {
		// The int is widened to long to match the LONG_CLASS type declared at position 3.
		setPropertyByName("daysUntilExpiration", (long) days);
	}
	
	public long getDaysUntilExpiration() {
		// Returns -1 when the expiration has not been set.
		return this.getLongPropertyByNameNE("daysUntilExpiration", -1);
	}
	
	/*
	 * Message
	 */
	public void setMessage(String message) {
		setPropertyByName("message",message);
	}
	
	public String getMessage() {
		return getStringPropertyByName("message");
	}
	
	/*
	 * Must update
	 */
	public void setClientMustUpdate(boolean enabled) {
		setPropertyByName("clientMustUpdate", enabled);
	}
	
	public boolean isClientMustUpdate() {
		return getBooleanPropertyByNameNE("clientMustUpdate");
	}
	
	/*
	 * Deployment mode
	 */
	public void setDeploymentMode(int mode) 
	{
		setPropertyByName("deploymentMode", mode);
	}
	
	public int getDeploymentMode() 
	{
		// Returns 0 when the deployment mode is unset.
		return this.getIntPropertyByNameNE("deploymentMode", 0);
	}
	
	/*
	 * Symphonia user id
	 */
	public void setSymphoniaUserId(String id)
	{
		setPropertyByName("symphoniaUserId", id);
	}
	
	public String getSymphoniaUserId()
	{
		return getStringPropertyByName("symphoniaUserId");
	}
	
	/*
	 * permission
	 */
	public void setPermissions(Vector permissions)
	{
		setPropertyByName("permissions", permissions);
	}
	
	public Vector getPermissions()
	{
		// The result is null when the value is unset or is any non-Vector object, so callers must
		// check for null before iterating.
		Object event = getPropertyByName("permissions");
		
		if (event instanceof Vector)
		{
			return (Vector) event;
		}
		else
		{
			return null;
		}
	}
	
	/*
	 * Set the data
	 */
	public void setOSMOData(String data)
	{
		// The string is stored under the zOSVR property, which is position 9 in the descriptor.
		setPropertyByName("zOSVR", data);
	}
	
	/*
	 * Get the data
	 */
	public String getOSMOData()
	{
		return this.getStringPropertyByName("zOSVR");
	}
}
