/*
 * Represents one workgroup member as a SOAP-serializable object with eight descriptor properties.
 * Workgroup.addMember builds it from a BasicContact64: the constructor copies name, phone and
 * email, sets preferCallOut, and either stores the contact's user id or marks the member external.
 * Workgroup.containsMember and isAdministrator read user and roleType from it, and
 * getDialDirectionIcon chooses an image from preferCallOut.
 */
package com.jalnoren.osmc.webservice.workgroup;

import com.jalnoren.Resources;
import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.jalnoren.osmc.webservice.virtualconference.ConferenceUser;
import com.jalnoren.ui.Image;

import org.ksoap2unify.serialization.PropertyInfo;

public class WorkgroupMember extends SoapSerializable {
	public static class Binary extends SoapSerializableBinary {
        protected SoapSerializable createInstance() {
        	return new WorkgroupMember();
        }
    }

    /**
     * roleType at position 5 holds a Role constant, and user at position 6 is the name that
     * Workgroup compares without regard to case.
     */
    private static final SoapSerializableDescriptor[] descriptors = new SoapSerializableDescriptor[] {
        new SoapSerializableDescriptor(4098,
        						   0,  
        						   new SoapPropertyInfo[] {
									  new SoapPropertyInfo("id", PropertyInfo.STRING_CLASS, 0),
									  new SoapPropertyInfo("name", PropertyInfo.STRING_CLASS, 1),
									  new SoapPropertyInfo("phone", PropertyInfo.STRING_CLASS, 2),
									  new SoapPropertyInfo("email", PropertyInfo.STRING_CLASS, 3),
									  new SoapPropertyInfo("preferCallOut", PropertyInfo.BOOLEAN_CLASS, 4),
									  new SoapPropertyInfo("roleType", PropertyInfo.INTEGER_CLASS, 5),
									  new SoapPropertyInfo("user", PropertyInfo.STRING_CLASS, 6),
									  new SoapPropertyInfo("presenceStatus", PropertyInfo.INTEGER_CLASS, 7)
        						   })};
    
	public SoapSerializableDescriptor getDescriptor(int index) {
        return descriptors[index];
    }

    /**
     * Values stored in roleType. Workgroup.isAdministrator treats a missing roleType as Member.
     */
    public static class Role {
		public static final int Member = 0;
		public static final int Administrator = 1;
	};
	
	ConferenceUser conferenceUser = null;

	public WorkgroupMember() {
	}
	
	public WorkgroupMember(String user, int roleType) {
		setBinary64(user, roleType);
	}
	
	public WorkgroupMember(BasicContact64 basicContact) {
		String symphoniaUserId = basicContact.getSymphoniaUserId();
		// an empty user id counts as no user id
		if (symphoniaUserId != null && symphoniaUserId.length() == 0) {
			symphoniaUserId = null;
		}
		
		setPropertyByName("name", basicContact.getDisplayName());
		setPropertyByName("phone", basicContact.getPhone());
		setPropertyByName("email", basicContact.getEMail());
		// Every contact-built member starts with preferCallOut true, so getDialDirectionIcon
		// returns the dial-out image until the value changes.
		setPropertyByName("preferCallOut", true);

		// With a user id, user is set and external is false, so Workgroup.containsMember can find
		// the member by name. Without one, only external is set to true and user stays unset.
		if (symphoniaUserId != null) {
			setPropertyByName("user", symphoniaUserId);
			setPropertyByName("external", false);
		}
		else {
			setPropertyByName("external", true);
		}
	}
	
	public Image getDialDirectionIcon() {
		Image image;
		// true selects MemberDialOut and false selects MemberDialIn.
		if (getBooleanPropertyByNameNE("preferCallOut")) {
			image = Resources.getInstance().getImage("Images/Workgroup/MemberDialOut");
		}
		else {
			image = Resources.getInstance().getImage("Images/Workgroup/MemberDialIn");
		}
		
		return image;
	}

	public String getName() {
		return getStringPropertyByName("name");
	}

	/**
	 * Returns the value stored under user, which the contact constructor leaves unset for external
	 * members.
	 */
	public String getUser() {
		return getStringPropertyByName("user");
	}
}
