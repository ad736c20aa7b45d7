/*
 * Carries a user identity as two SOAP string properties, an id and a fullyQualifiedUserId. It can
 * be built empty or from base64-encoded binary data.
 */
package com.jalnoren.osmc.webservice.user;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2unify.serialization.PropertyInfo;

public class UserIdentity extends SoapSerializable 
{
	public static class Binary extends SoapSerializableBinary
	{
		public SoapSerializable createInstance() { return new UserIdentity(); }    		
	}
		
	private static final SoapSerializableDescriptor[] descriptors =
    {
    	new SoapSerializableDescriptor(
    		20532,
    		0,
    		new SoapPropertyInfo[]
    		{
    			new SoapPropertyInfo("id", PropertyInfo.STRING_CLASS, 0),
    			new SoapPropertyInfo("fullyQualifiedUserId", PropertyInfo.STRING_CLASS, 1),
    		}),
    };
	
	@Override
	public SoapSerializableDescriptor getDescriptor(int index) { return descriptors[index]; }

	public UserIdentity() 
	{
		super(); 
	}
	
	/**
	 * setBinary64 runs right after the base constructor, so both properties are set before the
	 * object is returned.
	 */
	public UserIdentity(String base64, int length) 
	{ 
		super(); 
		this.setBinary64(base64, length); 
	}
}
