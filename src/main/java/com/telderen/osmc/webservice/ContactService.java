/*
 * Queues contact-service requests through WebService.AddRequest, one static method per remote
 * operation. The operations read the contact and group lists, look up a contact, create, change
 * and delete contacts and groups, and move a contact between groups. Contacts, groups and
 * ContactId64 ids are sent as binary objects, each converted with the logged-in user's
 * isFacadeAbleToHandleDescriptorVersions flag and 0, so a logged-in LocalUser is needed first.
 * Nothing is returned: replies reach the listener under the given callback id, and most methods
 * also pass the affected object as context. Methods that meet a missing id return without queuing
 * anything, so the listener then hears nothing.
 */
package com.telderen.osmc.webservice;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.WebService;
import com.telderen.osmc.WebServiceCallContext;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.jalnoren.osmc.webservice.contact.ContactGroup64;
import com.jalnoren.osmc.webservice.contact.ContactId64;

import java.util.Vector;

/**
 * WebService for accessing contacts group list, global contact list and contact information
 * 
 */
public class ContactService
{
	/**
	 * Calls getContactList web service with the given parameters
	 * 
	 * @param listener
	 *            {@link WebService.Listener}
	 */
    public static void getContactList(WebService.Listener listener)
	{
		// Sends only the logged-in user's id and passes no context object.
		WebService.AddRequest(WebService.ServiceCallbackID.GetContactList, WebService.ServiceID.Contact,
				"getContactList", new WebService.Parameter[]
						{new WebService.Parameter("userId", LocalUser.getLoggedInUser().getSymphoniaUserId())},
						listener, false, null, "RetrievingContactList",
				1, true, false);
	}
	
	/**
	 * Calls getGroupList web service 
	 * 
	 * @param listener
	 *            {@link WebService.Listener}
	 */
    public static void getGroupList(WebService.Listener listener)
	{
		// The remote method takes no arguments, so an empty parameter array is passed.
		WebService.AddRequest(WebService.ServiceCallbackID.GetGroupList, WebService.ServiceID.Contact, "getGroupList",
				new WebService.Parameter[0], listener, false, null, "RetrievingGroupList",
				1, true, false);
	}
	
	/**
	 * Calls getContactInformation web service with the given parameters
	 * 
	 * @param listener
	 *            {@link WebService.Listener}
     * @param symphoniaUserId
	 */
    public static void getContactInformation(WebService.Listener listener, String symphoniaUserId)
	{
		// The reply arrives under the FindContactsByName callback id, so listeners must match on
		// that id to handle contact information.
		WebService.AddRequest(WebService.ServiceCallbackID.FindContactsByName, WebService.ServiceID.Contact,
                "getContactInformation", new WebService.Parameter[] { new WebService.Parameter("symphoniaUserId", symphoniaUserId) },
                listener, false, null, "RetrievingContactInformation",
				32767, true, true);
	}
	
