/*
 * Holds an external system identity, an id and an external system id, as a SOAP-serializable
 * object. It can be built empty or filled from base64 text with a version, and unlike its siblings
 * it has no nested Binary factory.
 */
package com.jalnoren.osmc.webservice.user;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2unify.serialization.PropertyInfo;

// This class implements the base64 representation of an ExternalSystemIdentity
public class ExternalSystemIdentity64 extends SoapSerializable
{
	private static final SoapSerializableDescriptor[] description = {
		new SoapSerializableDescriptor(20521, 0, 
			new SoapPropertyInfo[]{
				new SoapPropertyInfo("id",		  				PropertyInfo.STRING_CLASS,	0),
				new SoapPropertyInfo("externalSystemId",						PropertyInfo.STRING_CLASS,	1)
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

	public ExternalSystemIdentity64()
	{
	}

	public ExternalSystemIdentity64(String externalSystemIdentity, int version)
	{
		super.setBinary64(externalSystemIdentity, version);
	}
}
