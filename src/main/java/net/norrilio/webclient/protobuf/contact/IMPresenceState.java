/*
 * Source-retention annotation grouping the two String constants for instant messaging
 * availability.
 */
package net.norrilio.webclient.protobuf.contact;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Instant Messaging presence state
 */
@Retention(RetentionPolicy.SOURCE)
public @interface IMPresenceState { 
    
    public static final String AVAILABLE = "AVAILABLE"; 
    public static final String UNAVAILABLE = "UNAVAILABLE";
    
};
