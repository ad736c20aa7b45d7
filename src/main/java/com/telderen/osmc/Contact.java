package com.telderen.osmc;

import java.util.ArrayList;

/**
 * A contact of the phone's address book: its name, e-mail, numbers with their type labels at the
 * same indexes, and the id of the native contact it was read from.
 */
public class Contact {

	private final ArrayList<String> phoneNumbers;
	private final ArrayList<String> phoneTypes;
	private final String name;
	private final String email;
	private final String nativeContactId;

	public Contact(ArrayList<String> phoneNumbers, ArrayList<String> phoneTypes, String name, String email) {
		this(phoneNumbers, phoneTypes, name, email, null);
	}

	public Contact(ArrayList<String> phoneNumbers, ArrayList<String> phoneTypes, String name, String email,
			String nativeContactId) {
		this.phoneNumbers = phoneNumbers;
		this.phoneTypes = phoneTypes;
		this.name = name;
		this.email = email;
		this.nativeContactId = nativeContactId;
	}

	public ArrayList<String> getPhoneNumbers() {
		return phoneNumbers;
	}

	public ArrayList<String> getPhoneTypes() {
		return phoneTypes;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public String getNativeContactId() {
		return nativeContactId;
	}
}
