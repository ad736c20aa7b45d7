package com.fennora.osmo.restservice.itemdata;

import android.text.TextUtils;

import com.fennora.osmo.GetApplicationContext;
import com.fennora.osmo.R;
import com.fennora.osmo.restservice.RestConstants;

import java.util.List;

import net.norrilio.webclient.protobuf.callcontrol.Call;

/**
 * DataCall implements the informational part of a call.<br>
 */
public class DataCall {

  private final String connectionId;
  private final String intDevB;
  private final String state;
  private final List<String> permittedServices;
  private final String firstName;
  private final String lastName;
  private final String device;
  private final boolean active;
  private final String direction;

  /**
   * Wraps the given call data.<br>
   *
   * @param call - the data to be wrapped
   */
  public DataCall(Call call) {

    connectionId = call.getConnectionId();
    intDevB = call.getIntDevB();
    state = call.getState();
    permittedServices = call.getServicePermittedList();
    firstName = call.getFirstName();
    lastName = call.getLastName();
    device = call.getDevice();
    // getActive() may return null; the explicit check avoids an unboxing NullPointerException and
    // treats a missing flag as not active.
    this.active = call.getActive() == null ? false : call.getActive();
    // Direction is never null afterwards; an absent value becomes "UNKNOWN".
    direction = call.getDirection() == null ? "UNKNOWN" : call.getDirection();
  }

  /**
   * @return position of the device in relation to the web dialer facade
   */
  public String getDevicePositionFacade() {
    return String.valueOf(RestConstants.devicePositionFacade(device));
  }


  /**
   * Gets the display name of the call typically firstname + " " + lastname. If neither is set the
   * app's context based string is returned.
   *
   * @return the display name corresponding to firstname + lastname
   */
  public String getDisplayName() {
    // The format always inserts a space, so the result is never empty. Only the trimmed check
    // below can detect that both names are empty. A missing name counts as empty.
    String name = String.format("%s %s", firstName == null ? "" : firstName, lastName == null ? "" : lastName);
    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
      name = GetApplicationContext.getOSMOAppContext().getString(R.string.anonymous);
    } else {
      // Trimming removes the separator when one side is empty, e.g. "" and "Lee" give " Lee",
      // which becomes "Lee".
      name = name.trim();
    }
    return name;
  }

  @Override
  public String toString() {
    // Intended for logging; the permitted services are rendered through RestConstants.
    return String.format("%s %s:[%s] %s %s, at %s with services %s", (active ? "active" : "not active"), state,
        connectionId, firstName, lastName, device,
        RestConstants.permittedServiceString(permittedServices));
  }

  /**
   * @return the connectionId
   */
  public String getConnectionId() {
    return connectionId;
  }

  /**
   * @return the intDevB
   */
  public String getIntDevB() {
    return intDevB;
  }

  /**
   * @return the state
   */
  public String getState() {
    return state;
  }

  /**
   * @return the permittedServices
   */
  public List<String> getPermittedServices() {
    return permittedServices;
  }

  /**
   * @return the firstName
   */
  public String getFirstName() {
    return firstName;
  }

  /**
   * @return the lastName
   */
  public String getLastName() {
    return lastName;
  }

  /**
   * @return the device
   */
  public String getDevice() {
    return device;
  }

  /**
   * @return the active - whether the call is an active call
   */
  public boolean isActive() {
    return active;
  }

  /**
   * @return the direction
   */
  public String getDirection() {
    return direction;
  }
}
