/*
 * Holds calling settings as a SOAP-serializable object: four properties declared by one
 * descriptor, read and written by name through the base class. The nested Binary factory creates
 * empty instances.
 */
package com.jalnoren.osmc.webservice.workgroup;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2unify.serialization.PropertyInfo;

public class WorkgroupCallingSettings extends SoapSerializable {
	public static class Binary extends SoapSerializableBinary {
        protected SoapSerializable createInstance() {
        	return new WorkgroupCallingSettings();
        }
    }

    /**
     * Positions run 0 to 3. routingMode is the only integer, and the other three properties are
     * strings.
     */
    private static final SoapSerializableDescriptor[] descriptors = new SoapSerializableDescriptor[] {
        new SoapSerializableDescriptor(4100,
        						   0,  
        						   new SoapPropertyInfo[] {
									  new SoapPropertyInfo("ONS", PropertyInfo.STRING_CLASS, 0),
									  new SoapPropertyInfo("routingMode", PropertyInfo.INTEGER_CLASS, 1),
									  new SoapPropertyInfo("defaultDestination", PropertyInfo.STRING_CLASS, 2),
									  new SoapPropertyInfo("email", PropertyInfo.STRING_CLASS, 3)
        						   })};
    
	/**
	 * Only index 0 exists, so any other index throws ArrayIndexOutOfBoundsException.
	 */
	public SoapSerializableDescriptor getDescriptor(int index) {
        return descriptors[index];
    }
}
