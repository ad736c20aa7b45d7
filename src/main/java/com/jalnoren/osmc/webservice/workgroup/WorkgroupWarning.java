/*
 * Carries one warning as a SOAP-serializable object with four properties: subject, an integer
 * type, message and suggestion. They are declared by a single descriptor, and the nested Binary
 * factory creates empty instances.
 */
package com.jalnoren.osmc.webservice.workgroup;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2unify.serialization.PropertyInfo;

public class WorkgroupWarning extends SoapSerializable {
	public static class Binary extends SoapSerializableBinary {
        protected SoapSerializable createInstance() {
        	return new WorkgroupWarning();
        }
    }

    /**
     * Positions run 0 to 3. type is the only integer, and the other three properties are strings.
     */
    private static final SoapSerializableDescriptor[] descriptors = new SoapSerializableDescriptor[] {
        new SoapSerializableDescriptor(4102,
        						   0,  
        						   new SoapPropertyInfo[] {
									  new SoapPropertyInfo("subject", PropertyInfo.STRING_CLASS, 0),
									  new SoapPropertyInfo("type", PropertyInfo.INTEGER_CLASS, 1),
									  new SoapPropertyInfo("message", PropertyInfo.STRING_CLASS, 2),
									  new SoapPropertyInfo("suggestion", PropertyInfo.STRING_CLASS, 3)
        						   })};
    
	/**
	 * Only index 0 exists, so any other index throws ArrayIndexOutOfBoundsException.
	 */
	public SoapSerializableDescriptor getDescriptor(int index) {
        return descriptors[index];
    }
}
