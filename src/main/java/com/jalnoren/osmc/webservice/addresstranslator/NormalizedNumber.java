/*
 * Describes a normalized number record with descriptor type 0xa002. The record holds the number
 * string, a type, and nested public-number, private-number and user-info objects. The getters read
 * properties by name and cast nested values to this package's classes. Binary supplies an empty
 * instance for a stored payload to fill.
 */
package com.jalnoren.osmc.webservice.addresstranslator;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2unify.serialization.PropertyInfo;

public class NormalizedNumber extends SoapSerializable {

  /**
   * Field ids 0 to 4 follow array order. The nested entries are declared as the generic
   * serializable class, so each getter's cast sets the concrete type.
   */
  private static final SoapSerializableDescriptor[] descriptors = { new SoapSerializableDescriptor(0xa002, 0,
      new SoapPropertyInfo[] { new SoapPropertyInfo("normalizednumber", PropertyInfo.STRING_CLASS, 0),
          new SoapPropertyInfo("typeofnumber", PropertyInfo.INTEGER_CLASS, 1),
          new SoapPropertyInfo("publicnumber", SoapSerializable.class, 2),
          new SoapPropertyInfo("privatenumber", SoapSerializable.class, 3),
          new SoapPropertyInfo("userinfo", SoapSerializable.class, 4) }) };

  @Override
  public SoapSerializableDescriptor getDescriptor(int i) {
    // Only index 0 exists, so any other index throws ArrayIndexOutOfBoundsException.
    return descriptors[i];
  }

  public static class Binary extends SoapSerializableBinary {

    @Override
    protected SoapSerializable createInstance() {
      return new NormalizedNumber();
    }
  }

  public String getNormalizedNumber() {
    return (String) getStringPropertyByName("normalizednumber");
  }

  public String getTypeOfNumber() {
    return (String) getStringPropertyByName("typeofnumber");
  }

  /**
   * The cast throws ClassCastException if the stored object is some other serializable type.
   */
  public PublicNumber getPublicNumber() {
    return (PublicNumber) getSoapSerializablePropertyByName("publicnumber");
  }

  public PrivateNumber getPrivateNumber() {
    return (PrivateNumber) getSoapSerializablePropertyByName("privatenumber");
  }

  public UserInfo getUserInfo() {
    return (UserInfo) getSoapSerializablePropertyByName("userinfo");
  }
}
