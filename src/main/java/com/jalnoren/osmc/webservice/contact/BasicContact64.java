/*
 * Represents one contact record exchanged as SOAP data: names, typed lists of phone, e-mail, fax
 * and SIP entries, a list of key/value decorator properties, and presence fields. Two descriptor
 * layouts are kept, and the accessors reach values by property name through the SoapSerializable
 * base. Lookups walk the stored Vectors. Setters create and store a missing Vector before
 * appending, so later reads see the new entry. A static comparer orders contacts by display name,
 * and a static matcher pairs them by id string.
 */
package com.jalnoren.osmc.webservice.contact;

import com.jalnoren.Helpers;
import com.jalnoren.IComparer;
import com.jalnoren.IMatcher;
import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;
import com.jalnoren.osmc.webservice.presence.PresenceStatus64;

import java.util.Locale;
import java.util.Vector;

import org.ksoap2unify.serialization.PropertyInfo;

public class BasicContact64 extends SoapSerializable {

	/**
	 * Layout 1 differs from layout 0 only by inserting "image" at position 9, which moves
	 * postalAddress and every later field up by one. getDescriptor picks a layout by index.
	 */
	private static final SoapSerializableDescriptor[] descriptors = {
			new SoapSerializableDescriptor(12310, 0, new SoapPropertyInfo[] {
					new SoapPropertyInfo("id", SoapSerializable.class, 0),
					new SoapPropertyInfo("displayName", PropertyInfo.STRING_CLASS, 1),
					new SoapPropertyInfo("salutation", PropertyInfo.STRING_CLASS, 2),
					new SoapPropertyInfo("title", PropertyInfo.STRING_CLASS, 3),
					new SoapPropertyInfo("givenName", PropertyInfo.STRING_CLASS, 4),
					new SoapPropertyInfo("lastName", PropertyInfo.STRING_CLASS, 5),
					new SoapPropertyInfo("middleName", PropertyInfo.STRING_CLASS, 6),
					new SoapPropertyInfo("alias", PropertyInfo.STRING_CLASS, 7),
					new SoapPropertyInfo("gender", PropertyInfo.INTEGER_CLASS, 8),
					new SoapPropertyInfo("postalAddress", SoapSerializable.class, 9),
					new SoapPropertyInfo("emailList", PropertyInfo.VECTOR_CLASS,
							new PropertyInfo(SoapSerializable.class), 10),
					new SoapPropertyInfo("faxList", PropertyInfo.VECTOR_CLASS,
							new PropertyInfo(SoapSerializable.class), 11),
					new SoapPropertyInfo("phoneList", PropertyInfo.VECTOR_CLASS,
							new PropertyInfo(SoapSerializable.class), 12),
					new SoapPropertyInfo("sipList", PropertyInfo.VECTOR_CLASS,
							new PropertyInfo(SoapSerializable.class), 13),
					new SoapPropertyInfo("symIdentityOfOwner", PropertyInfo.STRING_CLASS, 14),
					new SoapPropertyInfo("symIdentityOfContact", PropertyInfo.STRING_CLASS, 15),
					new SoapPropertyInfo("description", PropertyInfo.STRING_CLASS, 16),
					new SoapPropertyInfo("decorator", PropertyInfo.STRING_CLASS, 17),
					new SoapPropertyInfo("decoratorSpecificProperties", PropertyInfo.VECTOR_CLASS,
							new PropertyInfo(SoapSerializable.class), 18),
					new SoapPropertyInfo("presenceState", PropertyInfo.INTEGER_CLASS, 19, false),
					new SoapPropertyInfo("voiceDeviceStatus", PropertyInfo.INTEGER_CLASS, 20, false),
					new SoapPropertyInfo("location", PropertyInfo.STRING_CLASS, 21, false),
					new SoapPropertyInfo("timezone", PropertyInfo.STRING_CLASS, 22, false),
					new SoapPropertyInfo("freeFormNote", PropertyInfo.STRING_CLASS, 23, false), }),
			new SoapSerializableDescriptor(12310, 1, new SoapPropertyInfo[] {
					new SoapPropertyInfo("id", SoapSerializable.class, 0),
					new SoapPropertyInfo("displayName", PropertyInfo.STRING_CLASS, 1),
					new SoapPropertyInfo("salutation", PropertyInfo.STRING_CLASS, 2),
					new SoapPropertyInfo("title", PropertyInfo.STRING_CLASS, 3),
					new SoapPropertyInfo("givenName", PropertyInfo.STRING_CLASS, 4),
					new SoapPropertyInfo("lastName", PropertyInfo.STRING_CLASS, 5),
					new SoapPropertyInfo("middleName", PropertyInfo.STRING_CLASS, 6),
					new SoapPropertyInfo("alias", PropertyInfo.STRING_CLASS, 7),
					new SoapPropertyInfo("gender", PropertyInfo.INTEGER_CLASS, 8),
					new SoapPropertyInfo("image", PropertyInfo.STRING_CLASS, 9),
					new SoapPropertyInfo("postalAddress", SoapSerializable.class, 10),
					new SoapPropertyInfo("emailList", PropertyInfo.VECTOR_CLASS,
							new PropertyInfo(SoapSerializable.class), 11),
					new SoapPropertyInfo("faxList", PropertyInfo.VECTOR_CLASS,
							new PropertyInfo(SoapSerializable.class), 12),
					new SoapPropertyInfo("phoneList", PropertyInfo.VECTOR_CLASS,
							new PropertyInfo(SoapSerializable.class), 13),
					new SoapPropertyInfo("sipList", PropertyInfo.VECTOR_CLASS,
							new PropertyInfo(SoapSerializable.class), 14),
					new SoapPropertyInfo("symIdentityOfOwner", PropertyInfo.STRING_CLASS, 15),
					new SoapPropertyInfo("symIdentityOfContact", PropertyInfo.STRING_CLASS, 16),
					new SoapPropertyInfo("description", PropertyInfo.STRING_CLASS, 17),
					new SoapPropertyInfo("decorator", PropertyInfo.STRING_CLASS, 18),
					new SoapPropertyInfo("decoratorSpecificProperties", PropertyInfo.VECTOR_CLASS,
							new PropertyInfo(SoapSerializable.class), 19),
					new SoapPropertyInfo("presenceState", PropertyInfo.INTEGER_CLASS, 20, false),
					new SoapPropertyInfo("voiceDeviceStatus", PropertyInfo.INTEGER_CLASS, 21, false),
					new SoapPropertyInfo("location", PropertyInfo.STRING_CLASS, 22, false),
					new SoapPropertyInfo("timezone", PropertyInfo.STRING_CLASS, 23, false),
					new SoapPropertyInfo("freeFormNote", PropertyInfo.STRING_CLASS, 24, false), }), };

