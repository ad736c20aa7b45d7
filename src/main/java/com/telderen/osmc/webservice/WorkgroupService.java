/*
 * Sends workgroup requests to the Workgroup service. Create and update send the workgroup as a
 * binary object made with the logged-in user's descriptor-version flag, while start and delete
 * send only its ID. The Workgroup is passed as the state argument, except in the lookup by dial
 * string, which passes null.
 */
package com.telderen.osmc.webservice;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.WebService.Listener;
import com.telderen.osmc.WebService.Parameter;
import com.telderen.osmc.WebService.ServiceCallbackID;
import com.telderen.osmc.WebService.ServiceID;
import com.jalnoren.osmc.webservice.workgroup.Workgroup;

import java.util.Locale;

import static com.telderen.osmc.WebService.AddRequest;

public class WorkgroupService 
{
	// Start Workgroup Conference
	//=================================================================================================
	public static void startWorkgroupConference(Workgroup workgroup, int mediaMode, Listener listener)
	{
		// The logged-in user is sent as "startMemberId"; mediaMode is passed through unchanged.
		Parameter[] parameters = new Parameter[] {
				new Parameter("workgroupId", workgroup.getId()),
				new Parameter("mediaMode", mediaMode),
				new Parameter("startMemberId", LocalUser.getLoggedInUser().getSymphoniaUserId()) };

		AddRequest(ServiceCallbackID.StartWorkgroupConference, ServiceID.Workgroup, "startWorkgroupConference", parameters, listener, true, workgroup, "StartingWorkgroupConference", 0x3FFF, true, true);
	}

	public static void findWorkgroupsForUser(String dialString, Listener listener)
	{
		// Lower-casing with Locale.US keeps the result independent of the device locale, so
		// "Alice" always becomes "alice". A null dialString throws NullPointerException here.
		Parameter[] parameters = new Parameter[] {
				new Parameter("user", dialString.toLowerCase(Locale.US)) };

		// The only call in this file that passes false as the sixth argument of AddRequest; the
		// state is null.
		AddRequest(ServiceCallbackID.FindWorkgroupsForUser, ServiceID.Workgroup, "findWorkgroupsForUser", parameters, listener, false, null, "RetrievingWorkgroups", 0x3FFF, true, true);
	}

	public static void createWorkgroup(Workgroup wg, Listener listener)
	{
		// The binary object is passed without a cast to a Binary type, unlike the other services.
		Parameter[] parameters = new Parameter[] {
				new Parameter("workgroup", wg.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0))
		};

		AddRequest(ServiceCallbackID.AddWorkgroup, ServiceID.Workgroup, "createWorkgroup", parameters, listener, true, wg, "CreatingWorkgroup", 0x7FFF, true, true);
	}

	public static void updateWorkgroup(Workgroup wg, Listener listener)
	{
		Parameter[] parameters = new Parameter[] {
				new Parameter("workgroup", wg.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0))
		};

		AddRequest(ServiceCallbackID.UpdateWorkgroup, ServiceID.Workgroup, "updateWorkgroup", parameters, listener, true, wg, "UpdatingWorkgroup", 0x7FFF, true, true);
	}

	public static void deleteWorkgroup(Workgroup wg, Listener listener)
	{
		// Deletion needs only the workgroup ID; the full Workgroup is kept as the state argument.
		Parameter[] parameters = new Parameter[]{
				new Parameter("workgroupId", wg.getId())
		};

		AddRequest(ServiceCallbackID.RemoveWorkgroup, ServiceID.Workgroup, "deleteWorkgroup", parameters, listener, true, wg, "DeletingWorkgroup", 0x7FFF, true, true);
	}

}
