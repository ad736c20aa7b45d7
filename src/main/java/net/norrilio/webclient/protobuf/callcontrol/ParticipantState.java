/*
 * String constants naming participant states, implicitly public static final; with SOURCE
 * retention, the annotation itself disappears at compile time.
 */
package net.norrilio.webclient.protobuf.callcontrol;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ParticipantState
{
    String INVITED = "INVITED";
    String ALERTING = "ALERTING";
    String ACTIVE = "ACTIVE";
    String MUTED = "MUTED";
    String CANNOT_BE_REACHED = "CANNOT_BE_REACHED";
    String REJECTED = "REJECTED";
    String LEFT = "LEFT";
    String TIMED_OUT = "TIMED_OUT";
    String UNKNOWN = "UNKNOWN";
}
