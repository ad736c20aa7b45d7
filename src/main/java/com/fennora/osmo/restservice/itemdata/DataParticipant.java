package com.fennora.osmo.restservice.itemdata;

import android.content.Context;
import android.text.TextUtils;

import com.fennora.osmo.GetApplicationContext;
import com.fennora.osmo.R;

import java.util.List;

import net.norrilio.webclient.protobuf.callcontrol.Participant;
import net.norrilio.webclient.protobuf.callcontrol.UserInfo;

/**
 * DataParticipant is the wrapper for the representation of a participant
 *
 */
public class DataParticipant {

  private String connectionId;
  private String intAddress;
  private boolean deviceA;
  private List<String> servicePermittedList;
  private String state;
  private String contactId;
  private String firstName;
  private String lastName;
  private String userDisplay;


  public DataParticipant(Participant participant) {
    connectionId = participant.getId();
    intAddress = participant.getIntAddress();
    // A null flag counts as not device A; the explicit check avoids an unboxing exception.
    deviceA = participant.getIsDeviceA()==null ? false : participant.getIsDeviceA().booleanValue();
    servicePermittedList = participant.getServicePermittedList();
    state = participant.getState();
    // Without user info, contact id, names and display stay null. DataConference then derives a
    // key from what is left.
    if (participant.getUser() != null) {
      UserInfo userInfo = participant.getUser();
      contactId = userInfo.getContactId();
      firstName = userInfo.getFirstName();
      lastName = userInfo.getLastName();
      userDisplay = userInfo.getDisplay();
    }
  }

  public String getConnectionId() {
    return connectionId;
  }

  public String getIntAddress() {
    return intAddress;
  }

  public boolean isDeviceA() {
    return deviceA;
  }

  public List<String> getServicePermittedList() {
    return servicePermittedList;
  }

  public String getState() {
    return state;
  }

  public String getContactId() {
    return contactId;
  }

  public String getFirstName() {
    return firstName;
  }

  public String getLastName() {
    return lastName;
  }

  /**
   * gets display name which is the first choice in furnishing the display for the user: - the
   * display string supplied in the message if userDisplay != null then userDisplay else firstname +
   * lastname if firstname == null or lastname == null then only the non-null element else
   * intAddress if set else R.string.anonymous (anonymous)
   * 
   * @return the display name for the user
   */
  public String getDisplayName() {
    String displayName;
    // Priority is the supplied display string, then the names, then intAddress, then the anonymous
    // resource string.
    if (!TextUtils.isEmpty(userDisplay)) {
      displayName = userDisplay;
    } else {
      displayName = "";
      if (!TextUtils.isEmpty(firstName)) {
        displayName += firstName;
      }
      if (!TextUtils.isEmpty(lastName)) {
        displayName += displayName.isEmpty() ? lastName : " " + lastName;
      }
      // Whitespace-only names trim to "", e.g. a first name of "  " and no last name fall through
      // to intAddress.
      displayName=displayName.trim();
      if (TextUtils.isEmpty(displayName)) {
        if (!TextUtils.isEmpty(intAddress))
          displayName = intAddress;
        else
          displayName = getContext().getString(R.string.anonymous);
      }
    }
    return displayName;
  }

  private Context getContext (){
    // Only needed for the anonymous fallback; the application context comes from
    // GetApplicationContext.
    return GetApplicationContext.getOSMOAppContext();
  }

}
