/*
 * Carries a serialized object as a string property "data64" plus an integer version. createObject
 * turns the pair back into a live object: the subclass's createInstance supplies an empty concrete
 * object, which then receives the data through setBinary64.
 */
package com.jalnoren.osmc.webservice;

public abstract class SoapSerializableBinary extends SoapSerializable {

  @Override
  public SoapSerializableDescriptor getDescriptor(int i) {
    return descriptors[i];
  }

  /**
   * One descriptor, with object type 0 and version 0, is shared by every subclass. data64 has
   * field id 0 and version has field id 1.
   */
  private static final SoapSerializableDescriptor descriptors[] = { new SoapSerializableDescriptor(0x0, 0,
      new SoapPropertyInfo[] { new SoapPropertyInfo("data64", SoapPropertyInfo.STRING_CLASS, 0x0),
          new SoapPropertyInfo("version", SoapPropertyInfo.INTEGER_CLASS, 1) }) };

  public void setData64(String data64, Integer version) {
    setPropertyByName("data64", data64);
    setPropertyByName("version", version);
  }

  public String getData64() {
    return (String) getPropertyByName("data64");
  }

  public void setVersion(int ver) {
    setPropertyByName("version", ver);
  }

  /**
   * Passes 0 as the fallback for getIntPropertyByNameNE.
   */
  public int getVersion() {
    return getIntPropertyByNameNE("version",0);
  }

  protected abstract SoapSerializable createInstance();

  public SoapSerializable createObject() {

    // The instance must exist before setBinary64 can load the stored data and version into it.
    SoapSerializable res = createInstance();
    res.setBinary64(getData64(), getVersion());
    return res;
  }
}
