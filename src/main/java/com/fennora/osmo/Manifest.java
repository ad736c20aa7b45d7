/*
 * Exposes the app's single internal permission name as a string constant, reachable as
 * Manifest.permission.OSMO_INTERNAL.
 */
package com.fennora.osmo;

public final class Manifest {

	public static final class permission {

		public static final java.lang.String OSMO_INTERNAL = "com.fennora.osmo.permission.OSMO_INTERNAL";
	}
}
