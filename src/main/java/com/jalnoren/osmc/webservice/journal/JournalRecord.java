/*
 * Represents one call-journal entry as a serialized record whose properties describe direction,
 * call type, devices, caller infos and creation time. Direction and call type are decoded from the
 * nested CallDirection and CallType objects. Together they choose which side, B or C, supplies the
 * remote address and caller infos, and which RecordType classifies the entry for labels and icons.
 * The contact and the formatted date and time strings are computed lazily and cached in instance
 * fields. A static comparator orders records newest first, a static matcher identifies the same
 * record, and createJournalRecord builds an entry for a call seen locally.
 */
package com.jalnoren.osmc.webservice.journal;

import com.jalnoren.Date;
import com.jalnoren.IComparer;
import com.jalnoren.ILocalization;
import com.jalnoren.IMatcher;
import com.jalnoren.Resources;
import com.jalnoren.osmc.ILocalUser;
import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.jalnoren.ui.Image;

import java.util.Vector;

import org.ksoap2unify.serialization.PropertyInfo;

public class JournalRecord extends SoapSerializable
{
	/**
	 * Type mark 0x7001 with 15 properties, ids 0–14. The two caller-info properties are vectors
	 * whose elements are typed as SoapSerializable, and callType and direction hold nested objects
	 * rather than strings.
	 */
	private static final SoapSerializableDescriptor[] descriptors = new SoapSerializableDescriptor[] {
		new SoapSerializableDescriptor(
			0x7001, //typeMark
			0, //hash
			new SoapPropertyInfo[] {
				new SoapPropertyInfo(
					"callerInfoB", //name
					PropertyInfo.VECTOR_CLASS, //type
					new PropertyInfo(SoapSerializable.class),
					0 //id
					),
				new SoapPropertyInfo(
					"callerInfoC", //name
					PropertyInfo.VECTOR_CLASS, //type
					new PropertyInfo(SoapSerializable.class),
					1 //id
					),
				new SoapPropertyInfo(
					"callGroupId", //name
					PropertyInfo.STRING_CLASS, //type
					2 //id
					),
				new SoapPropertyInfo(
					"callId", //name
					PropertyInfo.STRING_CLASS, //type
					3 //id
					),
				new SoapPropertyInfo(
					"callType", //name
					SoapSerializable.class, //type
					4 //id
					),
				new SoapPropertyInfo(
					"createdTime", //name
					PropertyInfo.STRING_CLASS, //type
					5 //id
					),
				new SoapPropertyInfo(
					"deviceA", //name
					PropertyInfo.STRING_CLASS, //type
					6 //id
					),
				new SoapPropertyInfo(
					"deviceB", //name
					PropertyInfo.STRING_CLASS, //type
					7 //id
					),
				new SoapPropertyInfo(
					"deviceC", //name
					PropertyInfo.STRING_CLASS, //type
					8 //id
					),
				new SoapPropertyInfo(
					"direction", //name
					SoapSerializable.class, //type
					9 //id
					),
				new SoapPropertyInfo(
					"duration", //name
					PropertyInfo.STRING_CLASS, //type
					10 //id
					),
				new SoapPropertyInfo(
					"recordId", //name
					PropertyInfo.STRING_CLASS, //type
					11 //id
					),
				new SoapPropertyInfo(
					"userId", //name
					PropertyInfo.STRING_CLASS, //type
					12 //id
					),
				new SoapPropertyInfo(
					"intDevB",
					PropertyInfo.STRING_CLASS,
					13//id				
				),
				new SoapPropertyInfo(
					"intDevC",
					PropertyInfo.STRING_CLASS,
					14//id
				)
			} //propertyInfos
		),
	};

	/**
	 * Cached contact for the remote address, filled by getContact and used as a fallback by
	 * getDisplayName.
	 */
	private BasicContact64 contact;
	/**
	 * Cached formatted date and time. Once set, they are returned regardless of the arguments
	 * passed on later calls.
	 */
	private String createdDateString;
	private String createdTimeString;
	