	/**
	 * Calls addContact web service with the given parameters
	 * 
	 * @param listener
	 *            {@link WebService.Listener}
	 * @param contact
	 *            {@link BasicContact64}
	 */
    public static void addContact(WebService.Listener listener, BasicContact64 contact)
	{
		// The whole contact is serialized; the contact object itself, not its binary, goes along
		// as context.
		BasicContact64.Binary contactBinary = (BasicContact64.Binary) contact.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(),
                0);
		WebService.AddRequest(WebService.ServiceCallbackID.AddContact, WebService.ServiceID.Contact, "addContact", new WebService.Parameter[]
				{ new WebService.Parameter("contact", contactBinary) }, listener, false, contact, "AddingContact",
				32767, true, true);
	}
	
	/**
	 * Calls addContactByUserId webservice with the given parameters
	 * 
	 * @param listener
	 *            {@link WebService.Listener}
	 * @param symphoniaUserId
	 *            {@link String}
	 */
    public static void addSymphoniaContact(WebService.Listener listener, String symphoniaUserId)
	{
		// Adds a contact by user id alone, with the id string as context. It shares the
		// AddingContact label with addContact but has its own callback id.
		WebService.AddRequest(WebService.ServiceCallbackID.AddSymphoniaContact, WebService.ServiceID.Contact, "addContactByUserId",
		        new WebService.Parameter[] { new WebService.Parameter("userId", symphoniaUserId) },
                listener, false, symphoniaUserId, "AddingContact",
				32767, true, true);
	}
	
	/**
	 * Calls modifyContact web service with the given parameters
	 * 
	 * @param listener
	 *            {@link WebService.Listener}
	 * @param contact
	 *            {@link BasicContact64}
	 */
    public static void updateContact(WebService.Listener listener, BasicContact64 contact)
	{
		// Same conversion as addContact; only the remote method, callback id and label differ.
		BasicContact64.Binary contactBinary = (BasicContact64.Binary) contact.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(),
                0);
		WebService.AddRequest(WebService.ServiceCallbackID.UpdateContact, WebService.ServiceID.Contact, "modifyContact",
				new WebService.Parameter[]
				{ new WebService.Parameter("contact", contactBinary) }, listener, false, contact, "ModifyingContact",
				32767, true, true);
	}
	
	/**
	 * Calls removeContact web service with the given parameters
	 * 
	 * @param listener
	 *            {@link WebService.Listener}
	 * @param contact
	 *            {@link BasicContact64}
	 */
    public static void removeContact(WebService.Listener listener, BasicContact64 contact)
	{
        // Identifies the contact by its id string rather than a ContactId64 binary, so the
        // descriptor flag is not read here.
        WebService.AddRequest(WebService.ServiceCallbackID.RemoveContact, WebService.ServiceID.Contact, "removeContact",
                new WebService.Parameter[] { new WebService.Parameter("contactId", contact.getIdString()) }, listener, false, contact,
                "RemovingContact", 32767, true, true);
	}
	
	/**
	 * Calls addGroup web service with the given parameters
	 * 
	 * @param listener
	 *            {@link WebService.Listener}
	 * @param group
	 *            {@link ContactGroup64}
	 */
    public static void addGroup(WebService.Listener listener, ContactGroup64 group)
	{
		// Same pattern as the contact methods, but for a ContactGroup64, which is passed as
		// context.
		ContactGroup64.Binary groupBinary = (ContactGroup64.Binary) group.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(),
                0);
		WebService.AddRequest(WebService.ServiceCallbackID.AddGroup, WebService.ServiceID.Contact, "addGroup", new WebService.Parameter[]
		{ new WebService.Parameter("group", groupBinary) }, listener, false, group, "AddingContactGroup",
				32767, true, true);
	}
	
	/**
	 * Calls modifyGroup web service with the given parameters
	 * 
	 * @param listener
	 *            {@link WebService.Listener}
	 * @param group
	 *            {@link ContactGroup64}
	 */
    public static void updateGroup(WebService.Listener listener, ContactGroup64 group)
	{
		// Identical to addGroup apart from the remote method modifyGroup, its callback id and
		// label.
		ContactGroup64.Binary groupBinary = (ContactGroup64.Binary) group.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(),
                0);
		WebService.AddRequest(WebService.ServiceCallbackID.UpdateGroup, WebService.ServiceID.Contact, "modifyGroup", new WebService.Parameter[]
		{ new WebService.Parameter("group", groupBinary) }, listener, false, group, "UpdatingContactGroup",
				32767, true, true);
	}
	
	/**
	 * Calls removeGroup web service with the given parameters
	 * 
	 * @param listener
	 *            {@link WebService.Listener}
	 * @param group
	 *            {@link ContactGroup64}
	 */
    public static void removeGroup(WebService.Listener listener, ContactGroup64 group)
	{
		// contactIdBinary stays null unless the group has an id.
		ContactId64.Binary contactIdBinary = null;
		ContactId64 groupId = group.getId();
		if (groupId != null)
		{
			contactIdBinary = (ContactId64.Binary) groupId.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(),
                    0);
		}
        // A group without an id queues no request, and the listener is not called.
        if (contactIdBinary != null)
        {
            WebService.AddRequest(WebService.ServiceCallbackID.RemoveGroup, WebService.ServiceID.Contact, "removeGroup", new WebService.Parameter[]
                    { new WebService.Parameter("groupId", contactIdBinary) }, listener, false, group, "RemovingContactGroup",
                    32767, true, true);
        }
	}
	
	/**
	 * Calls addContactToGroup web service with the given parameters
	 * 
	 * @param listener
	 *            {@link WebService.Listener}
	 * @param contact
	 *            {@link BasicContact64}
	 * @param group
	 *            {@link ContactGroup64}
	 */
    public static void addContactToGroup(WebService.Listener listener, BasicContact64 contact, ContactGroup64 group)
	{
		// Both ids are converted when present, but only a missing group id stops the request. The
		// contactId parameter carries the converted id, or null when the contact has none.
		ContactId64.Binary contactIdBinary = null;
		ContactId64.Binary groupIdBinary = null;
		ContactId64 contactId = contact.getId();
		if (contactId != null)
		{
			contactIdBinary = (ContactId64.Binary) contactId.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(),
                    0);
		}
		ContactId64 groupId = group.getId();
		if (groupId != null)
		{
			groupIdBinary = (ContactId64.Binary) groupId.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(),
                    0);
		}
        if (groupIdBinary != null)
        {
            // The context is a WebServiceCallContext holding both the contact and the group.
            WebService.AddRequest(WebService.ServiceCallbackID.AddContactToGroup, WebService.ServiceID.Contact,
                    "addContactToGroup", new WebService.Parameter[] { new WebService.Parameter("contactId", contactIdBinary),
                    new WebService.Parameter("groupId", groupIdBinary) }, listener, false,
                    new WebServiceCallContext(contact, group), "AddingContactToGroup",
                    32767, true, true);
        }
	}
	
	/**
	 * Calls removeContactFromGroup web service with the given parameters
	 * 
	 * @param listener
	 *            {@link WebService.Listener}
	 * @param contact
	 *            {@link BasicContact64}
	 * @param group
	 *            {@link ContactGroup64}
	 */
    public static void removeContactFromGroup(WebService.Listener listener, BasicContact64 contact, ContactGroup64 group)
	{
		// Same id handling as addContactToGroup, but only the group goes along as context.
		ContactId64.Binary contactIdBinary = null;
		ContactId64.Binary groupIdBinary = null;
		ContactId64 contactId = contact.getId();
		if (contactId != null)
		{
			contactIdBinary = (ContactId64.Binary) contactId.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(),
                    0);
		}
		ContactId64 groupId = group.getId();
		if (groupId != null)
		{
			groupIdBinary = (ContactId64.Binary) groupId.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(),
                    0);
		}
        if (groupIdBinary != null)
        {
            WebService.AddRequest(WebService.ServiceCallbackID.RemoveContactFromGroup, WebService.ServiceID.Contact,
                    "removeContactFromGroup", new WebService.Parameter[] { new WebService.Parameter("contactId", contactIdBinary),
                    new WebService.Parameter("groupId", groupIdBinary) }, listener, false, group,
                    "RemovingContactFromGroup", 32767, true, true);
        }
	}
	
	/**
	 * Calls removeContactFromGroupsAndAddToGroup web service with the given parameters
	 * 
	 * @param listener
	 *            {@link WebService.Listener}
	 * @param contact
	 *            {@link BasicContact64}
	 * @param groupsToRemoveFrom
	 *            {@link Vector}
	 * @param groupToRemoveFrom
	 *            {@link ContactGroup64}
	 */
    public static void removeContactFromGroupsAndAddToGroup(WebService.Listener listener,
                                                            BasicContact64 contact, Vector groupsToRemoveFrom, ContactGroup64 groupToRemoveFrom)
	{
		// Every group in groupsToRemoveFrom must have an id: the first one without an id ends the
		// call, before the target group is checked. For example, with three groups whose second
		// lacks an id, only the first is converted and nothing is sent. Elements are cast to
		// ContactGroup64. An empty vector still sends the request, with an empty groupIds list.
		int groupsToRemoveFromCount = groupsToRemoveFrom.size();
		ContactId64.Binary contactIdBinary = null;
		ContactId64 contactId = contact.getId();
		if (contactId != null)
		{
			contactIdBinary = (ContactId64.Binary) contactId.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(),
                    0);
		}
		Vector groupIds4Web = new Vector();
		ContactId64 cGroupId;
		for (int i = 0; i < groupsToRemoveFromCount; i++)
		{
			cGroupId = ((ContactGroup64) groupsToRemoveFrom.elementAt(i)).getId();
			if (cGroupId != null)
			{
				groupIds4Web.addElement((ContactId64.Binary) cGroupId.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(),
                        0));
			}
			else
			{
				// TODO: Exception-Handling
				return;
			}
		}
		// groupToRemoveFrom is the group sent as groupId, under the MovingContactToGroup label; if
		// it has no id, nothing is queued.
		ContactId64 targetGroupId = groupToRemoveFrom.getId();
		if (targetGroupId == null)
		{
			// TODO: Exception-Handling
			return;
		}
		ContactId64.Binary groupToRemoveFromId = (ContactId64.Binary) targetGroupId.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0);
		// The context holds the contact and the vector of source groups, and then the target group
		// appended through addItem.
		WebServiceCallContext callContext = new WebServiceCallContext(contact, groupsToRemoveFrom);
		callContext.addItem(groupToRemoveFrom);
		WebService.AddRequest(WebService.ServiceCallbackID.RemoveContactFromGroupsAndAddToGroup,
		        WebService.ServiceID.Contact, "removeContactFromGroupsAndAddToGroup", new WebService.Parameter[] {
				        new WebService.Parameter("contactId", contactIdBinary),
				        new WebService.Parameter("groupIds",
                        groupIds4Web),
				        new WebService.Parameter("groupId",
                        groupToRemoveFromId) }, listener, false,
                callContext, "MovingContactToGroup",
				32767, true, true);
	}
	
	/**
	 * Calls removeContactFromGroups web service with the given parameters
	 * 
	 * @param listener
	 *            {@link WebService.Listener}
	 * @param contact
	 *            {@link BasicContact64}
	 * @param groupsToRemoveFrom
	 *            {@link Vector}
	 */
    public static void removeContactFromGroups(WebService.Listener listener, BasicContact64 contact, Vector groupsToRemoveFrom)
	{
		// An empty vector queues nothing. Otherwise the same all-or-nothing id conversion as
		// removeContactFromGroupsAndAddToGroup applies.
		int groupsToRemoveFromCount = groupsToRemoveFrom.size();
		if (groupsToRemoveFromCount > 0)
		{
			ContactId64.Binary contactIdBinary = null;
			ContactId64 contactId = contact.getId();
			if (contactId != null)
			{
				contactIdBinary = (ContactId64.Binary) contactId.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(),
                        0);
			}
			Vector groupIds4Web = new Vector();
			ContactId64 cGroupId;
			for (int i = 0; i < groupsToRemoveFromCount; i++)
			{
				cGroupId = ((ContactGroup64) groupsToRemoveFrom.elementAt(i)).getId();
				if (cGroupId != null)
				{
					groupIds4Web.addElement((ContactId64.Binary) cGroupId.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(),
                            0));
				}
				else
				{
					// TODO: Exception-Handling
					return;
				}
			}
			// The context holds the contact and the vector of groups, with no target group.
			WebServiceCallContext callContext = new WebServiceCallContext(contact, groupsToRemoveFrom);
			WebService.AddRequest(WebService.ServiceCallbackID.RemoveContactFromGroups, WebService.ServiceID.Contact, "removeContactFromGroups", new WebService.Parameter[]
					{ new WebService.Parameter("contactId", contactIdBinary), new WebService.Parameter("groupIds", groupIds4Web) },
					listener, false, callContext, "RemovingContactFromGroups",
					32767, true, true);
		}
	}
}
