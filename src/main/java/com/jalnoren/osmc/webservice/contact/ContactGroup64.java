/*
 * Represents a contact group with an id, a name, a description and a vector of contact ids, and
 * shows it in the UI as an expandable list group. Properties are read and written by name through
 * the inherited accessors, using the single descriptor below. The nested Binary creates empty
 * instances for the base deserializer. After a successful setBinary64 the expanded flag is loaded
 * from Config under the group name, and setExpanded saves it under that same name. The shared
 * comparer orders groups by name and the shared matcher pairs them by id string.
 */
package com.jalnoren.osmc.webservice.contact;

import com.jalnoren.Config;
import com.jalnoren.IComparer;
import com.jalnoren.ILocalization;
import com.jalnoren.IMatcher;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;
import com.jalnoren.ui.IListGroup;
import com.jalnoren.ui.Rectangle;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import org.ksoap2unify.serialization.PropertyInfo;

public class ContactGroup64 extends SoapSerializable implements IListGroup{
	/**
	 * Four properties in index order; "id" and the "contactIds" elements are declared as generic
	 * serializables, but getId, containsContact and getContactIDStrings treat them as ContactId64.
	 */
	private static final SoapSerializableDescriptor[] descriptors = {
		new SoapSerializableDescriptor(12312,0,
			new SoapPropertyInfo[]{
				new SoapPropertyInfo("id",SoapSerializable.class,0),
				new SoapPropertyInfo("name",PropertyInfo.STRING_CLASS,1),
				new SoapPropertyInfo("description",PropertyInfo.STRING_CLASS,2),
				new SoapPropertyInfo("contactIds", PropertyInfo.VECTOR_CLASS,new PropertyInfo(SoapSerializable.class),3)
				}) };

	@Override
	public SoapSerializableDescriptor getDescriptor(int descriptionIndex) { return descriptors[descriptionIndex];}
	
	private static IComparer comparer = null;		
	/**
	 * Creates one shared comparer on first call and returns it on every later call.
	 */
	public static IComparer getComparer() {
		if (comparer == null) {
			comparer = new IComparer(){

				@Override
				public boolean equals(Object o1, Object o2) {
					return compare(o1, o2) == 0;
				}

				@Override
				public int compare(Object o1, Object o2) {
					// Both names are upper-cased in the default locale, so "alpha" and "Beta"
					// compare as "ALPHA" and "BETA", and alpha sorts first whatever its case.
					return ((ContactGroup64)o1).getName().toUpperCase(Locale.getDefault()).compareTo(((ContactGroup64)o2).getName().toUpperCase(Locale.getDefault()));
				}				
			};
		}
		return comparer;
	}

	private static IMatcher matcher = null;				
	/**
	 * Creates one shared matcher on first call; two groups match when their id strings are equal,
	 * even if they are distinct objects.
	 */
	public static IMatcher getMatcher() {
		if (matcher == null) {
			matcher = new IMatcher(){
				@Override
				public boolean match(Object o1, Object o2) {
					return ((ContactGroup64)o1).getIdString().equals(((ContactGroup64)o2).getIdString());
				}				
			};
		}
		return matcher;
	}

	/**
	 * Child rows of the group in the list; setItems replaces this reference with the caller's
	 * list.
	 */
	private RespondingArrayList items = new RespondingArrayList();	
	
	@Override
	public int getItemCount() { return items.getCount(); }
	
	@Override
	public void setItems(RespondingArrayList items) { this.items = items; }
	
	@Override
	public RespondingArrayList getItems() { return items; }
	
	/**
	 * Starts true for groups built in code; setBinary64 replaces it with the saved state.
	 */
	private boolean expanded = true;
	
	@Override
	public boolean isExpanded() { return expanded; }
	
	@Override
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		Config config = Config.getInstance();
		// The state is saved under the group name, and saving is skipped when Config has no
		// instance.
		if (config != null)	config.setGroupExpandState(getName(), this.expanded);
	}
	
	public void setId(ContactId64 id) { setPropertyByName("id",id); }
	public ContactId64 getId() {
		Object obj = getPropertyByName("id");
		ContactId64 result = null;
		// Null when the id property is absent or is not a ContactId64.
		if (obj instanceof ContactId64) result = (ContactId64)obj;
		return result;
	}
	
	public String getIdString() {
		Object obj = getPropertyByName("id");
		if (obj instanceof ContactId64) return ((ContactId64)obj).getId();
		return null;
	}
	
	/**
	 * Linear scan over the stored ids, comparing each id string with contactId; false when there
	 * is no id vector.
	 */
	public boolean containsContact(String contactId) {
		Vector ids = getContactIDs();
		if (ids != null) {
			final int IDSize = ids.size();
			for (int i = 0; i < IDSize; i++) if (((ContactId64)ids.elementAt(i)).getId().equals(contactId)) return true;
		}
		return false;
	}
	
	@Override
	public boolean setBinary64(String binary64, int protocolVersion) {
		// The saved state is read only after the base decode succeeds, because the name used as
		// its key comes from the decoded data.
		if (super.setBinary64(binary64, protocolVersion)) {
			expanded = false;
  	  		Config config = Config.getInstance();
  	  		// Defaults to collapsed when Config has no instance or has no entry for this name.
  	  		if (config != null) expanded = config.getGroupExpandState(getName(), false);
  	  		return true;
  	  	} else return false;		
	}
	
	@Override
	public String getName() {  return getStringPropertyByName("name");}

	@Override
	public String getLocalizedName(ILocalization localization) { return localization.getLocalized(getStringPropertyByName("name")); }
		
	public String getDescription() { return getStringPropertyByName("description"); }
	public Vector getContactIDs() { return getVectorPropertyByName("contactIds"); }
	
	public Vector getContactIDStrings() { 
		// Always returns a new vector, empty when there are no ids, holding the id strings in
		// stored order.
		Vector result = new Vector();
		Vector ids = getContactIDs();
		if (ids != null) {
			final int IDSize = ids.size();
			for (int i = 0; i < IDSize; i++) result.addElement(((ContactId64)ids.elementAt(i)).getId());
		}
		return result;
	}	
	
	@Override
	 public Enumeration getItemEnumerator() { return items.getEnumerator(); }
	
	/**
	 * Stays null until the UI sets it.
	 */
	private Rectangle expanderRectangle;	
	@Override
	public Rectangle getExpanderRectangle() { return expanderRectangle; }
	@Override
	public void setExpanderRectangle(Rectangle rectangle) { expanderRectangle = rectangle; }	

	public static class Binary extends SoapSerializableBinary {
		@Override
		protected SoapSerializable createInstance() { return new ContactGroup64(); }
	}
}