	/**
	 * Gives the binary base class a fresh, empty BasicContact64 from createInstance.
	 */
	public static class Binary extends SoapSerializableBinary {

		@Override
		protected SoapSerializable createInstance() {
			return new BasicContact64();
		}

	}

	@Override
	public SoapSerializableDescriptor getDescriptor(int index) {
		return descriptors[index];
	}

	/**
	 * Orders contacts by getDisplayName upper-cased in the default locale, so "doe, Ann" and "Doe,
	 * Bob" compare as "DOE, ANN" before "DOE, BOB". Both arguments must be BasicContact64 or the
	 * cast throws ClassCastException.
	 */
	private static final IComparer displayNameComparer = new IComparer() {
		@Override
		public int compare(Object contact1, Object contact2) {
			return ((BasicContact64)contact1).getDisplayName().toUpperCase(Locale.getDefault()).compareTo(
					((BasicContact64)contact2).getDisplayName().toUpperCase(Locale.getDefault()));
		}
	};

	public static IComparer getComparer() {
		return displayNameComparer;
	}

	/**
	 * Treats two contacts as the same when their id strings are equal. Both arguments must be
	 * BasicContact64.
	 */
	private static final IMatcher idMatcher = new IMatcher() {
		@Override
		public boolean match(Object contact1, Object contact2) {
			return ((BasicContact64)contact1).getIdString().equals(((BasicContact64)contact2).getIdString());
		}
	};

	public static IMatcher getMatcher() {
		return idMatcher;
	}

	public BasicContact64() {
	}

	/**
	 * Fills the contact from base64-encoded binary data through setBinary64 rather than through
	 * property setters.
	 */
	public BasicContact64(String base64, int lengthWithoutHeader) {
		super();
		setBinary64(base64, lengthWithoutHeader);
	}

