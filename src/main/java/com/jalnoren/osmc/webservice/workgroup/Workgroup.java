/*
 * Represents a workgroup as a SOAP-serializable object whose nine properties are laid out by one
 * descriptor and read or written by name through inherited accessors. The nested Binary class
 * supplies empty instances of this type. A cached comparer orders workgroups by upper-cased name,
 * and a cached matcher pairs them by id. Member queries walk the memberList vector as
 * WorkgroupMember objects, matching user names without regard to case, while the conference
 * getters read the conference property.
 */
package com.jalnoren.osmc.webservice.workgroup;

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
import com.jalnoren.osmc.webservice.virtualconference.VirtualConference;
import com.jalnoren.ui.Image;

import java.util.Locale;
import java.util.Vector;

import org.ksoap2unify.serialization.PropertyInfo;

public class Workgroup extends SoapSerializable {
	/**
	 * Supplies a new, empty Workgroup through createInstance, the hook that SoapSerializableBinary
	 * subclasses override.
	 */
	public static class Binary extends SoapSerializableBinary {
        protected SoapSerializable createInstance() {
        	return new Workgroup();
        }
    }

    /**
     * The trailing number of each SoapPropertyInfo is its position, running 0 to 8. urls is a
     * vector of strings, and memberList is a vector of serializable objects that the member
     * methods below cast to WorkgroupMember.
     */
    private static final SoapSerializableDescriptor[] descriptors = new SoapSerializableDescriptor[] {
        new SoapSerializableDescriptor(4097,
        						   0,  
        						   new SoapPropertyInfo[] {
									  new SoapPropertyInfo("id", PropertyInfo.STRING_CLASS, 0),
									  new SoapPropertyInfo("name", PropertyInfo.STRING_CLASS, 1),
									  new SoapPropertyInfo("description", PropertyInfo.STRING_CLASS, 2),
									  new SoapPropertyInfo("creator", PropertyInfo.STRING_CLASS, 3),
									  new SoapPropertyInfo("purgeInactivity", PropertyInfo.INTEGER_CLASS, 4),
									  new SoapPropertyInfo("urls", PropertyInfo.VECTOR_CLASS, new PropertyInfo(PropertyInfo.STRING_CLASS), 5),
									  new SoapPropertyInfo("memberList", PropertyInfo.VECTOR_CLASS, new PropertyInfo(SoapSerializable.class), 6),
									  new SoapPropertyInfo("conference", SoapSerializable.class, 7),
									  new SoapPropertyInfo("callingSettings", SoapSerializable.class, 8)
        						   })};
    
	/**
	 * Only index 0 exists, so any other index throws ArrayIndexOutOfBoundsException.
	 */
	public SoapSerializableDescriptor getDescriptor(int index) {
        return descriptors[index];
    }

	/**
	 * Built on the first call to getComparer and returned unchanged on every later call.
	 */
	private static IComparer comparer = null;
	public static IComparer getComparer() {
		if (comparer == null) {
			comparer = new IComparer() {
				public boolean equals(Object o1, Object o2) {
					// Equality follows the ordering, so "Sales" and "SALES" count as equal.
					return compare(o1, o2) == 0;
				}
	
				/**
				 * Compares its two arguments for order. Returns a negative integer, zero, or a positive integer as the first argument 
				 * is less than, equal to, or greater than the second.
				 * @param o1	the first object to be compared.
				 * @param o2	the second object to be compared. 
				 * @return	a negative integer, zero, or a positive integer as the first argument is less than, equal to, 
				 * or greater than the second.
				*/
				public int compare(Object o1, Object o2) {
					// Both arguments must be Workgroup instances, or the casts throw
					// ClassCastException.
					Workgroup w1 = (Workgroup)o1;
					Workgroup w2 = (Workgroup)o2;
					// Upper-casing with the default locale makes the order case-insensitive.
					// "alpha" and "Beta" become "ALPHA" and "BETA", so alpha sorts first, although
					// raw comparison would put "Beta" first because 'B' (66) is below 'a' (97).
					String v1 = w1.getName().toUpperCase(Locale.getDefault());
					String v2 = w2.getName().toUpperCase(Locale.getDefault());
					return v1.compareTo(v2);
				}
			};
		}
		
		return comparer;
	}
	
