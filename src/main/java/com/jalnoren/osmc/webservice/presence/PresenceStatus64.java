package com.jalnoren.osmc.webservice.presence;

import com.jalnoren.ILocalization;
import com.jalnoren.Resources;
import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;
import com.jalnoren.ui.Image;

import java.util.Vector;

import org.ksoap2unify.serialization.PropertyInfo;

/**
 * Represents the presence status of a user. <p>
 */
@SuppressWarnings("rawtypes")
public class PresenceStatus64 extends SoapSerializable
{
	/**
	 * mediaStatus is declared as a vector, yet the media-status helpers also accept a single
	 * PresenceMediaStatus64 in its place.
	 */
	private static final SoapSerializableDescriptor[] descriptors = new SoapSerializableDescriptor[] { 
		new SoapSerializableDescriptor(0x2009, 0, new SoapPropertyInfo[] {
			new SoapPropertyInfo("userId", PropertyInfo.STRING_CLASS, 0),
			new SoapPropertyInfo("userStatus", PropertyInfo.INTEGER_CLASS, 1),
			new SoapPropertyInfo("presenceCategory", PropertyInfo.INTEGER_CLASS, 2),
			new SoapPropertyInfo("mediaStatus", PropertyInfo.VECTOR_CLASS, new PropertyInfo(SoapSerializable.class), 3),
			new SoapPropertyInfo("freeFormNote", PropertyInfo.STRING_CLASS, 4),
			new SoapPropertyInfo("timeZone", PropertyInfo.STRING_CLASS, 5),
			new SoapPropertyInfo("location", PropertyInfo.STRING_CLASS, 6)
		})
	};
	
	/**
	 * Presence status codes per presence category
	 */
	public static class Code
	{
		/**
		 * A code has meaning only together with its category. The same number can stand for
		 * different states, e.g. 0 is NorriLio_Unknown and also SameTime_Offline.
		 */
		public static final int NorriLio_Unknown = 0;
		public static final int NorriLio_NoInterruptions = 1;
		public static final int NorriLio_BeRightBack = 2;
		public static final int NorriLio_Unavailable = 3;
		public static final int NorriLio_Busy = 4;
		public static final int NorriLio_InMeeting = 5;
		public static final int NorriLio_Available = 10;
		
		/**** OCSPresenceStatusID code ****/
		public static final int OCS_Unknown = -1;
		public static final int OCS_Blocked = 1235;
		public static final int OCS_UrgentInterruptionsOnly = 1234;
		public static final int OCS_Available = 3500;
		public static final int OCS_AvailableIdle = 5000;
		public static final int OCS_Busy = 6500;
		public static final int OCS_BusyIdle = 8000;
		public static final int OCS_DND = 9500;
		public static final int OCS_BeRightBack = 12500;
		public static final int OCS_Away = 15500;
		public static final int OCS_Offline = 18500;
		
		/**** SameTime status ****/
		public static final int SameTime_Offline = 0;
		public static final int SameTime_InMeeting = 8;
		public static final int SameTime_Active = 32;
		public static final int SameTime_NotUsing = 64;
		public static final int SameTime_Away = 96;
		public static final int SameTime_DND = 128;
		public static final int SameTime_Mobile = 512;
		public static final int SameTime_ActiveMobile = 544;
		public static final int SameTime_Unknown = -32768;
		/**
		 * 0x4000 is 16384.
		 */
		public static final int SameTime_DontCare = 0x4000;
	}
	
	/**
	 * Category 0 is NorriLio, 1 SameTime, 2 OCS. Any other category returns null. The lists leave
	 * out unknown, idle, mobile and blocked codes.
	 */
	public static int[] getPresenceStates(int category)
	{
		int[] states;
		
		switch(category)
		{
			case 0: //NorriLio_Category
				states = new int[] { Code.NorriLio_Available, Code.NorriLio_BeRightBack, 
					Code.NorriLio_Busy, Code.NorriLio_InMeeting, Code.NorriLio_NoInterruptions, Code.NorriLio_Unavailable };
				break;
			case 1: //SameTime_Category
				states = new int[] { Code.SameTime_Offline, Code.SameTime_InMeeting,
					Code.SameTime_Active, Code.SameTime_Away, Code.SameTime_DND };
				break;
			case 2: //OCS_Category
				states = new int[] { Code.OCS_Available, Code.OCS_Busy,
					Code.OCS_DND, Code.OCS_BeRightBack, Code.OCS_Away };
				break;
			default:
				states = null;
				break;
		}
		
		return states; 
	}
	
