/*
 * PlatformInfo describes the device and the client as seven strings serialized under descriptor
 * 36873. The setters are public, and all getters except getDevice are private. Every getter turns
 * a missing value into "", which keeps "null" out of the text built by getPlatformString,
 * getClientString and toString.
 */
package com.jalnoren.osmc.webservice.osmc;

import android.text.TextUtils;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2unify.serialization.PropertyInfo;

/*
 * This structure describes platform and client
 */
public class PlatformInfo extends SoapSerializable
{
	/**
	 * The serialization layer uses this factory to get an empty PlatformInfo to decode into.
	 */
	public static class Binary extends SoapSerializableBinary
	{
		@Override 
		public SoapSerializable createInstance() 
		{
			return new PlatformInfo();
		}
	};
	
	static private final SoapSerializableDescriptor descriptors[];
	
	static {
		// Positions 0 to 6 match the order that toString uses when it joins the fields.
		descriptors = new SoapSerializableDescriptor[] 
		{
			new SoapSerializableDescriptor(
					36873, 0,
					new SoapPropertyInfo[] 
						{ 
							new SoapPropertyInfo("vendor", PropertyInfo.STRING_CLASS, 0),
							new SoapPropertyInfo("device", PropertyInfo.STRING_CLASS, 1),
							new SoapPropertyInfo("hardwareRevision", PropertyInfo.STRING_CLASS, 2),
							new SoapPropertyInfo("os", PropertyInfo.STRING_CLASS, 3),
							new SoapPropertyInfo("osVersion", PropertyInfo.STRING_CLASS, 4),
							new SoapPropertyInfo("client", PropertyInfo.STRING_CLASS, 5),
							new SoapPropertyInfo("clientVersion", PropertyInfo.STRING_CLASS, 6)
						}
					)
		};
	}
	
	@Override
	public SoapSerializableDescriptor getDescriptor(int index) {
		return descriptors[index];
	}
	
	/*
	 * Vendor
	 */
	public void setVendor(String vendor)
	{
		setPropertyByName("vendor", vendor);
	}
	
	private String getVendor()
	{
		// The property is read twice, and null is mapped to "", so callers never receive null from
		// this getter.
		if ( getStringPropertyByName("vendor") != null) 
		{
			return getStringPropertyByName("vendor");
		}
		else
		{
			return "";
		}
	}
	
	/*
	 * Device
	 */
	public void setDevice(String device)
	{
		setPropertyByName("device", device);
	}
	
	/**
	 * getDevice is the only public getter of the seven, and it returns "" when the device is
	 * unset.
	 */
	public String getDevice()
	{
		if ( getStringPropertyByName("device") != null)
		{
			return getStringPropertyByName("device");
		}
		else
		{
			return "";
		}
	}
	
	/*
	 * Hardware revision
	 */
	public void setHardwareRevision(String revision)
	{
		setPropertyByName("hardwareRevision", revision);
	}
	
	private String getHardwareRevision()
	{
		if ( getStringPropertyByName("hardwareRevision") != null)
		{
			return getStringPropertyByName("hardwareRevision");
		}
		else
		{
			return "";
		}
	}
	
	/*
	 * OS
	 */
	public void setOS(String os)
	{
		setPropertyByName("os", os);
	}
	
	private String getOS()
	{
		if (getStringPropertyByName("os") != null) 
		{
			return getStringPropertyByName("os");
		}
		else
		{
			return "";
		}
	}
	
	/*
	 * OS Version
	 */
	public void setOSVersion(String version)
	{
		setPropertyByName("osVersion", version);
	}
	
	private String getOSVersion()
	{
		if (getStringPropertyByName("osVersion") != null) 
		{ 
			return getStringPropertyByName("osVersion");
		}
		else
		{
			return "";
		}
	}
	
	/*
	 * Client
	 */
	public void setClient(String client)
	{
		setPropertyByName("client", client);
	}
	
	private String getClient()
	{
		if (getStringPropertyByName("client") != null) 
		{
			return getStringPropertyByName("client");
		}
		else
		{
			return "";
		}
	}
	
	/* 
	 * Client version
	 */
	public void setClientVersion(String version)
	{
		setPropertyByName("clientVersion", version);
	} 
	
	private String getClientVersion()
	{
		if (getStringPropertyByName("clientVersion") != null)
		{
			return getStringPropertyByName("clientVersion");
		}
		else
		{
			return "";
		}
	}
	
	/**
	 * The string joins vendor, device, hardware revision, OS and OS version, skipping empty ones
	 * and leaving a trailing space; the client fields are not included. For example, vendor "V1",
	 * OS "Android" and version "13" with the rest unset give "V1 Android 13 ".
	 */
	public String getPlatformString()
	{
		String rv = "";
		
		// Vendor
		String s = getVendor();
		// TextUtils.isEmpty is true for both null and "", so only non-empty parts are appended.
		if (!TextUtils.isEmpty(s))
		{
			rv += s + " ";
		}
		
		// Device
		s = getDevice();
		if (!TextUtils.isEmpty(s))
		{
			rv += s + " ";
		}
		
		// Hardware revision
		s = getHardwareRevision();
		if (!TextUtils.isEmpty(s))
		{
			rv += s + " ";
		}
		
		// OS
		s = getOS();
		if (!TextUtils.isEmpty(s))
		{
			rv += s + " ";
		}
		
		// OS Version
		s = getOSVersion();
		if (!TextUtils.isEmpty(s))
		{
			rv += s + " ";
		}
		
		return rv;
	}
	
	public String getClientString()
	{
		// Nothing is skipped here, so when both fields are unset the result is a single space.
		return getClient() + " " + getClientVersion();
	}
	
	@Override
	public String toString()
	{
		// All seven fields are joined with ";" and empty fields keep their place, so an instance
		// with nothing set prints six semicolons.
		return getVendor() + ";" + getDevice() + ";" + getHardwareRevision() + ";" + getOS() + ";" + getOSVersion() + ";" + getClient() + ";" + getClientVersion();
	}
}
