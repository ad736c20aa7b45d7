/*
 * Queues a paged findContactByName search on the contact service; results reach the listener under
 * the FindContactByName callback id.
 */
package com.telderen.osmc.webservice;

import com.telderen.osmc.WebService;

/**
 * WebService to search contacts by name
 * 
 */
public class FindContactService
{
    public static void findContact(WebService.Listener listener, String searchString, int pageSize, int pageIndex) {
        // pageSize and pageIndex are boxed as Integer parameters, and no context object is passed.
        WebService.AddRequest(WebService.ServiceCallbackID.FindContactByName, WebService.ServiceID.Contact,
                "findContactByName", new WebService.Parameter[] { new WebService.Parameter("searchString", searchString),
                new WebService.Parameter("pageSize", Integer.valueOf(pageSize)),
                new WebService.Parameter("pageIndex", Integer.valueOf(pageIndex)) }, listener, false,
                null, "RetrievingSearchResult",
                1, true, false);
	}
}
