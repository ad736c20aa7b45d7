/*
 * Represents one participant of a virtual conference as sixteen SOAP properties, such as call-out
 * and invitation addresses, role, permission, type and state. It also keeps a link to the owning
 * VirtualConference that is not serialized. A static comparer and matcher, each created on first
 * use, identify participants by userId: case-insensitively for ordering and exactly for matching.
 * The two-argument getDisplayName tries, in order, a contact of the local user found by userId,
 * the stored display name, the call-out address and a localized "Anonymous" label. isDialInAllowed
 * needs setConference to have been called, and cloneSoapSerializable carries the conference link
 * over to the copy.
 */
package com.jalnoren.osmc.webservice.virtualconference;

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

import java.util.Locale;

import org.ksoap2unify.serialization.PropertyInfo;

public class ConferenceUser extends SoapSerializable
{
  public static class Binary extends SoapSerializableBinary
  {
    public SoapSerializable createInstance() { return new ConferenceUser(); }        
  }
  private static final SoapSerializableDescriptor[] descriptors =
  {
          new SoapSerializableDescriptor(
                  16408,
                  0,
                  new SoapPropertyInfo[]
                  {
                          new SoapPropertyInfo("callOutAddress", PropertyInfo.STRING_CLASS, 0),
                          new SoapPropertyInfo("displayName", PropertyInfo.STRING_CLASS, 1),
                          new SoapPropertyInfo("isDialIn", PropertyInfo.BOOLEAN_CLASS, 2),
                          new SoapPropertyInfo("invitationAddress", PropertyInfo.STRING_CLASS, 3),
                          new SoapPropertyInfo("voiceConferencePIN", PropertyInfo.STRING_CLASS, 4),                          
                          new SoapPropertyInfo("permission", PropertyInfo.STRING_CLASS, 5),
                          new SoapPropertyInfo("role", PropertyInfo.STRING_CLASS, 6),
                          new SoapPropertyInfo("locale", PropertyInfo.STRING_CLASS, 7),
                          new SoapPropertyInfo("webConferenceURL", PropertyInfo.STRING_CLASS, 8),
                          new SoapPropertyInfo("userId", PropertyInfo.STRING_CLASS, 9),
                          new SoapPropertyInfo("message", PropertyInfo.VECTOR_CLASS, new PropertyInfo(PropertyInfo.INTEGER_CLASS), 10),
                          new SoapPropertyInfo("type", PropertyInfo.INTEGER_CLASS, 11),
                          new SoapPropertyInfo("state", PropertyInfo.INTEGER_CLASS, 12),
                          new SoapPropertyInfo("vccType", PropertyInfo.INTEGER_CLASS, 13), 
                          new SoapPropertyInfo("isPermanentInvitee", PropertyInfo.BOOLEAN_CLASS , 14), 
                          new SoapPropertyInfo("mutedBy", PropertyInfo.STRING_CLASS, 15)                           
                          
                  }),
  };

  @Override
  public SoapSerializableDescriptor getDescriptor(int index) { return descriptors[index]; }

  /**
   * Values for the type property, which only setType writes.
   */
  public static class Type
  {
    public static final int DomainUser   = 1;
    public static final int ExternalUser = 2;
  }

  /**
   * isModerator compares the stored role with these strings ignoring case.
   */
  public static class Role
  {
    public static final String Moderator   = "MODERATOR";
    public static final String Participant = "PARTICIPANT";
  }

  /**
   * Created by the first getComparer call and then shared by all callers.
   */
  private static IComparer comparer = null;
  public static IComparer getComparer() 
  { 
    if(comparer == null)
    	comparer = new IComparer()
    	{
    		public boolean equals(Object item1, Object item2) 
    		{ 
    			// equals is defined through compare, so it ignores case as well.
    			return compare(item1, item2) == 0; 
    		}
    		public int compare(Object item1, Object item2)
    		{
    	        String name1 = ((ConferenceUser)item1).getUserId(), 
    	               name2 = ((ConferenceUser)item2).getUserId();
    	        // Both ids are upper-cased with the default locale before comparing, so "ab" and
    	        // "AB" compare equal. A null id sorts before any non-null id: null against "x"
    	        // gives -1, "x" against null gives 1, and two nulls give 0.
    	        return name1 != null && name2 != null
    	               ? name1.toUpperCase(Locale.getDefault()).compareTo(name2.toUpperCase(Locale.getDefault())) 
    	               : (name1 != null ? 1 : (name2 != null ? -1 : 0));
        	}
      };
    
    return comparer; 
  }
  
