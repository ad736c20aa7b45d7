/*
 * Holds the serialized voice part of a conference: bridge number, state, pin, uri, dial and mute
 * flags, and nested journal and message vectors. Objects built without content get defaults for
 * name recording, call-out mode and dialing, while objects loaded from base64 carry only what the
 * content holds. The state reads as 0 when it is missing.
 */
package com.jalnoren.osmc.webservice.virtualconference;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2unify.serialization.PropertyInfo;

public class VoiceConference extends SoapSerializable{
    
    /**
     * State codes kept in the state property; VirtualConference.getStatus maps Terminated to its
     * Created status.
     */
    public static class Status {
        public static final int All = 0;
        public static final int Active = 1;
        public static final int Created = 2;
        public static final int Scheduled = 3;
        public static final int Terminated = 4;
    }

    public static class CallOutMode {
        public static final int ACCEPT_REJECT = 1;
        public static final int ADD_ON_ANSWER = 2;
    }

	private static final SoapSerializableDescriptor[] descriptors = {
		new SoapSerializableDescriptor(16416, 0, 
			new SoapPropertyInfo[] {
				new SoapPropertyInfo("bridgeNumber", PropertyInfo.STRING_CLASS, 0),
				new SoapPropertyInfo("state", PropertyInfo.INTEGER_CLASS, 1),
				new SoapPropertyInfo("mustRecordName", PropertyInfo.BOOLEAN_CLASS, 2), 
				new SoapPropertyInfo("callOutMode", PropertyInfo.INTEGER_CLASS, 3),
				new SoapPropertyInfo("voiceConferencePin", PropertyInfo.STRING_CLASS, 4),
				new SoapPropertyInfo("uri", PropertyInfo.STRING_CLASS, 5),
				new SoapPropertyInfo("journalState", PropertyInfo.VECTOR_CLASS, new PropertyInfo(SoapSerializable.class), 6),
				new SoapPropertyInfo("message", PropertyInfo.VECTOR_CLASS, new PropertyInfo(PropertyInfo.INTEGER_CLASS), 7),
				new SoapPropertyInfo("isDialIn", PropertyInfo.BOOLEAN_CLASS, 8),
				new SoapPropertyInfo("isDialOut", PropertyInfo.BOOLEAN_CLASS, 9),
				new SoapPropertyInfo("isMuted", PropertyInfo.BOOLEAN_CLASS, 10)
			}
		)
	};
	
	public SoapSerializableDescriptor getDescriptor(int descriptorIndex) {
		return descriptors[descriptorIndex];
	}
	
	/**
	 * Name recording off, accept/reject call-out and both dial directions on;
	 * VirtualConference.createVoiceConference writes these same values.
	 */
	private void setDefaults() {
	    this.setPropertyByName("mustRecordName", false);
	    this.setPropertyByName("callOutMode", CallOutMode.ACCEPT_REJECT);
	    this.setPropertyByName("isDialIn", true);
	    this.setPropertyByName("isDialOut", true);
	}
	
	public VoiceConference() {
	    setDefaults();
	}

	/**
	 * Skips setDefaults, so any property absent from the content stays unset.
	 */
	public VoiceConference(String binary64Content, int binary64Index) {
		super.setBinary64(binary64Content, binary64Index);
	}

	public void setPin(String pin) {
	    this.setPropertyByName("voiceConferencePin", pin);
	}
	
	public String getPin() {
	    return this.getStringPropertyByName("voiceConferencePin");
	}
	
	public String getURI() {
	    return this.getStringPropertyByName("uri");
	}

	public boolean isMuted() {
		return this.getBooleanPropertyByNameNE("isMuted");
	}

	public void setState(int state) {
		this.setPropertyByName("state", state);
	}

	/**
	 * Returns 0 when no state is stored, a value that matches no case in
	 * VirtualConference.getStatus, which then yields -1.
	 */
	public int getState() {
		return this.getIntPropertyByNameNE("state", 0);
	}
	
    /**
     * Creates instances through the no-arg constructor, so each one starts with the defaults from
     * setDefaults.
     */
    public static class Binary extends SoapSerializableBinary {

        @Override
        public SoapSerializable createInstance() {
            return new VoiceConference();
        }
        
    }
}
