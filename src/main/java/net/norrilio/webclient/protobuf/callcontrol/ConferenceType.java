/*
 * Source-only annotation naming the conference types MEDIA, PBX and UNKNOWN as string constants.
 */
package net.norrilio.webclient.protobuf.callcontrol;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ConferenceType {
    String MEDIA = "MEDIA";
    String PBX = "PBX";
    String UNKNOWN = "UNKNOWN";
}
