/*
 * Describes a conference as a SOAP-serializable object with eight properties from one descriptor.
 * Workgroup.getConference returns it when the conference property holds this type, and
 * Workgroup.getVirtualConference passes its id to the local user to find the matching
 * VirtualConference.
 */
package com.jalnoren.osmc.webservice.workgroup;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2unify.serialization.PropertyInfo;

public class WorkgroupConference extends SoapSerializable {
	public static class Binary extends SoapSerializableBinary {
        protected SoapSerializable createInstance() {
        	return new WorkgroupConference();
        }
    }

    /**
     * Positions 0 to 7 mix strings, integer modes and boolean flags. webConference is a nested
     * serializable object.
     */
    private static final SoapSerializableDescriptor[] descriptors = new SoapSerializableDescriptor[] {
        new SoapSerializableDescriptor(4099,
                						   0,  
                						   new SoapPropertyInfo[] {
        									  new SoapPropertyInfo("id", PropertyInfo.STRING_CLASS, 0),
        									  new SoapPropertyInfo("joinMode", PropertyInfo.INTEGER_CLASS, 1),
            								  new SoapPropertyInfo("callOutMode", PropertyInfo.INTEGER_CLASS, 2),
            								  new SoapPropertyInfo("recordName", PropertyInfo.BOOLEAN_CLASS, 3),
            								  new SoapPropertyInfo("isLeaderless", PropertyInfo.BOOLEAN_CLASS, 4),
            								  new SoapPropertyInfo("bridgeNumber", PropertyInfo.STRING_CLASS, 5),
							  				  new SoapPropertyInfo("pin", PropertyInfo.STRING_CLASS, 6),
                						      new SoapPropertyInfo("webConference", SoapSerializable.class, 7)
			    						   })};
        
	public SoapSerializableDescriptor getDescriptor(int index) {
        // Only index 0 exists, so any other index throws ArrayIndexOutOfBoundsException.
        return descriptors[index];
    }

	/**
	 * Uses getStringPropertyByName rather than the NE variant that Workgroup.getId calls. This id
	 * is the key handed to getConferenceByConferenceId.
	 */
	public String getId() {
		return getStringPropertyByName("id");
	}
}
