/*
 * Holds a domain identity, an id and a domain name, as a SOAP-serializable object described by a
 * one-entry descriptor table. Its constructor is private, so instances come only from code inside
 * the class, here the nested Binary class, which Java lets reach it.
 */
package com.jalnoren.osmc.webservice.user;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2unify.serialization.PropertyInfo;

public class DomainIdentity extends SoapSerializable
{
	private static final SoapSerializableDescriptor[] description = {
		new SoapSerializableDescriptor(20519, 0, 
			new SoapPropertyInfo[]{
				new SoapPropertyInfo("id",		   			PropertyInfo.STRING_CLASS,  0),
				new SoapPropertyInfo("domainName",			PropertyInfo.STRING_CLASS,  1)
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

	private DomainIdentity()
	{
	}

	public static class Binary extends SoapSerializableBinary
	{
		@Override
		public SoapSerializable createInstance()
		{
			return new DomainIdentity();
		}
	}
}
