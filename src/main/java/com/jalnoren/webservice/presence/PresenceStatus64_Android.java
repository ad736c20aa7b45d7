/*
 * Turns numeric presence codes into the states a user can pick, Android string resource ids, icon
 * name strings and normalised codes, and also carries one presence record that is sent over SOAP.
 * Each static helper switches on the mode first (0, 1 or 2; any other value is read like 0) and
 * only then on the status, so a code means nothing without its mode. The instance side reads and
 * writes the seven properties declared in the descriptor table through getPropertyByName and
 * setPropertyByName. Media status lives in "mediaStatus", which may hold a single
 * PresenceMediaStatus64 or a Vector of them that is searched by type.
 */
package com.jalnoren.webservice.presence;

import com.fennora.osmo.R;
import com.jalnoren.ILocalization;
import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;
import com.jalnoren.osmc.webservice.presence.PresenceMediaStatus64;
import com.jalnoren.osmc.webservice.presence.PresenceStatus64;

import java.util.Vector;

import org.ksoap2unify.serialization.PropertyInfo;

public class PresenceStatus64_Android extends SoapSerializable {

	/**
	 * Constants are grouped by mode prefix, and their values collide across groups: 0 is both
	 * NorriLio_Unknown and SameTime_Offline. A constant must therefore always be paired with the
	 * mode it belongs to.
	 */
	public static class Code {
		public static final int NorriLio_Unknown = 0;
		public static final int NorriLio_Available = 10;
		public static final int NorriLio_BeRightBack = 2;
		public static final int NorriLio_Unavailable = 3;
		public static final int NorriLio_Busy = 4;
		public static final int NorriLio_NoInterruptions = 1;
		public static final int NorriLio_InMeeting = 5;

		public static final int SameTime_Offline = 0;
		public static final int SameTime_InMeeting = 8;
		public static final int SameTime_Active = 32;
		/**
		 * 544 is SameTime_Mobile (512) plus SameTime_Active (32). Because the switches test it as
		 * its own case value, a status carrying both bits is not read as Active: it resolves to
		 * Unknown and to icon "0".
		 */
		public static final int SameTime_ActiveMobile = 544;
		public static final int SameTime_NotUsing = 64;
		public static final int SameTime_Away = 96;
		public static final int SameTime_DND = 128;
		public static final int SameTime_Mobile = 512;
		public static final int SameTime_Unknown = -32768; //0x8000 = -32768 as short
		public static final int SameTime_DontCare = 16384; //0x4000

		/**
		 * <pre>
			Available				3500
			AvailableIdle			5000
			UrgentInterruptionsOnly	1234
			Blocked					1235
			Busy					6500
			BusyIdle				8000
			DND						9500
			BeRightBack				12500
			Away					15500
			Offline					18500
			Unknown					-1
		 * </pre>
		 */
		public static final int OCS_Available = 3500;
		public static final int OCS_AvailableIdle = 5000;
		/**
		 * 1234 and 1235 sit below OCS_Available, outside the ascending run of the other OCS
		 * values. getMapping folds them to OCS_Busy and OCS_Unknown.
		 */
		public static final int OCS_UrgentInterruptionsOnly =  1234;
		public static final int OCS_Blocked = 1235;
		public static final int OCS_Busy = 6500;
		public static final int OCS_BusyIdle= 8000;
		public static final int OCS_DND = 9500;
		public static final int OCS_BeRightBack= 12500;
		public static final int OCS_Away= 15500;
		public static final int OCS_Offline= 18500;
		public static final int OCS_Unknown = -1;

	}