	public ContactId64 getId() {
		Object o = getPropertyByName("id");
		// Returns null when the id property is unset or holds a value of another type.
		return o instanceof ContactId64 ? (ContactId64)o : null;
	}

	public String getIdString() {
		Object o = getPropertyByName("id");
		return o != null ? ((ContactId64)o).getId() : null;
	}

	public String getGivenName() {
		return getStringPropertyByName("givenName");
	}

	public String getLastName() {
		return getStringPropertyByName("lastName");
	}

	/**
	 * Joins last and given name as "Last, Given", e.g. lastName "Doe" and givenName "Ann" give
	 * "Doe, Ann". The display-name comparer sorts on this text.
	 */
	public String getDisplayName() {
		return getLastName() + ", " + getGivenName();
	}

	/**
	 * Updates the first Property64 in decoratorSpecificProperties whose key matches
	 * case-insensitively and stops there, skipping elements of any other type. Without a match it
	 * appends a new entry keyed "ImAddress", which is also the only key the callers in this class
	 * pass.
	 */
	private void setDecoratorProperty(String key, String value) {
		String lookupKey = key.toUpperCase(Locale.getDefault());
		Vector callerSpecificProperties = getVectorPropertyByName("decoratorSpecificProperties");
		if (callerSpecificProperties != null) {
			int nProperties = callerSpecificProperties.size();
			for (int i = 0; i < nProperties; ++i) {
				Object o = callerSpecificProperties.elementAt(i);
				if (o instanceof Property64) {
					Property64 prop = (Property64)o;
					if (lookupKey.equalsIgnoreCase(prop.getKey().toUpperCase(Locale.getDefault()))) {
						prop.setValue(value);
						return;
					}
				}
			}
		} else {
			// The new Vector is stored in the property first, so the element appended below lands
			// in the contact's own list.
			callerSpecificProperties = new Vector<>();
			setPropertyByName("decoratorSpecificProperties", callerSpecificProperties);
		}
		Property64 prop = new Property64();
		prop.setKey("ImAddress");
		prop.setValue(value);
		callerSpecificProperties.addElement(prop);
	}

	/**
	 * Uses the same case-insensitive search as setDecoratorProperty and returns null when the list
	 * is missing or holds no matching Property64.
	 */
	private String getDecoratorProperty(String key) {
		String lookupKey = key.toUpperCase(Locale.getDefault());
		Vector callerSpecificProperties = getVectorPropertyByName("decoratorSpecificProperties");
		if (callerSpecificProperties != null) {
			int nProperties = callerSpecificProperties.size();
			for (int i = 0; i < nProperties; ++i) {
				Object o = callerSpecificProperties.elementAt(i);
				if (o instanceof Property64) {
					Property64 prop = (Property64)o;
					if (lookupKey.equalsIgnoreCase(prop.getKey().toUpperCase(Locale.getDefault())))
						return prop.getValue();
				}
			}
		}
		return null;
	}

	public void setInstantMessagingUserId(String userId) {
		setDecoratorProperty("ImAddress", userId);
	}

	public String getInstantMessagingUserId() {
		String imId = getDecoratorProperty("ImAddress");
		// Without an "ImAddress" decorator entry the Symphonia user id is returned, which may
		// itself be null.
		return imId != null ? imId : getSymphoniaUserId();
	}

	/**
	 * Copies user status, voice device status, time zone, location and free-form note from the
	 * status object into the contact's own presence fields.
	 */
	public void setPresenceState(PresenceStatus64 status) {
		setPresenceState(status.getUserStatus());
		setVoiceDeviceStatus(status.getVoiceDeviceStatus());
		setTimeZone(status.getTimeZone());
		setLocation(status.getLocation());
		setFreeFormNote(status.getFreeFormNote());
	}

	public void setSymphoniaUserId(String userId) {
		setPropertyByName("symIdentityOfContact", userId);
	}

	public String getSymphoniaUserId() {
		String userId = getStringPropertyByName("symIdentityOfContact");
		// Turns an empty string into null, so isSymphoniaContact is false for both missing and
		// empty ids.
		return Helpers.isStringNullOrEmpty(userId) ? null : userId;
	}

