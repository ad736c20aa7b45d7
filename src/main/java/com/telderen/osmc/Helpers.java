package com.telderen.osmc;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageButton;

import com.jalnoren.osmc.webservice.user.Device;
import com.jalnoren.webservice.presence.PresenceStatus64_Android;

import java.util.Vector;

public class Helpers
{
    /**
     * Creates a shallow copy of a vector
     *
     * @param vector the vector to copy, may be null
     * @return new and different Vector object holding the same elements
     */
    public static Vector copyVector(Vector vector)
    {
        // Always returns a new Vector, so a null input gives an empty Vector rather than null.
        Vector result = new Vector();
        
        if (vector != null)
        {
            int count = vector.size();
            for (int index = 0; index < count; index++)
            {
                result.addElement(vector.elementAt(index));
            }
        }
        
        return result;
    }
    
    /**
     * Updates the status icon from the logged-in user's presence and mode, then the device icon.
     * Any exception, including a missing logged-in user, is logged and ends both updates.
     */
    public static void setPresenceStatus(ImageButton presenceStatusbutton, ImageButton presenceDeviceButton)
    {
        try
        {
            if (presenceStatusbutton != null)
            {
                int state = LocalUser.getLoggedInUser().getPresenceStatus();
                int mode = LocalUser.getLoggedInUser().getDeploymentMode();
                // getIcon yields the drawable resource id as a decimal string. If parsing fails,
                // the device icon is skipped too, since it shares this try.
                int resourceId = Integer.parseInt(PresenceStatus64_Android.getIcon(state, mode));
                presenceStatusbutton.setImageResource(resourceId);
                presenceStatusbutton.invalidate();
                LogToFile.write(LogToFile.INFORMATION,
                        "SetPresencStatus" + presenceStatusbutton.getContext().toString(),
                        " Presence status set successfully");
            }
            
            // -- Preferred device icon ----
            Device preferredDevice = LocalUser.getLoggedInUser().getPreferredDevice();
            if (preferredDevice != null && presenceDeviceButton != null)
            {
                int typeResourceId = preferredDevice.getTypeIcon();
                // A non-positive id leaves the previous image in place, but the button is still
                // invalidated.
                if (typeResourceId > 0)
                {
                    presenceDeviceButton.setImageResource(typeResourceId);
                }
                
                presenceDeviceButton.invalidate();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogToFile.write(LogToFile.ERROR, "setPresenceStatus", e.getMessage());
        }
    }
    
    // Calculates the textfield width: the screen width less a margin given in dip,
    // which is larger for email fields.
    public static int calcTextfieldWidth(final Activity act, final boolean isEmail)
    {
        final int EMAILFIELDMORE = 164;
        final int EMAILFIELDLESS = 122;
        final DisplayMetrics metrics = new DisplayMetrics();
        int dWidthPixels = 0;
        
        act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        dWidthPixels = metrics.widthPixels;
        
        int subtract = isEmail ? EMAILFIELDMORE : EMAILFIELDLESS;
        // applyDimension multiplies by the display density, and floor drops the fraction. Example:
        // at density 2.0 an email field subtracts 164 dip = 328 px, so a 1080 px wide screen gives
        // 752. The result is not clamped, so a very narrow screen gives a negative width.
        subtract = (int) Math.floor(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, subtract, metrics));
        
        return dWidthPixels - subtract;
    }

    /**
     * Splits up a string into components
     *
     * @param source the string to split
     * @param splitAt a string containing the characters which should split the string
     * @return a Vector containing the components of the source which made up of the characters at
     * splitAt
     */
    public static Vector split(String source, String splitAt) {
        // splitAt must not be null when source is not. Examples with ",": "a,,b" gives [a, "", b],
        // ",a" gives ["", a], "a,a,b" gives [a, b], "a," gives [a]. A null source gives an empty
        // Vector.
        Vector result = new Vector();
        
        if (source != null) {
            int iCount = source.length();
            
            if (containsAnyCharOf(source, splitAt)) {
                String strNextElement = "";
                
                for (int iIndex = 0; iIndex < iCount; iIndex++) {
                    // Once the rest of the string from this index holds no separator, it is
                    // appended whole as the last element and scanning stops. This append skips the
                    // duplicate check.
                    if (containsNoCharOf(source.substring(iIndex), splitAt) == true) {
                        String sLastPortion = source.substring(iIndex, source.length());
                        
                        if (sLastPortion.length() > 0) {
                            result.addElement(sLastPortion);
                        }
                        
                        break;
                    }
                    
                    if (isCharAtInSet(source, splitAt, iIndex)) {
                        
                        // Add the next element to the vector
                        if (result.contains(strNextElement) == false) {
                            // An element equal to one already collected is added only once. This
                            // includes the empty string between adjacent separators.
                            result.addElement(strNextElement);
                        }
                        
                        // Start collecting the following element
                        strNextElement = "";
                    } else {
                        strNextElement += source.charAt(iIndex);
                    }
                }
            }
            
            // This is empty only when source holds none of the separator characters, an empty
            // source included. The whole source then becomes the single element.
            if (result.isEmpty()) {
                result.addElement(source);
            }
        }
        
        return result;
    }

    /**
     * Returns false for an empty character set.
     */
    private static boolean containsAnyCharOf(String source, String characters) {
        boolean result = false;
        int count = characters.length();
        
        for (int iIndex = 0; iIndex < count; iIndex++) {
            if (source.indexOf(characters.charAt(iIndex)) != -1) {
                result = true;
                break;
            }
        }
        
        return result;
    }