	/**
	 * Gets the presence status string from the presence status code.
	 *
	 * @param code Code to look up.
	 * @param presenceCategory Category to look through.
	 * 
	 * @return String name of the status.
	 */
	public static String getPresenceStatusString(int code, int presenceCategory)
	{
		// Every inner switch returns on all paths, so control never falls through into the next
		// category. Unknown categories reach the final return.
		switch(presenceCategory)
		{
			case 0: //NorriLio_Category
				switch(code)
				{
					case Code.NorriLio_BeRightBack:
						return "BeRightBack";
					case Code.NorriLio_Busy:
						return "Busy";
					case Code.NorriLio_InMeeting:
						return "InMeeting";
					case Code.NorriLio_NoInterruptions:
						return "NoInterruptions"; 
					case Code.NorriLio_Unavailable:
						return "Unavailable"; 
					case Code.NorriLio_Available:
						return "Available"; 
					default: //NorriLio_Unknown
						return "Unknown"; 
				}
			case 1: //SameTime_Category
				switch(code)
				{
					case Code.SameTime_Active:
						return "Active";
					case Code.SameTime_ActiveMobile:
						return "ActiveMobile";
					case Code.SameTime_Away:
						return "Away";
					case Code.SameTime_DND:
						// DND maps to "NoInterruptions", the same key as
						// NorriLio_NoInterruptions, so both share one localized text.
						return "NoInterruptions";
					case Code.SameTime_DontCare:
						return "DontCare";
					case Code.SameTime_InMeeting:
						return "InMeeting";
					case Code.SameTime_Mobile:
						return "Mobile";
					case Code.SameTime_NotUsing:
						return "NotUsing";
					case Code.SameTime_Offline:
						return "Offline";
					case Code.SameTime_Unknown: default:
						return "Unknown";
				}
			case 2: //OCS_Category
				switch(code)
				{
					case Code.OCS_Available:
						return "Available";
					case Code.OCS_AvailableIdle:
						return "AvailableIdle";
					case Code.OCS_Away:
						return "Away";
					case Code.OCS_Busy:
						return "Busy";
					case Code.OCS_BusyIdle:
						return "BusyIdle";
					case Code.OCS_BeRightBack:
						return "BeRightBack";
					case Code.OCS_DND:
						return "NoInterruptions";
					case Code.OCS_Offline:
						return "Offline";
					case Code.OCS_UrgentInterruptionsOnly:
						return "UrgentInterruptionsOnly";
					case Code.OCS_Unknown: default:
						return "Unknown";
				}
		}
		return "Unknown";
	}
	
	/**
	 * Maps some presence status codes to their "unified" counterparts.
	 *
	 * @param presenceCode Presence code to map.
	 * @param presenceCategory Category to map in.
	 * 
	 * @return Unified presence code.
	 */
	public static int getMapping(int presenceCode, int presenceCategory)
	{
		// Only OCS codes are remapped; all other categories return the code unchanged. Example:
		// getMapping(5000, 2) returns 3500, because AvailableIdle becomes Available.
		switch(presenceCategory)
		{
			case 0: //NorriLio_Category
				return presenceCode;
			case 1: //SameTime_Category
				return presenceCode;
			case 2: //OCS_Category
				switch(presenceCode)
				{
					case Code.OCS_AvailableIdle:
						return Code.OCS_Available;
					case Code.OCS_BusyIdle:
						return Code.OCS_Busy;
					case Code.OCS_Blocked:
						return Code.OCS_Unknown;
					case Code.OCS_UrgentInterruptionsOnly:
						return Code.OCS_Busy;
				}
				return presenceCode;
		}
		return presenceCode;
	}
	
	
	
