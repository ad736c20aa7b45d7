/*
 * Email communication entry whose descriptor has three string properties: name, value and
 * normalized value. TypeName holds the two accepted name constants. The String constructor fills
 * the object from a serialized string through the base setBinary64; its success flag is not passed
 * back, so the caller cannot see whether decoding worked. Binary supplies empty instances for
 * deserialization.
 */
package com.jalnoren.osmc.webservice.contact;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2unify.serialization.PropertyInfo;

public class EMail64 extends Communication64 {
	public static class TypeName {
		public final static String Email  = "Email";
		public final static String Email2 = "Email2";
	}
	
	private static final SoapSerializableDescriptor[] descriptors = {
		new SoapSerializableDescriptor(12315,0,
			new SoapPropertyInfo[]{
				new SoapPropertyInfo("name",PropertyInfo.STRING_CLASS,0),
				new SoapPropertyInfo("value",PropertyInfo.STRING_CLASS,1),
				new SoapPropertyInfo("normalizedValue",PropertyInfo.STRING_CLASS,2),
		}) };

	@Override
	public SoapSerializableDescriptor getDescriptor(int descriptionIndex) { return descriptors[descriptionIndex];}
	
	public EMail64() {}
	public EMail64(String value, int protocolVersion) { super.setBinary64(value, protocolVersion); }

	public static class Binary extends SoapSerializableBinary {	
		@Override
		protected SoapSerializable createInstance() { return new EMail64(); }
	}
}