	/**
	 * Looks up the contact only when the remote address is non-empty; a null or empty address
	 * leaves contact null. A null lookup result is not cached, so the lookup runs again on the
	 * next call.
	 */
	public BasicContact64 getContact(ILocalUser user)
	{
		if (contact == null)
		{
			String addr = getRemoteAddress();
			if (addr != null && addr.length() <= 0)
				addr = null;

			if (addr != null)
				contact = user.getContactByCommunicationAddress(getRemoteAddress());
		}
		return contact;
	}

	/**
	 * Sorts newest first: t1 = 2000 and t2 = 1000 give -1, which places j1 ahead. Equal timestamps
	 * compare as 0 and so count as equal.
	 */
	private static final IComparer comparator = new IComparer() {
		@Override
		public boolean equals(Object obj1, Object obj2)
		{
			return compare(obj1, obj2) == 0;
		}

		@Override
		public int compare(Object obj1, Object obj2)
		{
			JournalRecord j1 = (JournalRecord)obj1;
			JournalRecord j2 = (JournalRecord)obj2;

			long t1 = j1.getCreatedTimeStamp();
			long t2 = j2.getCreatedTimeStamp();

			return t1 > t2 ? -1 : (t1 < t2 ? 1 : 0);
		}
	};

	public static IComparer getComparer()
	{
		return comparator;
	}

	/**
	 * Both arguments must be JournalRecords, because they are cast without a check.
	 */
	private static final IMatcher matcher = new IMatcher() {
		@Override
		public boolean match(Object obj1, Object obj2)
		{
			String recordId1 = ((JournalRecord)obj1).getRecordId();
			String recordId2 = ((JournalRecord)obj2).getRecordId();

			// use the recordId comparison if both records have one,
			// if either one is null compare the timestamp
			if (recordId1 == null || recordId2 == null)
				return ((JournalRecord)obj1).getCreatedTimeStamp() == ((JournalRecord)obj2).getCreatedTimeStamp();

			return recordId1.equals(recordId2);
		}
	};
	public static IMatcher getMatcher()
	{
		return matcher;
	}

	public String getUserId()
	{
		return getStringPropertyByName("userId");
	}

	/**
	 * Adds the user's full time-zone offset to the millisecond timestamp before formatting, and
	 * returns null for today's entries when showTodayAsNull is set. Unlike the other created-time
	 * getters, this result is not cached.
	 */
	public String getCreatedString(ILocalUser user, String format, boolean showTodayAsNull)
	{
		long now = getCreatedTimeStamp() + user.getCurrenTimeZone().getFullOffset();
		Date date = new Date(now);
		return showTodayAsNull && date.isToday() ? null : date.getString_Fast(format);
	}

	/**
	 * The first non-null result is cached together with that call's settings. A null result, for
	 * today with showTodayAsNull set, is not kept, so it is recomputed on each call.
	 */
	public String getCreatedDateString(ILocalUser user, ILocalization localization, boolean showTodayAsNull)
	{
		if (createdDateString == null)
		{
			Date date = getCreatedDateTime();
			if (date != null)
			{
				date = user.getCurrenTimeZone().getLocalDate(date);
				createdDateString =
					showTodayAsNull && date.isToday() ?
						null :
						date.getDateString(localization);
			}
		}
		return createdDateString;
	}

	/**
	 * Uses the same caching as getCreatedDateString but never returns null for today.
	 */
	public String getCreatedTimeString(ILocalUser user, ILocalization localization)
	{
		if (createdTimeString == null)
		{
			Date date = getCreatedDateTime();
			if (date != null)
			{
				date = user.getCurrenTimeZone().getLocalDate(date);
				createdTimeString = date.getTimeString(localization);
			}
		}
		return createdTimeString;
	}

	/**
	 * createdTime holds seconds as a decimal string, so "90" becomes 90000 ms. Text that is not a
	 * valid int, including values above 2147483647, throws NumberFormatException. An absent value
	 * gives 0.
	 */
	public long getCreatedTimeStamp()
	{
		String timeString = getStringPropertyByName("createdTime");
		if (timeString == null)
			return 0;
		else
			return new Integer(timeString).longValue() * 1000;
	}

	public Date getCreatedDateTime()
	{
		return new Date(getCreatedTimeStamp());
	}