	/**
	 * The address must already be normalized by Helpers.normalizeCommunicationAddress, because
	 * each stored value is normalized the same way before the comparison.
	 */
	private static boolean containsAddress(Vector comms, String normalizedAddress) {
		return containsAddress(comms, normalizedAddress, true);
	}

	/**
	 * With normalize false, each stored value is only trimmed: the text comparison of e-mail and
	 * SIP addresses.
	 */
	private static boolean containsAddress(Vector comms, String address, boolean normalize) {
		// A missing list means no match. Every element is cast to Communication64, and entries
		// with a null value are skipped. A null address never matches because
		// equalsIgnoreCase(null) is false.
		if (comms != null) {
			int nComms = comms.size();
			for (int i = 0; i < nComms; ++i) {
				Communication64 comm = (Communication64)comms.elementAt(i);
				String value = comm.getValue();
				if ((value != null)
						&& (normalize ? Helpers.normalizeCommunicationAddress(value) : value.trim()).equalsIgnoreCase(address))
					return true;
			}
		}
		return false;
	}

	public boolean hasPhoneAddress(String number) {
		// The argument is normalized once here, and each stored value is normalized inside
		// containsAddress.
		String normalized = Helpers.normalizeCommunicationAddress(number);
		return containsAddress(getPhoneCommunications(), normalized);
	}

	public boolean hasEMailAddress(String address) {
		return containsTextAddress(getEMailCommunications(), address);
	}

	public boolean hasFaxAddress(String address) {
		String normalized = Helpers.normalizeCommunicationAddress(address);
		return containsAddress(getFaxCommunications(), normalized);
	}

	public boolean hasSIPAddress(String address) {
		return containsTextAddress(getSIPCommunications(), address);
	}

	/**
	 * Checks the phone, e-mail, fax and SIP lists in that order and stops at the first hit. Phone
	 * and fax numbers are compared normalized, e-mail and SIP addresses as text.
	 */
	public boolean hasCommunicationAddress(String address) {
		// The normalized form is computed once and shared by the phone and fax checks, while the
		// e-mail and SIP checks receive the raw address.
		String normalized = Helpers.normalizeCommunicationAddress(address);
		return containsAddress(getPhoneCommunications(), normalized)
				|| containsTextAddress(getEMailCommunications(), address) || containsAddress(getFaxCommunications(), normalized)
				|| containsTextAddress(getSIPCommunications(), address);
	}

	/**
	 * E-mail and SIP addresses match when equal as text, ignoring case and outer blanks.
	 */
	private static boolean containsTextAddress(Vector comms, String address) {
		// A null address stays null and so matches nothing.
		return containsAddress(comms, address == null ? null : address.trim(), false);
	}

	/**
	 * Returns the first phone whose name equals the argument ignoring case, or null when the list
	 * is missing or nothing matches. Each element is cast to Phone64 and needs a non-null name.
	 */
	public Phone64 getPhoneByName(String name) {
		Phone64 phone = null;
		Vector phones = getPhoneCommunications();
		if (phones != null) {
			int nPhones = phones.size();
			for (int i = 0; i < nPhones; ++i) {
				Phone64 p = (Phone64)phones.elementAt(i);
				if (p.getName().equalsIgnoreCase(name)) {
					phone = p;
					break;
				}
			}
		}
		return phone;
	}

	/**
	 * Runs the same first-match search as getPhoneByName over the e-mail list.
	 */
	private EMail64 getEMailByName(String name) {
		EMail64 eMail = null;
		Vector eMails = getEMailCommunications();
		if (eMails != null) {
			int nEMails = eMails.size();
			for (int i = 0; i < nEMails; ++i) {
				EMail64 e = (EMail64)eMails.elementAt(i);
				if (e.getName().equalsIgnoreCase(name)) {
					eMail = e;
					break;
				}
			}
		}
		return eMail;
	}

	/**
	 * Overwrites the number of an existing phone with this name. Otherwise it creates one, first
	 * creating and storing the phone list if needed. So setOfficePhoneAddress("123") on a contact
	 * with no phones leaves one "Business" entry with value "123".
	 */
	public void setPhoneAddressByName(String name, String number) {
		Phone64 phone = getPhoneByName(name);
		if (phone == null) {
			phone = new Phone64();
			phone.setName(name);
			Vector phones = getPhoneCommunications();
			if (phones == null) {
				phones = new Vector<>();
				setPhoneCommunications(phones);
			}
			phones.addElement(phone);
		}
		phone.setValue(number);
	}

