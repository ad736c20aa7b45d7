/*
 * Postal address serialized as ten string properties, indexed 0 to 9 in descriptor order, covering
 * company, department, building, room, city, postal code, street, state or province, country code
 * and home URL. There are no typed accessors, so callers read the values through the inherited
 * by-name property methods using these exact names. Binary supplies empty instances for
 * deserialization.
 */
package com.jalnoren.osmc.webservice.contact;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2unify.serialization.PropertyInfo;

public class PostalAddress64 extends SoapSerializable {
	private static final SoapSerializableDescriptor[] descriptors = {
		new SoapSerializableDescriptor(12311,0,
			new SoapPropertyInfo[]{new SoapPropertyInfo("companyName",PropertyInfo.STRING_CLASS,0),
				new SoapPropertyInfo("department",PropertyInfo.STRING_CLASS,1),
				new SoapPropertyInfo("building",PropertyInfo.STRING_CLASS,2),
				new SoapPropertyInfo("room",PropertyInfo.STRING_CLASS,3),
				new SoapPropertyInfo("city",PropertyInfo.STRING_CLASS,4),
				new SoapPropertyInfo("postalCode",PropertyInfo.STRING_CLASS,5),
				new SoapPropertyInfo("street",PropertyInfo.STRING_CLASS,6),
				new SoapPropertyInfo("stateOrProvince",PropertyInfo.STRING_CLASS,7),
				new SoapPropertyInfo("countryCode",PropertyInfo.STRING_CLASS,8),
				new SoapPropertyInfo("homeURL",PropertyInfo.STRING_CLASS,9)
			}) };

	@Override
	public SoapSerializableDescriptor getDescriptor(int descriptionIndex) { return descriptors[descriptionIndex];}
	
	public static class Binary extends SoapSerializableBinary {
		@Override
		protected SoapSerializable createInstance() { return new PostalAddress64(); }
	}
}
