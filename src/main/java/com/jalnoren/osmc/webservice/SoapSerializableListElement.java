/*
 * Holds one serializable object reference, which setObject can replace after construction.
 */
package com.jalnoren.osmc.webservice;

public class SoapSerializableListElement {
  private SoapSerializable object;

  /**
   * Because the constructor is protected, only package classes and subclasses can create elements.
   */
  protected SoapSerializableListElement(SoapSerializable s) {
    object = s;
  }
  
  public void setObject(SoapSerializable o) {
    object = o;
  }
  
  public SoapSerializable getObject() {
    return object;
  }
}
