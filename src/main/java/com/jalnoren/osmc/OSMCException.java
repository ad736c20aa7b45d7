/*
 * Carries a numeric error code together with an exception message, and both builds and parses
 * message text in which the code is appended as a trailing "[EC<n>]" marker. The constructors
 * format the message through CodeToString or getMessageString. createFromMessage reverses that
 * format: it splits received text at the marker, localizes the text before it, and rebuilds the
 * exception with the code read from inside the brackets.
 */
package com.jalnoren.osmc;

import com.jalnoren.ILocalization;

public class OSMCException extends Exception {
	/**
	 * Set by every constructor; 0 is Code.Unknown, the code used when a message carries no marker.
	 */
	int errorCode = 0;
	
	public OSMCException(int errorCode) {
		// CodeToString names only five codes; any other code, including 0, yields text such as
		// "UnknownError [EC12]" for code 12.
		super(CodeToString(errorCode));
		this.errorCode = errorCode;
	}

	public OSMCException(int errorCode, String message) {
		super(getMessageString(errorCode, message, false));
		this.errorCode = errorCode;
	}
	
	public OSMCException(int errorCode, String message, boolean omitErrorCode) {
		super(getMessageString(errorCode, message, omitErrorCode));
		this.errorCode = errorCode;
	}
	
	public static class Code {

		public static final int Unknown = 0;
		
		public static final int InvalidUserNameOrPassword = 1;
		public static final int InvalidLicense = 2;
		public static final int MissingLicenseInformation = 3;
		public static final int LicenseExpired = 4;
		public static final int MissingProfileInformation = 5;
		public static final int InvalidUserId = 6;
		public static final int MissingClientInformation = 7;
		public static final int ChatHostNotConfigured = 8;
		public static final int InvalidChatParticipant = 9;
		public static final int InvalidConferenceId = 10;
		public static final int MXServerQueryFailedForRecipient = 11;
		public static final int InvalidParameter = 12;
		public static final int PassphraseMustBeChanged = 13;
		public static final int SessionInvalid = 14;
		public static final int UserLockedOut = 15;
		
	}
	
	private static String CodeToString(int errorCode) {
		
		String ret = "UnknownError";
		switch (errorCode) {
		case Code.InvalidUserNameOrPassword:
			ret = "InvalidUserNameOrPassword";
			break;
		case Code.InvalidUserId:
			ret = "InvalidUserId";
			break;
		case Code.MissingLicenseInformation:
			ret = "MissingLicenseInformation";
			break;
		case Code.LicenseExpired:
			ret = "LicenseExpired";
			break;
		case Code.UserLockedOut:
			ret = "UserLockedOut";
			break;
		}
		
		ret += (" [EC" + Integer.toString(errorCode) + "]");
		return ret;
	}	
	public static String getMessageString(int errorCode, String message, boolean omitErrorCode) {
		
		// String.valueOf turns a null message into the text "null"; code 3 with message "x" gives
		// "x [EC3]" unless the marker is omitted.
		String ret = String.valueOf(message);
		if (!omitErrorCode)
			ret += (" [EC" + Integer.toString(errorCode) + "]");
		
		return ret;
	}
	
	public static OSMCException createFromMessage(String msg, ILocalization localization, boolean returnNullIfErrorCodeMissing) {
		
		int errorCode;
		
		int posecs = msg.indexOf("[EC");
		if (posecs >= 0) {
			// For "License expired [EC4]" the text before the marker is "License expired" and the
			// digits between "[EC" and the next "]" give 4; non-numeric digits make
			// Integer.parseInt throw NumberFormatException.
			String errorString = msg.substring(0, posecs).trim();
			int posece = msg.indexOf(']', posecs);
			if (posece >= 0) {
				String ec = msg.substring(posecs + 3, posece).trim();
				errorCode = Integer.parseInt(ec);
				
				errorString = localization.getLocalized(errorString);
				return new OSMCException(errorCode, errorString, true); // the OSMCException creating logic automatically appends the error code - we don't need twice
			}
		}
		
		// Without a complete marker, the whole message is kept with code 0, unless the caller
		// asked for null instead.
		if (!returnNullIfErrorCodeMissing)
			return new OSMCException(Code.Unknown, msg, true);
		
		return null;
	}	
	
	public int getErrorCode() {
		return errorCode;
	}
	
}
