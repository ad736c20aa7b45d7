/*
 * Wraps one conference participant as a SOAP-serializable property bag whose fields are defined by
 * a single descriptor table; each getter and setter reads or writes a property by its name in that
 * table. The display-name methods layer fallbacks over those properties and over a contact lookup
 * through the local user. The lazily created comparer and matcher order and match participants by
 * user id. A conference reference held outside the SOAP properties feeds isDialInAllowed and is
 * carried over to clones.
 */
package com.jalnoren.webservice.virtualconference;

import com.jalnoren.Helpers;
import com.jalnoren.IComparer;
import com.jalnoren.ILocalization;
import com.jalnoren.IMatcher;
import com.jalnoren.osmc.ILocalUser;
import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.jalnoren.osmc.webservice.virtualconference.ConferenceAttribute;
import com.jalnoren.osmc.webservice.virtualconference.ConferenceUser;
import com.jalnoren.osmc.webservice.virtualconference.VirtualConference;

import org.ksoap2unify.serialization.PropertyInfo;

public class ConferenceUser_Android extends SoapSerializable {

	public static class Role {
		public static final String Moderator = "MODERATOR";
		public static final String Participant = "PARTICIPANT";
	}
	
	public static class Type {
		public static final int DomainUser = 1;
		public static final int ExternalUser = 2;
	}	
    
    
	/**
	 * Only one descriptor exists, so 0 is the only valid index for getDescriptor and the base64
	 * constructor; each property's last number is its position in the array, and the names here
	 * must match those used by the accessors below.
	 */
	static SoapSerializableDescriptor[] descriptors = { 
		
		new SoapSerializableDescriptor(
			16408,
			(int)0, 
			new SoapPropertyInfo[] {
				new SoapPropertyInfo("callOutAddress", PropertyInfo.STRING_CLASS, 0),  // 0 
				new SoapPropertyInfo("displayName", PropertyInfo.STRING_CLASS, 1),	// 1
				new SoapPropertyInfo("isDialIn", PropertyInfo.BOOLEAN_CLASS, 2),	// 2
				new SoapPropertyInfo("invitationAddress", PropertyInfo.STRING_CLASS, 3),	// 3
				new SoapPropertyInfo("voiceConferencePIN", PropertyInfo.STRING_CLASS, 4),	// 4
				new SoapPropertyInfo("permission", PropertyInfo.STRING_CLASS, 5),	// 5
				new SoapPropertyInfo("role", PropertyInfo.STRING_CLASS, 6),	// 6
				new SoapPropertyInfo("locale", PropertyInfo.STRING_CLASS, 7),	// 7
				new SoapPropertyInfo("webConferenceURL", PropertyInfo.STRING_CLASS, 8),	// 8
				new SoapPropertyInfo("userId", PropertyInfo.STRING_CLASS, 9),	// 9
				new SoapPropertyInfo("message", PropertyInfo.VECTOR_CLASS, new PropertyInfo(PropertyInfo.INTEGER_CLASS), 10),	// 10
				new SoapPropertyInfo("type", PropertyInfo.INTEGER_CLASS, 11),	// 11
				new SoapPropertyInfo("state", PropertyInfo.INTEGER_CLASS, 12),	// 12
				new SoapPropertyInfo("vccType", PropertyInfo.INTEGER_CLASS, 13), // 13
				new SoapPropertyInfo("isPermanentInvitee", PropertyInfo.BOOLEAN_CLASS, 14), // 14 
				new SoapPropertyInfo("mutedBy", PropertyInfo.STRING_CLASS, 15) // 15
			}
		),

	};	
	
	/**
	 * Both are created on first request and then shared by all instances.
	 */
	private static IMatcher matcher;
	private static IComparer comparer = null; 
	
	
	
	@Override
	public SoapSerializableDescriptor getDescriptor(int descriptorIndex) {
		return descriptors[descriptorIndex];
	} 
	
	/**
	 * Orders participants by user id ignoring case, so "abc" and "ABC" compare equal; a null id
	 * sorts before a non-null one, and two null ids compare equal. Both arguments must be
	 * ConferenceUser objects, otherwise the casts throw ClassCastException.
	 */
	public static IComparer getComparer() {
		
		if (comparer == null) {
			comparer = new IComparer() {
			
				@Override
				public boolean equals(Object obj1, Object obj2) {
					return compare(obj1, obj2) == 0;
				}
			
				@Override
				public int compare(Object obj1, Object obj2) {
					
					ConferenceUser u1 = (ConferenceUser)obj1;
					ConferenceUser u2 = (ConferenceUser)obj2;
					
					String u1id = u1.getUserId();
					String u2id = u2.getUserId();
					if ((u1id != null) && (u2id != null))
						return u1id.toUpperCase().compareTo(u2id.toUpperCase());
					else
						if (u1id != null)
							return 1;
						else
							if (u2id != null)
								return -1;
							else
								return 0;
				}
			};
		}
		
		return comparer;
		
	}
	
