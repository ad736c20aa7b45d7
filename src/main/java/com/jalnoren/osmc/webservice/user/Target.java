/*
 * Describes a SOAP reference to a target by a string id and an integer type code. The known codes
 * are listed in the nested Type class: one for a single device and one for a named device list.
 */
package com.jalnoren.osmc.webservice.user;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2unify.serialization.PropertyInfo;

public class Target extends SoapSerializable 
{
	public static class Binary extends SoapSerializableBinary
	{
		public SoapSerializable createInstance() { return new Target(); }    		
	}
		
	private static final SoapSerializableDescriptor[] descriptors =
    {
    	new SoapSerializableDescriptor(
    		20535,
    		0,
    		new SoapPropertyInfo[]
    		{
    			new SoapPropertyInfo("id", PropertyInfo.STRING_CLASS, 0),
    			new SoapPropertyInfo("type", PropertyInfo.INTEGER_CLASS, 1), 
    		}),
    };
	
	@Override
	public SoapSerializableDescriptor getDescriptor(int index) { return descriptors[index]; }

	public String getID() { return getStringPropertyByName("id"); }
	/**
	 * Type.Device is passed in as the fallback value for the type property.
	 */
	public int getType() { return getIntPropertyByNameNE("type", Type.Device); }
	
	/**
	 * Codes for the type property. Here 0 means Device and 1 means NamedDeviceList.
	 */
	public static class Type
	{
		public static final int Device = 0;
		public static final int NamedDeviceList = 1;
	}
}
