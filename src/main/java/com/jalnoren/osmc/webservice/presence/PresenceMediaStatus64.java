package com.jalnoren.osmc.webservice.presence;

import com.jalnoren.ILocalization;
import com.jalnoren.Resources;
import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;
import com.jalnoren.ui.Image;

import org.ksoap2unify.serialization.PropertyInfo;

/**
 * Represents presence media access device status object. <p>
 * 
 * This is present inside PresenceStatus64, and the mediaStatus property will be
 * either a singular object of this type, or a vector of this type, or null.
 */
public class PresenceMediaStatus64 extends SoapSerializable
{
	private static final SoapSerializableDescriptor[] descriptors = new SoapSerializableDescriptor[] { 
		new SoapSerializableDescriptor(0x200A, 0, new SoapPropertyInfo[] {
			new SoapPropertyInfo("type", PropertyInfo.INTEGER_CLASS, 0),
			new SoapPropertyInfo("status", PropertyInfo.INTEGER_CLASS, 1)
		})
	};
	
	@Override
	public SoapSerializableDescriptor getDescriptor(int descriptor)
	{
		return descriptors[descriptor];
	}
	
	/**
	 * The cast unboxes the property, so an unset type throws NullPointerException.
	 * PresenceStatus64 relies on this when matching vector entries.
	 */
	public int getType() { return (Integer)getPropertyByName("type"); }
	
	public void setStatus(int status) { setPropertyByName("status", status); }
	public int getStatus() { return (Integer)getPropertyByName("status"); }
		
	/**
	 * Enumerates possible device types.
	 */
	public static class TypeID
	{
		/**
		 * PresenceStatus64 uses this value to find the voice device entry in its mediaStatus
		 * property.
		 */
		public static final int VoiceDevice = 0;
	}
		
	/**
	 * Enumerates possible device status codes.
	 */
	public static class MediaStatus
	{
		public static final int Unknown = 0;
		public static final int Available = 1;
		public static final int Busy = 2;
		public static final int Unavailable = 3;
		
		/**
		 * Gets the string name for the specified status.
		 */
		public static String getString(int status)
		{
			// Any code outside 0-3 yields "Unknown", the same as Unknown itself.
			switch(status)
			{
				case Busy:
					return "Busy";
				case Available:
					return "Available";
				case Unavailable:
					return "Unavailable";
				case Unknown:
					return "Unknown";
				default:
					return "Unknown";
			}
		}
		
		public static String getFriendlyString(ILocalization localization, int status)
		{
			// The English name returned by getString is the localization key, so changing those
			// strings changes the lookup.
			return localization.getLocalized(getString(status));
		}
		
		/**
		 * Gets icon path for the specified device status code.
		 */
		public static String getIconPath(int status)
		{
			String iconPath;
			
			// Unrecognized codes get the Unknown icon. The path has no file extension; Resources
			// resolves it.
			switch(status)
			{
				case Available:
					iconPath = "Images/VoiceDeviceStatus/sg_PhoneAvailable_en_20x20_32"; break;
				case Busy:
					iconPath = "Images/VoiceDeviceStatus/sg_CallBusy_en_20x20_32"; break;
				case Unavailable:
					iconPath = "Images/VoiceDeviceStatus/sg_PhoneOffline_en_20x20_32"; break;
				case Unknown: default:
					iconPath = "Images/VoiceDeviceStatus/sg_PhoneUnknown_en_20x20_32"; break;
			}
			
			return iconPath;
		}
		
		/**
		 * Gets icon bitmap for the specified device status code.
		 */
		public static Image getIcon(int status)
		{
			Image img = Resources.getInstance().getImage(getIconPath(status));
			return img;	
		}
	}
	
	/**
	 * Represent binary PresenceMediaStatus object. <p>
	 */
	public static class Binary extends SoapSerializableBinary
	{
		@Override
		public SoapSerializable createInstance() { return new PresenceMediaStatus64(); }
	}
}
