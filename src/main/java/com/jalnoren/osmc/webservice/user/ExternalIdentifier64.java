/*
 * Holds an external identifier as a SOAP-serializable object: a key, a vector of additional info,
 * an external system identity object and two master flags. The no-argument constructor is private,
 * so outside code builds one from base64 text through the public constructor, while the nested
 * Binary class creates empty instances.
 */
package com.jalnoren.osmc.webservice.user;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2unify.serialization.PropertyInfo;

public class ExternalIdentifier64 extends SoapSerializable
{
	/**
	 * The property indexes run 0, 1, 2, 4, 5 as written; each is passed as given and is not taken
	 * from the entry's array position.
	 */
	private static final SoapSerializableDescriptor[] description = {
		new SoapSerializableDescriptor(20520, 0, 
    		new SoapPropertyInfo[]{
				new SoapPropertyInfo("key",										PropertyInfo.STRING_CLASS,	0),
				new SoapPropertyInfo("additionalInfo", 	PropertyInfo.VECTOR_CLASS, new PropertyInfo(SoapSerializable.class),		1),
				new SoapPropertyInfo("externalSystemIdentity", 	PropertyInfo.OBJECT_CLASS, new PropertyInfo(SoapSerializable.class),		2),
				new SoapPropertyInfo("provisioningMaster", 		PropertyInfo.BOOLEAN_CLASS,												4),
				new SoapPropertyInfo("contactDataMaster", 		PropertyInfo.BOOLEAN_CLASS,												5)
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

	private ExternalIdentifier64()
	{
	}
	
	public ExternalIdentifier64(String externalIdentifier64, int version)
	{
		// Fills the properties from base64 text through the base class, passing the version along.
		super.setBinary64(externalIdentifier64, version);
	}

	public static class Binary extends SoapSerializableBinary
	{
		public Binary()
		{
		}		
		
		@Override
		public SoapSerializable createInstance()
		{
			return new ExternalIdentifier64();
		}
	}
}