	/**
	 * Follows the same update-or-append rule as setPhoneAddressByName, but for the e-mail list.
	 */
	public void setEMailAddressByName(String name, String address) {
		EMail64 eMail = getEMailByName(name);
		if (eMail == null) {
			eMail = new EMail64();
			eMail.setName(name);
			Vector eMails = getEMailCommunications();
			if (eMails == null) {
				eMails = new Vector<>();
				setEMailCommunications(eMails);
			}
			eMails.addElement(eMail);
		}
		eMail.setValue(address);
	}

	/**
	 * Office, home and cell numbers are stored and searched under the names "Business", "Home" and
	 * "Mobile", not under the Communication64 name constants.
	 */
	public void setOfficePhoneAddress(String number) {
		setPhoneAddressByName("Business", number);
	}

	public String getOfficePhoneAddress() {
		Phone64 phone = getPhoneByName("Business");
		return phone != null ? phone.getValue() : null;
	}

	public void setHomePhoneAddress(String number) {
		setPhoneAddressByName("Home", number);
	}

	public String getHomePhoneAddress() {
		Phone64 phone = getPhoneByName("Home");
		return phone != null ? phone.getValue() : null;
	}

	public void setCellPhoneAddress(String number) {
		setPhoneAddressByName("Mobile", number);
	}

	public String getCellPhoneAddress() {
		Phone64 phone = getPhoneByName("Mobile");
		return phone != null ? phone.getValue() : null;
	}

	/**
	 * The office e-mail is stored under the name "Email", which getOfficeEMailAddress searches
	 * for.
	 */
	public void setOfficeEMailAddress(String address) {
		setEMailAddressByName("Email", address);
	}

	private String getOfficeEMailAddress() {
		EMail64 eMail = getEMailByName("Email");
		return eMail != null ? eMail.getValue() : null;
	}

	/**
	 * Returns the office ("Business") phone number, or null when there is none.
	 */
	public String getPhone() {
		return getOfficePhoneAddress();
	}

	public String getEMail() {
		return getOfficeEMailAddress();
	}

	private void setPhoneCommunications(Vector communications) {
		setPropertyByName("phoneList", communications);
	}

	/**
	 * Returns null until a phone list is first stored, which setPhoneAddressByName does on first
	 * use.
	 */
	public Vector getPhoneCommunications() {
		return getVectorPropertyByName("phoneList");
	}

	private void setEMailCommunications(Vector comms) {
		setPropertyByName("emailList", comms);
	}

	private Vector getEMailCommunications() {
		return getVectorPropertyByName("emailList");
	}

	public void setFaxCommunications(Vector communications) {
		setPropertyByName("faxList", communications);
	}

	private Vector getFaxCommunications() {
		return getVectorPropertyByName("faxList");
	}

	public void setSIPCommunications(Vector communications) {
		setPropertyByName("sipList", communications);
	}

	private Vector getSIPCommunications() {
		return getVectorPropertyByName("sipList");
	}

	public boolean isSymphoniaContact() {
		return getSymphoniaUserId() != null;
	}

	public String getLocation() {
		return getStringPropertyByName("location");
	}

	public String getFreeFormNote() {
		return getStringPropertyByName("freeFormNote");
	}

	public String getTimeZone() {
		return getStringPropertyByName("timezone");
	}

	public void setLocation(String location) {
		setPropertyByName("location", location);
	}

	public void setFreeFormNote(String freeFormNote) {
		setPropertyByName("freeFormNote", freeFormNote);
	}

	public void setTimeZone(String timeZone) {
		setPropertyByName("timezone", timeZone);
	}

	public void setGivenName(String givenName) {
		setPropertyByName("givenName", givenName);
	}

	public void setLastName(String lastName) {
		setPropertyByName("lastName", lastName);
	}

	public void setPresenceState(int state) {
		setPropertyByName("presenceState", state);
	}

	public int getPresenceState() {
		return getIntPropertyByNameNE("presenceState", 0);
	}

	public void setVoiceDeviceStatus(int status) {
		setPropertyByName("voiceDeviceStatus", status);
	}

	public int getVoiceDeviceStatus() {
		return getIntPropertyByNameNE("voiceDeviceStatus", 0);
	}

}
