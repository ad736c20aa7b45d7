/*
 * Describes a public number record with descriptor type 0xa003 and four string parts: country
 * code, area code, location code and extension. It defines no accessors, so values go through the
 * inherited by-name methods. Binary rebuilds one from stored data.
 */
package com.jalnoren.osmc.webservice.addresstranslator;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2unify.serialization.PropertyInfo;

public class PublicNumber extends SoapSerializable {

  /**
   * The trailing comma after the last entry adds no element, so the array holds four entries with
   * ids 0x0 to 0x3.
   */
  private static final SoapSerializableDescriptor[] descriptors = { new SoapSerializableDescriptor(0xa003, 0,
      new SoapPropertyInfo[] { new SoapPropertyInfo("countrycode", PropertyInfo.STRING_CLASS, 0x0),
          new SoapPropertyInfo("areacode", PropertyInfo.STRING_CLASS, 0x1),
          new SoapPropertyInfo("locationcode", PropertyInfo.STRING_CLASS, 0x2),
          new SoapPropertyInfo("extension", PropertyInfo.STRING_CLASS, 0x3), }) };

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
      return new PublicNumber();
    }
  }

}
