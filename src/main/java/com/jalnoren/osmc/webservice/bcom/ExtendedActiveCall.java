/*
 * Models an active call with the ActiveCall fields plus a display number and the id and number of
 * the local device, laid out by one descriptor of six properties. Every accessor goes through the
 * base class property store by name, and getDisplayName falls back to the id. getCallStateString
 * turns an integer state code into a readable label through a fixed name table whose positions
 * line up with the CallState constants.
 */
package com.jalnoren.osmc.webservice.bcom;

import com.jalnoren.Helpers;
import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2unify.serialization.PropertyInfo;

public class ExtendedActiveCall extends SoapSerializable {

  /**
   * Named state codes. Each constant is also the index of its label in callStateNames, e.g.
   * HELD_STATE 7 maps to "Held". MAX_STATE 15 equals the table length and is the first code
   * without a label.
   */
  public static class CallState {
    public static final int UNKNOWN_STATE = 0;
    public static final int CONNECTED_STATE = 4;
    public static final int HELD_STATE = 7;
    public static final int RECALL_PENDING_STATE = 14;
    public static final int MAX_STATE = 15;
  };

  public static class Binary extends SoapSerializableBinary {

    @Override
    protected SoapSerializable createInstance() {
      return new ExtendedActiveCall();
    }

  }

  private static final SoapSerializableDescriptor[] descriptors = {
      new SoapSerializableDescriptor(24642, 0,
          new SoapPropertyInfo[] {new SoapPropertyInfo("id", PropertyInfo.STRING_CLASS, 0),
              new SoapPropertyInfo("displayName", PropertyInfo.STRING_CLASS, 1),
              new SoapPropertyInfo("state", PropertyInfo.INTEGER_CLASS, 2),
              new SoapPropertyInfo("displayNumber", PropertyInfo.STRING_CLASS, 3),
              new SoapPropertyInfo("myDeviceId", PropertyInfo.STRING_CLASS, 4),
              new SoapPropertyInfo("myDeviceNumber", PropertyInfo.STRING_CLASS, 5),}),};

  @Override
  public SoapSerializableDescriptor getDescriptor(int index) {
    return descriptors[index];
  }

  /**
   * Indexed by state code from 0 to 14. Reordering or shortening it changes the label each
   * CallState constant gets, and a table shorter than MAX_STATE makes getCallStateString throw for
   * the missing codes.
   */
  private static final String[] callStateNames = {"Unknown", "Initiated", "RingBack", "Alerting",
      "Connected", "Unknown 5", "Terminated", "Held", "Local Connected", "Busy", "Transition",
      "Offered", "Failed", "Transfer Pending", "Recall Pending"};

  public ExtendedActiveCall() {
  }

  public void setID(String id) {
    setPropertyByName("id", id);
  }

  public String getID() {
    return getStringPropertyByName("id");
  }

  public void setDisplayName(String displayName) {
    setPropertyByName("displayName", displayName);
  }

  public String getDisplayName() {
    String displayName = getStringPropertyByName("displayName");
    // Falls back to the id when the stored name is missing or empty.
    if (Helpers.isStringNullOrEmpty(displayName)) {
      displayName = getID();
    }
    return displayName;
  }

  public void setDisplayNumber(String displayNumber) {
    setPropertyByName("displayNumber", displayNumber);
  }

  public String getDisplaydisplayNumber() {
    return getStringPropertyByName("displayNumber");
  }

  public void setMyDeviceId(String myDeviceId) {
    setPropertyByName("myDeviceId", myDeviceId);
  }

  public String getMyDeviceId() {
    return getStringPropertyByName("myDeviceId");
  }

  public void setMyDeviceNumber(String myDeviceNumber) {
    setPropertyByName("myDeviceNumber", myDeviceNumber);
  }

  public String getMyDeviceNumber() {
    return getStringPropertyByName("myDeviceNumber");
  }

  public String getCallStateString(int aState) {
    String stateName = "Unknown";
    // Codes below MAX_STATE read the table, and larger codes are reported with their number, so 4
    // gives "Connected" and 20 gives "Unknown State 20".
    if (aState < CallState.MAX_STATE)
      stateName = callStateNames[aState];
    else
      stateName += " State " + aState;
    return stateName;
  }

  public void setState(int state) {
    setPropertyByName("state", state);
  }

  public int getState() {
    // The 0 passed here equals CallState.UNKNOWN_STATE.
    return getIntPropertyByNameNE("state", 0);
  }
}
