/*
 * Source-only annotation listing the device states IN_SERVICE, OUT_OF_SERVICE and UNKNOWN as
 * string constants.
 */
package net.norrilio.webclient.protobuf.callcontrol;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DeviceState {
    String IN_SERVICE = "IN_SERVICE";
    String OUT_OF_SERVICE = "OUT_OF_SERVICE";
    String UNKNOWN = "UNKNOWN";
}
