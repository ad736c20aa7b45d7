package com.jalnoren.osmc;

public class OSMCException_Android
        extends Exception {
    public static final long serialVersionUID = 42L;

    /**
     * Error code of this exception, see {@link Code}
     */
    int errorCode = 0;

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

    public OSMCException_Android(int errorCode) {
        // The message is built from the code, e.g. code 4 gives "LicenseExpired [EC4]".
        super(describeErrorCode(errorCode));
        this.errorCode = errorCode;
    }

    /**
     * Only four codes get a name. Every other code, including Unknown, reads "UnknownError". The
     * numeric suffix is still added, so createFromMessage can recover the code.
     */
    private static String describeErrorCode(int errorCode) {
        String desc;
        switch (errorCode) {
            case Code.InvalidUserNameOrPassword:
                desc = "InvalidUserNameOrPassword";
                break;
            case Code.LicenseExpired:
                desc = "LicenseExpired";
                break;
            case Code.InvalidUserId:
                desc = "InvalidUserId";
                break;
            case Code.UserLockedOut:
                desc = "UserLockedOut";
                break;
            default:
                desc = "UnknownError";
                break;
        }
        desc += " [EC" + Integer.toString(errorCode) + "]";
        return desc;
    }

    public OSMCException_Android(int inErrorCode, String message) {
        super(getMessageString(inErrorCode, message, false));
        this.errorCode = inErrorCode;
    }

    public OSMCException_Android(int inErrorCode, String message, boolean omitErrorCodeSuffix) {
        super(getMessageString(inErrorCode, message, omitErrorCodeSuffix));
        this.errorCode = inErrorCode;
    }

    /**
     * creates an OSMCExecption object from a string that was previously generated
     * by getMessageString()
     *
     * @param message     The message to be parsed
     * @param returnNull  if the message cannot be parsed and this parmeter is true, the method will
     *                    return a null value
     */
    public static OSMCException_Android createFromMessage(String message, boolean returnNull) {
        // "Bad login [EC1]" yields message "Bad login" and code 1. The suffix is omitted on
        // rebuild so that it does not appear twice. A non-numeric code inside the brackets returns
        // null when returnNull is true, and otherwise lets parseInt throw NumberFormatException.
        int index = message.indexOf("[EC");
        if (index < 0) {
            // There is no marker, so the whole text is kept under Code.Unknown.
            return returnNull ? null : new OSMCException_Android(Code.Unknown, message, true);
        }
        String msg = message.substring(0, index).trim();
        int indexe = message.indexOf(']', index);
        if (indexe >= 0) {
            String sErrorCode = message.substring(index + 3, indexe).trim();
            int iErrorCode;
            try {
                iErrorCode = Integer.parseInt(sErrorCode);
            } catch (NumberFormatException e) {
                if (returnNull) {
                    return null;
                }
                throw e;
            }
            return new OSMCException_Android(iErrorCode, msg, true);
        }

        // Reached when "[EC" has no closing bracket after it.
        return returnNull ? null : new OSMCException_Android(Code.Unknown, message, true);
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    /**
     * generate a message string based on the errorCode/ message parameters
     *
     * @param Message             The plain message text
     * @param ErrorCode           The error code to be appendet to the message, making it unique
     * @param omitErrorCodeSuffix If true, the error code will not be appended
     */
    public static String getMessageString(int ErrorCode, String Message, boolean omitErrorCodeSuffix) {
        // A null Message is concatenated as the text "null".
        return Message + (omitErrorCodeSuffix ? "" : (" [EC" + Integer.toString(ErrorCode) + "]"));
    }
}
