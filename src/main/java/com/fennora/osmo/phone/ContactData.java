/*
 * Mutable record of one caller's contact details; the no-argument constructor sets every text
 * field to an empty string, and the copy constructor copies each field while sharing the same
 * photo Drawable with its source.
 */
package com.fennora.osmo.phone;

import android.graphics.drawable.Drawable;

public class ContactData {
	public String displayName;
	public String phoneNumber;
	public String originalDialedNumber;
	public String label;
	public String customRingtone;
	public Drawable photo;
	public long id;
	public int type;

	public ContactData() {
		displayName = "";
		phoneNumber = "";
		originalDialedNumber = "";
		label = "";
		customRingtone = "";
		photo = null;
	}

	public ContactData(ContactData contactData) {
		displayName = contactData.displayName;
		phoneNumber = contactData.phoneNumber;
		originalDialedNumber = contactData.originalDialedNumber;
		label = contactData.label;
		customRingtone = contactData.customRingtone;
		photo = contactData.photo;
		id = contactData.id;
		type = contactData.type;
	}
}
