/*
 * Sends conference requests to the VirtualConference service, each naming the logged-in user as
 * "requesterId". Create, update and startContactConference send the full conference as a binary
 * carrier made with the descriptor-version flag. Start, delete and terminate send only the
 * conference ID, and delete also sends its vccType. The conference object is passed as the state
 * argument, except in getConferencesForUser, which passes null.
 */
package com.telderen.osmc.webservice;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.WebService.Listener;
import com.telderen.osmc.WebService.Parameter;
import com.telderen.osmc.WebService.ServiceCallbackID;
import com.telderen.osmc.WebService.ServiceID;
import com.jalnoren.osmc.webservice.user.Device;
import com.jalnoren.osmc.webservice.virtualconference.ConferenceUser;
import com.jalnoren.osmc.webservice.virtualconference.VirtualConference;

import static com.telderen.osmc.WebService.AddRequest;

public class VirtualConferenceService 
{
	public static void createConference(Listener listener, VirtualConference virtualConference)
	{
		VirtualConference.Binary virtualConferenceCarrier = (VirtualConference.Binary)virtualConference.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0);

		Parameter[] parameters = new Parameter[] {
				new Parameter("requesterId", LocalUser.getLoggedInUser().getSymphoniaUserId()),
				new Parameter("conference", virtualConferenceCarrier) };
		AddRequest(ServiceCallbackID.CreateConference, ServiceID.VirtualConference, "createConference", parameters, listener, true, virtualConference, "CreatingConference", 0x7FFF, true, true);

	}

	public static void startContactConference(Listener listener, VirtualConference virtualConference, Device sourceDevice)
	{
		VirtualConference.Binary virtualConferenceCarrier = (VirtualConference.Binary) virtualConference.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0);

		// The source device is optional: when it is null, a null "sourceDevice" parameter is still
		// sent.
		String deviceId = null;
		if (sourceDevice != null)
			deviceId = sourceDevice.getId();

		Parameter[] parameters = new Parameter[] {
				new Parameter("requesterId", LocalUser.getLoggedInUser().getSymphoniaUserId()),
				new Parameter("conference", virtualConferenceCarrier),
				new Parameter("sourceDevice", deviceId) };
		AddRequest(ServiceCallbackID.StartContactConference, ServiceID.VirtualConference, "startContactConference", parameters, listener, true, virtualConference, "StartingConference", 0x3FFF, true, true);
	}

	public static void startConference(Listener listener, VirtualConference virtualConference, Device sourceDevice)
	{
		String deviceId = null;
		if (sourceDevice != null)
			deviceId = sourceDevice.getId();

		// Unlike startContactConference, only the conference ID is sent, so any local edits to the
		// conference object are not carried by this request.
		Parameter[] parameters = new Parameter[] {
				new Parameter("requesterId", LocalUser.getLoggedInUser().getSymphoniaUserId()),
				new Parameter("conferenceId", virtualConference.getId()),
				new Parameter("sourceDevice", deviceId) };
		AddRequest(ServiceCallbackID.StartConference, ServiceID.VirtualConference, "startConference", parameters, listener, true, virtualConference, "StartingConference", 0x3FFF, true, true);
	}

	public static void updateConference(Listener listener, VirtualConference virtualConference)
	{
		VirtualConference.Binary virtualConferenceCarrier = (VirtualConference.Binary) virtualConference.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0);

		Parameter[] parameters = new Parameter[] {
				new Parameter("requesterId", LocalUser.getLoggedInUser().getSymphoniaUserId()),
				new Parameter("conference", virtualConferenceCarrier) };
		AddRequest(ServiceCallbackID.UpdateConference, ServiceID.VirtualConference, "updateConference", parameters, listener, true, virtualConference, "UpdatingConference", 0x3FFF, true, true);
	}

	public static void deleteConference(Listener listener, VirtualConference virtualConference)
	{
		Parameter[] parameters = new Parameter[] {
				new Parameter("requesterId", LocalUser.getLoggedInUser().getSymphoniaUserId()),
				new Parameter("conferenceId",  virtualConference.getId()),
				new Parameter("vccType", virtualConference.getVccType()) };
		AddRequest(ServiceCallbackID.DeleteConference, ServiceID.VirtualConference, "deleteConference", parameters, listener, true, virtualConference, "DeletingConference", 0x7FFF, true, true);
	}

	public static void terminateConference(Listener listener, VirtualConference virtualConference)
	{
		Parameter[] parameters = new Parameter[] {
				new Parameter("requesterId", LocalUser.getLoggedInUser().getSymphoniaUserId()),
				new Parameter("conferenceId", virtualConference.getId()) };
		AddRequest(ServiceCallbackID.TerminateConference, ServiceID.VirtualConference, "terminateConference", parameters, listener, true, virtualConference, "TerminatingConference", 0x3FFF, true, true);
	}

	public static void updateConferenceUser(Listener listener, ConferenceUser conferenceUser)
	{
		VirtualConference virtualConference = conferenceUser.getConference();
		// A user without a conference produces no request at all, so the listener gets no callback
		// for that case.
		if (virtualConference != null)
		{
			// Sends the conference ID and vccType taken from the user's conference, together with
			// the user's binary carrier. The ConferenceUser itself is the state argument.
			ConferenceUser.Binary conferenceUserCarrier = (ConferenceUser.Binary) conferenceUser.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0);

			Parameter[] parameters = new Parameter[] {
					new Parameter("requesterId", LocalUser.getLoggedInUser().getSymphoniaUserId()),
					new Parameter("conferenceId", virtualConference.getId()),
					new Parameter("vccType", virtualConference.getVccType()),
					new Parameter("conferenceUser", conferenceUserCarrier) };
			AddRequest(ServiceCallbackID.UpdateConferenceUser, ServiceID.VirtualConference, "updateConferenceUser", parameters, listener, true, conferenceUser, "UpdatingConference", 0x3FFF, true, true);

		}
	}


	public static void getConferencesForUser(Listener listener, String userId)
	{
		Parameter[] parameters = new Parameter[] {
				new Parameter("conferenceState", 0), //expected state
				new Parameter("userId" , userId) };
		AddRequest(ServiceCallbackID.GetConferencesForUser, ServiceID.VirtualConference, "getConferencesForUser", parameters, listener, true, null, "RetrievingConferences", 0x3FFF, true, true);
	}
}
