/*
 * String constants for contact types; the source-only annotation leaves no trace in class files.
 */
package net.norrilio.webclient.protobuf.contact;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ContactType {
    String GLOBAL_PRIVATE = "GLOBAL_PRIVATE";
    String GLOBAL = "GLOBAL" ;
    String PRIVATE = "PRIVATE" ;
}