	/**
	 * Returns the states offered for the given mode. Unknown codes and idle, mobile or blocked
	 * variants are never included. Any mode other than 1 or 2 gets the NorriLio list.
	 */
	public static int[] getPresenceStates(int mode)
	{
		// The null start value never survives, because the default branch also assigns. Each call
		// builds a new array, so a caller that edits the result does not affect later calls.
		int[] presnceStateList = null;

		switch(mode)
		{
			case 0: //presenceMode Norrilio
				presnceStateList = new int[] {
							PresenceStatus64_Android.Code.NorriLio_Available,
							PresenceStatus64_Android.Code.NorriLio_BeRightBack,
							PresenceStatus64_Android.Code.NorriLio_Busy,
							PresenceStatus64_Android.Code.NorriLio_InMeeting,
							PresenceStatus64_Android.Code.NorriLio_NoInterruptions,
							PresenceStatus64_Android.Code.NorriLio_Unavailable
				};
				break;
			case 1: //presenceMode SameTime
				// Holds SameTime_Offline, since 0 means offline in this mode, but leaves out the
				// Mobile, ActiveMobile and NotUsing codes.
				presnceStateList = new int [] {
						PresenceStatus64_Android.Code.SameTime_Offline,
						PresenceStatus64_Android.Code.SameTime_InMeeting,
						PresenceStatus64_Android.Code.SameTime_Active,
						PresenceStatus64_Android.Code.SameTime_Away,
						PresenceStatus64_Android.Code.SameTime_DND
				};
				break;
			case 2: //presenceMode_MS_OCS
				presnceStateList = new int [] {
						PresenceStatus64_Android.Code.OCS_Available,
						PresenceStatus64_Android.Code.OCS_Busy,
						PresenceStatus64_Android.Code.OCS_DND,
						PresenceStatus64_Android.Code.OCS_BeRightBack,
						PresenceStatus64_Android.Code.OCS_Away,
						PresenceStatus64_Android.Code.OCS_Offline
				};
				break;


			// Copies the case 0 list, so a change to one list has to be repeated here to keep
			// unknown modes in step with mode 0.
			default:
				presnceStateList = new int[] {
						PresenceStatus64_Android.Code.NorriLio_Available,
						PresenceStatus64_Android.Code.NorriLio_BeRightBack,
						PresenceStatus64_Android.Code.NorriLio_Busy,
						PresenceStatus64_Android.Code.NorriLio_InMeeting,
						PresenceStatus64_Android.Code.NorriLio_NoInterruptions,
						PresenceStatus64_Android.Code.NorriLio_Unavailable
				};
		}

		return presnceStateList;
	}

	/**
	 * Returns an Android string resource id, not text. Every inner switch has a default, so the
	 * initial Available value is always overwritten. For example, status 32 gives Available in
	 * mode 1 but Unknown in mode 0, where no case matches 32.
	 */
	public static int getPresenceStatusString(int status, int mode)
	{
		int resource_Id = R.string.Available;


		switch(mode)
		{
		// Status codes overlap between modes. For example, 0 is NorriLio_Unknown in mode 0 but
		// SameTime_Offline in mode 1, so the same status gives Unknown here and Unavailable there.
		// Mode decides meaning.
		case 0: //presenceMode Norrilio
				switch (status)
				{
						case Code.NorriLio_Available:			resource_Id = R.string.Available; break;
						case Code.NorriLio_Unavailable:		resource_Id = R.string.Unavailable; break;
						case Code.NorriLio_BeRightBack:		resource_Id = R.string.BeRightBack; break;
						case Code.NorriLio_Busy:				resource_Id = R.string.Busy; break;
						case Code.NorriLio_InMeeting:			resource_Id = R.string.InMeeting; break;
						case Code.NorriLio_NoInterruptions:	resource_Id = R.string.NoInterruptions; break;
						case Code.NorriLio_Unknown:
						default:
								resource_Id = R.string.Unknown;
								break;
				}
				break;
		case 1: //presenceMode SameTime
			switch (status)
			{
				case Code.SameTime_Active:
						resource_Id = R.string.Available;
						break;
				case Code.SameTime_Away:
						resource_Id = R.string.Away;
						break;
				case Code.SameTime_DND:
						resource_Id = R.string.NoInterruptions;
						break;
				case Code.SameTime_InMeeting:
						resource_Id = R.string.InMeeting;
						break;
				// SameTime_Offline is shown as Unavailable, whereas OCS_Offline in mode 2 uses the
				// separate Offline string.
				case Code.SameTime_Offline:
						resource_Id = R.string.Unavailable;
						break;
				case Code.SameTime_Mobile:
				case Code.SameTime_ActiveMobile:
				case Code.SameTime_NotUsing:
				case Code.SameTime_DontCare:
				case Code.SameTime_Unknown:
				default:
						resource_Id = R.string.Unknown;
						break;
			}
			break;
		case 2: //presenceMode_MS_OCS
			switch (status) {



				case Code.OCS_Available:
				case Code.OCS_AvailableIdle:
					resource_Id = R.string.Available;
					break;
				case Code.OCS_Busy:
				case Code.OCS_BusyIdle:
					resource_Id = R.string.Busy;
					break;
				// Shown as Busy, which agrees with getMapping turning 1234 into OCS_Busy.
				case Code.OCS_UrgentInterruptionsOnly:

					resource_Id = R.string.Busy;
					break;
				case Code.OCS_DND:
					resource_Id = R.string.NoInterruptions;
					break;
				case Code.OCS_BeRightBack:
					resource_Id = R.string.BeRightBack;
					break;
				case Code.OCS_Away:
					resource_Id = R.string.Away;
					break;

				case Code.OCS_Offline:
					resource_Id = R.string.Offline;
					break;

				case Code.OCS_Blocked:
				case Code.OCS_Unknown:
				default:
					resource_Id = R.string.Unknown;
					break;

			}//end status switch for MS OCS
			break;
		default:
		{
			switch(status)
			{

			case Code.NorriLio_Available:				resource_Id = R.string.Available;  break;
			case Code.NorriLio_Unavailable:			resource_Id = R.string.Unavailable; break;
			case Code.NorriLio_BeRightBack:			resource_Id = R.string.BeRightBack; break;
			case Code.NorriLio_Busy:					resource_Id = R.string.Busy; break;
			case Code.NorriLio_NoInterruptions:		resource_Id = R.string.NoInterruptions; break;
			case Code.NorriLio_InMeeting:				resource_Id = R.string.InMeeting; break;
			case Code.NorriLio_Unknown:

				default:
					resource_Id = R.string.Unknown;
					break;
			}//end status switch for default
		}//end default
	}//end presence mode switch


	return resource_Id;
	}//end getPresenceStatusString