	/**
	 * Any value that is not a CallDirection, including null, reads as Unknown.
	 */
	private int getDirectionId()
	{
		Object dirObj = getPropertyByName("direction");
		if (dirObj instanceof CallDirection) {
			CallDirection dir = (CallDirection)dirObj;
			return dir.getDirection();
		}
		return CallDirection.DirectionID.Unknown;
	}

	/**
	 * Any value that is not a CallType, including null, reads as Unknown.
	 */
	private int getCallTypeId()
	{
		Object call_typeObj = getPropertyByName("callType");
		if (call_typeObj instanceof CallType) {
			CallType call_type = (CallType)call_typeObj;
			return call_type.getCallType();
		}
		return CallType.TypeID.Unknown;
	}

	/**
	 * For redirected and picked calls, the remote party is on device B only when the call is
	 * incoming and on device C otherwise; every other call type uses device B. Example: an
	 * outgoing Redirected call returns deviceC.
	 */
	public String getRemoteAddress()
	{
		// use device B for non-redirected
		String deviceAddress;

		int direction = getDirectionId();
		int call_type = getCallTypeId();

		switch (call_type)
		{
			case CallType.TypeID.Redirected:
			case CallType.TypeID.PickedByOtherDevice:
			case CallType.TypeID.PickedFromOtherDevice:
			{
				switch(direction)
				{
					case CallDirection.DirectionID.Incoming:
					{
						deviceAddress = getDeviceB();
						break;
					}
					default:
					{
						deviceAddress = getDeviceC();
						break;
					}
				}
				break;
			}
			default:
			{
				deviceAddress = getDeviceB();
			}
		}

		return deviceAddress;
	}

	/**
	 * Picks the caller-info vector by the same B/C rule as getRemoteAddress, so names and
	 * addresses come from the same side.
	 */
	private Vector getCallerInfos()
	{
		Vector callerInfos = null;
		int direction = getDirectionId();
		int call_type = getCallTypeId();

		switch (call_type)
		{
			case CallType.TypeID.Redirected:
			case CallType.TypeID.PickedByOtherDevice:
			case CallType.TypeID.PickedFromOtherDevice:
			{
				switch(direction)
				{
					case CallDirection.DirectionID.Incoming:
					{
						callerInfos = getCallerInfoB();
						break;
					}
					default:
					{
						callerInfos = getCallerInfoC();
						break;
					}
					
				}
				break;
			}
			default:
			{
				callerInfos = getCallerInfoB();
			}
		}

		return callerInfos;
	}

	/**
	 * Combined classification of direction and call type, used to pick labels and icons.
	 */
	public static class RecordType
	{
		public static final int Unknown			= 0;
		public static final int Incoming_OK		= 1; // Accepted incoming call
		public static final int Incoming_Failed	= 2; // Incoming call not answered (missed)
		public static final int Incoming_Busy	= 3;
		public static final int Incoming_Picked	= 4; // Picked call
		public static final int Outgoing_OK		= 5; // Outgoing call
		public static final int Outgoing_Failed	= 6;
		public static final int Outgoing_Busy	= 7;
		public static final int Outgoing_Picked	= 8;
		public static final int Incoming_Conference	= 9;
		public static final int Outgoing_Conference	= 10;

		/**
		 * Returns the constant's own name, which also serves as a localization key; unlisted
		 * values give "".
		 */
		public static String getString(int recordType)
		{
			String sRes = "";
			switch (recordType)
			{
			case Unknown:
				sRes = "Unknown";
				break;
			case Incoming_OK:
				sRes = "Incoming_OK";
				break;
			case Incoming_Failed:
				sRes = "Incoming_Failed";
				break;
			case Incoming_Busy:
				sRes = "Incoming_Busy";
				break;
			case Incoming_Picked:
				sRes = "Incoming_Picked";
				break;
			case Incoming_Conference:
				sRes = "Incoming_Conference";
				break;
			case Outgoing_OK:
				sRes = "Outgoing_OK";
				break;
			case Outgoing_Failed:
				sRes = "Outgoing_Failed";
				break;
			case Outgoing_Busy:
				sRes = "Outgoing_Busy";
				break;
			case Outgoing_Picked:
				sRes = "Outgoing_Picked";
				break;
			case Outgoing_Conference:
				sRes = "Outgoing_Conference";
				break;
			}
			return sRes;
		}

