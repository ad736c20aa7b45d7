/*
 * Source-only annotation naming the directions IN, OUT and UNKNOWN as string constants.
 */
package net.norrilio.webclient.protobuf.callcontrol;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Direction {
    String IN = "IN";
    String OUT = "OUT";
    String UNKNOWN = "UNKNOWN";
}