	/**
	 * Folds the OCS variant codes onto codes from the mode 2 list in getPresenceStates, and passes
	 * every other mode and code through unchanged. For example, 8000 in mode 2 becomes 6500, while
	 * 8000 in mode 0 stays 8000.
	 */
	public static int getMapping( int userStatus, int presenceMode){
		switch (presenceMode)
		{
			case 0: //presenceMode Norrilio
			//nothing to do
			break;

			case 1: //presenceMode SameTime
			//nothing to do
			break;

			case 2: //presenceMode_MS_OCS
				switch (userStatus)
				{

					case Code.OCS_UrgentInterruptionsOnly:
						userStatus = Code.OCS_Busy;
						break;
					case Code.OCS_AvailableIdle:
						userStatus = Code.OCS_Available;
						break;

					case Code.OCS_BusyIdle:
						userStatus = Code.OCS_Busy;
						break;

					// Blocked becomes -1, which is not in the mode 2 list of getPresenceStates, so
					// a caller looking the result up in that list finds no entry.
					case Code.OCS_Blocked:
						userStatus = Code.OCS_Unknown;
						break;

				}//end status switch for MS OCS
				break;
			default:
			{
				//nothing to do
			}//end default
		}// end switch



		return userStatus;
	}



	/**
	 * Maps an NorriLio presence state to the matching Microsoft OCS state.
	 *
     * @param state NorriLio presence state
     * @return OCS presence state, or -1 if there is no match
     */

    public static int PresenceNorrilioToMicrosoftOCS(int state)
    {
		// NorriLio_InMeeting and NorriLio_Unknown have no case and return -1. That equals
		// Code.OCS_Unknown, so the result still resolves to the Unknown string in mode 2.
		int presenceState=-1;

		switch (state)
		{
			// NorriLio_Unavailable (3) becomes OCS_Offline (18500) rather than OCS_Away.
			case Code.NorriLio_Unavailable:
				presenceState = Code.OCS_Offline;
				break;
			case Code.NorriLio_BeRightBack:
				presenceState = Code.OCS_BeRightBack;
				break;
			case Code.NorriLio_Busy:
				presenceState = Code.OCS_Busy;
				break;
			case Code.NorriLio_NoInterruptions:
				presenceState = Code.OCS_DND;
				break;
			case Code.NorriLio_Available:
				presenceState = Code.OCS_Available;
				break;
		}

		return presenceState;
    }





	/**
	 * Gets the key from PresenceStatus64.getPresenceStatusString and localises it through loc.
	 * Since loc is dereferenced, it must not be null.
	 */
	public static String getFriendlyString(ILocalization loc, int status, int mode)
	{
		return loc.getLocalized(PresenceStatus64.getPresenceStatusString(status, mode));
	}

