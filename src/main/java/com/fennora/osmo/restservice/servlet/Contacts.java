/*
 * Resolves an IM address to a Contact by trying three sources in order: the logged-in user's own
 * contacts, a cache of earlier search results, and a REST search. When the address is not yet
 * known, the search is only sent, and a placeholder holding just the address is returned. Results
 * reach the cache later through addResult, keyed by their IM address. One shared instance is used,
 * and its methods lock on it so that cache access and request building do not interleave.
 */
package com.fennora.osmo.restservice.servlet;

import com.telderen.osmc.LocalUser;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.restservice.connection.RestRequest;
import com.fennora.osmo.restservice.connection.RestService;
import com.fennora.osmo.restservice.itemdata.SearchResult;
import com.jalnoren.osmc.webservice.contact.BasicContact64;

import java.util.HashMap;

import net.norrilio.webclient.protobuf.contact.Contact;
import net.norrilio.webclient.protobuf.contact.action.SearchFilter;

public class Contacts {
	private static Contacts instance = null;

	/**
	 * Search results keyed by IM address. A second result for the same address replaces the first.
	 */
	private HashMap<String, Contact> searchResults = new HashMap<String, Contact>();

	private Contacts() {
		searchResults = new HashMap<String, Contact>();
	}

	public static synchronized Contacts getInstance() {
		if (instance == null) {
			instance = new Contacts();
		}
		return instance;
	}

	/**
	 * Each call for an address that is neither a local contact nor cached sends another search, so
	 * callers get the placeholder until a result has been added.
	 */
	public Contact retrieveContactByImAddress(String imaddress) {
		synchronized (this) {
			BasicContact64 basicContact = LocalUser.getLoggedInUser().getContactByInstantMessagingId(imaddress);
			
			Contact contact = new Contact();
			
			if (basicContact != null) {
				contact = convertToContact(basicContact);
			} else if (searchResults.containsKey(imaddress)) {
				contact = searchResults.get(imaddress);
			} else {
				// not known yet: start a search and return a placeholder with the im address only
				findContactByIdImAddress(imaddress);
				contact.setImaddress(imaddress);
			}
			return contact;
		}
	}
	
	/**
	 * Copies only the IM id, the two names and the three phone numbers. Other fields of the new
	 * Contact keep their defaults.
	 */
	private Contact convertToContact (BasicContact64 basicContact) {
		Contact contactOsc = new Contact();

		contactOsc.setImaddress(basicContact.getInstantMessagingUserId());
		contactOsc.setLastName(basicContact.getLastName());
		contactOsc.setFirstName(basicContact.getGivenName());

		contactOsc.setBusinessPhone(basicContact.getOfficePhoneAddress());
		contactOsc.setHomePhone(basicContact.getHomePhoneAddress());
		contactOsc.setMobilePhone(basicContact.getCellPhoneAddress());
		return contactOsc;
	}

	public void findContactByIdImAddress(String imAddress) {
		synchronized (this) {
			// A null address or a logged-out REST service ends the search before any request is
			// built.
			if (!RestService.isLoggedIn() || imAddress == null) {
				Log.e("[Contacts]","find contact by im address aborted. REST-UC is "
						+ (RestService.isLoggedIn() ? "logged-in" : "logged-out")
						+ ", im address  " + (imAddress == null ? "null" : "empty"));
				return;
			}
			Log.d("[Contacts]","find contact with im address:"
					+ imAddress.toString());
			RestRequest restRequest = new RestRequest<>();
			SearchFilter filter = new SearchFilter();
			filter.setImAddress(imAddress);
			restRequest.setMessageData(filter);
			restRequest.setHttpMethod(1);
			restRequest.setResponseClassType(SearchResult.class);
			restRequest.setMethodId(42);
			HashMap<String, String> map = new HashMap<String, String>();
			// The property mask lists the contact fields requested in the search response.
			map.put("propertyMask",
					"[surname,firstname,number,number2,number3,locality,video-phone,company,department,mail,mail2,presenceState,imaddress,groups,sourceURL,hasPicture]");
			restRequest.setParameterKeyValue(map);
			restRequest.setRestResponseListener(RestService.getInstance());
			restRequest.execute();
		}
	}

	/**
	 * Entries are keyed by the result's own IM address, which is the key
	 * retrieveContactByImAddress looks up.
	 */
	public void addResult(Contact result) {
		synchronized (this) {
			if (this.searchResults != null) {
				this.searchResults.put(result.getImaddress(), result);
			}
		}
	}
}
