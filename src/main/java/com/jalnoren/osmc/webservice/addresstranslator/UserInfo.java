/*
 * Describes a user info record with descriptor type 0xa005, holding a string user id and an
 * integer association type. Values are read through the inherited by-name methods, and Binary
 * supplies an empty instance when the record is rebuilt from stored data.
 */
package com.jalnoren.osmc.webservice.addresstranslator;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2unify.serialization.PropertyInfo;

public class UserInfo extends SoapSerializable {

  /**
   * userid has field id 0x0 and associationtype has field id 0x1.
   */
  private static final SoapSerializableDescriptor[] descriptors = { new SoapSerializableDescriptor(0xa005, 0,
      new SoapPropertyInfo[] { new SoapPropertyInfo("userid", PropertyInfo.STRING_CLASS, 0x0),
          new SoapPropertyInfo("associationtype", PropertyInfo.INTEGER_CLASS, 0x1) }) };

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.jalnoren.osmc.webservice.SoapSerializable#getDescriptor(int)
   */
  @Override
  public SoapSerializableDescriptor getDescriptor(int i) {
    // Only index 0 exists, so any other index throws ArrayIndexOutOfBoundsException.
    return descriptors[i];
  }

  public static class Binary extends SoapSerializableBinary {

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.jalnoren.osmc.webservice.SoapSerializableBinary#createInstance()
     */
    @Override
    protected SoapSerializable createInstance() {
      // Returns a fresh empty object, which createObject then fills.
      return new UserInfo();
    }
  }

}
