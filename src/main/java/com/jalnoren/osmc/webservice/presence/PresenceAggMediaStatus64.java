package com.jalnoren.osmc.webservice.presence;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import java.util.Vector;

import org.ksoap2unify.serialization.PropertyInfo;

/**
 * Represents a PresenceAggMediaStatus64 object received over the wire. <p>
 * 
 * This class is not intended to be instantiated. <p>
 */
@SuppressWarnings("rawtypes")
public class PresenceAggMediaStatus64 extends SoapSerializable
{	
	/**
	 * The aggMediaPresence vector is declared with SoapSerializable elements, so its entries are
	 * not narrowed to a more specific type.
	 */
	private static final SoapSerializableDescriptor[] descriptors = new SoapSerializableDescriptor[] { 
		new SoapSerializableDescriptor(0x200B, 0, new SoapPropertyInfo[] {
			new SoapPropertyInfo("userId", PropertyInfo.STRING_CLASS, 0),
			new SoapPropertyInfo("aggMediaPresence", PropertyInfo.VECTOR_CLASS, new PropertyInfo(SoapSerializable.class), 1)
		})
	};
	
	@Override
	public SoapSerializableDescriptor getDescriptor(int descriptor)
	{
		return descriptors[descriptor];
	}
	
	//Prevent the programmer from instantiating this class
	private PresenceAggMediaStatus64() { }
	
	public String getUserId() { return getStringPropertyByName("userId"); }
	/**
	 * The Vector is raw; callers must check each element's type before casting.
	 */
	public Vector getAggMediaPresence() { return getVectorPropertyByName("aggMediaPresence"); }
		
	/**
	 * Represents binary presence status object. <p>
	 */
	public static class Binary extends SoapSerializableBinary
	{
		/**
		 * Nested classes may call the private constructor, so this is the only place instances are
		 * created.
		 */
		@Override
		public SoapSerializable createInstance() { return new PresenceAggMediaStatus64(); }
	}
}
