/*
 * Wraps a BasicContact64 as a list element and provides a shared comparer and matcher for lists of
 * these elements. Sorting is handed to BasicContact64's comparer on the unwrapped contacts, while
 * matching compares the wrapped contact references. Two elements holding equal but distinct
 * contact objects therefore sort as equal yet do not match.
 */
package com.jalnoren.osmc.webservice.contact;

import com.jalnoren.IComparer;
import com.jalnoren.IMatcher;
import com.jalnoren.osmc.webservice.SoapSerializableListElement;

public class ContactListElement extends SoapSerializableListElement {
	public ContactListElement(BasicContact64 contact) { super(contact); }
	
	private static IComparer comparer = null;	
	public static IComparer getComparer() {
		if (comparer == null) {
			comparer = new IComparer(){
				@Override
				public boolean equals(Object o1, Object o2) { return compare(o1, o2) == 0; }

				@Override
				public int compare(Object o1, Object o2) {
					BasicContact64 contact1 = ((ContactListElement)o1).getContact();
					BasicContact64 contact2 = ((ContactListElement)o2).getContact();
					return BasicContact64.getComparer().compare(contact1, contact2);
				}				
			};
		}
		return comparer;
	}	

	private static IMatcher matcher = null;		
	public static IMatcher getMatcher() {
		if (matcher == null) {
			matcher = new IMatcher(){
				@Override
				public boolean match(Object o1, Object o2) { return ((ContactListElement)o1).getContact() == ((ContactListElement)o2).getContact(); }				
			};
		}
		return matcher;
	}
	
	/**
	 * The cast holds because the only constructor accepts a BasicContact64.
	 */
	public BasicContact64 getContact() { return (BasicContact64)getObject(); }		
}
