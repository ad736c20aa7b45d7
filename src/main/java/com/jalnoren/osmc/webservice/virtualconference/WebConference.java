/*
 * Holds the serialized web part of a conference: url, state, id, start time, duration, nested
 * connector configuration and user, and journal and message vectors. Only the state is read
 * directly here; VirtualConference uses it for the combined status when no voice conference
 * exists.
 */
package com.jalnoren.osmc.webservice.virtualconference;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2unify.serialization.PropertyInfo;

public class WebConference extends SoapSerializable {

	private static final SoapSerializableDescriptor[] descriptors = {
		new SoapSerializableDescriptor(16417, 0, 
			new SoapPropertyInfo[] {
				new SoapPropertyInfo("webConferenceUrl", PropertyInfo.STRING_CLASS, 0),
				new SoapPropertyInfo("state", PropertyInfo.INTEGER_CLASS, 1), 
				new SoapPropertyInfo("journalState", PropertyInfo.VECTOR_CLASS, new PropertyInfo(SoapSerializable.class), 2),
				new SoapPropertyInfo("message", PropertyInfo.VECTOR_CLASS, new PropertyInfo(PropertyInfo.INTEGER_CLASS), 3),
				new SoapPropertyInfo("webConferenceId", PropertyInfo.STRING_CLASS, 4),
				new SoapPropertyInfo("startDatetimeInUTC", PropertyInfo.STRING_CLASS, 5),
				new SoapPropertyInfo("duration", PropertyInfo.INTEGER_CLASS, 6),
				new SoapPropertyInfo("webConferenceConnectorConfiguration", SoapSerializable.class, 7),
				new SoapPropertyInfo("webConferenceUser", SoapSerializable.class, 8)
			}
		)
	};
	
	public SoapSerializableDescriptor getDescriptor(int descriptorIndex) {
		return descriptors[descriptorIndex];
	}
	
	public WebConference() {
	}
	
	public WebConference(String binary64Content, int binary64Index) {
		super.setBinary64(binary64Content, binary64Index);
	}
	
	/**
	 * Returns 0 when no state is stored; VirtualConference.getStatus maps only Active, Created and
	 * Scheduled.
	 */
	public int getState() {
	    return this.getIntPropertyByNameNE("state", 0);
	}
	
    /**
     * Unlike the voice states, these have no Terminated code.
     */
    public static class Status {
        public static final int All = 0;
        public static final int Active = 1;
        public static final int Created = 2;
        public static final int Scheduled = 3;
    }
	
    /**
     * Creates empty instances through the no-arg constructor, which sets no defaults.
     */
    public static class Binary extends SoapSerializableBinary {
    
            @Override
            public SoapSerializable createInstance() {
                return new WebConference();
            }
	
	}
}
