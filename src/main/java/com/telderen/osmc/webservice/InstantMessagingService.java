package com.telderen.osmc.webservice;

import com.telderen.osmc.WebService;
import com.jalnoren.Helpers;
import com.jalnoren.osmc.webservice.contact.BasicContact64;

/*
 * InstantMessagingService class 
 * Static class to run instant messaging commands
 *
 */

public class InstantMessagingService {
	/**
	 * Connect To IM service
	 * @param listener - listener to WebService events
	 * @param username - user login
	 * @param password - user password
	 * @param contact - source contact
	 */
	public static void connect (final WebService.Listener listener, final String username, final String password, final BasicContact64 contact) {
		// connect, disconnect and both createConversation calls differ in the value passed after
		// the status text. Here it is Short.MAX_VALUE (32767); createConversation passes half of
		// that (16383).
		WebService.AddRequest(WebService.ServiceCallbackID.IMConnect, WebService.ServiceID.InstantMessaging, "connect", new WebService.Parameter[]	{
		        	new WebService.Parameter("username",  username),
		        	new WebService.Parameter("password", password)
		        }, listener, true, contact, "ConnectingInstantMessaging", Short.MAX_VALUE, true, false);				
	}
	

	/**
	 * Disconnect - disconnect from IM server
	 * @param listener - listener to WebService events
	 */
	public static void disconnect (final WebService.Listener listener) {
		// An empty parameter array is sent, and null takes the place of the contact.
		WebService.AddRequest(WebService.ServiceCallbackID.IMDisconnect, WebService.ServiceID.InstantMessaging, "disconnect", new WebService.Parameter[] {
            }, listener, true, null, "DisconnectingInstantMessaging", Short.MAX_VALUE, true, false);		
	}
	
	/**
	 * Create instant messaging conversation.
	 * @param listener - listener of WebService events
	 * @param contact - user to create instant messaging conversation with
	 */
	public static void createConversation (final WebService.Listener listener, final BasicContact64 contact) {
		String remoteUserId = contact.getInstantMessagingUserId();
		if (Helpers.isStringNullOrEmpty(remoteUserId)) {
			// some contacts does not have a instant messaging user id, in this case we will use symphonia user id
			remoteUserId = contact.getSymphoniaUserId();
		}
		// The fallback id is not checked, so an empty or null value is still sent.
		WebService.AddRequest(WebService.ServiceCallbackID.IMCreateConversation, WebService.ServiceID.InstantMessaging, "createConversation", 
				new WebService.Parameter[] {
				new WebService.Parameter("remoteUserId", remoteUserId)
		}, listener, true, contact, "CreatingInstantMessagingConversation", Short.MAX_VALUE / 2, true, false);
	}
		
	/**
	 * Create instant messaging conversation.
	 * @param listener - listener of WebService events
	 * @param remoteUserId - user to create instant messaging conversation with
	 */
	public static void createConversation (final WebService.Listener listener, final String remoteUserId) {
		// This overload does no fallback and passes the id string where the other overload passes
		// the contact. Both must keep the same request code and method name.
		WebService.AddRequest(WebService.ServiceCallbackID.IMCreateConversation, WebService.ServiceID.InstantMessaging, "createConversation", 
				new WebService.Parameter[] {
				new WebService.Parameter("remoteUserId", remoteUserId)
		}, listener, true, remoteUserId, "CreatingInstantMessagingConversation", Short.MAX_VALUE / 2, true, false);
	}
}
