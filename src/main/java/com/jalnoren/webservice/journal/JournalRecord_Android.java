/*
 * Wraps one call-journal entry as a SOAP-serializable object. Call type, direction, devices and
 * caller info come from the object's own properties, while creation times come from the wrapped
 * JournalRecord when one is set. getRecordType combines the call-type and direction codes into a
 * RecordType constant, which RecordType turns into a name, localized text or an icon. The remote
 * side is picked by call type and direction, both for the device string and for the caller-info
 * list, and that choice feeds getContact and getDisplayName. Date strings, time strings and the
 * contact are computed once and then cached per instance.
 */
package com.jalnoren.webservice.journal;

import com.jalnoren.Date_Android;
import com.jalnoren.IComparer;
import com.jalnoren.ILocalization;
import com.jalnoren.IMatcher;
import com.jalnoren.Resources;
import com.jalnoren.TimeZone_Android;
import com.jalnoren.osmc.ILocalUser;
import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.jalnoren.osmc.webservice.journal.CallDirection;
import com.jalnoren.osmc.webservice.journal.CallType;
import com.jalnoren.osmc.webservice.journal.CallerInfo;
import com.jalnoren.osmc.webservice.journal.JournalRecord;
import com.jalnoren.ui.Image;

import java.util.Vector;

import org.ksoap2unify.serialization.PropertyInfo;

public class JournalRecord_Android extends SoapSerializable
{
	/**
	 * One descriptor lists the 15 serialized properties at indexes 0 to 14. The names here are the
	 * keys the getters below look up, so a name must match in both places.
	 */
	private static final SoapSerializableDescriptor[] descriptors = new SoapSerializableDescriptor[] {
		new SoapSerializableDescriptor( 0x7001, 0, new SoapPropertyInfo[] {
				new SoapPropertyInfo( "callerInfoB", PropertyInfo.VECTOR_CLASS, new PropertyInfo( SoapSerializable.class ), 0 ), // callerInfoB CallerInfo[]
				new SoapPropertyInfo( "callerInfoC", PropertyInfo.VECTOR_CLASS, new PropertyInfo( SoapSerializable.class ), 1 ), // callerInfoC CallerInfo[]
				new SoapPropertyInfo( "callGroupId", PropertyInfo.STRING_CLASS, 2 ), // callGroupId string
				new SoapPropertyInfo( "callId", PropertyInfo.STRING_CLASS, 3 ), // callId string
				new SoapPropertyInfo( "callType", SoapSerializable.class, 4 ), // callType CallType
				new SoapPropertyInfo( "createdTime", PropertyInfo.STRING_CLASS, 5 ), // createdTime string
				new SoapPropertyInfo( "deviceA", PropertyInfo.STRING_CLASS, 6 ), // deviceA string
				new SoapPropertyInfo( "deviceB", PropertyInfo.STRING_CLASS, 7 ), // deviceB string
				new SoapPropertyInfo( "deviceC", PropertyInfo.STRING_CLASS, 8 ), // deviceC string
				new SoapPropertyInfo( "direction", SoapSerializable.class, 9 ), // direction CallDirection
				new SoapPropertyInfo( "duration", PropertyInfo.STRING_CLASS, 10 ), // duration string
				new SoapPropertyInfo( "recordId", PropertyInfo.STRING_CLASS, 11 ), // recordId string
				new SoapPropertyInfo( "userId", PropertyInfo.STRING_CLASS, 12 ), // userId string
				new SoapPropertyInfo( "intDevB", PropertyInfo.STRING_CLASS, 13 ), // intDevB string
				new SoapPropertyInfo( "intDevC", PropertyInfo.STRING_CLASS, 14 ) // intDevC string
		} )
	};

	/**
	 * Sorts by created timestamp, descending. With t1 = 2000000 and t2 = 1000000, compare returns
	 * -1, so r1 comes first. equals holds only when the timestamps are equal, whatever the record
	 * ids. Any object that is not a JournalRecord_Android fails the cast.
	 */
	private static final IComparer newestFirstComparer = new IComparer() {
		public boolean equals( Object o1, Object o2 )
		{
			return (compare( o1, o2 ) == 0);
		}

		public int compare( Object o1, Object o2 )
		{
			JournalRecord_Android r1 = (JournalRecord_Android)o1;
			JournalRecord_Android r2 = (JournalRecord_Android)o2;

			long t1 = r1.getCreatedTimeStamp();
			long t2 = r2.getCreatedTimeStamp();

			return (t1 > t2 ? -1 : (t1 < t2 ? 1 : 0));
		}
	};

