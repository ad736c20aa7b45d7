/*
 * Declares six string constants, each equal to its own name, inside an annotation whose SOURCE
 * retention makes the compiler drop any use of it.
 */
package net.norrilio.webclient.protobuf.callcontrol;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ConferenceCause
{

    public static final String CREATED = "CREATED";

    public static final String MODIFIED = "MODIFIED";

    public static final String DELETED = "DELETED";

    public static final String TERMINATED = "TERMINATED";

    public static final String ACTIVE = "ACTIVE";

    public static final String UNKOWN = "UNKOWN";
}
