/*
 * Wraps a call-control conference message by copying its device, state, title, start time and
 * permitted services, and wrapping each listed participant in a DataParticipant. Participants go
 * into a map keyed by contact id or a key derived from their names. The key of the participant
 * flagged as device A is remembered, and getConnectionId and getServicePermittedList look that
 * participant up through it. toString builds on displayParticipantNames.
 */
package com.fennora.osmo.restservice.itemdata;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import net.norrilio.webclient.protobuf.callcontrol.Conference;
import net.norrilio.webclient.protobuf.callcontrol.ConferenceData;
import net.norrilio.webclient.protobuf.callcontrol.Participant;

/**
 * DataConference is the wrapper for the representation of a conference
 */
public class DataConference {

  private String device;
  private String title;
  private String state;
  private List<String> servicePermittedList;
  private HashMap<String, DataParticipant> participants;
  private String deviceAParticipantKey;
  private long startTime;

  /**
   * Wraps the given conference data.<br>
   *
   * @param conference - the data to be wrapped
   */
  public DataConference(Conference conference) {
    participants = new HashMap<String, DataParticipant>();
    device = conference.getDevice();
    servicePermittedList = conference.getServicePermittedList();
    state = conference.getState();

    ConferenceData data = conference.getData();
    title = data.getTitle();
    // A missing start time is stored as 0.
    startTime = data.getStartTime() == null ? 0 : data.getStartTime();
    int participantsCount = 0;
    if (data.getParticipantsList() != null) {
      participantsCount = data.getParticipantsList().size();
    }
    // A null participant list leaves the count at 0, so the map stays empty.
    if (participantsCount > 0) {
      for (int i = 0; i < participantsCount; i++) {
        DataParticipant participant = new DataParticipant((Participant) data.getParticipantsList().get(i));
        addParticipant(participant);
      }
    }
  }

  private void addParticipant(DataParticipant participant) {
    if (participants == null) {
      participants = new HashMap<String, DataParticipant>(3);
    }
    String contactId = participant.getContactId();

    // Without a contact id the key is "first_last", else the last name, else "participantNo_" plus
    // the current map size; e.g. a nameless participant added after two others gets
    // "participantNo_2". Equal keys overwrite the earlier participant.
    if (contactId == null) {
      if (participant.getFirstName() != null && participant.getLastName() != null) {
        contactId = participant.getFirstName() + "_" + participant.getLastName();
      } else if (participant.getLastName() != null) {
        contactId = participant.getLastName();
      } else {
        contactId = "participantNo_" + participants.size();
      }
    }
    // If several participants are flagged as device A, the last one added wins.
    if (participant.isDeviceA()) {
      this.deviceAParticipantKey = contactId;
    }
    participants.put(contactId, participant);
  }

  public String getConnectionId() {
    // Yields null when no device-A participant was recorded.
    DataParticipant pA = participants.get(deviceAParticipantKey);
    return pA != null ? pA.getConnectionId() : null;
  }

  public String getDevice() {
    return this.device;
  }

  public String getState() {
    return this.state;
  }

  public String getTitle() {
    return this.title;
  }

  public HashSet<String> getServicePermittedList() {
    // A fresh set, so services in both lists appear once; empty when neither list is set.
    HashSet<String> permittedList = new HashSet<>();
    if (this.servicePermittedList != null) {
      permittedList.addAll(this.servicePermittedList);
    }
    if (deviceAParticipantKey != null) {
      // Add the A side's permitted services
      DataParticipant pA = this.participants.get(deviceAParticipantKey);
      if (pA != null && pA.getServicePermittedList() != null) {
        permittedList.addAll(pA.getServicePermittedList());
      }
    }
    return permittedList;
  }

  public String displayParticipantNames() {
    StringBuilder names = new StringBuilder();
    for (DataParticipant p : this.participants.values()) {
      names.append(", ").append(p.getDisplayName());
    }
    String s = names.toString();
    // Drops the leading separator; name order follows HashMap iteration.
    return s.startsWith(", ") ? s.substring(2) : s;
  }

  @Override
  public String toString() {
    return String.format(Locale.getDefault(), "%s:%s %s participants (%d) '%s'", title, device, state,
        participants != null ? participants.size() : 0,
        displayParticipantNames());
  }

}