	/**
	 * Two entries match by record id when both have one. If either id is null, the created
	 * timestamps decide instead, so two entries without ids created in the same second count as
	 * the same call.
	 */
	private static final IMatcher sameCallMatcher = new IMatcher() {
		public boolean match( Object o1, Object o2 )
		{
			JournalRecord_Android r1 = (JournalRecord_Android)o1;
			JournalRecord_Android r2 = (JournalRecord_Android)o2;

			boolean found = false;

			String id1 = r1.getRecordId();
			String id2 = r2.getRecordId();

			if( id1 != null && id2 != null )
				found = id1.equals( id2 );
			else
			{
				long t1 = r1.getCreatedTimeStamp();
				long t2 = r2.getCreatedTimeStamp();

				found = (t1 == t2);
			}

			return found;
		}
	};

  /**
   * The table has a single entry, so only index 0 is valid.
   */
  public SoapSerializableDescriptor getDescriptor(int index) { return descriptors[index]; }

	private BasicContact64 contact; // cached contact

	/**
	 * Set only by the public constructor. When it is null, getCreatedTimeStamp falls back to this
	 * object's own createdTime property.
	 */
	private JournalRecord record;

	/**
	 * Used only by Binary.createInstance. Instances built here have no wrapped record, yet
	 * getUserId and some created-time methods read from it.
	 */
	private JournalRecord_Android()
	{}

	public JournalRecord_Android( JournalRecord record )
	{
		this.record = record;
	}

	/**
	 * Looks up the contact by the remote device string from toBinaryBytes and caches it. When that
	 * string is null or empty, or the lookup returns null, nothing is cached and the next call
	 * tries again.
	 */
	public BasicContact64 getContact( ILocalUser localUser )
	{
		if( contact == null )
		{
			String bytes = toBinaryBytes();

			if( bytes != null && bytes.length() > 0 )
				contact = localUser.getContactByCommunicationAddress( toBinaryBytes() );
		}

		return contact;
	}

	public static IComparer getComparer()
	{
		return newestFirstComparer;
	}

	public static IMatcher getMatcher()
	{
		return sameCallMatcher;
	}

	public String getUserId()
	{
		return record.getStringPropertyByName( "userId" );
	}

	/**
	 * Adds the user's full time-zone offset to the wrapped record's timestamp before formatting;
	 * for example, 3600000 plus an offset of 7200000 gives 10800000. Returns null instead of a
	 * string when reduceToToday is set and the shifted date is today.
	 */
	public String getCreatedString( ILocalUser currentUser, String pattern, boolean reduceToToday )
	{
		long createdDateTime = record.getCreatedTimeStamp();
		createdDateTime += currentUser.getCurrenTimeZone().getFullOffset();

		Date_Android date = new Date_Android( createdDateTime );

		return (reduceToToday && date.isToday() ? null : date.getString_Fast( pattern ));
	}

	/**
	 * Filled on the first call and never reset, so a later change of the user's time zone is not
	 * reflected.
	 */
	private String cachedDateString;

	/**
	 * Builds the date from getCreatedTimeStamp, which works even without a wrapped record, then
	 * converts it to the user's local date. The user's time zone must be a TimeZone_Android, or
	 * the cast fails.
	 */
	public String getCreatedDateString( ILocalUser localUser )
	{
		if( cachedDateString == null )
		{
			Date_Android date = now();

			if( date != null )
			{
				cachedDateString = ((TimeZone_Android)localUser.getCurrenTimeZone()).getLocalDate( date ).getDateString( null );
			}
		}

		return cachedDateString;
	}

	private String cachedTimeString;

	/**
	 * Unlike getCreatedDateString, this reads the wrapped record's created date-time, so it needs
	 * a record. The result is cached using the localization passed on the first call.
	 */
	public String getCreatedTimeString( ILocalUser localUser, ILocalization localization )
	{
		if( cachedTimeString == null )
		{
			// do not forget: created time is in UTC!
			Date_Android date = new Date_Android( record.getCreatedDateTime() );

			if( date != null )
			{
				cachedTimeString = ((TimeZone_Android)localUser.getCurrenTimeZone()).getLocalDate( date ).getTimeString( localization );
			}
		}

		return cachedTimeString;
	}

