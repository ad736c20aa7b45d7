/*
 * Maps a user record made of thirteen SOAP properties: account and display names, locale, home and
 * current time zones, a comment, an update marker, vanity codes and a provisioned flag. userId,
 * domain and currentState are nested serializable objects rather than strings. Public construction
 * goes through the base64 constructor, which fills the properties at once, while the Binary
 * factory uses the private empty constructor.
 */
package com.jalnoren.osmc.webservice.user;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2unify.serialization.PropertyInfo;

public class User extends SoapSerializable 
{
	public static class Binary extends SoapSerializableBinary
	{
		public SoapSerializable createInstance() { return new User(); }    		
	}
		
	/**
	 * The third argument numbers the properties 0 to 12 in declaration order.
	 */
	private static final SoapSerializableDescriptor[] descriptors =
    {
    	new SoapSerializableDescriptor(
    		20531,
    		0,
    		new SoapPropertyInfo[]
    		{
    			new SoapPropertyInfo("userId", SoapSerializable.class, 0),
    			new SoapPropertyInfo("domain", SoapSerializable.class, 1),
    			new SoapPropertyInfo("accountName", PropertyInfo.STRING_CLASS, 2),
    			new SoapPropertyInfo("displayName", PropertyInfo.STRING_CLASS, 3),
    			new SoapPropertyInfo("defaultLocale", PropertyInfo.STRING_CLASS, 4),
    			new SoapPropertyInfo("homeTimeZone", PropertyInfo.STRING_CLASS, 5),
    			new SoapPropertyInfo("currentTimeZone", PropertyInfo.STRING_CLASS, 6),
    			new SoapPropertyInfo("currentState", SoapSerializable.class, 7),
    			new SoapPropertyInfo("comment", PropertyInfo.STRING_CLASS, 8),
    			new SoapPropertyInfo("updateMarker", PropertyInfo.STRING_CLASS, 9),
    			new SoapPropertyInfo("vanityCodeNumber", PropertyInfo.STRING_CLASS, 10),
    			new SoapPropertyInfo("vanityCodeString", PropertyInfo.STRING_CLASS, 11),
    			new SoapPropertyInfo("provisioned", PropertyInfo.BOOLEAN_CLASS, 12),
    		}),
    };
	
	@Override
	public SoapSerializableDescriptor getDescriptor(int index) { return descriptors[index]; }

	/**
	 * Marked unused because the only caller in this class is the nested Binary factory.
	 */
	@SuppressWarnings("unused")
	private User()
	{
		super();
	}

	/**
	 * The decoded base64 content is applied inside the constructor, so the properties are already
	 * set when the object is returned.
	 */
	public User(String base64, int length)
	{
	    super();
		this.setBinary64(base64, length);
	}
}