	/**
	 * Returns a friendly name for the presence status code.
	 *
	 * @param localization Localization object to translate with.
	 * @param code Code to return the friendly string for.
	 * @param presenceCategory Category this is in.
	 * 
	 * @return Friendly string.
	 */
	public static String getFriendlyString(ILocalization localization, int code, int presenceCategory)
	{
		// The status string from getPresenceStatusString is used as the localization key.
		return localization.getLocalized(getPresenceStatusString(code, presenceCategory));
	}
	
	/**
	 * Gets the icon resource path for the presence status code.
	 *
	 * @param code Code to return the icon path for.
	 * @param presenceCategory Category this is in.
	 * 
	 * @return Absolute resource bundle path for the desired icon.
	 */
	private static String getIconPath(int code, int presenceCategory)
	{
		// This initial value is what categories outside 0-2 end up with.
		String iconPath = "sg_NotAvailable_en_20x20_32";
		
		switch(presenceCategory)
		{
			case 0: //NorriLio_Category
				switch(code)
				{
					case Code.NorriLio_Available:
						iconPath = "sg_InOffice_en_20x20_32"; break;
					case Code.NorriLio_BeRightBack:
						iconPath = "sg_BeRightBack_en_20x20_32"; break;
					case Code.NorriLio_Busy:
						iconPath = "sg_Busy2_en_20x20_32"; break;
					case Code.NorriLio_InMeeting:
						iconPath = "sg_InMeeting_en_20x20_32"; break;
					case Code.NorriLio_NoInterruptions:
						iconPath = "sg_DoNotDisturb_en_20x20_32"; break; 
					case Code.NorriLio_Unavailable:
						iconPath = "sg_OutOfOffice_en_20x20_32"; break; 
					default: //NorriLio_Unknown
						iconPath = "sg_NotAvailable_en_20x20_32"; break; 
				}
				break;
			case 1: //SameTime_Category
				switch(code)
				{
					case Code.SameTime_Active:
						iconPath = "sg_InOffice_en_20x20_32"; break;
					case Code.SameTime_Away:
						iconPath = "sg_BeRightBack_en_20x20_32"; break;
					case Code.SameTime_DND:
						iconPath = "sg_DoNotDisturb_en_20x20_32"; break;
					case Code.SameTime_InMeeting:
						iconPath = "sg_InMeeting_en_20x20_32"; break;
					case Code.SameTime_Offline:
						iconPath = "sg_OutOfOffice_en_20x20_32"; break;
					case Code.SameTime_Unknown: default:
						iconPath = "sg_NotAvailable_en_20x20_32"; break;
				}
				break;
			case 2: //OCS_Category
				switch(code)
				{
					case Code.OCS_Available:
					case Code.OCS_AvailableIdle:
						iconPath = "OCS/sg_AvailableM_en_20x20_32"; break;
					case Code.OCS_UrgentInterruptionsOnly:
					case Code.OCS_Busy:
					case Code.OCS_BusyIdle:
						iconPath = "OCS/sg_InterruptionsOnlyM_en_20x20_32"; break;
					case Code.OCS_Offline:
						iconPath = "OCS/sg_OfflineM_en_20x20_32"; break;
					case Code.OCS_BeRightBack:
					case Code.OCS_Away:
						iconPath = "OCS/sg_AwayM_en_20x20_32"; break;
					case Code.OCS_DND:
						iconPath = "OCS/sg_DoNotDisturbM_en_20x20_32"; break;
					default:
						// This also covers OCS_Unknown and OCS_Blocked, which have no case of
						// their own.
						iconPath = "OCS/sg_Offline_en_20x20_32"; break;
				}
				break;
		}
		
		// Example: getIconPath(10, 0) returns "Images/ContactStatus/sg_InOffice_en_20x20_32".
		return "Images/ContactStatus/" + iconPath;
	}
	
