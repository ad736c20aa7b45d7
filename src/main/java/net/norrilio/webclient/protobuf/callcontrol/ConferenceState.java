/*
 * Lists conference state names as string constants; the source-only annotation is discarded at
 * compile time, while the constants stay usable.
 */
package net.norrilio.webclient.protobuf.callcontrol;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ConferenceState {
    String ACTIVE = "ACTIVE";
    String CREATED = "CREATED";
    String FAILED = "FAILED";
    String RUNNING = "RUNNING";
    String SCHEDULED = "SCHEDULED";
    String TERMINATED = "TERMINATED";
    String UNKNOWN = "UNKNOWN";
}
