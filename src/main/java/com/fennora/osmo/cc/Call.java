/*
 * Holds the state of one call and writes it, once it ends, either to the phone's call log or, in
 * UC mode, to the logged-in user's journal. The constructor sets defaults, and only outgoing calls
 * copy the number into originalDialedNumber. updateUI hands the call to its listener if one is
 * set. createCallLogEntry derives the number, date, duration and type from the fields and raises a
 * missed-call notification for missed incoming calls.
 */
package com.fennora.osmo.cc;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.CallLog.Calls;
import android.text.TextUtils;

import com.telderen.osmc.LocalUser;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.phone.ContactData;
import com.fennora.osmo.phone.NotificationHandler;
import com.fennora.osmo.phone.OsmoUriActivity;
import com.fennora.osmo.ui.OsmoService;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.journal.JournalRecord;

public class Call {
	
	public SipEngine.CallState state;
	public boolean incoming;
	/**
	 * elapsedRealtime in milliseconds when the call started, or 0 if it never did.
	 * createCallLogEntry uses it for the duration.
	 */
	public long base;
	/**
	 * Wall-clock milliseconds; a 0 here is replaced by the logging time.
	 */
	public long date;
	public boolean autoAnswer;
	
	public boolean diverted;
	public ContactData contactData;
	public CallUIListener listener;
	public boolean isRemotelyHeld;
	public boolean isSecure;
	public boolean secureCallingEnabled;
	
	public int status;
	public boolean handoverInProgress;
	public Integer badNetworkQualityCounter;
	public Integer poorNetworkQualityCounter;
	

	public Call(SipEngine.CallState state, String phoneNumber, String displayName) {
		this.state = state;
		incoming = false;
		base = 0;
		date = 0;
		autoAnswer = false;
		contactData = new ContactData();
		contactData.phoneNumber = phoneNumber;
		contactData.displayName = displayName;						
		isRemotelyHeld = false;
		isSecure = false;
		secureCallingEnabled = false;
		diverted = false;
		listener = null;
		if (state == SipEngine.CallState.OUTGOING) contactData.originalDialedNumber = phoneNumber;
		status = 0;
		handoverInProgress = false;
		badNetworkQualityCounter = 0;
		poorNetworkQualityCounter = 0;
	
		
	}
	
	public void updateUI() {
		if (listener != null) {
			listener.onDisplayUpdate(this);
		}
	}
		
	public static final String PRIVATE_NUMBER = "-2";
	public static final String UNKNOWN_NUMBER = "-1";
	
	/*==============================================================================================
	* createCallLogEntry
	* record call in call log table in phone
	* =============================================================================================*/
	public void createCallLogEntry(Context context) {
									
		ContentValues values = new ContentValues();
				
		String number = UNKNOWN_NUMBER;
		// The original dialed number wins over phoneNumber. When both are empty, UNKNOWN_NUMBER
		// "-1" is used, so charAt(0) below always has a character.
		if (! TextUtils.isEmpty(contactData.originalDialedNumber)) number = contactData.originalDialedNumber;
		else if (! TextUtils.isEmpty(contactData.phoneNumber)) number = contactData.phoneNumber;
		// A leading star or hash is doubled before the prefix is stripped, so "*72" becomes
		// "**72".
		if (number.charAt(0) == '*') {
			number = "*" + number;
		} else if (number.charAt(0) == '#') {
			number = "#" + number;
		}
		number = OsmoUriActivity.stripUriPrefix(number);
		values.put(Calls.NUMBER, number);
		
		// A call that never started has no date: it is logged now.
		if (date == 0) {
			date = System.currentTimeMillis();
		}
		values.put(Calls.DATE, date);
		
		long duration = 0;
		if (base != 0) {
			// Example: base 10000 and elapsedRealtime 75500 give 65500 ms, and integer division
			// yields 65 seconds.
			long dur = SystemClock.elapsedRealtime() - base;
			duration = dur / 1000;
		}
		if (duration < 0) duration = 0;
		values.put(Calls.DURATION, duration);
				
		int type;
		// This local shadows the field and only feeds the log message below.
		boolean incoming = false;
		boolean missed = false;
		if (this.incoming) {
			// An undiverted incoming call counts as missed whenever the whole-second duration is
			// 0, so an answered call shorter than one second is also logged as missed.
			if (duration == 0 && !diverted) {
				type = Calls.MISSED_TYPE;
				missed = true;
			} else {
				type = Calls.INCOMING_TYPE;
				incoming = true;
			}
		} else {
			type = Calls.OUTGOING_TYPE;
		}
		values.put(Calls.TYPE, type);
				
		Uri result = null;
		
		// In UC mode nothing goes to the phone's call log, so result stays null, even for the
		// missed-call notification.
		if(OsmoService.isUCMode()){
			RespondingArrayList history = null;
			if(LocalUser.getLoggedInUser() != null){
				history = LocalUser.getLoggedInUser().getJournalRecordList();
			}
			
			if(history != null){
				Log.i("[Call]", "createCallLogEntry() - Write to UC Call Log - UC or mixed mode ");
					
				// Without a name the record has none, so that the journal shows its number.
				String name = null;
				if(!TextUtils.isEmpty(contactData.displayName)){
					name = contactData.displayName;
				}
				
				JournalRecord jr = JournalRecord.createJournalRecord(this.incoming, number, name, date, duration);
				
				if(jr != null){
					// The record goes in at index 0, at the head of the journal list.
					history.addSilent(0, jr);
					LocalUser.journalLocallyModified = true;
				}
				else{
					Log.w("[Call]", "createCallLogEntry() - JournalRecord NOT created !");
				}
			}
			else{
				Log.w("[Call]", "createCallLogEntry() - Could NOT write to UC Call Log !");
			}
		}
		else{
			result = context.getContentResolver().insert(Calls.CONTENT_URI, values);
		}
		
		if (type == Calls.MISSED_TYPE) {
			NotificationHandler.setMissedCallNotification(context, this, result);
		}
			
		Log.i("[Call]", "createCallLogEntry() - created call log record" +
				" for " + number +
				", name " + contactData.displayName +
				", type " + contactData.label +
				", duration " + duration +
				", incoming " +incoming +
				", missed " +missed +
				", contact true" +
				", id " + contactData.id);	
	}
}
