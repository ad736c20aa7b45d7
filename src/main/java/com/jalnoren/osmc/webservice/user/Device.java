/*
 * Models a user's device as a SOAP-serializable object whose properties are listed in a descriptor
 * table and stored by name in the base class. The integer type and subType codes drive most
 * derived answers: the type and icon name, whether the device may be edited, deleted or shown, and
 * the NorriLio subtype checks that the DeviceList comparer uses for ordering. Some answers also
 * consult the logged-in LocalUser, namely the display name of ONS devices and the preference when
 * no "preferred" value is stored. A NamedDeviceList reference is kept alongside as a plain field
 * outside the serialized properties.
 */
package com.jalnoren.osmc.webservice.user;

import android.content.Context;
import android.text.TextUtils;

import com.telderen.osmc.LocalUser;
import com.fennora.osmo.R;
import com.jalnoren.IComparer;
import com.jalnoren.ILocalization;
import com.jalnoren.IMatcher;
import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2unify.serialization.PropertyInfo;

public class Device extends SoapSerializable
{
	public static class DeviceType
	{
		public static final int OfficePhone = 0;							// Office phone
		public static final int Fax = 1;									// Telefax
		public static final int SIP = 2;									// SIP line
		public static final int EMail = 3;									// EMail address
		public static final int VoiceMail = 4;								// Mailbox
		public static final int Virtual = 5;
		/**
		 * NorriLio shares the value 7 with DeviceSubType.NorriLioCellular, but the two live in
		 * different properties ("type" and "subType") and are only tested against their own
		 * property.
		 */
		public static final int NorriLio = 7;								// NorriLio
		
		public static final int MobilePhone = 65535;						// Cellular phone
	}
	
	public static class DeviceSubType
	{
		/**
		 * Equals the length of subTypeNames, so getDeviceSubTypeString indexes that array only
		 * below this value.
		 */
		public static final int SubType_Max = 9;
		
		public static final int NorriLioMobile = 6;						// NorriLio Mobile
		public static final int NorriLioCellular = 7;						// NorriLio cellular
		public static final int NorriLioAutoPilot = 8;						// NorriLio AutoPilot
	}
	
	/**
	 * The third argument of each entry is its property index, not its position in the array:
	 * "allocated" is the ninth entry but carries 14.
	 */
	private static final SoapSerializableDescriptor[] description = {
		new SoapSerializableDescriptor(20517, 0, 
			new SoapPropertyInfo[]{
				new SoapPropertyInfo("id",		   					PropertyInfo.STRING_CLASS,  0),
				new SoapPropertyInfo("name",						PropertyInfo.STRING_CLASS,  1),
				new SoapPropertyInfo("type",						PropertyInfo.INTEGER_CLASS, 2),
				new SoapPropertyInfo("subType",						PropertyInfo.INTEGER_CLASS, 3),
				new SoapPropertyInfo("address",						PropertyInfo.STRING_CLASS,  4),
				new SoapPropertyInfo("technicalResourceId",			PropertyInfo.STRING_CLASS,  5),
				new SoapPropertyInfo("ringNoAnswerTimeout",			PropertyInfo.INTEGER_CLASS, 6),
				new SoapPropertyInfo("associated",					PropertyInfo.BOOLEAN_CLASS, 7),
				new SoapPropertyInfo("allocated",				  	PropertyInfo.BOOLEAN_CLASS, 14),
				new SoapPropertyInfo("assigned",					PropertyInfo.BOOLEAN_CLASS, 8),
				new SoapPropertyInfo("registered", 					PropertyInfo.BOOLEAN_CLASS, 9),
				new SoapPropertyInfo("preferred",					PropertyInfo.BOOLEAN_CLASS, 10),
				new SoapPropertyInfo("ons",				  			PropertyInfo.BOOLEAN_CLASS, 11),
				new SoapPropertyInfo("preferable",				  	PropertyInfo.BOOLEAN_CLASS, 12),
				new SoapPropertyInfo("onsable",				  		PropertyInfo.BOOLEAN_CLASS, 13)
			})
	};
	
	/*
	 * get description of the object
	 */
	@Override
	public SoapSerializableDescriptor getDescriptor(int propertyListIndex) {
		// Only index 0 exists in the table; any other index throws ArrayIndexOutOfBoundsException.
		return description[propertyListIndex];
	}
	
	/**
	 * Not among the described properties; it is set directly or copied in update.
	 */
	private NamedDeviceList namedDeviceList;
	private static IMatcher matcher = null;

	public static class RNA
	{
		public static final int Unlimited = -1;
		public static final int MAX = 50 - 1;
		public static final int SystemDefault = 0;
		public static final int RNA_15 = 15;
		public static final int RNA_30 = 30;
		public static final int RNA_45 = 45;
	}
	
