package com.fennora.osmo.restservice.itemdata;

import android.text.TextUtils;

/**
 * DataChatParticipant stores the information of a chat participant.
 */
public class DataChatParticipant {
  private String imAddress;
  private String firstName;
  private String lastName;
  private String displayName;

  /**
   * @param displayName the displayName to set
   */
  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  /**
   * @return the firstName
   */
  public String getFirstName() {
    return firstName;
  }

  /**
   * @param firstName the firstName to set
   */
  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  /**
   * @return the lastName
   */
  public String getLastName() {
    return lastName;
  }

  /**
   * @param lastName the lastName to set
   */
  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  /**
   * Try to get the most beautiful name of the participant
   *
   * @return the displayName
   */
  public String getDisplayName() {
    // An explicit or previously built name wins. Later name changes are not reflected once one is
    // cached.
    if (!TextUtils.isEmpty(displayName)) {
      return displayName;
    }
    String fullname = "";
    if (getFirstName() != null) {
      fullname += getFirstName();
    }
    if (getLastName() != null) {
      // The space is only added between two parts, e.g. "Ann" and "Lee" give "Ann Lee", and only
      // "Lee" gives "Lee".
      fullname += fullname.isEmpty() ? getLastName() : " " + getLastName();
    }
    if (fullname.isEmpty()) {
      // The IM address fallback is not cached, so names set later still take effect.
      fullname = getImAddress();
    } else {
      setDisplayName(fullname);
    }
    return fullname;
  }

  /**
   * @return the imAddress
   */
  public String getImAddress() {
    return imAddress;
  }

  /**
   * @param imAddress the imAddress to set
   */
  public void setImAddress(String imAddress) {
    this.imAddress = imAddress;
  }

  /**
   * Constructs the DataChatParticipant by setting its imAddress
   *
   * @param newImAddress the imAddress to set
   */
  public DataChatParticipant(String newImAddress) {
    this.imAddress = newImAddress;

  }
}
