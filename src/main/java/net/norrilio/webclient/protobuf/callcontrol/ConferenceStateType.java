/*
 * Source-only annotation holding ALL, SCHEDULED and TEMPLATE as string constants for conference
 * state types.
 */
package net.norrilio.webclient.protobuf.callcontrol;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ConferenceStateType {
    String ALL = "ALL";
    String SCHEDULED = "SCHEDULED";
    String TEMPLATE = "TEMPLATE";
}