	/**
	 * Indexed by subtype code; entries 6 to 8 line up with the NorriLio subtypes in DeviceSubType,
	 * and the rest are placeholders.
	 */
	private static final String subTypeNames[] = new String[] {
		"Unknown 0",
		"Unknown 1",
		"Unknown 2",
		"Unknown 3",
		"Unknown 4",
		"Unknown 5",
		"Osmo Mobile",
		"Osmo Mobile Cellular",
		"Osmo Autopilot"
	};
	
	public Device()
	{
		// Writes the type explicitly, so a new device holds a "type" value instead of relying on
		// the default in getType.
		setType(DeviceType.OfficePhone);
	}
	
	public Device(int type)
	{
		setType(type);
	}
	
	/**
	 * Codes without a case, MobilePhone (65535) among them, give "Unknown". The result serves both
	 * as a localization key and as an icon path, e.g. type 1 gives "Fax" and "Images/Device/Fax".
	 */
	public static String getTypeName(int type)
	{
		String result;
		switch (type)
		{
		case Device.DeviceType.OfficePhone: result = "Phone"; break;
		case Device.DeviceType.Fax: result = "Fax"; break;
		case Device.DeviceType.SIP: result = "SIP"; break;
		case Device.DeviceType.EMail: result = "EMail"; break;
		case Device.DeviceType.VoiceMail: result = "VoiceMail"; break;
		case Device.DeviceType.Virtual: result = "Virtual"; break;
		case Device.DeviceType.NorriLio: result = "NorriLio"; break;
		default:
			result = "Unknown";
			break;
		}
		return result;
	}
	
	public static String getLocalizedTypeName(ILocalization loc, int type)
	{
		return loc.getLocalized(getTypeName(type));
	}
	
	public static String getTypeIconFileName(int type)
	{
		return "Images/Device/" + getTypeName(type);
	}
	
	public static String getDeviceSubTypeString(int subType)
	{
		// Subtypes 0 to 8 come from the table, e.g. 8 gives "Osmo Autopilot"; 9 and above are
		// built as text, e.g. 12 gives "Unknown 12".
		if (subType < DeviceSubType.SubType_Max)
			return subTypeNames[subType];
		return "Unknown " + subType;
	}

	public boolean isOsmoAutoPilot()
	{
		// Both type and subtype must match, so a non-NorriLio device whose subtype happens to be 8
		// is not an AutoPilot; the two checks below work the same way.
		return getType() == DeviceType.NorriLio && getSubType() == DeviceSubType.NorriLioAutoPilot;
	}
	
	public boolean isOsmoMobile()
	{
		return getType() == DeviceType.NorriLio && getSubType() == DeviceSubType.NorriLioMobile;
	}
	
	public boolean isOsmoMobileCellular()
	{
		return getType() == DeviceType.NorriLio && getSubType() == DeviceSubType.NorriLioCellular;
	}
	
	public void setPreferred(boolean flag)
	{
		setPropertyByName("preferred", flag);
	}
	
	public static IComparer getComparer()
	{
		// Devices share the DeviceList ordering, which also knows how to place NamedDeviceList
		// entries among them.
		return DeviceList.getComparer();
	}
	
	public static IMatcher getMatcher()
	{
		if (matcher == null)
		{
			matcher = new IMatcher()
			{
				@Override
				public boolean match(Object a, Object b)
				{
					// The same reference, including both null, matches at once; one null never
					// matches; otherwise ids are compared ignoring case, so "Dev1" matches "DEV1".
					boolean result = a == b;
					if (!result && (a != null) && (b != null))
						result = ((Device)a).getId().equalsIgnoreCase(((Device)b).getId());
					return result;
				}
			};
		}
		return matcher;
	}

	public void setId(String id)
	{
		setPropertyByName("id", id);
	}
	
	public String getId()
	{
		return (String)getPropertyByName("id");
	}

	public String getDisplayName()
	{
		String result = getName();
		// The context comes from the logged-in user; with nobody logged in, an ONS device falls
		// through to its own name.
		Context context = LocalUser.getLoggedInUser() != null ? LocalUser.getLoggedInUser().context : null;
		// An ONS device with a context shows the localized desk-phone label whatever its stored
		// name is; otherwise the stored name is used, falling back to the address when the name is
		// null or empty.
		if (isONSDevice() && context != null)
		{
			result = context.getResources().getString(R.string.DeskPhone);
		}
		else if (TextUtils.isEmpty(result))
	    	result = getAddress();
		return result;
	}

	/**
	 * Precedence is VoiceMail, then NorriLio by subtype, then ONS, then the home phone icon. Any
	 * NorriLio subtype other than AutoPilot or Cellular gets the wifi icon.
	 */
	public int getTypeIcon()
	{
		if (getType() == Device.DeviceType.VoiceMail)
			return R.drawable.voicemail_blue32;
		if (getType() == Device.DeviceType.NorriLio)
        {
            if (getSubType() == Device.DeviceSubType.NorriLioAutoPilot)
                return R.drawable.auto_pilot;
            else
            {
                if (getSubType() == Device.DeviceSubType.NorriLioCellular)
                    return R.drawable.cell_blue32;
                else
                    return R.drawable.wifi_blue32;
            }
        }

		if (isONSDevice())
			return R.drawable.openstage_blue;
		return R.drawable.sg_homephone_32x32_32;
	}

