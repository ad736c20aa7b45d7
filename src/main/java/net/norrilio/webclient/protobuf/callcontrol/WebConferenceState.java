/*
 * String constants for conference states; SOURCE retention means the annotation itself is gone
 * after compiling.
 */
package net.norrilio.webclient.protobuf.callcontrol;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface WebConferenceState {
    String ENABLED = "ENABLED";
    String DISABLED = "DISABLED";
    String STARTED = "STARTED";
}