	/**
	 * Returns a numeric string per status group, with "0" for any unmatched status or for Unknown.
	 * Several statuses share one string; in mode 0, for example, Unavailable and BeRightBack both
	 * give "2131231023".
	 */
	public static String getIconFileName(int status, int mode)
	{

		String iconStatus = "0";

		switch(mode)
		{
		case 0: //presenceMode_NORRILIO
				switch (status)
				{
					case Code.NorriLio_Available:			iconStatus =  "2131231022"; break;
					case Code.NorriLio_Unavailable:		iconStatus =  "2131231023"; break;
					case Code.NorriLio_BeRightBack:		iconStatus =  "2131231023"; break;

					case Code.NorriLio_Busy:				iconStatus =  "2131231024"; break;
					case Code.NorriLio_InMeeting:			iconStatus =  "2131231024"; break;
					case Code.NorriLio_NoInterruptions:	iconStatus =  "2131231025"; break;
					case Code.NorriLio_Unknown:
					default:
							iconStatus =  "0";
							break;
				}
				break;
		case 1: //presenceMode_LCS
				switch (status)
				{
					case Code.SameTime_Active:				iconStatus =  "2131231022"; break;
					case Code.SameTime_Away:				iconStatus =  "2131231023"; break;	//AWAY
					case Code.SameTime_DND:					iconStatus =  "2131231025"; break;	//DND
					case Code.SameTime_InMeeting:			iconStatus =  "2131231024"; break;	//BUSY
					// Offline gets its own string here. In mode 0, NorriLio_Unavailable reuses the
					// BeRightBack string instead.
					case Code.SameTime_Offline:				iconStatus =  "2131231026"; break;
					default:
							iconStatus =  "0";
							break;
				}
				break;
		case 2: //presenceMode MICROSOFT OCS
				switch (status)
				{

				case Code.OCS_Available:
				case Code.OCS_AvailableIdle:	iconStatus =  "2131231022"; break;

				case Code.OCS_BeRightBack:		iconStatus =  "2131231023"; break;

				case Code.OCS_Away:				iconStatus =  "2131231023"; break;
				// UrgentInterruptionsOnly, Busy and BusyIdle share one string, so all three draw
				// the same way.
				case Code.OCS_UrgentInterruptionsOnly:
				case Code.OCS_Busy:
				case Code.OCS_BusyIdle:	        iconStatus =  "2131231024"; break;

				case Code.OCS_DND:				iconStatus =  "2131231025"; break;
				case Code.OCS_Offline:	        iconStatus =  "2131231026"; break;

				case Code.OCS_Blocked:
				case Code.OCS_Unknown:
				default:
				iconStatus =  "0";
				break;

				}//end status switch for MS OCS
				break;
		// Unrecognised modes are read as NorriLio codes, matching getPresenceStatusString and
		// getPresenceStates.
		default:
			{//default tries norrilio status
			switch (status)
			{
				case Code.NorriLio_Available:				iconStatus =  "2131231022"; break;
				case Code.NorriLio_Unavailable:			iconStatus =  "2131231023"; break;
				case Code.NorriLio_BeRightBack:			iconStatus =  "2131231023"; break;
				case Code.NorriLio_Busy:					iconStatus =  "2131231024"; break;
				case Code.NorriLio_NoInterruptions:		iconStatus =  "2131231025"; break;
				case Code.NorriLio_InMeeting:				iconStatus =  "2131231024"; break;
				case Code.NorriLio_Unknown:
				default:
							iconStatus =  "0";
							break;

			}//end status switch for default norrilio
			}//end default

		}//end status switch

		return iconStatus;
	}






	/**
	 * Returns exactly what getIconFileName returns for the same arguments.
	 */
	public static String getIcon(int status, int mode)
	{
		return PresenceStatus64_Android.getIconFileName(status, mode);
	}