	/**
	 * Multiplies the createdTime string by 1000; for example, "1500" becomes 1500000. A missing
	 * value gives 0, and a value that is not a number within int range makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	public long getCreatedTimeStamp()
	{
		String str = record != null ? record.getStringPropertyByName( "createdTime" ) : getStringPropertyByName( "createdTime" );

		return str == null ? 0 : (long)Integer.valueOf( str ).intValue() * 1000L;
	}

	/**
	 * Returns the entry's created time as a Date_Android, not the current clock.
	 */
	private Date_Android now()
	{
		return new Date_Android( getCreatedTimeStamp() );
	}

	/**
	 * Anything that is not a CallDirection, including an unset property, yields 0.
	 */
	private int getDirection()
	{
		Object obj = getPropertyByName( "direction" );

		return obj instanceof CallDirection ? ((CallDirection)obj).getDirection() : 0;
	}

	/**
	 * Same pattern for callType: any value that is not a CallType yields 0.
	 */
	private int getMode()
	{
		Object obj = getPropertyByName( "callType" );

		return obj instanceof CallType ? ((CallType)obj).getCallType() : 0;
	}

	/**
	 * Picks the remote device string. For modes 6 to 8, which getRecordType reports as picked
	 * calls, direction 1 takes deviceB and any other direction takes deviceC. Every other mode
	 * takes deviceB.
	 */
	private String toBinaryBytes()
	{
		int direction = getDirection();
		int mode = getMode();

		String bytes = null;

		switch( mode )
		{
			case 6:
			case 7:
			case 8:
				// the remote side depends on the direction for these call types
				if( direction == 1 )
					bytes = getDeviceB();
				else
					bytes = getDeviceC();
				break;

			default:
				bytes = getDeviceB();
				break;
		}

		return bytes;
	}

	/**
	 * Chooses callerInfoB or callerInfoC by the same mode and direction rule as toBinaryBytes, so
	 * the caller info and the device string describe the same side. Keep the two switches in step.
	 */
	private Vector toBinary64()
	{
		int direction = getDirection();
		int mode = getMode();

		Vector callerInfo = null;

		switch( mode )
		{
			case 6:
			case 7:
			case 8:
				if( direction == 1 )
					callerInfo = getCallerInfoListB();
				else
					callerInfo = getCallerInfoListC();
				break;

			default:
				callerInfo = getCallerInfoListB();
				break;
		}

		return callerInfo;
	}

	public void setRecordId( String recordId )
	{
	  setPropertyByName( "recordId", recordId );
	}

	private String getRecordId()
	{
	  return (String)getPropertyByName( "recordId" );
	}

	/**
	 * Reads the nested enumValue of the callType property, and returns an empty string rather than
	 * null when it is absent.
	 */
	public String getCallType()
	{
		String str = getStringPropertyByName( "callType.enumValue" );

		return str == null ? "" : str;
	}

	private Vector getCallerInfoListB()
	{
		return getVectorPropertyByName( "callerInfoB" );
	}

	private Vector getCallerInfoListC()
	{
		return getVectorPropertyByName( "callerInfoC" );
	}

	/**
	 * Direction 1 gives incoming types and direction 2 outgoing types. Mode 0 or 1 means OK, 2
	 * conference, 3 failed, 4 or 5 busy, and 6 to 8 picked. With direction 0, only mode 2 is
	 * recognized, as Outgoing_Conference. For example, direction 2 with mode 4 gives
	 * Outgoing_Busy, and any unlisted pair stays Unknown.
	 */
	public int getRecordType()
	{
		int type = RecordType.Unknown;

		int mode = getMode();
		int direction =	getDirection();

		switch( direction )
		{
			case 0:
				if( mode == 2 )
					type = RecordType.Outgoing_Conference;
				break;

			case 1:
				switch( mode )
				{
					case 0:
					case 1:
						type = RecordType.Incoming_OK;
						break;

					case 2:
						type = RecordType.Incoming_Conference;
						break;

					case 3:
						type = RecordType.Incoming_Failed;
						break;

					case 4:
					case 5:
						type = RecordType.Incoming_Busy;
						break;

					case 6:
					case 7:
					case 8:
						type = RecordType.Incoming_Picked;
						break;
				}
				break;

			case 2:
				switch( mode )
				{
					case 0:
					case 1:
						type = RecordType.Outgoing_OK;
						break;

					case 2:
						type = RecordType.Outgoing_Conference;
						break;

					case 3:
						type = RecordType.Outgoing_Failed;
						break;

					case 4:
					case 5:
						type = RecordType.Outgoing_Busy;
						break;

					case 6:
					case 7:
					case 8:
						type = RecordType.Outgoing_Picked;
						break;
				}
				break;
		}

		return type;
	}