	/**
	 * Built lazily and cached like the comparer.
	 */
	private static IMatcher matcher = null;
	public static IMatcher getMatcher() {
		if (matcher == null) {
			matcher = new IMatcher() {
				public boolean match(Object o1, Object o2) {
					Workgroup w1 = (Workgroup)o1;
					Workgroup w2 = (Workgroup)o2;
					// Matching uses the id alone, so two workgroups with different names but the
					// same id match.
					return w1.getId().equals(w2.getId());
				}
			};
		}
		
		return matcher;
	}

	
	public String getId() {
		return getStringPropertyByNameNE("id");
	}

	/**
	 * Private; only the comparer above reads it.
	 */
	private String getName() {
		return getStringPropertyByNameNE("name");
	}

	public String getDescription() {
		return getStringPropertyByNameNE("description");
	}

	/**
	 * Returns null while the property has never been set, and appendMember and both lookups below
	 * check for that.
	 */
	private Vector getMemberList() {
		return (Vector)getPropertyByName("memberList");
	}

	/**
	 * Wraps the contact in a WorkgroupMember, whose constructor copies name, phone, email and user
	 * id, and then appends it.
	 */
	public void addMember(BasicContact64 basicContact) {
		WorkgroupMember wm = new WorkgroupMember(basicContact);
		appendMember(wm);
	}

	private void appendMember(WorkgroupMember workgroupMember) {
		Vector v = getMemberList();
		// The first member creates the vector and stores it under memberList. Later members are
		// added to that same vector in place, so no second setPropertyByName is needed.
		if (v == null) {
			v = new Vector();
			v.addElement(workgroupMember);
			setPropertyByName("memberList", v);
		}
		else {
			v.addElement(workgroupMember);
		}
	}

	/**
	 * Returns null when conference is unset or holds another type, because instanceof is false for
	 * null.
	 */
	public WorkgroupConference getConference() {
		Object o = getPropertyByName("conference");
		if (o instanceof WorkgroupConference) {
			return (WorkgroupConference)o;
		}
		
		return null;
	}

	public VirtualConference getVirtualConference(ILocalUser localUser) {
		Object o = getPropertyByName("conference");
		if (o instanceof WorkgroupConference) {
			// The WorkgroupConference id is the key the local user resolves into a
			// VirtualConference; the null cases match getConference.
			return localUser.getConferenceByConferenceId(((WorkgroupConference)o).getId());
		}
		
		return null;
	}

	/**
	 * Linear scan that returns true at the first member whose user equals userName ignoring case,
	 * so "JDoe" matches "jdoe". A null or empty memberList gives false.
	 */
	public boolean containsMember(String userName) {
		Vector v = getMemberList();
		if (v != null) {
			int length = v.size();
			for (int i = 0; i < length; ++i) {
				WorkgroupMember wm = (WorkgroupMember)v.elementAt(i);
				if (wm.getUser().equalsIgnoreCase(userName)) {
					return true;
				}
			}
		}

		return false;
	}

	public boolean isAdministrator(String userName) {
		Vector v = getMemberList();
		if (v != null) {
			int length = v.size();
			for (int i = 0; i < length; ++i) {
				WorkgroupMember wm = (WorkgroupMember)v.elementAt(i);
				if (wm.getUser().equalsIgnoreCase(userName)) {
					// Only the first matching member decides. A missing roleType defaults to
					// Role.Member, so the result is true only when 1 (Administrator) is stored.
					return wm.getIntPropertyByNameNE("roleType", WorkgroupMember.Role.Member) == WorkgroupMember.Role.Administrator;
				}
			}
		}

		return false;
	}

	static public class WorkgroupStatus {
		static public final int Inactive = 0;
		static public final int Active = 1;
		
		static public String getString(int code) {
			String text = null;
			// Any code other than Active, including negative ones, falls through default into
			// Inactive, so getString never returns null.
			switch (code) {
				default:
				case Inactive:
					text = "Inactive";
					break;
					
				case Active: 
					text = "Active";
					break;
			}
			return text;
		}
		
		static public String getFriendlyString(ILocalization localization, int code) {
			// The unlocalized status word serves as the lookup key.
			return localization.getLocalized(getString(code));
		}
		
		static public String getIconFileName(int premisseStatus) {
			// Folder plus status word, so code 1 gives "Images/Workgroup/Active" and any unknown
			// code gives "Images/Workgroup/Inactive".
			String imageFileName = "Images/Workgroup/" + getString(premisseStatus);
			return imageFileName;
		}
	};

	public Image GetStatusIcon() {
		// Passes code 0, so the image requested is "Images/Workgroup/Inactive".
		return Resources.getInstance().getImage(WorkgroupStatus.getIconFileName(0));
	}
}