	/**
	 * Returns the icon matching the specified presence status code and category.
	 *
	 * @param code Presence status code.
	 * @param presenceCategory Presence category.
	 * 
	 * @return Icon.
	 */
	public static Image getIcon(int code, int presenceCategory)
	{
		Image img = Resources.getInstance().getImage(getIconPath(code, presenceCategory));
		return img;
	}
	
	@Override
	public SoapSerializableDescriptor getDescriptor(int descriptor)
	{
		return descriptors[descriptor];
	}
		
	public String getUserId() { return (String)getPropertyByName("userId"); }
	
	public void setUserStatus(int status) { setPropertyByName("userStatus", status); }
	/**
	 * Unboxing throws NullPointerException if userStatus is unset.
	 */
	public int getUserStatus() { return (Integer)getPropertyByName("userStatus"); }
		
	/**
	 * A single object is updated whatever its type. In a vector, only the first entry of the
	 * matching type is changed. A null or other value is left alone; no entry is ever created.
	 */
	private void setMediaStatus(int type, int mediaStatus)
	{
		Object mediaStatusObject = getPropertyByName("mediaStatus");
		
		if(mediaStatusObject instanceof PresenceMediaStatus64)
		{
			((PresenceMediaStatus64)mediaStatusObject).setStatus(mediaStatus);
		}
		else if(mediaStatusObject instanceof Vector)
		{
			Vector mediaStatusObjectVector = (Vector)mediaStatusObject;
			int c = mediaStatusObjectVector.size();
			for(int i = 0; i < c; i++)
			{
				Object mspo = mediaStatusObjectVector.elementAt(i);
				if(mspo instanceof PresenceMediaStatus64)
				{
					PresenceMediaStatus64 pms = (PresenceMediaStatus64)mspo;
					// getType unboxes, so an entry without a type throws NullPointerException.
					if(pms.getType() == type)
					{
						pms.setStatus(mediaStatus);
						break;
					}
				}
			}
		}
	}
	/**
	 * Returns 0, the value of MediaStatus.Unknown, when there is no matching entry. A single
	 * object is returned without checking its type.
	 */
	private int getMediaStatus(int type)
	{
		Object mediaStatusObject = getPropertyByName("mediaStatus");
		
		if(mediaStatusObject instanceof PresenceMediaStatus64)
		{
			return ((PresenceMediaStatus64)mediaStatusObject).getStatus();
		}
		else if(mediaStatusObject instanceof Vector)
		{
			Vector mediaStatusObjectVector = (Vector)mediaStatusObject;
			int c = mediaStatusObjectVector.size();
			for(int i = 0; i < c; i++)
			{
				Object mspo = mediaStatusObjectVector.elementAt(i);
				if(mspo instanceof PresenceMediaStatus64)
				{
					PresenceMediaStatus64 pms = (PresenceMediaStatus64)mspo;
					if(pms.getType() == type)
					{
						return pms.getStatus();
					}
				}
			}
			return 0;
		}
		return 0;
	}
	
	public void setTimeZone(String timeZone) { setPropertyByName("timeZone", timeZone); }
	public String getTimeZone() { return getStringPropertyByName("timeZone"); }
	
	public void setLocation(String location) { setPropertyByName("location", location); }
	public String getLocation() { return getStringPropertyByName("location"); }
	
	public void setFreeFormNote(String freeFormNote) { setPropertyByName("freeFormNote", freeFormNote); }
	public String getFreeFormNote() { return getStringPropertyByName("freeFormNote"); }
		
	/**
	 * The voice device is media type 0.
	 */
	public void setVoiceDeviceStatus(int voiceDeviceStatus) { setMediaStatus(PresenceMediaStatus64.TypeID.VoiceDevice, voiceDeviceStatus); }
	public int getVoiceDeviceStatus() { return getMediaStatus(PresenceMediaStatus64.TypeID.VoiceDevice); }
	
	/**
	 * Represents binary presence status object. <p>
	 */
	public static class Binary extends SoapSerializableBinary
	{
		@Override
		public SoapSerializable createInstance() { return new PresenceStatus64(); }
	}
}
