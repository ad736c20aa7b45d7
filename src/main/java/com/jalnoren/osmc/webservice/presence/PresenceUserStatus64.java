/*
 * Declares the SOAP layout of a user's presence self-status, with six properties at fixed
 * positions 0 to 5. A Binary factory creates empty instances for deserialization.
 */
package com.jalnoren.osmc.webservice.presence;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2unify.serialization.PropertyInfo;

/**
 * Represents the presence status of a user. <p>
 */
@SuppressWarnings("rawtypes")
public class PresenceUserStatus64 extends SoapSerializable
{
	/**
	 * Property names here are "timezone" and "note", while PresenceStatus64 uses "timeZone" and
	 * "freeFormNote", so a name written for one class does not match the other.
	 */
	private static final SoapSerializableDescriptor[] descriptors = new SoapSerializableDescriptor[] { 
		new SoapSerializableDescriptor(0x200D, 0, new SoapPropertyInfo[] {
			new SoapPropertyInfo("userId", PropertyInfo.STRING_CLASS, 0),
			new SoapPropertyInfo("userStatus", PropertyInfo.INTEGER_CLASS, 1),
			new SoapPropertyInfo("timezone", PropertyInfo.STRING_CLASS, 2),
			new SoapPropertyInfo("location", PropertyInfo.STRING_CLASS, 3),
			new SoapPropertyInfo("note", PropertyInfo.STRING_CLASS, 4),
			new SoapPropertyInfo("presenceCategory", PropertyInfo.INTEGER_CLASS, 5)
		})
	};
	
	@Override
	public SoapSerializableDescriptor getDescriptor(int descriptor)
	{
		// Only index 0 exists; other values throw ArrayIndexOutOfBoundsException.
		return descriptors[descriptor];
	}
	
	/**
	 * Represents binary presence self-status object. <p>
	 */
	public static class Binary extends SoapSerializableBinary
	{
		@Override
		public SoapSerializable createInstance() { return new PresenceUserStatus64(); }
	}
}