		/**
		 * Looks up the localized text keyed by getString, so an unlisted type passes "" as the
		 * key.
		 */
		public static String getFriendlyString(ILocalization localization, int recordType)
		{
			return localization.getLocalized(getString(recordType));
		}

		/**
		 * Unlisted values fall back to the Unknown icon path.
		 */
		public static String getIconFileName(int recordType)
		{
			String fname;
			switch (recordType)
			{
			case Unknown:
				fname = "Images/Journal/sg_Unknown_en_20x20_32";
				break;
			case Incoming_OK:
				fname = "Images/Journal/sg_IncallOk_en_20x20_32";
				break;
			case Incoming_Failed:
				fname = "Images/Journal/sg_IncallFailed_en_20x20_32";
				break;
			case Incoming_Busy:
				fname = "Images/Journal/sg_InCallBusy_en_20x20_32";
				break;
			case Incoming_Picked:
				fname = "Images/Journal/sg_PickIncomingCall_en_20x20_32";
				break;
			case Incoming_Conference:
				fname = "Images/Journal/sg_InConference_en_20x20_32";
				break;
			case Outgoing_OK:
				fname = "Images/Journal/sg_OutCallOk_en_20x20_32";
				break;
			case Outgoing_Failed:
				fname = "Images/Journal/sg_OutCallFailed_en_20x20_32";
				break;
			case Outgoing_Busy:
				fname = "Images/Journal/sg_OutCallBusy_en_20x20_32";
				break;
			case Outgoing_Picked:
				fname = "Images/Journal/sg_PickOutCall_en_20x20_32";
				break;
			case Outgoing_Conference:
				fname = "Images/Journal/sg_OutConference_en_20x20_32";
				break;
			default:
				fname = "Images/Journal/sg_Unknown_en_20x20_32";
			}
			return fname;
		}

		/**
		 * Loads the image through the shared Resources instance.
		 */
		public static Image getIcon(int recordType)
		{
            Resources resources = Resources.getInstance();
			return resources.getImage(getIconFileName(recordType));
		}
	}

	public void setRecordId(String s)
	{
		setPropertyByName("recordId", s);
	}

	/**
	 * The stored value is cast to String, so a value of any other type throws ClassCastException.
	 */
	public String getRecordId()
	{
		return (String)getPropertyByName("recordId");
	}

	/**
	 * Returns the raw call-type code looked up as "callType.enumValue", with null replaced by "".
	 */
	public String getCallType()
	{
		String call_type = getStringPropertyByName("callType.enumValue");
		return call_type == null ? "" : call_type;
	}

	private Vector getCallerInfoB()
	{
		return getVectorPropertyByName("callerInfoB");
	}

	private Vector getCallerInfoC()
	{
		return getVectorPropertyByName("callerInfoC");
	}

	/**
	 * With an Unknown direction, conference calls give Outgoing_Conference and everything else
	 * gives Unknown. For known directions, an Unknown call type counts as a successful call, Busy
	 * and IncomingBusy both count as busy, and redirected or picked calls count as picked.
	 * Example: Incoming with IncomingBusy returns Incoming_Busy (3).
	 */
	public int getRecordType()
	{
		int type = RecordType.Unknown;

		int call_type = getCallTypeId();
		int direction = getDirectionId();

		switch(direction)
		{
		case CallDirection.DirectionID.Unknown:
			if (call_type == CallType.TypeID.Conference)
				type = RecordType.Outgoing_Conference;
			break;
		case CallDirection.DirectionID.Incoming:
			switch(call_type)
			{
			case CallType.TypeID.Unknown:
			case CallType.TypeID.Established:
			case CallType.TypeID.Conference:
				type = call_type == CallType.TypeID.Conference ? 
							RecordType.Incoming_Conference : 
							RecordType.Incoming_OK;
				break;
			case CallType.TypeID.NotAnswered:
				type = RecordType.Incoming_Failed;
				break;
			case CallType.TypeID.Busy:
			case CallType.TypeID.IncomingBusy:
				type = RecordType.Incoming_Busy;
				break;
			case CallType.TypeID.Redirected:
			case CallType.TypeID.PickedByOtherDevice:
			case CallType.TypeID.PickedFromOtherDevice:
				type = RecordType.Incoming_Picked;
				break;
			}
			break;
		case CallDirection.DirectionID.Outgoing:
			switch(call_type)
			{
			case CallType.TypeID.Unknown:
			case CallType.TypeID.Established:
			case CallType.TypeID.Conference:
				type = (call_type==CallType.TypeID.Conference) ? 
							RecordType.Outgoing_Conference :
							RecordType.Outgoing_OK;
				break;
			case CallType.TypeID.Redirected:
			case CallType.TypeID.PickedByOtherDevice:
			case CallType.TypeID.PickedFromOtherDevice:
				type = RecordType.Outgoing_Picked;
				break;
			case CallType.TypeID.NotAnswered:
				type = RecordType.Outgoing_Failed;
				break;
			case CallType.TypeID.Busy:
			case CallType.TypeID.IncomingBusy:
				type = RecordType.Outgoing_Busy;
				break;
			}
			break;
		}

		return type;
	}
	
