/*
 * String constants naming the two sort directions; SOURCE retention keeps only the constants after
 * compilation.
 */
package net.norrilio.webclient.protobuf.journal;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SortOrder {
	String ASCENDING="ASCENDING";
	String DESCENDING="DESCENDING";
}
