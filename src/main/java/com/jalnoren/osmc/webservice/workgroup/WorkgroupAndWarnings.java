/*
 * Pairs a workgroup with a vector of warnings in one SOAP-serializable object, described by a
 * single two-property descriptor and created empty through the nested Binary factory.
 */
package com.jalnoren.osmc.webservice.workgroup;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2unify.serialization.PropertyInfo;

public class WorkgroupAndWarnings extends SoapSerializable {
	public static class Binary extends SoapSerializableBinary {
        protected SoapSerializable createInstance() {
        	return new WorkgroupAndWarnings();
        }
    }

    /**
     * workgroup sits at position 0 and warnings at position 1. Both are typed only as
     * SoapSerializable, not as Workgroup or WorkgroupWarning.
     */
    private static final SoapSerializableDescriptor[] descriptors = new SoapSerializableDescriptor[] {
        new SoapSerializableDescriptor(4101,
        						   0,  
        						   new SoapPropertyInfo[] {
									  new SoapPropertyInfo("workgroup", SoapSerializable.class, 0),
									  new SoapPropertyInfo("warnings", PropertyInfo.VECTOR_CLASS, new PropertyInfo(SoapSerializable.class), 1)
        						   })};
    
	/**
	 * Only index 0 exists, so any other index throws ArrayIndexOutOfBoundsException.
	 */
	public SoapSerializableDescriptor getDescriptor(int index) {
        return descriptors[index];
    }
}
