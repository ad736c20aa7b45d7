/*
 * Holds one named contact address, such as a phone number or e-mail, with name, value and
 * normalizedValue properties kept in the SoapSerializable base. The nested Type class maps integer
 * type codes to names, localized labels and icon paths. getDisplayName combines name and value
 * into one label. The class is abstract, so instances come from subclasses.
 */
package com.jalnoren.osmc.webservice.contact;

import com.jalnoren.ILocalization;
import com.jalnoren.Resources;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.ui.Image;

public abstract class Communication64 extends SoapSerializable {

	/**
	 * Codes other than the four listed give an empty name, so getIconFileName(9) returns
	 * "Images/CommunicationType/".
	 */
	public static class Type {
		public static final int Unknown = 0;
		public static final int Phone = 1;
		public static final int EMail = 2;
		public static final int Presence = 3;

		public static String getString(int type) {
			String name = "";
			switch (type) {
				case Unknown :
					name = "Unknown";
					break;
				case Phone :
					name = "Phone";
					break;
				case EMail :
					name = "EMail";
					break;
				case Presence :
					name = "Presence";
					break;
			}
			return name;
		}

		public static String getFriendlyString(ILocalization ln, int type) {
			return ln.getLocalized(getString(type));
		}

		/**
		 * Code 1 gives "Images/CommunicationType/Phone".
		 */
		public static String getIconFileName(int type) {
			return "Images/CommunicationType/" + getString(type);
		}

		public static Image getIcon(int type) {
			return Resources.getInstance().getImage(getIconFileName(type));
		}

	}

	public static final String BusinessPhoneName = "BusinessPhone";
	public static final String CellPhoneName = "CellPhone";
	public static final String HomePhoneName = "HomePhone";
	public static final String BusinessEMailName = "BusinessEMail";

	/**
	 * This constructor is package-private, so only code in this package can use the no-argument
	 * form.
	 */
	Communication64() {
	}

	public Communication64(String base64, int lengthWithoutHeader) {
		super();
		setBinary64(base64, lengthWithoutHeader);
	}

	/**
	 * Returns null at this level.
	 */
	public Image getIcon() {
		return null;
	}

	public void setName(String name) {
		setPropertyByName("name", name);
	}

	public String getName() {
		return getStringPropertyByName("name");
	}

	public void setValue(String value) {
		setPropertyByName("value", value);
	}

	public String getValue() {
		return getStringPropertyByName("value");
	}

	public void setNormalizedValue(String value) {
		setPropertyByName("normalizedValue", value);
	}

	public String getNormalizedValue() {
		return getStringPropertyByName("normalizedValue");
	}

	/**
	 * Name "Home" and value "555" give "Home(555)". With only one of the two set, that one is
	 * returned, and with neither, the result of toString().
	 */
	public String getDisplayName() {
		String name = getValue();
		String typeName = getName();
		if ((name != null) && (typeName != null))
			name = typeName + "(" + name + ")";
		else if (name == null)
			name = typeName != null ? typeName : toString();
		return name;
	}

}
