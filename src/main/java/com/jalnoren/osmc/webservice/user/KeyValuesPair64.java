/*
 * Holds a key with its values, both typed as strings in the descriptor, as a SOAP-serializable
 * object filled from base64 text. The private no-argument constructor leaves empty instances to
 * the nested Binary class.
 */
package com.jalnoren.osmc.webservice.user;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2unify.serialization.PropertyInfo;

public class KeyValuesPair64 extends SoapSerializable
{
	/**
	 * The trailing comma after the last entry is legal in a Java array initializer and adds no
	 * element.
	 */
	private static final SoapSerializableDescriptor[] description = {
		new SoapSerializableDescriptor(20530, 0, 
    		new SoapPropertyInfo[]{
				new SoapPropertyInfo("key",			PropertyInfo.STRING_CLASS,	0),
				new SoapPropertyInfo("values",		PropertyInfo.STRING_CLASS,	1),
			})
	};
	
	/*
	 * get description of the object
	 */
	@Override
	public SoapSerializableDescriptor getDescriptor(int propertyListIndex)
	{
		// Only index 0 exists in the table; any other index throws ArrayIndexOutOfBoundsException.
		return description[propertyListIndex];
	}

	private KeyValuesPair64()
	{
	}
	
	public KeyValuesPair64(String keyValues64, int version)
	{
		super.setBinary64(keyValues64, version);
	}

	public static class Binary extends SoapSerializableBinary
	{
		public Binary()
		{
		}		
		
		@Override
		public SoapSerializable createInstance()
		{
			return new KeyValuesPair64();
		}
	}
}
