/*
 * Stores a five-part version as SOAP properties and converts it to and from the text form
 * "V<symphoniaMajor>.<symphoniaMinor> R<major>.<minor>.<revision>". getFromVersionString parses
 * that text and writes the parts through setVersion. The private getters read the parts back,
 * using 0 for any missing value, and compareTo and getVersionString are both built on those
 * getters. Binary supplies empty instances for the SOAP layer to fill.
 */
package com.jalnoren.osmc.webservice.osmc;

import com.jalnoren.Helpers;
import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2unify.serialization.PropertyInfo;

/**
 * Represents a version.
 */
@SuppressWarnings("rawtypes")
public class Version extends SoapSerializable
{
	/**
	 * There is a single layout at index 0. The last argument of each SoapPropertyInfo is its
	 * position, so major to revision sit at 0 to 4, which is not the order used in the version
	 * string.
	 */
	private static final SoapSerializableDescriptor[] descriptors = new SoapSerializableDescriptor[] { 
		new SoapSerializableDescriptor(0x9004, 0, new SoapPropertyInfo[] {
			new SoapPropertyInfo("major", PropertyInfo.INTEGER_CLASS, 0),
			new SoapPropertyInfo("minor", PropertyInfo.INTEGER_CLASS, 1),
			new SoapPropertyInfo("revision", PropertyInfo.INTEGER_CLASS, 2),
			new SoapPropertyInfo("symphoniaMajor", PropertyInfo.INTEGER_CLASS, 3),
			new SoapPropertyInfo("symphoniaMinor", PropertyInfo.INTEGER_CLASS, 4)
		})
	};
	
	@Override
	public SoapSerializableDescriptor getDescriptor(int descriptor)
	{
		// Only index 0 exists; any other value throws ArrayIndexOutOfBoundsException.
		return descriptors[descriptor];
	}
	
	/**
	 * Compares two version objects, returning an integer representing which one is larger. <p>
	 * 
	 * Returns -1 if this is less than version, 0 if they are equal, and 1 if this is more than version.
	 */
	public int compareTo(Version version)
	{
		// Parts are compared most significant first: symphoniaMajor, symphoniaMinor, major, minor,
		// revision. For example, V2.0 R1.00.00 against V1.9 R9.99.99 returns 1 at this first step.
		// A null argument throws NullPointerException.
		int a = getSymphoniaMajor(), b = version.getSymphoniaMajor();
						
		if (a < b) return -1;
		else if(a > b) return 1;
		else
		{
			a = getSymphoniaMinor(); b = version.getSymphoniaMinor();
		
			if (a < b) return -1;
			else if(a > b) return 1;
			else
			{
				a = getMajor(); b = version.getMajor();
			
				if (a < b) return -1;
				else if(a > b) return 1;
				else
				{
					a = getMinor(); b = version.getMinor();
					if (a < b) return -1;
					else if(a > b) return 1;
					else
					{
						a = getRevision(); b = version.getRevision();
						if (a < b) return -1;
						else if(a > b) return 1;
					}
				}
			}
		}
		
		// Reached only when all five parts are equal, including when both sides lack them and read
		// as 0.
		return 0;
	}
	
	/**
	 * Argument order follows the text form, not the descriptor's positions, so callers pass the
	 * symphonia parts first.
	 */
	private void setVersion(int symphoniaMajor, int symphoniaMinor, int major, int minor, int revision)
	{
		setPropertyByName("symphoniaMajor", symphoniaMajor);
		setPropertyByName("symphoniaMinor", symphoniaMinor);
		setPropertyByName("major", major);
		setPropertyByName("minor", minor);
		setPropertyByName("revision", revision);
	}
	private int getSymphoniaMajor()
	{
		// Unset values read as 0, so compareTo and getVersionString also work on a partly filled
		// object.
		return getIntPropertyByNameNE("symphoniaMajor", 0);
	}
	private int getSymphoniaMinor()
	{
		return getIntPropertyByNameNE("symphoniaMinor", 0);
	}
	private int getMajor()
	{
		return getIntPropertyByNameNE("major", 0);
	}
	private int getMinor()
	{
		return getIntPropertyByNameNE("minor", 0);
	}
	private int getRevision()
	{
		return getIntPropertyByNameNE("revision", 0);
	}
	
	/**
	 * Returns a human-readable version information string. <p>
	 */
	public String getVersionString()
	{
		// Minor and revision pass through Helpers.padStringLeft with width 2 and '0'.
		// Integer.parseInt accepts leading zeros, so getFromVersionString reads such text back.
		return "V" + Integer.toString(getSymphoniaMajor()) + "." + Integer.toString(getSymphoniaMinor())
				+ " R" + Integer.toString(getMajor()) + "." + Helpers.padStringLeft(Integer.toString(getMinor()), 2, '0')
				+ "." + Helpers.padStringLeft(Integer.toString(getRevision()), 2, '0');
	}
	
	
	/**
	 * Converts a version information string into a version object.
	 * 
	 * @param versionString
	 *            Version string to convert.
	 */
	public static Version getFromVersionString(String versionString)
	{
		Version versionObj;
		
		// Null, or text not starting with "V", yields null rather than an exception.
		if (versionString != null && versionString.startsWith("V"))
		{
			int version_i = 0, version_ii = 0, revision_i = 0, revision_ii = 0, revision_iii = 0;
			
			String version = versionString.substring(1);
			String revision;
			
			int vdot = version.indexOf(".");
			if(vdot >= 0)
			{
				version_i = Integer.parseInt(version.substring(0, vdot));
				version = version.substring(vdot + 1);
			}
			
			// Without " R" the whole remainder becomes the revision text, so "V3.1" yields
			// symphoniaMajor 3 and revision 1, with symphoniaMinor left at 0.
			int rdot = version.indexOf(" R");
			if(rdot >= 0)
			{
				version_ii = Integer.parseInt(version.substring(0, rdot));
				revision = version.substring(rdot + 2);
			} else revision = version;
			
			int rdot1 = revision.indexOf(".");
			if(rdot1 >= 0)
			{
				revision_i = Integer.parseInt(revision.substring(0, rdot1));
				revision  = revision.substring(rdot1 + 1);
			}
			
			int rdot2 = revision.indexOf(".");
			if(rdot2 >= 0)
			{
				revision_ii = Integer.parseInt(revision.substring(0, rdot2));
				revision  = revision.substring(rdot2 + 1);
			}
			
			// The last segment is always parsed, so an empty trailing part as in "V3.1 R2." throws
			// NumberFormatException. For "V3.1 R2.05.07" the parts come out as 3, 1, 2, 5 and 7.
			revision_iii = Integer.parseInt(revision);
			
			versionObj = new Version();
			versionObj.setVersion(version_i, version_ii, revision_i, revision_ii, revision_iii);
		}
		else versionObj = null;
		
		return versionObj;
	}
	
	/**
	 * Represents a binary Version object. <p>
	 */
	public static class Binary extends SoapSerializableBinary
	{
		@Override
		public SoapSerializable createInstance() { return new Version(); }
	}
}
