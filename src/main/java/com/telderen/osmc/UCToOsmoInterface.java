/*
 * Receiver registered through OsmoEngine.initialize; OsmoEngine's response and broadcast methods
 * forward login, relogin, error and update events to it.
 */
package com.telderen.osmc;

public interface UCToOsmoInterface
{
	public void reloginResponse(final String userid, final String pin);
	public void loginResponse(final String description, final String status, final String url);
	public void errorResponse(final String error);
	public void broadcastPresenceStatusUpdate();
	public void broadcastActiveCallUpdate();
}
