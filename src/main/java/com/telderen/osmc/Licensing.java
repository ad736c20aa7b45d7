package com.telderen.osmc;

/**
 * Decides which features are enabled for a license level
 */
public class Licensing
{
    /**
     * Features which can be enabled and unlocked
     */
    public static class Feature
    {
        /**
         * These are plain sequential codes, not bit flags. Journal (0x3) is not Contacts combined
         * with Workgroups, so the values must not be ORed together.
         */
        public static final int Contacts = 0x1;
        public static final int Workgroups = 0x2;
        public static final int Journal = 0x3;
        public static final int Devices = 0x4;
        public static final int Presence = 0x5;
        public static final int Rules = 0x6;
        public static final int Conferencing = 0x7;
        public static final int InstantMessaging = 0x8;
        public static final int RejoinConference = 0x1001;
    }
    
    /**
     * Returns whether the feature is activated and is available in Licensing
     *
     * @param feature a Licensing Feature
     * @param level the license level
     * @return true if the feature is available
     */
    public static boolean isFeatureEnabled(final int feature, final int level)
    {
        // Contacts, Journal and Devices are on at every level. Conferencing, Rules and Presence
        // need level 2, and RejoinConference needs 3. Workgroups, InstantMessaging and unknown
        // codes are always off.
        boolean isEnabled = true;
        
        switch (feature)
        {
            case Feature.Contacts:
                isEnabled = true;
                break;

            case Feature.Conferencing:
                isEnabled = (level >= 2);
                break;
            
            case Feature.RejoinConference:
                isEnabled = (level >= 3);
                break;

            case Feature.Journal:
                isEnabled = true;
                break;	            
        
            case Feature.Rules:
                isEnabled = (level >= 2);
                break;
            
            case Feature.Workgroups:
                isEnabled = false;
                break;
            
            case Feature.Devices:
                isEnabled = true;
            	break;
            
            case Feature.Presence:
                isEnabled = (level >= 2);
                break;

            case Feature.InstantMessaging:
                isEnabled = false;
                break;

            default:
                isEnabled = false;
                break;
        }
        return isEnabled;
    }
}
