/*
 * Wraps each presence operation of the remote web service in a static method that builds a named
 * Parameter array and hands it to AddRequest, together with a callback ID, the Presence service
 * ID, the remote operation name, a state object and a progress label. No method returns a value or
 * keeps state of its own, so results reach the caller only through the supplied Listener. The
 * setters and the subscription answers name the logged-in user as presentity, read from LocalUser
 * on every call. The two-argument getters default to that same user, while their three-argument
 * overloads take any presentity string.
 */
package com.telderen.osmc.webservice;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.WebService.Listener;
import com.telderen.osmc.WebService.Parameter;
import com.telderen.osmc.WebService.ServiceCallbackID;
import com.telderen.osmc.WebService.ServiceID;
import com.jalnoren.TimeZone;

import java.util.Vector;

import static com.telderen.osmc.WebService.AddRequest;

public class PresenceService 
{
	/**
	 * Each value is a separate bit, so the two can be combined with bitwise OR: UserPresenceStatus
	 * | AggMediaPresenceVoice gives 1 | 2 = 3.
	 */
	public static class PresenceSubscribeItems 
	{
		public final static int UserPresenceStatus = 1;
		public final static int AggMediaPresenceVoice = 2;
	}

	public static void setUserLocation(Listener listener, String userLocation)
	{
		Parameter[] parameters = new Parameter[] {
				new Parameter("presentity", LocalUser.getLoggedInUser().getSymphoniaUserId()),
				new Parameter("location", userLocation)
		};
		// The requested location is sent as a parameter and is also passed as the state argument,
		// so the value that was asked for travels with the request.
		AddRequest(ServiceCallbackID.SetUserLocation, ServiceID.Presence, "setUserLocation", parameters, listener, true, userLocation, "SettingUserLocation", 0xAFFF, true, true);
	}

	public static void getUserLocation(Listener listener, Object state)
	{
		// Resolves the presentity at call time and delegates, so both overloads build the same
		// request.
		getUserLocation(listener, state, LocalUser.getLoggedInUser().getSymphoniaUserId());
	}

	public static void getUserLocation(Listener listener, Object state, String presentity)
	{
		Parameter[] parameters = new Parameter[] { new Parameter("presentity", presentity) };
		AddRequest(ServiceCallbackID.GetUserLocation, ServiceID.Presence, "getUserLocation", parameters, listener, true, state, "GettingUserLocation", 0xAFFF, true, true);
	}

	public static void setUserTimeZone(Listener listener, TimeZone timezone)
	{
		// timezone.getID() is called before any request is built, so a null timezone throws
		// NullPointerException here. The state argument is the TimeZone object itself, not its ID
		// string.
		Parameter[] parameters = new Parameter[] {
				new Parameter("presentity", LocalUser.getLoggedInUser().getSymphoniaUserId()),
				new Parameter("timeZone", timezone.getID()) };
		AddRequest(ServiceCallbackID.SetUserTimeZone, ServiceID.Presence, "setUserTimeZone", parameters, listener, true, timezone, "SettingUserTimeZone", 0xAFFF, true, true);
	}

	public static void getUserTimeZone(Listener listener, Object state)
	{
		getUserTimeZone(listener, state, LocalUser.getLoggedInUser().getSymphoniaUserId());
	}

	public static void getUserTimeZone(Listener listener, Object state, String presentity)
	{
		Parameter[] parameters = new Parameter[] { new Parameter("presentity", presentity) };
		AddRequest(ServiceCallbackID.GetUserTimeZone, ServiceID.Presence, "getUserTimeZone", parameters, listener, true, state, "GettingUserTimeZone", 0xAFFF, true, true);
	}

	public static void setUserFreeFormNote(Listener listener, String freeFormNote)
	{
		Parameter[] parameters = new Parameter[] {
				new Parameter("presentity", LocalUser.getLoggedInUser().getSymphoniaUserId()),
				new Parameter("freeFormNote", freeFormNote) };
		AddRequest(ServiceCallbackID.SetUserFreeFormNote, ServiceID.Presence, "setUserFreeFormNote", parameters, listener, true, freeFormNote, "SettingUserFreeFormNote", 0xAFFF, true, true);
	}

	public static void getUserFreeFormNote(Listener listener, Object state)
	{
		// Same defaulting pattern as getUserLocation and getUserTimeZone: the logged-in user's ID
		// is read now and the three-argument form does the work.
		getUserFreeFormNote(listener, state, LocalUser.getLoggedInUser().getSymphoniaUserId());
	}

	public static void getUserFreeFormNote(Listener listener, Object state, String presentity)
	{
		Parameter[] parameters = new Parameter[] { new Parameter("presentity", presentity) };
		AddRequest(ServiceCallbackID.GetUserFreeFormNote, ServiceID.Presence, "getUserFreeFormNote", parameters, listener, true, state, "GettingUserFreeFormNote", 0xAFFF, true, true);
	}