  /**
   * Created by the first getMatcher call and then shared, like the comparer.
   */
  private static IMatcher matcher;
  public static IMatcher getMatcher()	
  {
	  if(matcher == null)
		  matcher = new IMatcher()
		  {
				public boolean match(Object source, Object candidate) 
				{
				    String n1 = ((ConferenceUser)source).getUserId();
				    String n2 = ((ConferenceUser)candidate).getUserId();
				    // Unlike the comparer, matching is case-sensitive, and two null ids match each
				    // other.
				    return n1 != null ? n1.equals(n2) : n2 == null;
				}
		  };
		  
	  return matcher;
  }
  
  public void setDisplayName(String displayName){
      setPropertyByName("displayName", displayName);
  }
  
  public String getUserId()
  { return getStringPropertyByName("userId"); }
  
  public String getCallOutAddress() 
  { 
  	return getStringPropertyByName("callOutAddress"); 
  }
  
  public boolean isDialin() 
  { 
  	return getBooleanPropertyByNameNE("isDialIn");
  }
  
  public void setCallOutAddress(String callOutAddress) 
  { 
  	setPropertyByName("callOutAddress", callOutAddress);
  }
  
  public void setIsDialIn(boolean isDialin){
      setPropertyByName("isDialIn", isDialin);
  }

  public void setInvitationAddress(String invitationAddress) {
      setPropertyByName("invitationAddress", invitationAddress);
  }
  
  public void setPermission(String permission) 
  { 
  	setPropertyByName("permission", permission);
  }
  
  public void setRole(String role) 
  { 
  	setPropertyByName("role", role);
  } 
  
  public String getRole() 
  { 
  	return getStringPropertyByName("role");
  } 
  
  public void setLocale(String locale) 
  { 
  	setPropertyByName("locale", locale);
  }
  
  public void setUserId(String userId) 
  { 
    setPropertyByName("userId", userId);
  }  
  
  public void setType(int type)
  {
    setPropertyByName("type", type);
  }
  
  public void setState(int state)
  {
    setPropertyByName("state", state);
  }  
  
  public void setIsPermanentInvitee(boolean invitee){
      setPropertyByName("isPermanentInvitee", invitee);
  }
  
    
  public boolean isModerator() 
  { 
	  String role = getRole();
	  // A missing role means not a moderator; "moderator" in any case counts as one.
	  return role != null && role.equalsIgnoreCase(Role.Moderator); 
  } 

  public String getDisplayName(ILocalization localization)
  {
      String result = getStringPropertyByName("displayName");
      // A null or empty stored name falls back straight to the localized "Anonymous" text. Unlike
      // the two-argument overload, this one does not try the call-out address.
      return Helpers.isStringNullOrEmpty(result) ? localization.getLocalized("Anonymous") : result;
  }
  
  public String getDisplayName(ILocalUser user, ILocalization localization)
  {
    String result = null;
    BasicContact64 contact = getContact(user);
    
    if (contact != null)
    {
      // A found contact's display name is returned as is, even if null, without trying the
      // fallbacks.
      result = contact.getDisplayName();
    }
    else
    {
      result = getStringPropertyByName("displayName");
      // An empty name is treated as missing so the call-out address is tried next.
      if (result != null && result.length() <= 0)
        result = null;
      if (result == null)
        result = getCallOutAddress();
      if (result == null)
        result = localization.getLocalized("Anonymous");      
    }
    
    return result;
  }
  public BasicContact64 getContact(ILocalUser user)
  {
      // The lookup key is this participant's userId, which may be null.
      BasicContact64[] contacts = user.getContactsBySymphoniaUserId(getUserId());   
      // Only the first matching contact is used; a null or empty array means no contact.
      return contacts != null && contacts.length > 0 ? contacts[0] : null;                                         
  }
  
  public ConferenceUser()
  {
      super();
  }

  public ConferenceUser(String base64, int length)
  {
    super();
    this.setBinary64(base64, length);
  }
  
  public void setConference(VirtualConference conference)
  {
    this.conference = conference;    
  }
  public VirtualConference getConference() { return this.conference; }
  
  /**
   * Not part of the descriptor, so the link is kept only in memory and is set through
   * setConference.
   */
  VirtualConference conference = null;
  public boolean isDialInAllowed()
  {
    // Throws NullPointerException if no conference has been set.
    VirtualConference conference = this.getConference();
    ConferenceAttribute attributes = conference.getAttribute() ;
    // Dial-in is allowed when there are no attributes or leader activation is off; otherwise only
    // non-moderators may dial in. For example, leader activation on and role MODERATOR gives
    // false.
    if ( attributes == null ||
         attributes.isLeaderActivationEnabled() == false)
      return true;
    else
      return this.isModerator() ==false;
  }  
  @Override
  public SoapSerializable cloneSoapSerializable()
  {
    // The conference link is not a serialized property, so it is copied by hand; the copy and the
    // original then share the same conference object.
    ConferenceUser clone = (ConferenceUser)super.cloneSoapSerializable();
    clone.setConference(this.getConference());
    return clone;
  }
}
