/*
 * Holds the display name and reference ID of one call party as two serialized string properties.
 * Both are read back by name through the single descriptor below.
 */
package com.jalnoren.osmc.webservice.journal;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2unify.serialization.PropertyInfo;

public class CallerInfo extends SoapSerializable
{
	/**
	 * Type mark 0x7003; "displayName" is property id 0 and "refId" is id 1.
	 */
	private static final SoapSerializableDescriptor[] descriptors = new SoapSerializableDescriptor[] {
		new SoapSerializableDescriptor(
			0x7003, //typeMark
			0, //hash
			new SoapPropertyInfo[] {
				new SoapPropertyInfo(
					"displayName", //name
					PropertyInfo.STRING_CLASS, //type
					0 //id
					),
				new SoapPropertyInfo(
					"refId", //name
					PropertyInfo.STRING_CLASS, //type
					1 //id
					)
				} //propertyInfos
			),
	};

	public String getDisplayName()
	{
		return getStringPropertyByName("displayName");
	}

	public String getRefId()
	{
		return getStringPropertyByName("refId");
	}

	/**
	 * Only index 0 is valid; any other index throws ArrayIndexOutOfBoundsException.
	 */
	@Override
	public SoapSerializableDescriptor getDescriptor(int index)
	{
		return descriptors[index];
	}

	/**
	 * Factory hook returning a new, empty CallerInfo.
	 */
	public static class Binary extends SoapSerializableBinary
	{
		@Override
		public SoapSerializable createInstance() { return new CallerInfo(); }
	}
}
