/*
 * Maps a call direction between integer IDs and the two-letter codes kept in one serialized string
 * property, "enumValue". The static parser and the instance getter both compare codes
 * case-insensitively and return Unknown for anything they do not recognize. The setter writes
 * Unknown's code for any ID it does not list.
 */
package com.jalnoren.osmc.webservice.journal;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2unify.serialization.PropertyInfo;

public class CallDirection extends SoapSerializable
{
	/**
	 * Integer IDs paired with the codes that setDirection writes and that both parsers read back.
	 */
	public static class DirectionID
	{
		public static final int Unknown			= 0;
		public static final String Unknown_String	= "UN";

		public static final int Incoming 		= 1;
		public static final String Incoming_String = "IN";

		public static final int Outgoing 		= 2;
		public static final String Outgoing_String = "OU";
	}

	/**
	 * One descriptor, type mark 0x7002, declaring the single string property "enumValue" with id
	 * 0.
	 */
	private static final SoapSerializableDescriptor[] descriptors = new SoapSerializableDescriptor[] {
		new SoapSerializableDescriptor(
			0x7002, //typeMark
			0, //hash
			new SoapPropertyInfo[] {
				new SoapPropertyInfo(
					"enumValue", //name
					PropertyInfo.STRING_CLASS, //type
					0 //id
					)
				} //propertyInfos
			),
	};

	/**
	 * Accepts null: equalsIgnoreCase is always called on a constant, so null matches nothing and
	 * yields Unknown. Example: "in" matches case-insensitively and gives Incoming (1).
	 */
	public static int getCallDirection(String enumValue)
	{
		int dir			= DirectionID.Unknown;
		final String s	= enumValue;

		if (!DirectionID.Unknown_String.equalsIgnoreCase(s))
		{
			if (DirectionID.Incoming_String.equalsIgnoreCase(s))
			{
				dir = DirectionID.Incoming;
			}
			else if (DirectionID.Outgoing_String.equalsIgnoreCase(s))
			{
				dir = DirectionID.Outgoing;
			}
		}
		return dir;
	}
	
	public void setDirection(int direction)
	{
		switch(direction)
		{
		case DirectionID.Incoming:
			setPropertyByName("enumValue", DirectionID.Incoming_String);
			break;
		case DirectionID.Outgoing:
			setPropertyByName("enumValue", DirectionID.Outgoing_String);
			break;
		default:
			setPropertyByName("enumValue", DirectionID.Unknown_String);
			break;
		}
		
	}
	
	/**
	 * Expects "enumValue" to be set, since equalsIgnoreCase is called on the fetched value.
	 */
	public int getDirection()
	{
		String sEnum = getStringPropertyByName("enumValue");
		if (sEnum.equalsIgnoreCase(DirectionID.Incoming_String))
			return DirectionID.Incoming;
		if (sEnum.equalsIgnoreCase(DirectionID.Outgoing_String))
			return DirectionID.Outgoing;
		return DirectionID.Unknown;
	}
	
	/**
	 * Factory hook returning a new, empty CallDirection.
	 */
	public static class Binary extends SoapSerializableBinary
	{
		@Override
		public SoapSerializable createInstance() { return new CallDirection(); }
	}

	/**
	 * Only index 0 exists; any other index throws ArrayIndexOutOfBoundsException.
	 */
	@Override
	public SoapSerializableDescriptor getDescriptor(int index)
	{
		return descriptors[index];
	}
}
