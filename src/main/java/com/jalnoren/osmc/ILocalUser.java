/*
 * Declares the lookups that the local user offers: contacts by user id or by communication
 * address, a conference by id, and the user's locale, e-mail address, user id and time zone.
 */
package com.jalnoren.osmc;

import com.jalnoren.TimeZone;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.jalnoren.osmc.webservice.virtualconference.VirtualConference;

public interface ILocalUser {
    BasicContact64[] getContactsBySymphoniaUserId(String userId);

    BasicContact64 getContactByCommunicationAddress(String communicationAddress);

    VirtualConference getConferenceByConferenceId(String conferenceid);

    String getDefaultLocale();

    String getEMailAddress();

    String getSymphoniaUserId();

    TimeZone getCurrenTimeZone();
}
