/*
 * Describes a SOAP-serializable participant record with four string properties, an id, a device id
 * and UTC start and end times, which can be built empty or filled from base64 content.
 */
package com.jalnoren.osmc.webservice.virtualconference;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2unify.serialization.PropertyInfo;

public class ParticipantUser64 extends SoapSerializable {

	private static final SoapSerializableDescriptor[] descriptors = {
		new SoapSerializableDescriptor(16418, 0, 
			new SoapPropertyInfo[] {
				new SoapPropertyInfo("id", PropertyInfo.STRING_CLASS, 0),
				new SoapPropertyInfo("deviceId", PropertyInfo.STRING_CLASS, 1),
				new SoapPropertyInfo("startTimeInUTC", PropertyInfo.STRING_CLASS, 2),
				new SoapPropertyInfo("endTimeInUTC", PropertyInfo.STRING_CLASS, 3)
			}
		)
	};
	
	public SoapSerializableDescriptor getDescriptor(int descriptorIndex) {
		return descriptors[descriptorIndex];
	}

	public ParticipantUser64() {
	}

	/**
	 * Fills the properties from the given base64 content and index through the superclass, and
	 * ignores the boolean result that call returns.
	 */
	public ParticipantUser64(String binary64Content, int binary64Index) {
		super.setBinary64(binary64Content, binary64Index);
	}
	
}
