/*
 * Groups the call state names as String constants on a source-retention annotation, so the
 * annotation itself is dropped at compile time and only the constants remain for code to
 * reference.
 */
package net.norrilio.webclient.protobuf.callcontrol;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CallState {
    public static final String UNKNOWN = "UNKNOWN";
    public static final String INITIATED = "INITIATED";
    public static final String ALERTING = "ALERTING";
    public static final String CONNECTED = "CONNECTED";
    public static final String HOLD = "HOLD";
    public static final String CONFERENCED = "CONFERENCED";
    public static final String MUTED = "MUTED";
    public static final String BUSY = "BUSY";
    public static final String CALLBACK = "CALLBACK";
    public static final String FAILED = "FAILED";
}
