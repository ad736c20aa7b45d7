/*
 * Holds a reference to a contact as two string properties, a contact id and a directory connector,
 * laid out in one descriptor. Only the contact id has a getter; ContactGroup64 uses it to test
 * membership and to list its members' ids. Binary supplies empty instances for deserialization.
 */
package com.jalnoren.osmc.webservice.contact;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2unify.serialization.PropertyInfo;

public class ContactId64  extends SoapSerializable {
	private static final SoapSerializableDescriptor[] descriptors = {
		new SoapSerializableDescriptor(12313,0,
			new SoapPropertyInfo[]{new SoapPropertyInfo("contactId",PropertyInfo.STRING_CLASS,0),
				new SoapPropertyInfo("directoryConnector",PropertyInfo.STRING_CLASS,1)}) };

	@Override
	public SoapSerializableDescriptor getDescriptor(int descriptionIndex) { return descriptors[descriptionIndex];}
	
	public String getId() { return getStringPropertyByName("contactId"); }
	
	public static class Binary extends SoapSerializableBinary {
		@Override
		protected SoapSerializable createInstance() { return new ContactId64(); }
	}
}
