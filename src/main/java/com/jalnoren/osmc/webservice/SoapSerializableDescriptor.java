/*
 * Holds the object type, version and ordered property list that a serializable class returns from
 * getDescriptor. The classes here build theirs once, in static arrays.
 */
package com.jalnoren.osmc.webservice;

public class SoapSerializableDescriptor {

  private int objectType = 0;
  private int version = 0;
  private final SoapPropertyInfo[] propertyInfos;

  public SoapSerializableDescriptor(int objectType, int version, SoapPropertyInfo propertyInfos[]) {
    this.objectType = objectType;
    this.version = version;
    this.propertyInfos = propertyInfos;
  }

  /**
   * @return the objectType
   */
  public int getObjectType() {
    return objectType;
  }
  

  /**
   * @return the properties
   */
  public SoapPropertyInfo[] getPropertyInfos() {
    // Returns the stored array itself, so changing its elements changes the descriptor for every
    // caller.
    return propertyInfos;
  }

  /**
   * @return the version
   */
  public int getVersion() {
    return version;
  }
}
