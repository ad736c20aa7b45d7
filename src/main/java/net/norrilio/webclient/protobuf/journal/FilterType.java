/*
 * Groups the journal filter names as String constants; with SOURCE retention the annotation itself
 * is not kept after compiling.
 */
package net.norrilio.webclient.protobuf.journal;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface FilterType
{
    String ALL = "ALL";
    String INCOMING = "INCOMING";
    String OUTGOING = "OUTGOING";
    String MISSED = "MISSED";
    String CONF_PARTICIPANT = "CONF_PARTICIPANT";
}