	public void setType(int type)
	{
		setPropertyByName("type", type);
	}
	
	public int getType()
	{
		// A device with no stored type reads as OfficePhone, matching the no-argument constructor.
		return getIntPropertyByNameNE("type", DeviceType.OfficePhone);
	}
	
	public void setSubType(int subType)
	{
		setPropertyByName("subType", subType);
	}
	
	public int getSubType()
	{
		// An absent subtype reads as 0, which is none of the NorriLio subtypes.
		return getIntPropertyByNameNE("subType", 0);
	}

	public void setName(String name)
	{
		setPropertyByName("name", name);
	}

	public String getName()
	{
		return (String)getPropertyByName("name");
	}

	public void setAddress(String address)
	{
		setPropertyByName("address", address);
	}

	public String getAddress()
	{
		return (String)getPropertyByName("address");
	}

	public boolean isPreferable()
	{
		return getBooleanPropertyByNameNE("preferable");
	}

	public boolean isPreferred()
	{
		// The "preferred" value that setPreferred writes, or the server sent, decides. Without
		// one, the logged-in user is asked; it is false when nobody is logged in.
		Object preferred = getPropertyByName("preferred");
		if (preferred instanceof Boolean) {
			return ((Boolean) preferred).booleanValue();
		}
		return LocalUser.getLoggedInUser() != null ? LocalUser.getLoggedInUser().isPreferredDevice(this) : false;
	}

	/**
	 * NorriLio and VoiceMail devices are never editable. Other types are editable only when not
	 * ONS.
	 */
	public boolean isEditable()
	{
		boolean result = false;
		switch (getType())
		{
		case DeviceType.NorriLio:
		case DeviceType.VoiceMail:
			result = false;
			break;
		default:
			result = !isONSDevice();
			break;
		}
		return result;
	}

	public boolean isDeletable()
	{
		boolean result = false;
		switch (getType())
		{
		case DeviceType.NorriLio:
		case DeviceType.VoiceMail:
			result = false;
			break;
		default:
			// Besides the type and ONS checks, a preferred device can't be deleted; isPreferred
			// may consult the logged-in user when no "preferred" value is stored.
			result = !isONSDevice() && !isPreferred();
			break;
		}
		return result;
	}

	/**
	 * Hides only NorriLio devices of subtype AutoPilot or Mobile. NorriLio Cellular and all
	 * other types are shown.
	 */
	public boolean isDisplayable()
	{
		return getType() != DeviceType.NorriLio || (getSubType() != DeviceSubType.NorriLioAutoPilot &&
					  								 getSubType() != DeviceSubType.NorriLioMobile);
	}
	
	public boolean isONSDevice()
	{
		return getBooleanPropertyByNameNE("ons");
	}
	
	public void setRNA(int rna)
	{
		setPropertyByName("ringNoAnswerTimeout", rna);
	}
	
	public int getRNA()
	{
		// With no stored timeout, the device reads as RNA.SystemDefault (0).
		return getIntPropertyByNameNE("ringNoAnswerTimeout", RNA.SystemDefault);
	}
	
	public String getRNAString()
	{
		return getRNAString(getRNA());
	}
	
	static public String getRNAString(int rna)
	{
		// Any value without a case, such as 0, 20 or RNA.MAX, maps to the "RNASystemDefault" key;
		// -1 gives "RNAUnlimited", and 15, 30 and 45 give their digits.
		String result = "RNASystemDefault";
		switch (rna)
		{
		case RNA.Unlimited: result = "RNAUnlimited"; break;
		case RNA.RNA_15: result = "15"; break;
		case RNA.RNA_30: result = "30"; break;
		case RNA.RNA_45: result = "45"; break;
		default:
			break;
		}
		return result;
	}
	
	@Override
	public String toString() {
		return getName();
	}

	public static class Binary extends SoapSerializableBinary
	{
		@Override
		public SoapSerializable createInstance() {
			// Gives the base class a fresh device, already typed OfficePhone by the default
			// constructor.
			return new Device();
		}
	}

    @Override
    public void update(final SoapSerializable soapSerializable) {
        if(soapSerializable instanceof Device) {
            Device newDevice = (Device) soapSerializable;
            // The named device list sits outside the described properties, so it is copied from
            // the incoming device by hand before the base class updates the rest; a non-Device
            // argument leaves it unchanged.
            this.namedDeviceList = newDevice.getNamedDeviceList();
        }
        super.update(soapSerializable);
    }

    public void setNamedDeviceList(NamedDeviceList namedDeviceList) {
		this.namedDeviceList = namedDeviceList;
	}

	public NamedDeviceList getNamedDeviceList() {
		return namedDeviceList;
	}
}
