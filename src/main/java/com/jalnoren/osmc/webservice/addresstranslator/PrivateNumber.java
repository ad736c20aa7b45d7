/*
 * Describes a private number record with descriptor type 0xa004 and six string properties: three
 * level codes, an extension, the number and a phone context. It defines no accessors, so values
 * are read and written through the inherited by-name methods. Binary's createInstance provides the
 * empty object that createObject fills.
 */
package com.jalnoren.osmc.webservice.addresstranslator;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2unify.serialization.PropertyInfo;

public class PrivateNumber extends SoapSerializable {

  /**
   * Field ids run from 0x0 to 0x5 in array order, starting with l2Code.
   */
  private static final SoapSerializableDescriptor[] descriptors = { new SoapSerializableDescriptor(0xa004, 0,
      new SoapPropertyInfo[] { new SoapPropertyInfo("l2Code", PropertyInfo.STRING_CLASS, 0x0),
          new SoapPropertyInfo("l1Code", PropertyInfo.STRING_CLASS, 0x1),
          new SoapPropertyInfo("l0Code", PropertyInfo.STRING_CLASS, 0x2),
          new SoapPropertyInfo("extension", PropertyInfo.STRING_CLASS, 0x3),
          new SoapPropertyInfo("privatenumber", PropertyInfo.STRING_CLASS, 0x4),
          new SoapPropertyInfo("phonecontext", PropertyInfo.STRING_CLASS, 0x5) }) };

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
      // Returns a fresh empty object, which createObject then fills from the stored data.
      return new PrivateNumber();
    }
  }

}