	/**
	 * Holds a single descriptor at index 0, with property indexes 0 to 6; mediaStatus is declared
	 * as a vector of SoapSerializable. The property names listed here are the keys every accessor
	 * below uses.
	 */
	private static final SoapSerializableDescriptor[] descriptors = {
		new SoapSerializableDescriptor(8201,0, new SoapPropertyInfo[] {
			new SoapPropertyInfo("userId", PropertyInfo.STRING_CLASS, 0),
			new SoapPropertyInfo("userStatus", PropertyInfo.INTEGER_CLASS, 1),
			new SoapPropertyInfo("presenceCategory", PropertyInfo.INTEGER_CLASS, 2),
			new SoapPropertyInfo("mediaStatus", PropertyInfo.VECTOR_CLASS, new PropertyInfo(SoapSerializable.class), 3),
			new SoapPropertyInfo("freeFormNote", PropertyInfo.STRING_CLASS, 4),
			new SoapPropertyInfo("timeZone", PropertyInfo.STRING_CLASS, 5),
			new SoapPropertyInfo("location", PropertyInfo.STRING_CLASS, 6)
		}),
	};
	
	/**
	 * Indexes the array directly, so any descriptorId other than 0 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	@Override
	public SoapSerializableDescriptor getDescriptor(int descriptorId) { return descriptors[descriptorId]; }

	/**
	 * Lets the SoapSerializableBinary machinery obtain blank PresenceStatus64_Android instances
	 * through createInstance.
	 */
	protected static class Binary extends SoapSerializableBinary
	{
		@Override public SoapSerializable createInstance() { return new PresenceStatus64_Android(); }
	}

	/**
	 * Casts the stored value straight to String. This class has no matching setter.
	 */
	public String getUserId() { return (String)getPropertyByName("userId"); }
	
	public void setUserStatus(int value) { setPropertyByName("userStatus", value); }
	
	/**
	 * Unboxing throws NullPointerException if userStatus was never set, and ClassCastException if
	 * it holds something other than an Integer.
	 */
	public int getUserStatus() { return ((Integer)getPropertyByName("userStatus")).intValue(); }
	
	/**
	 * Writes value into the first media entry whose getType equals type. When the property holds a
	 * single PresenceMediaStatus64, type is not checked at all. Non-media elements are skipped,
	 * and if nothing matches, nothing is added and the call does nothing.
	 */
	private void setMediaStatus(int type, int value) {
		Object o = getPropertyByName("mediaStatus");
		
		if (o instanceof PresenceMediaStatus64) {
			((PresenceMediaStatus64)o).setStatus(value);
		}
		else if (o instanceof Vector) {
			Vector media = (Vector)o;
			int count = media.size();
			
			for (int i = 0; i < count; ++i) {
				Object oo = media.elementAt(i);
				
				if (oo instanceof PresenceMediaStatus64) {
					PresenceMediaStatus64 m = (PresenceMediaStatus64)oo;
					if (m.getType() == type) {
						m.setStatus(value);
						// Returning at the first match means a later entry with the same type
						// keeps its old status.
						return;
					}
				}
			}
		}
	}
	
	/**
	 * Reads status with the same lookup rules as setMediaStatus, including ignoring type for a
	 * single object.
	 */
	private int getBinaryClassName(int type) {
		Object o = getPropertyByName("mediaStatus");
		
		if (o instanceof PresenceMediaStatus64) {
			return ((PresenceMediaStatus64)o).getStatus();
		}
		else if (o instanceof Vector) {
			Vector media = (Vector)o;
			int count = media.size();
			
			for (int i = 0; i < count; ++i) {
				Object oo = media.elementAt(i);
				
				if (oo instanceof PresenceMediaStatus64) {
					PresenceMediaStatus64 m = (PresenceMediaStatus64)oo;
					if (m.getType() == type) {
						return m.getStatus();
					}
				}
			}
		}
		
		// Reached when the property is missing, of another class, or has no entry of that type. A
		// caller cannot tell this apart from a stored status of 0.
		return 0;		
	}

	public void setTimeZone(String value) { setPropertyByName("timeZone", value); }
	public String getTimeZone() { return getStringPropertyByName("timeZone"); }

	public void setLocation(String value) { setPropertyByName("location", value); }
	public String getLocation() { return getStringPropertyByName("location"); }

	public void setFreeFormNote(String value) { setPropertyByName("freeFormNote", value); }
	public String getFreeFormNote() { return getStringPropertyByName("freeFormNote"); }
	
	/**
	 * Voice device status is the media entry of type 0, kept in mediaStatus rather than in a
	 * property of its own.
	 */
	public void setVoiceDeviceStatus(int value) { setMediaStatus(0, value); }
	public int getVoiceDeviceStatus() { return getBinaryClassName(0); }
}