	public static void setPresenceStatus(int statusId, Listener listener)
	{
		Parameter[] parameters = new Parameter[] {
				new Parameter("presentity", LocalUser.getLoggedInUser().getSymphoniaUserId()),
				new Parameter("statusId", statusId) };
		// The remote operation name is "setPresenceUserStatus", which differs from this method's
		// name, and the int statusId is autoboxed for the state argument. The value 0x7FFF differs
		// from the 0xAFFF used by the other setters here.
		AddRequest(ServiceCallbackID.SetPresenceStatus, ServiceID.Presence, "setPresenceUserStatus", parameters, listener, true, statusId, "SettingUserPresenceStatus", 0x7FFF, true, true);
	}

	public static void getPresenceUserStatus(String presentity, String watcher, Listener listener)
	{
		Parameter[] parameters = new Parameter[] {
				new Parameter("presentity", presentity),
				new Parameter("watcher", watcher) };
		// Calls the remote "getPresenceStatusEntry" operation with a null state. It passes 1 where
		// most calls in this class pass a hex value.
		AddRequest(ServiceCallbackID.GetPresenceUserStatus, ServiceID.Presence, "getPresenceStatusEntry", parameters, listener, true, null, "RetrievingUserPresenceStatus", 1, true, true);
	}

	public static void getPresenceStatus(Vector listOfPresentity, String watcher, Listener listener)
	{
		// The whole Vector is sent as one "presentities" parameter rather than one parameter per
		// entry, so a single request covers the full list.
		Parameter[] parameters = new Parameter[] {
				new Parameter("presentities", listOfPresentity),
				new Parameter("watcher", watcher) };
		AddRequest(ServiceCallbackID.GetPresenceStatus, ServiceID.Presence, "getPresenceStatus", parameters, listener, true, null, "UpdatingPresenceStates", 1, true, true);
	}

	public static void querySubscriberList(Listener listener, String presentity, int presenceItems)
	{
		// The presenceItems bits are sent under the key "status" and are also passed as the state
		// argument.
		Parameter[] parameters = new Parameter[] {
				new Parameter("presentity", presentity),
				new Parameter("status", presenceItems) };
		AddRequest(ServiceCallbackID.QuerySubscriberList, ServiceID.Presence, "querySubscriberList", parameters, listener, true, presenceItems, "QueryingSubscriberList", 0xAFFF, true, true);
	}

	public static void subscribe(Listener listener, String presentityId)
	{
		String subscriber = LocalUser.getLoggedInUser().getSymphoniaUserId();
		// The logged-in user subscribes to presentityId for both items at once: 1 | 2 = 3 is sent
		// as "presenceItems".
		Parameter[] parameters = new Parameter[] {
				new Parameter("presentity", presentityId),
				new Parameter("subscriber", subscriber),
				new Parameter("presenceItems", PresenceSubscribeItems.UserPresenceStatus | PresenceSubscribeItems.AggMediaPresenceVoice) };
		AddRequest(ServiceCallbackID.Subscribe, ServiceID.Presence, "subscribe", parameters, listener, true, presentityId, "Subscribing", 0xAFFF, true, true);
	}

	public static void acceptSubscription(Listener listener, String subscriber)
	{
		Parameter[] parameters = new Parameter[] {
				new Parameter("presentity", LocalUser.getLoggedInUser().getSymphoniaUserId()),
				new Parameter("subscriber", subscriber) };
		AddRequest(ServiceCallbackID.AcceptSubscription, ServiceID.Presence, "acceptSubscription", parameters, listener, true, subscriber, "AcceptingPresenceSubscription", 0xAFFF, true, true);
	}

	public static void rejectSubscription(Listener listener, String subscriber)
	{
		Parameter[] parameters = new Parameter[] {
				new Parameter("presentity", LocalUser.getLoggedInUser().getSymphoniaUserId()),
				new Parameter("subscriber", subscriber) };
		AddRequest(ServiceCallbackID.RejectSubscription, ServiceID.Presence, "rejectSubscription", parameters, listener, true, subscriber, "RejectingPresenceSubscription", 0xAFFF, true, true);
	}

	public static void allowSubscription(Listener listener, String subscriber)
	{
		// Identical to acceptSubscription, including the AcceptSubscription callback ID, so
		// listeners cannot tell an allow from an accept.
		acceptSubscription(listener, subscriber);
	}

	public static void blockSubscription(Listener listener, String subscriber)
	{
		Parameter[] parameters = new Parameter[] {
				new Parameter("presentity", LocalUser.getLoggedInUser().getSymphoniaUserId()),
				new Parameter("subscriber", subscriber) };
		// Builds the same parameters as rejectSubscription; only the callback ID, the operation
		// name and the label differ.
		AddRequest(ServiceCallbackID.BlockSubscription, ServiceID.Presence, "blockSubscription", parameters, listener, true, subscriber, "BlockingPresenceSubscription", 0xAFFF, true, true);
	}
}
