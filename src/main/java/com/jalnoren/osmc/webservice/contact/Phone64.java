/*
 * Phone communication entry with name, value and normalized value string properties in one
 * descriptor. TypeName holds the three name constants. getIcon loads its image through Resources,
 * and toString returns the name so the object can be shown directly as a list label. Binary
 * supplies empty instances for deserialization.
 */
package com.jalnoren.osmc.webservice.contact;

import com.jalnoren.Resources;
import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;
import com.jalnoren.ui.Image;

import org.ksoap2unify.serialization.PropertyInfo;

public class Phone64 extends Communication64 {
	public static class TypeName {
		public final static String Home     = "Home";
		public final static String Business = "Business";
		public final static String Mobile   = "Mobile";
	}
	
	private static final SoapSerializableDescriptor[] descriptors = {
				new SoapSerializableDescriptor(12314,0,
				new SoapPropertyInfo[]{
											new SoapPropertyInfo("name",PropertyInfo.STRING_CLASS,0),
											new SoapPropertyInfo("value",PropertyInfo.STRING_CLASS,1),
											new SoapPropertyInfo("normalizedValue",PropertyInfo.STRING_CLASS,2)
				}) };

	@Override
	public SoapSerializableDescriptor getDescriptor(int descriptionIndex) { return descriptors[descriptionIndex];}
	
	public Phone64() {}
	
	public Phone64(String value, int protocolVersion) { super.setBinary64(value, protocolVersion); }
	
	private String getCurrentDescriptor() {
		// The same resource path is returned for every phone, whatever its name.
		return "Images/CommunicationType/Phone.png";
	}
	
	@Override
	public Image getIcon() {
		String resourceName = getCurrentDescriptor();
		// The image lookup is delegated to the shared Resources instance.
		return resourceName == null ? null : Resources.getInstance().getImage(resourceName);		
	}	
	
	@Override
	public String toString() { return getName(); }
	
	/**
	 * Adds no members of its own; it is a distinct type that keeps all Phone64 behaviour.
	 */
	public static class CallInDummy extends Phone64 {}
	
	public static class Binary extends SoapSerializableBinary {		
		@Override
		protected SoapSerializable createInstance() { return new Phone64(); }
	}
}
