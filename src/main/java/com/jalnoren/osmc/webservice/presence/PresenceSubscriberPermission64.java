/*
 * Carries one subscriber's identifier and presence permission code as SOAP properties. isPending,
 * isAccepted and isBlocked each compare the code read by getPermission with one
 * PresenceSubscriberStatus constant. Binary supplies empty instances for the SOAP layer to fill.
 */
package com.jalnoren.osmc.webservice.presence;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2unify.serialization.PropertyInfo;

/**
 * Represents information regarding permission to see a user's presence. <p>
 */
@SuppressWarnings("rawtypes")
public class PresenceSubscriberPermission64 extends SoapSerializable
{
	private static final SoapSerializableDescriptor[] descriptors = new SoapSerializableDescriptor[] { 
		new SoapSerializableDescriptor(0x200E, 0, new SoapPropertyInfo[] {
			new SoapPropertyInfo("subscriber", PropertyInfo.STRING_CLASS, 0),
			new SoapPropertyInfo("permission", PropertyInfo.INTEGER_CLASS, 1)
		})
	};
	
	/**
	 * Codes stored in the permission property; None makes all three is-methods return false.
	 */
	public class PresenceSubscriberStatus
	{
		public static final int Active = 0;
		public static final int None = -1;
		public static final int Blocked = 1;
		public static final int Pending = 2;
	}
	
	@Override
	public SoapSerializableDescriptor getDescriptor(int descriptor)
	{
		// Only index 0 exists; other values throw ArrayIndexOutOfBoundsException.
		return descriptors[descriptor];
	}
	
	public String getSubscriber() { return getStringPropertyByName("subscriber"); }
	
	/**
	 * Accepts any int; a value matching none of Active, Blocked or Pending makes every is-method
	 * return false.
	 */
	public void setPermission(int permission) { setPropertyByName("permission", permission); }
	/**
	 * An unset permission reads as 0, which equals Active, so isAccepted returns true for it.
	 */
	private int getPermission() { return getIntPropertyByNameNE("permission", 0); }
	
	public boolean isPending() { return getPermission() == PresenceSubscriberStatus.Pending; }
	public boolean isAccepted() { return getPermission() == PresenceSubscriberStatus.Active; }
	public boolean isBlocked() { return getPermission() == PresenceSubscriberStatus.Blocked; }
	
	/**
	 * Represents binary presence subscriber information object. <p>
	 */
	public static class Binary extends SoapSerializableBinary
	{
		@Override
		public SoapSerializable createInstance() { return new PresenceSubscriberPermission64(); }
	}
}
