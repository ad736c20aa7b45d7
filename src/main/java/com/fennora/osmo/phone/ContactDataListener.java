/*
 * Receives the contact record produced when a background lookup completes.
 */
package com.fennora.osmo.phone;

public interface ContactDataListener {
	public void onContactDataChange(ContactData data);

}
