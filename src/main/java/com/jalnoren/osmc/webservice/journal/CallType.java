/*
 * Maps the outcome of a call between integer IDs 0–8 and two-letter codes held in one serialized
 * string property, "enumValue". The static getCallType(String) and the instance getCallType()
 * decode codes case-insensitively and return Unknown for unmatched text. setCallType encodes an ID
 * and writes Unknown's code for any ID outside 1–8. When a kind is added, its code and ID must be
 * paired the same way in all three methods.
 */
package com.jalnoren.osmc.webservice.journal;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2unify.serialization.PropertyInfo;

public class CallType extends SoapSerializable
{
	/**
	 * Each int constant pairs with the _String code of the same name. The ints must stay distinct
	 * because they serve as switch case labels.
	 */
	public static class TypeID
	{
		public static final int Unknown				= 0;
		public static final String Unknown_String		= "UN";

		public static final int Established			= 1;
		public static final String Established_String 	= "ES";

		public static final int Conference 			= 2;
		public static final String Conference_String 	= "CF";

		public static final int NotAnswered			= 3;
		public static final String NotAnswered_String 	= "NR";

		public static final int Busy					= 4;
		public static final String Busy_String 		= "BY";

		public static final int IncomingBusy			= 5;
		public static final String IncomingBusy_String = "IB";

		public static final int Redirected			= 6;
		public static final String Redirected_String 	= "RE";

		public static final int PickedByOtherDevice	 	= 7;
		public static final String PickedByOtherDevice_String = "PI";

		public static final int PickedFromOtherDevice	= 8;
		public static final String PickedFromOtherDevice_String = "PN";
	}

	/**
	 * Descriptor with type mark 0x7004 and the single string property "enumValue", id 0.
	 */
	private static final SoapSerializableDescriptor[] descriptors = new SoapSerializableDescriptor[] {
		new SoapSerializableDescriptor(
			0x7004, //typeMark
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
	 * enumValue must be non-null, as equalsIgnoreCase is called on it directly. Example: "by"
	 * matches Busy_String and yields 4, while "XX" passes the outer test, matches nothing and
	 * stays 0.
	 */
	public static int getCallType(String enumValue)
	{
		int type = TypeID.Unknown;

		if (!enumValue.equalsIgnoreCase(TypeID.Unknown_String))
		{
			if (enumValue.equalsIgnoreCase(TypeID.Established_String))
				type = TypeID.Established;
			else if (enumValue.equalsIgnoreCase(TypeID.Conference_String))
				type = TypeID.Conference;
			else if (enumValue.equalsIgnoreCase(TypeID.NotAnswered_String))
				type = TypeID.NotAnswered;
			else if (enumValue.equalsIgnoreCase(TypeID.Busy_String))
				type = TypeID.Busy;
			else if (enumValue.equalsIgnoreCase(TypeID.IncomingBusy_String))
				type = TypeID.IncomingBusy;
			else if (enumValue.equalsIgnoreCase(TypeID.Redirected_String))
				type = TypeID.Redirected;
			else if (enumValue.equalsIgnoreCase(TypeID.PickedByOtherDevice_String))
				type = TypeID.PickedByOtherDevice;
			else if (enumValue.equalsIgnoreCase(TypeID.PickedFromOtherDevice_String))
				type = TypeID.PickedFromOtherDevice;
		}

		return type;
	}

	/**
	 * Same mapping as the static parser, but read from this object's own "enumValue". That
	 * property is expected to be set, since equalsIgnoreCase is called on the fetched value.
	 */
	public int getCallType()
	{
		String sEnum = getStringPropertyByName("enumValue");

			if (sEnum.equalsIgnoreCase(TypeID.Established_String))
				return TypeID.Established;
			else if (sEnum.equalsIgnoreCase(TypeID.Conference_String))
				return TypeID.Conference;
			else if (sEnum.equalsIgnoreCase(TypeID.NotAnswered_String))
				return TypeID.NotAnswered;
			else if (sEnum.equalsIgnoreCase(TypeID.Busy_String))
				return TypeID.Busy;
			else if (sEnum.equalsIgnoreCase(TypeID.IncomingBusy_String))
				return TypeID.IncomingBusy;
			else if (sEnum.equalsIgnoreCase(TypeID.Redirected_String))
				return TypeID.Redirected;
			else if (sEnum.equalsIgnoreCase(TypeID.PickedByOtherDevice_String))
				return TypeID.PickedByOtherDevice;
			else if (sEnum.equalsIgnoreCase(TypeID.PickedFromOtherDevice_String))
				return TypeID.PickedFromOtherDevice;

			return TypeID.Unknown;
	}
	
	/**
	 * Example: setCallType(6) stores "RE", while setCallType(0) and setCallType(42) both store
	 * "UN".
	 */
	public void setCallType(int type)
	{
		switch(type)
		{
		case TypeID.Established:
			setPropertyByName("enumValue", TypeID.Established_String);
			break;
		case TypeID.Conference:
			setPropertyByName("enumValue", TypeID.Conference_String);
			break;
		case TypeID.NotAnswered:
			setPropertyByName("enumValue", TypeID.NotAnswered_String);
			break;
		case TypeID.Busy:
			setPropertyByName("enumValue", TypeID.Busy_String);
			break;
		case TypeID.IncomingBusy:
			setPropertyByName("enumValue", TypeID.IncomingBusy_String);
			break;
		case TypeID.Redirected:
			setPropertyByName("enumValue", TypeID.Redirected_String);
			break;
		case TypeID.PickedByOtherDevice:
			setPropertyByName("enumValue", TypeID.PickedByOtherDevice_String);
			break;
		case TypeID.PickedFromOtherDevice:
			setPropertyByName("enumValue", TypeID.PickedFromOtherDevice_String);
			break;
		default:
			setPropertyByName("enumValue", TypeID.Unknown_String);
			break;
		}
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
	 * Factory hook returning a new, empty CallType.
	 */
	public static class Binary extends SoapSerializableBinary
	{
		@Override
		public SoapSerializable createInstance() { return new CallType(); }
	}
}
