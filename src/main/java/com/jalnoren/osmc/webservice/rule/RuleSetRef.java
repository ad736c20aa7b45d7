/*
 * Holds a rule set reference, made of an id, a display name and an active flag, as a
 * SOAP-serializable object. Its properties are declared in a one-entry descriptor table and are
 * read and written by name through the base class. Static helpers hand out a shared comparer, a
 * shared matcher and a placeholder "empty" rule set. Each is built on first request and then kept
 * in a static field. The comparer sorts by display name and pushes the placeholder to the end,
 * while the matcher pairs two refs by id.
 */
package com.jalnoren.osmc.webservice.rule;

import com.jalnoren.IComparer;
import com.jalnoren.ILocalization;
import com.jalnoren.IMatcher;
import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import java.util.Locale;

import org.ksoap2unify.serialization.PropertyInfo;

public class RuleSetRef extends SoapSerializable
{
	private static final SoapSerializableDescriptor[] description = {
		new SoapSerializableDescriptor(32770, 0, 
			new SoapPropertyInfo[]{
				new SoapPropertyInfo("id",		   				PropertyInfo.STRING_CLASS,  0),
				new SoapPropertyInfo("displayName",				PropertyInfo.STRING_CLASS,  1),
				new SoapPropertyInfo("active",		   			PropertyInfo.BOOLEAN_CLASS, 2, false)
			})
	};
	
	/*
	 * get description of the object
	 */
	@Override
	public SoapSerializableDescriptor getDescriptor(int propertyListIndex) {
		// Only index 0 exists in the table; any other index throws ArrayIndexOutOfBoundsException.
		return description[propertyListIndex];
	}

	private static DisplayNameComparer comparer = null;
	private static IMatcher matcher = null;
	private static RuleSetRef emptyRuleSet = null;
	
	public RuleSetRef()
	{
	}

	public RuleSetRef(String ruleSet64, int version)
	{
		// Fills the properties from base64 text through the base class, passing the version along.
		super.setBinary64(ruleSet64, version);
	}

	static class DisplayNameComparer extends IComparer
	{
		@Override
		public boolean equals(Object a, Object b)
		{
			return this.compare(a, b) == 0;
		}

		@Override
		public int compare(Object a, Object b)
		{
			// The placeholder is recognized by reference, so it sorts after every real rule set:
			// compare(empty, x) gives 1, compare(x, empty) gives -1, and two placeholders give 0.
			if (a == emptyRuleSet)
				return b == emptyRuleSet ? 0 : 1;
			
			if (b == emptyRuleSet)
				return -1;
			
			// Both names are upper-cased in the default locale before comparing, so "abc" and
			// "ABC" compare as 0 and equals() reports them as the same.
			return ((RuleSetRef)a).getDisplayName().toUpperCase(Locale.getDefault()).compareTo(((RuleSetRef)b).getDisplayName().toUpperCase(Locale.getDefault()));
		}
	}
	
	public static IComparer getComparer()
	{
		if (comparer == null)
			comparer = new DisplayNameComparer();
		return comparer;
	}

	public static IMatcher getMatcher()
	{
		if (matcher == null)
		{
			matcher = new IMatcher()
			{
				@Override
				public boolean match(Object a, Object b)
				{
					// Ids are compared with equals, so matching is case-sensitive, unlike the
					// Device matcher.
					return ((RuleSetRef)a).getId().equals(((RuleSetRef)b).getId());
				}
			};
		}
		return matcher;
	}

	public static RuleSetRef getEmptyRuleSet(ILocalization localization)
	{
		if (emptyRuleSet == null)
		{
			// The localization is read only on this first call; later calls return the cached
			// instance with the name it got then, even when a different localization is passed.
			emptyRuleSet = new RuleSetRef();
			emptyRuleSet.setPropertyByName("id", "empty");
			emptyRuleSet.setPropertyByName("displayName", localization.getLocalized("EmptyRuleSet"));
		}
		return emptyRuleSet;
	}
	
	public void setDisplayName(String value)
	{
		setPropertyByName("displayName", value);
	}

	public String getDisplayName()
	{
		return (String)getStringPropertyByName("displayName");
	}

	public void setId(String value)
	{
		setPropertyByName("id", value);
	}
	
	public String getId()
	{
		return (String)getStringPropertyByName("id");
	}
	
	public void setActive(boolean flag)
	{
		setPropertyByName("active", flag);
	}
	
	public boolean isActive()
	{
		return getBooleanPropertyByNameNE("active");
	}

	public static class Binary extends SoapSerializableBinary
	{
		@Override
		protected SoapSerializable createInstance()
		{
			// Gives the base class a fresh, property-less RuleSetRef to fill.
			return new RuleSetRef();
		}
	}
}