	/**
	 * @return the matcher
	 */
	public static IMatcher getMatcher() {
		
		if (matcher == null) {
			matcher = new IMatcher() {
	
				@Override
				public boolean match(Object obj1, Object obj2) {
	
					// Unlike the comparer, this match is case-sensitive, so "abc" and "ABC" do not
					// match; two null ids match, while a null id never matches a non-null one.
					ConferenceUser u1 = (ConferenceUser)obj1;
					ConferenceUser u2 = (ConferenceUser)obj2;
					
					String u1id = u1.getUserId();
					String u2id = u2.getUserId();
					if ((u1id != null) && (u2id != null))
						return u1id.equals(u2id);
					else
						return u1id == u2id;
				}
			};
		}
		
		return matcher;
	}

	public void setDisplayName(String value) {
		setPropertyByName("displayName", value);
	}
	
	public String getUserId() {
		return getStringPropertyByName("userId");
	}

	
	public String getCallOutAddress() {
		return getStringPropertyByName("callOutAddress");
	} 

	public boolean isDialin() {		
		return getBooleanPropertyByNameNE("isDialIn");
	}
	
	public void setCallOutAddress(String value) {
		setPropertyByName("callOutAddress", value);
	} 

	
	public void setIsDialIn(boolean value) {
		setPropertyByName("isDialIn", new Boolean(value));
	}	
	
	public void setInvitationAddress(String value) {
		setPropertyByName("invitationAddress", value);		
	}
	
	public void setPermission(String value) {
		setPropertyByName("permission", value);
	}
	
	public void setRole(String value) {
		setPropertyByName("role", value);
	}
	
	public String getRole() {
		return getStringPropertyByName("role");
	}
	
	public void setLocale(String value) {
		setPropertyByName("locale", value);
	}
	
	
	public void setUserId(String value) {
		setPropertyByName("userId", value);		
	}
	
	public void setType(int value) {
		setPropertyByName("type", new Integer(value));
	}
		
	
	public void setState(int value) {
		setPropertyByName("state", new Integer(value));
	}
	
	public void setIsPermanentInvitee(boolean value) {
		setPropertyByName("isPermanentInvitee", new Boolean(value));		
	}
	
	/**
	 * @return the isModerator flag
	 */
	public boolean isModerator() {
		String role = getRole();
		// Compares against the same text as Role.Moderator, ignoring case; a missing role counts
		// as not moderator.
		return role == null ? false : role.equalsIgnoreCase("MODERATOR");
	}
	
	public String getDisplayName() {
		String displayName = (String)getStringPropertyByName("displayName");
		// Null or empty names fall back to the unlocalized text "Anonymous", unlike the overload
		// below.
		if (Helpers.isStringNullOrEmpty(displayName))
			displayName = "Anonymous";
		return displayName;
	}
	
	/**
	 * A matching contact's name wins and is returned as it is; otherwise the stored name is used
	 * unless it is empty, then the call-out address, then the localized "Anonymous". For example,
	 * with no contact, an empty name and a call-out address set, the result is the address.
	 */
	public String getDisplayName(ILocalUser localUser, ILocalization localization) {
		
		BasicContact64 bc64 = getContact(localUser);
		
		String displayName;
		
		if (bc64 != null) 
			displayName = ((BasicContact64)bc64).getDisplayName();
		else {
			displayName = (String)getStringPropertyByName("displayName");				
			if ((displayName != null) && (displayName.length() <= 0))
				displayName = null;
			if (displayName == null) 
				displayName = getCallOutAddress();
			if (displayName == null)
				displayName = localization.getLocalized("Anonymous");
		}
		
		return displayName;
	}
	
	public BasicContact64 getContact(ILocalUser localUser) {
		
		// Looks contacts up by this participant's user id and keeps only the first hit; a null or
		// empty result gives null.
		BasicContact64[] bc64 = localUser.getContactsBySymphoniaUserId(getUserId());
		return bc64 != null && bc64.length > 0 ? bc64[0] : null;
	}

	/**
	 * Not one of the SOAP properties; it must be set through setConference before isDialInAllowed
	 * is called, because that method dereferences it.
	 */
	VirtualConference conference = null;
	
	public ConferenceUser_Android() {
		super();
	} 
	
	public ConferenceUser_Android(String base64data, int descriptorIndex) {
		super();
		// Fills the properties from the base64 data using the given descriptor index.
		super.setBinary64(base64data, descriptorIndex);
	}

	public void setConference(VirtualConference conference) {
		this.conference = conference;
	}
	
	public VirtualConference getConference() {
		
		return this.conference;
	}	
	
    public boolean isDialInAllowed() {
    	
    	// Dial-in is refused only for a moderator when the conference attribute has leader
    	// activation enabled; a missing attribute allows it.
    	boolean isDialInAllowed = true;
    	
    	ConferenceAttribute at = conference.getAttribute();    			
		if (at != null && at.isLeaderActivationEnabled() && isModerator())
    		isDialInAllowed = false;
 		
 		return isDialInAllowed;    	    	
    }
    
    
	/**
	 * Supplies new instances through createInstance, which here builds a ConferenceUser.
	 */
	public static class Binary extends SoapSerializableBinary {
		@Override
		public SoapSerializable createInstance() {
			return new ConferenceUser();
		}
	}
	
	@Override
	public SoapSerializable cloneSoapSerializable() {
		
		// The conference reference is set on the clone explicitly, so the clone points to the same
		// conference object.
		ConferenceUser clone = (ConferenceUser)super.cloneSoapSerializable();
		clone.setConference(getConference());
	
		return clone;
	}

}