    /**
     * Returns true for an empty character set.
     */
    private static boolean containsNoCharOf(String source, String characters) {
        boolean result = true;
        int count = characters.length();
        
        for (int iIndex = 0; iIndex < count; iIndex++) {
            if (source.indexOf(characters.charAt(iIndex)) != -1) {
                result = false;
                break;
            }
        }
        
        return result;
    }


    /**
     * position must be a valid index into source.
     */
    private static boolean isCharAtInSet(String source, String charSet, int position) {
        boolean result = false;
        int iCount = charSet.length();
        
        for (int iIndex = 0; iIndex < iCount; iIndex++) {
            if (source.charAt(position) == charSet.charAt(iIndex)) {
                result = true;
                break;
            }
        }
        
        return result;
    }

    /**
     * @param theOffset the number of hours since GMT; example: -1
     * @return Example: Etc/GMT+1 (the Etc/GMT names carry the inverted sign)
     */
    public static String GetOSCTimeZoneString(int theOffset) {
        String result;
        // Etc/GMT names invert the sign: -1 becomes Etc/GMT+1, 2 becomes Etc/GMT-2, and 0 becomes
        // Etc/GMT. The negative branch relies on the number's own minus sign.
        int iOffset = theOffset * -1;
        
        if (iOffset == 0) {
            result = "Etc/GMT";
        } else if (iOffset > 0) {
            result = "Etc/GMT+" + iOffset;
        } else {
            result = "Etc/GMT" + iOffset;
        }
        
        return result;
    }

    // Converts an OSC time zone string (Etc/GMT+1) to the user visible form (GMT -1).
    // Returns the input unchanged if it cannot be parsed.
    public static String GetUTCTimeZoneString(final String utcOffset) {
        String timeZone = utcOffset;
        
        try {
            // A null input or a non-numeric suffix also throws here, and the input is returned as
            // given.
            int iOffset = parseOscTimeZoneOffset(utcOffset);
            timeZone = formatGmtOffset(iOffset);
        } catch (Exception ex) {
            ex.printStackTrace();
            LogToFile.write(LogToFile.ERROR, "GetUTCTimeZoneString", ex.getMessage());
        }
        
        return timeZone;
    }

    /**
     * Returns the TimeZone in the form GMT +1
     */
    private static String formatGmtOffset(int theOffsetHours) {
        String result = "";
        final String DESCRIPTION = "GMT ";
        
        // Zero yields "GMT " with its trailing space. Positive offsets get an explicit plus sign:
        // 2 gives "GMT +2" and -3 gives "GMT -3".
        if (theOffsetHours == 0) {
            result = DESCRIPTION;
        } else if (theOffsetHours > 0) {
            result = DESCRIPTION + "+" + theOffsetHours;
        } else {
            result = DESCRIPTION + theOffsetHours;
        }
        
        return result;
    }

    /**
     * @param theOscTimeZoneStr The time zone string returned from the OSC; example: Etc/GMT+1
     * @return the number of hours since GMT; example: -1
     * @throws Exception if the string does not start with Etc/GMT
     */
    private static int parseOscTimeZoneOffset(final String theOscTimeZoneStr) throws Exception {
        int iOffset = 0;
        final String ETC_GMT = "Etc/GMT";
        
        if (theOscTimeZoneStr.startsWith(ETC_GMT)) {
            // replace removes every occurrence, not only the prefix. Example: Etc/GMT+1 leaves 1,
            // which is parsed and negated to -1, while Etc/GMT-5 gives 5.
            String strOffset = theOscTimeZoneStr.replace(ETC_GMT, "");
            strOffset = strOffset.replace("+", "");
            iOffset = strOffset.length() == 0 ? 0 : Integer.parseInt(strOffset) * -1;
        } else {
            throw new Exception("Unable to parse OSC TimeZone Offset");
        }
        
        return iOffset;
    }

    /**
     * Gets the current device name as send from OSC Returns an empty string if the device is not
     * found (instead of null)
     */
    public static String getDeviceText() {
        String result = "";
        
        // The preferred device list's display name takes precedence over the preferred device's
        // own display name.
        if (LocalUser.getLoggedInUser() != null
                && LocalUser.getLoggedInUser().getPreferredDeviceList() != null
                && LocalUser.getLoggedInUser().getPreferredDeviceList().getDisplayName() != null) {
            result = LocalUser.getLoggedInUser().getPreferredDeviceList().getDisplayName();
        } else if (LocalUser.getLoggedInUser() != null
                && LocalUser.getLoggedInUser().getPreferredDevice() != null
                && LocalUser.getLoggedInUser().getPreferredDevice().getDisplayName() != null) {
            result = LocalUser.getLoggedInUser().getPreferredDevice().getDisplayName();
        }
        
        return result;
    }

    public static boolean VectorContainsOnlyElementsOfType(final Vector source,
            final Class theType) {
        // An empty vector yields true. A null element never matches, because isInstance(null) is
        // false. source must not be null.
        boolean result = true;
        int iCount = source.size();
        
        for (int iIndex = 0; iIndex < iCount; iIndex++) {
            if (theType.isInstance(source.elementAt(iIndex)) == false) {
                result = false;
                break;
            }
        }
        
        return result;
    }
}
