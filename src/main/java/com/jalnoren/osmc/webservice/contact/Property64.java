/*
 * Generic key and value string pair serialized through one descriptor. Each getter and setter goes
 * through the inherited by-name property access, so the strings "key" and "value" must match the
 * descriptor entries exactly. Binary supplies empty instances for deserialization.
 */
package com.jalnoren.osmc.webservice.contact;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2unify.serialization.PropertyInfo;

public class Property64 extends SoapSerializable {
	private static final SoapSerializableDescriptor[] descriptors = {
		new SoapSerializableDescriptor(12316,0,
			new SoapPropertyInfo[]{new SoapPropertyInfo("key",PropertyInfo.STRING_CLASS,0),
				new SoapPropertyInfo("value",PropertyInfo.STRING_CLASS,1)
			}) };

	@Override
	public SoapSerializableDescriptor getDescriptor(int descriptionIndex) { return descriptors[descriptionIndex];}
	
	public void setKey(String key) { setPropertyByName("key",key); }
	public String getKey() { return getStringPropertyByName("key"); }
		
	public void setValue(String value) { setPropertyByName("value",value); }
	public String getValue() { return getStringPropertyByName("value");	}
	
	public static class Binary extends SoapSerializableBinary {
		@Override
		protected SoapSerializable createInstance() { return new Property64(); }
	}
}
