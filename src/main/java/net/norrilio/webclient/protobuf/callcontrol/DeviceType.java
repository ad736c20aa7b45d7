/*
 * Source-only annotation naming the device types CONFERENCE, STANDARD and UNKNOWN as string
 * constants.
 */
package net.norrilio.webclient.protobuf.callcontrol;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DeviceType {
    String CONFERENCE = "CONFERENCE";
    String STANDARD = "STANDARD";
    String UNKNOWN = "UNKNOWN";
}
