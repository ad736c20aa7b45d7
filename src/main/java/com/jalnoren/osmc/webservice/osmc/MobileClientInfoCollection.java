/*
 * MobileClientInfoCollection is a read-only record decoded under descriptor 36867, exposing the
 * note, location, locale, time zones, DST flag, rules and the latest client version. Its
 * constructor is private, so instances come from the nested Binary factory. Each getter reads one
 * decoded property, and the nested version object is type-checked before it is returned.
 */
package com.jalnoren.osmc.webservice.osmc;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import java.util.Vector;

import org.ksoap2unify.serialization.PropertyInfo;

public class MobileClientInfoCollection extends SoapSerializable
{
	public static class Binary extends SoapSerializableBinary
	{
		@Override 
		public SoapSerializable createInstance() 
		{
			return new MobileClientInfoCollection();
		}
	};
	
	static private final SoapSerializableDescriptor descriptors[];

	static {
		// The rules property is a vector of SoapSerializable elements and latestClientVersion is a
		// single SoapSerializable, so nested complex objects are decoded into these properties,
		// while newToken and presenceStatus have no getter here.
		descriptors = new SoapSerializableDescriptor[] 
		{
			new SoapSerializableDescriptor(
					36867, 0,
					new SoapPropertyInfo[] 
						{
							new SoapPropertyInfo("newToken", PropertyInfo.STRING_CLASS, 0),
							new SoapPropertyInfo("presenceStatus", PropertyInfo.INTEGER_CLASS, 1),
							new SoapPropertyInfo("rules", PropertyInfo.VECTOR_CLASS, new PropertyInfo(SoapSerializable.class), 2),
							new SoapPropertyInfo("latestClientVersion",SoapSerializable.class, 3),
							new SoapPropertyInfo("note", PropertyInfo.STRING_CLASS, 4),
							new SoapPropertyInfo("location", PropertyInfo.STRING_CLASS, 5),
							new SoapPropertyInfo("currentTimeZone", PropertyInfo.STRING_CLASS, 6),
							new SoapPropertyInfo("homeTimeZone", PropertyInfo.STRING_CLASS, 7),
							new SoapPropertyInfo("defaultLocale", PropertyInfo.STRING_CLASS, 8),
							new SoapPropertyInfo("currentTimeZoneUseDST", PropertyInfo.BOOLEAN_CLASS, 9)
						}
				)
		};
	}

	@Override
	public SoapSerializableDescriptor getDescriptor(int index) {
		return descriptors[index];
	}

	/**
	 * The constructor is private, yet the nested Binary class can still call it, which makes
	 * decoding the only way outside code receives an instance.
	 */
	private MobileClientInfoCollection() 
	{

	}
	
	public String getNote()
	{
		return this.getStringPropertyByName("note");
	}
	
	public Version getLatestClientVersion()
	{
		// The latest version of the client.
	    // Nested complex type Version.
		Object v = getPropertyByName("latestClientVersion");
	    // The result is null when the value is unset or when the decoded object is not a Version.
	    if (v instanceof Version)
	    {
	        return (Version) v;
	    }
	    else
	    {
	        return null;
	    }

	}
	
	public String getLocation()
	{
		return getStringPropertyByName("location");
	}
	
	public String getDefaultLocale()
	{
		return getStringPropertyByName("defaultLocale");
	}
	
	public String getCurrentTimeZone()
	{
		return getStringPropertyByName("currentTimeZone");
	}
	
	public boolean getCurrentTimeZoneUseDST()
	{
		return getBooleanPropertyByNameNE("currentTimeZoneUseDST");
	}
	
	public String getHomeTimeZone()
	{
		return getStringPropertyByName("homeTimeZone");
	}
	
	public Vector getRules()
	{
		// Per the descriptor, the elements of this vector are SoapSerializable objects.
		return getVectorPropertyByName("rules");
	}
}