	public String getDeviceA()
	{
		return getStringPropertyByName("deviceA");
	}

	private String getDeviceB()
	{
		return getStringPropertyByName("deviceB");
	}

	private String getDeviceC()
	{
		return getStringPropertyByName("deviceC");
	}

	/**
	 * Falls back in order to the first caller info's name, the cached contact's name, the remote
	 * address, then the localized "UnknownAddress". Any exception while reading the first element,
	 * such as an element that is not a CallerInfo, is swallowed and the next fallback applies. The
	 * contact is only used if getContact has already run.
	 */
	public String getDisplayName(ILocalUser user, ILocalization localization)
	{
		Vector callerInfos = getCallerInfos();
		String name = null;

		if (callerInfos != null && callerInfos.size() > 0)
		{
			try {
				CallerInfo callerInfo = (CallerInfo)callerInfos.elementAt(0);
				name = callerInfo.getDisplayName();
			}
			catch (Exception e){}
		}
		if (name == null && contact != null) {
			name = contact.getDisplayName();
		}
		if (name == null) {
			name = getRemoteAddress();
		}
		if (name == null) {
			name = localization.getLocalized("UnknownAddress");
		}

		return name;
	}
	
	/**
	 * Builds an established call with the peer in both device B and device C and the same
	 * one-element caller-info vector in both slots, so the address and name resolve to the peer in
	 * either direction. startTime is in milliseconds and is stored as whole seconds, so 1234567
	 * becomes "1234"; the duration stays in milliseconds. Any exception prints its stack trace and
	 * yields null, so callers must check for null.
	 */
	public static JournalRecord createJournalRecord(
			boolean incoming, String peerAddress, String peerName, 
			long startTime, long durationMsec)
	{
		JournalRecord jr = null;
		try{
			jr = new JournalRecord();
			CallDirection dir = new CallDirection();
			if (incoming)
				dir.setDirection(CallDirection.DirectionID.Incoming);
			else
				dir.setDirection(CallDirection.DirectionID.Outgoing);
			
			jr.setPropertyByName("direction", dir);
			jr.setPropertyByName("deviceB", peerAddress);
			jr.setPropertyByName("deviceC", peerAddress);
			
			CallType ct = new CallType();
			ct.setCallType(CallType.TypeID.Established);
			jr.setPropertyByName("callType", ct);
			
			CallerInfo ci = new CallerInfo();
			ci.setPropertyByName("displayName", peerName);
			Vector vCallerInfo = new Vector();
			vCallerInfo.addElement(ci);
			jr.setPropertyByName("callerInfoB", vCallerInfo);
			jr.setPropertyByName("callerInfoC", vCallerInfo);
			
			jr.setPropertyByName("displayName", peerName);
			jr.setPropertyByName("createdTime", Long.toString(startTime/1000));
			jr.setPropertyByName("duration", Long.toString(durationMsec));
		}catch (Exception e){
			e.printStackTrace();
			jr = null;
		}
		return jr;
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
	 * Factory hook returning a new, empty JournalRecord.
	 */
	public static class Binary extends SoapSerializableBinary
	{
		@Override
		public SoapSerializable createInstance() { return new JournalRecord(); }
	}
}
