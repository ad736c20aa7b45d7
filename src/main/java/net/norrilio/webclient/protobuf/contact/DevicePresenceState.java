/*
 * String constants AVAILABLE and BUSY for device presence, in a source-only annotation.
 */
package net.norrilio.webclient.protobuf.contact;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DevicePresenceState {
    String AVAILABLE = "AVAILABLE";
    String BUSY = "BUSY";
}
