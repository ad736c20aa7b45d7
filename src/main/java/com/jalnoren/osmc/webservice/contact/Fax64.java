/*
 * Fax communication entry with the same three string properties as the email and phone entries,
 * under its own descriptor. The no-argument constructor is private, so outside code builds a Fax64
 * from a serialized string. Binary, as a nested class, can still use that constructor to create
 * empty instances.
 */
package com.jalnoren.osmc.webservice.contact;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2unify.serialization.PropertyInfo;

public class Fax64 extends Communication64 {
	private static final SoapSerializableDescriptor[] descriptors = {
		new SoapSerializableDescriptor(12317,0,
			new SoapPropertyInfo[]{
				new SoapPropertyInfo("name",PropertyInfo.STRING_CLASS,0),
				new SoapPropertyInfo("value",PropertyInfo.STRING_CLASS,1),
				new SoapPropertyInfo("normalizedValue",PropertyInfo.STRING_CLASS,2),
		}) };

	@Override
	public SoapSerializableDescriptor getDescriptor(int descriptionIndex) { return descriptors[descriptionIndex];}
	
	private Fax64() {}	
	public Fax64(String value, int protocolVersion) { super.setBinary64(value, protocolVersion); }

	public static class Binary extends SoapSerializableBinary {		
		public Binary() {}
		
		@Override
		protected SoapSerializable createInstance() { return new Fax64(); }
	}
}
