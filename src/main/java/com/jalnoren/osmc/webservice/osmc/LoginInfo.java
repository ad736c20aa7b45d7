package com.jalnoren.osmc.webservice.osmc;

import com.telderen.osmc.LogToFile;
import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.ksoap2unify.serialization.PropertyInfo;
import android.util.Log;

/*
 * This structure holds security related information for the client.
 */
public class LoginInfo extends SoapSerializable
{
	public static class Binary extends SoapSerializableBinary
	{
		@Override 
		public SoapSerializable createInstance() 
		{
			return new LoginInfo();
		}
	};
	
	/*
	 * Client Flavors
	 */
	public static class ClientFlavor
	{
		public static final int Invalid = 0;
		
		public static int Essential = 1;
		
		public static int Professional = 2;
		
		public static int Team = 3;
	}
	
	static private final SoapSerializableDescriptor descriptors[];
	
	static {
		descriptors = new SoapSerializableDescriptor[] 
		{
			new SoapSerializableDescriptor(
					36866, 0,
					new SoapPropertyInfo[] 
						{ 
							new SoapPropertyInfo("token", PropertyInfo.STRING_CLASS, 0),
							new SoapPropertyInfo("clientFlavor", PropertyInfo.INTEGER_CLASS, 1),
							new SoapPropertyInfo("facadeVersion", PropertyInfo.STRING_CLASS, 2),
							new SoapPropertyInfo("daysUntilExpiration", PropertyInfo.LONG_CLASS, 3),
							new SoapPropertyInfo("message", PropertyInfo.STRING_CLASS, 4),
							new SoapPropertyInfo("clientMustUpdate", PropertyInfo.BOOLEAN_CLASS, 5),
							new SoapPropertyInfo("deploymentMode", PropertyInfo.INTEGER_CLASS, 6),
							new SoapPropertyInfo("symphoniaUserId", PropertyInfo.STRING_CLASS, 7)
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
	public LoginInfo() 
	{
		setToken("");
		setClientFlavor(ClientFlavor.Invalid);
	}	
	
	public LoginInfo(String base64, int descriptor)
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
	public void setClientFlavor(int flavor)
	{
		setPropertyByName("clientFlavor", new Integer(flavor));
	}
	
	public int getClientFlavor()
	{
		return getIntPropertyByNameNE("clientFlavor", ClientFlavor.Invalid);
	}
	
	/*
	 * latestClientVersion
	 */
	public void setLatestClientVersion(String version)
	{
		setPropertyByName("latestClientVersion",version);
	}
	
	public String getLatestClientVersion()
	{
		return getStringPropertyByName("latestClientVersion");
	}
	
	/*
	 * Facade version
	 */
	public void setFacadeVersion(String str)
	{
		setPropertyByName("facadeVersion",str);
	}
	
	public String getFacadeVersion()
	{
		return getStringPropertyByName("facadeVersion");
	}
	
	/*
	 * Expiration
	 */
	public void setDaysUntilExpiration(int days)
	{
		setPropertyByName("daysUntilExpiration",(long) days);
	}
	
	public long getDaysUntilExpiration()
	{
		return getLongPropertyByNameNE("daysUntilExpiration",-1);
	}
	
	/*
	 * Message
	 */
	public void setMessage(String message)
	{
		setPropertyByName("message",message);
	}
	
	public String getMessage()
	{
		return getStringPropertyByName("message");
	}
	
	/*
	 * Must update
	 */
	public void setClientMustUpdate(boolean enabled)
	{
		setPropertyByName("clientMustUpdate",enabled);
	}
	
	public boolean isClientMustUpdate()
	{
		return getBooleanPropertyByNameNE("clientMustUpdate");
	}
	
	/*
	 * deployment mode
	 */
	public void setDeploymentMode(int mode)
	{
		setPropertyByName("deploymentMode", mode);
	}
	
	public int getDeploymentMode()
	{
		return getIntPropertyByNameNE("deploymentMode", 0);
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
	
	public String getOSMOData() {
    	// Mock OSMO zGCDR configuration; it is URL-encoded, but an empty string is returned.
		String zGCDR = "<zGCDR>" + 
			"<zdFQN>" + "+15550100001" + "</zdFQN>" +	// Dialable fully qualified number
			"<zoSID>" + "9900001" + "</zoSID>" +		// Phone SIP address
			"<zoFQN>" + "9900001" + "</zoFQN>" +		// Phone SIP address
			"<zvMD>" + "31151" + "</zvMD>" +
			"<mWO>" + "false" + "</mWO>" +				// Mobility Twin Offspring
			"<zompwd>" + "000000" + "</zompwd>" +		// Mobility SIP Password
			"<zvMGNF>" + "+15550100002" + "</zvMGNF>" +	// Who to call for voicemail
			"<zcSE>" + "user@company.example" + "</zcSE>" + // Email address
			"<zmSV>" + "V1.0" + "</zmSV>" +				// Mobility Server Version
			"<zsl>" +									// Semi-secure link description
				"<zsbc>" + "203.0.113.10:65060" + "</zsbc>" + // Semi-secure listener advertised address
			"</zsl>" +
			"<zlTLS>" +								// Secure link description
				"<zsbc>" + 	"203.0.113.10:65061" + "</zsbc>" + // Secure listener advertised address
			"</zlTLS>" +
			"<zsrv>" +								// Media Gateway description (values represent IP address)
				"<n1v4>" + "172.20.34.65" + "</n1v4>" +	// IPv4 address of the Media Gateway for family 1
				"<n1v6>" + "fd01:172:20:34::75" + "</n1v6>" +	// IPv6 address of the Media Gateway for family 1
				"<n2v4>" + "172.20.34.165" + "</n2v4>" +	// IPv4 address of the Media Gateway for family 2
				"<n2v6>" + "fd01:172:20:34::175" + "</n2v6>" + // IPv6 address of the Media Gateway for family 2
			"</zsrv>" +
			"<zqosm>" + 							// Per-link QOS Mark priority tag
				"<ztp>" + "DSCP" + "</ztp>" + 		// Type of QOS mark
				"<zval>" + "46" + "</zval>" + 			// Value of the QoS mark for Media
			"</zqosm>" +
			"<zqoss>" + 							// Per-link QOS Mark priority tag
			"<ztp>" + "DSCP" + "</ztp>" +
			"<zval>" + "40" + "</zval>" +
			"</zqoss>" +
			"<zeWMM>" + "true" + "</zeWMM>" +		// WMM Enabled(WifiQos)
			"<zwCPL>" + "ISAC,PCMU,PCMA,G722,iLBC" + "</zwCPL>" + // WiFi Codec priority list
			"<zoTLS>" + "0" + "</zoTLS>" +
			"<zsTLS>" + "0" + "</zsTLS>" +
			"<zmSMO>" + "RtpOnly" + "</zmSMO>" +	// Mobile Smooth handover mode
			"<zmSMS>" + "RtpOnly" + "</zmSMS>" +	// SIP Mobile Smooth handover mode
			"<zoV>" + "V5.00.01.ALL.11_0023E06" + "</zoV>" +
			"<zsofl>" +
				"<cF/>" + 			// Certificate Fingerprint
				"<sST/>" +			// Sha1Token
				"<zTOH/>" +			// TransportOverrideHost
			"</zsofl>" +
		"</zGCDR>";

    	try {
    		java.net.URLEncoder.encode(zGCDR, "UTF-8");
    	} catch(UnsupportedEncodingException e) {
    		LogToFile.write(Log.INFO, "getOSMOData", "UnsupportedEncodingException");
    	}
    	
    	return "";
    }
}