	public String getDeviceA()
	{
	  return getStringPropertyByName( "deviceA" );
	}

	private String getDeviceB()
	{
	  return getStringPropertyByName( "deviceB" );
	}

	private String getDeviceC()
	{
	  return getStringPropertyByName( "deviceC" );
	}

	/**
	 * Tries the display name of the first caller-info entry, then the cached contact, then the
	 * remote device string.
	 */
	public String getDisplayName( ILocalUser user )
	{
		String displayName = null;

		Vector callerInfo = toBinary64();

		if( callerInfo != null && callerInfo.size() > 0 )
		{
			// Any exception here, such as an element that is not a CallerInfo, is swallowed so
			// that the fallbacks still run.
			try { displayName = ((CallerInfo)callerInfo.elementAt( 0 )).getDisplayName(); }
			catch( Exception ex ) {}
		}

		// contact is set only after getContact has succeeded; until then this step is skipped.
		if( displayName == null && contact != null )
			displayName = contact.getDisplayName();

		// Can still return null when the device string is null as well.
		return (displayName == null ? toBinaryBytes() : displayName);
	}

	/**
	 * Integer constants for the result of getRecordType, with helpers that turn a constant into
	 * its name, localized text or icon key.
	 */
	public static class RecordType
	{
		public static final int Unknown				= 0;
		public static final int Incoming_OK			= 1;
		public static final int Incoming_Failed	= 2;
		public static final int Incoming_Busy		= 3;
		public static final int Incoming_Picked	= 4;
		public static final int Outgoing_OK			= 5;
		public static final int Outgoing_Failed	= 6;
		public static final int Outgoing_Busy		= 7;
		public static final int Outgoing_Picked	= 8;
		public static final int Incoming_Conference	= 9;
		public static final int Outgoing_Conference	= 10;

		/**
		 * Returns the constant's own name, which getFriendlyString uses as the localization key.
		 * Any unlisted value gives an empty string.
		 */
		public static String getString( int value )
		{
			switch( value )
			{
				case RecordType.Unknown:
					return "Unknown";
				case RecordType.Incoming_OK:
					return "Incoming_OK";
				case RecordType.Incoming_Failed:
					return "Incoming_Failed";
				case RecordType.Incoming_Busy:
					return "Incoming_Busy";
				case RecordType.Incoming_Picked:
					return "Incoming_Picked";
				case RecordType.Outgoing_OK:
					return "Outgoing_OK";
				case RecordType.Outgoing_Failed:
					return "Outgoing_Failed";
				case RecordType.Outgoing_Busy:
					return "Outgoing_Busy";
				case RecordType.Outgoing_Picked:
					return "Outgoing_Picked";
				case RecordType.Incoming_Conference:
					return "Incoming_Conference";
				case RecordType.Outgoing_Conference:
					return "Outgoing_Conference";
			}

			return "";
		}

		/**
		 * Localizes the key from getString, so a new constant also needs a case there.
		 */
		public static String getFriendlyString( ILocalization localization, int value )
		{
			return localization.getLocalized( getString( value ) );
		}

		/**
		 * Returns the key that getIcon passes to Resources.getImage. Unknown, Incoming_Failed and
		 * any unlisted value share the same key.
		 */
		public static String getIconFileName( int value )
		{
			switch( value )
			{
				case RecordType.Unknown:
					return "2131231173";
				case RecordType.Incoming_OK:
					return "2131231174";
				case RecordType.Incoming_Failed:
					return "2131231173";
				case RecordType.Incoming_Busy:
					return "2131231172";
				case RecordType.Incoming_Picked:
					return "2131231187";
				case RecordType.Outgoing_OK:
					return "2131231185";
				case RecordType.Outgoing_Failed:
					return "2131231184";
				case RecordType.Outgoing_Busy:
					return "2131231183";
				case RecordType.Outgoing_Picked:
					return "2131231188";
				case RecordType.Incoming_Conference:
					return "2131231181";
				case RecordType.Outgoing_Conference:
					return "2131231182";
			}

			return "2131231173";
		}

		public static Image getIcon( int value )
		{
			return Resources.getInstance().getImage( getIconFileName( value ) );
		}
	}

	/**
	 * Supplies new instances through the private constructor, so they carry no wrapped record.
	 */
	protected static class Binary extends SoapSerializableBinary
	{
  	/** Default empty C'tor. */
  	public Binary()
  	{}

    public SoapSerializable createInstance() { return new JournalRecord_Android(); }
	}
}
