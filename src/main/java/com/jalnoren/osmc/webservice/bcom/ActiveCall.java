/*
 * Wraps one active call as a SOAP-serializable record with three properties: id, displayName and
 * state. A single descriptor lays them out. The setters and getters reach the base class property
 * store by name. The nested Binary class hands out empty instances on request.
 */
package com.jalnoren.osmc.webservice.bcom;

import com.jalnoren.Helpers;
import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2unify.serialization.PropertyInfo;

public class ActiveCall extends SoapSerializable {

  /**
   * Supplies a new, empty ActiveCall whenever the binary base class asks createInstance for one.
   */
  public static class Binary extends SoapSerializableBinary {

    @Override
    protected SoapSerializable createInstance() {
      return new ActiveCall();
    }

  }

  private static final SoapSerializableDescriptor[] descriptors = {
      new SoapSerializableDescriptor(24641, 0, new SoapPropertyInfo[] {
          new SoapPropertyInfo("id", PropertyInfo.STRING_CLASS, 0),
          new SoapPropertyInfo("displayName", PropertyInfo.STRING_CLASS, 1),
          new SoapPropertyInfo("state", PropertyInfo.INTEGER_CLASS, 2),}),};

  @Override
  public SoapSerializableDescriptor getDescriptor(int index) {
    // Only index 0 exists, so any other index throws ArrayIndexOutOfBoundsException.
    return descriptors[index];
  }

  public ActiveCall() {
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
    // A missing or empty name falls back to the id, so a call with id "7" and no name shows as
    // "7".
    String displayName = getStringPropertyByName("displayName");
    if (Helpers.isStringNullOrEmpty(displayName)) {
      displayName = getID();
    }
    return displayName;
  }

  public void setState(int state) {
    setPropertyByName("state", state);
  }

  public int getState() {
    return getIntPropertyByNameNE("state", 0);
  }
}
