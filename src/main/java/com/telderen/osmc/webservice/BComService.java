package com.telderen.osmc.webservice;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.WebService;
import com.jalnoren.osmc.webservice.bcom.ActiveCall;
import com.jalnoren.osmc.webservice.user.Device;

/**
 * WebService to trigger BCom calls
 * 
 */
public class BComService
{
	/**
	 * Calls callNumber web service with the given parameters
	 * 
	 * @param listener
	 *            {@link WebService.Listener}
	 * @param sourceNumber
	 *            {@link String}
	 * @param destinationNumber
	 *            {@link String}
	 */
	public static void callNumber(WebService.Listener listener, String sourceNumber, String destinationNumber)
	{
		// The calling user's id is read from the logged-in user at call time. Only the two numbers
		// are passed through; the source device is not sent.
		WebService.AddRequest(WebService.ServiceCallbackID.CallNumber, WebService.ServiceID.BCom, "callNumber", new WebService.Parameter[]
		{ new WebService.Parameter("callingUser", LocalUser.getLoggedInUser().getSymphoniaUserId()),
				new WebService.Parameter("sourceNumber", sourceNumber),
				new WebService.Parameter("destinationNumber", destinationNumber) }, listener, false, null,
				"StartingSimpleCall", 16383, true, true);
	}
	
	/**
	 * Calls getActiveCalls web service with the given parameters
	 * 
	 * @param listener
	 *            {@link WebService.Listener}
	 */
	public static void queryActiveCalls(WebService.Listener listener)
	{
        // Shares request id 774 with queryExtendedActiveCalls. Only the method name and the label
        // differ.
        WebService.AddRequest(WebService.ServiceCallbackID.QueryActiveCalls, WebService.ServiceID.BCom,
                "getActiveCalls", new WebService.Parameter[] { new WebService.Parameter("userId", LocalUser.getLoggedInUser()
						.getSymphoniaUserId()) }, listener, false,
                null, "QueryingActiveCalls",
                16383, true, false);
	}
	
	/**
	 * Calls getExtendedActiveCalls web service with the given parameters
	 * 
	 * @param listener
	 *            {@link WebService.Listener}
	 */
	public static void queryExtendedActiveCalls(WebService.Listener listener)
	{
		WebService.AddRequest(WebService.ServiceCallbackID.QueryActiveCalls, WebService.ServiceID.BCom,
				"getExtendedActiveCalls", new WebService.Parameter[] { new WebService.Parameter("userId", LocalUser.getLoggedInUser()
						.getSymphoniaUserId()) }, listener, false,
                null, "QueryingExtendedActiveCalls",
                16383, true, false);
	}
	
	/**
	 * Calls handover web service with the given parameters
	 * 
	 * @param listener
	 *            {@link WebService.Listener}
	 * @param cActiveCall
	 *            {@link ActiveCall}
	 * @param device
	 *            {@link Device}
	 */
	public static void handover(WebService.Listener listener, ActiveCall cActiveCall, Device device)
	{
		// The call is serialized in the descriptor form that the logged-in user's facade supports.
		// The unserialized ActiveCall is passed alongside as the context object.
		ActiveCall.Binary binaryCall = (ActiveCall.Binary) cActiveCall.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(),
				0);
		WebService.AddRequest(WebService.ServiceCallbackID.Handover, WebService.ServiceID.BCom, "handover", new WebService.Parameter[]
		{ new WebService.Parameter("userId", LocalUser.getLoggedInUser().getSymphoniaUserId()),
				new WebService.Parameter("call", binaryCall), new WebService.Parameter("address", device.getAddress()) },
				listener, false, cActiveCall, "HandoverActiveCall",
				16383, true, true);
	}
}
