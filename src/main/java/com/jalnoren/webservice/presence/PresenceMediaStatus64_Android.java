/*
 * Holds a presence media entry with integer type and status properties, serialized through its
 * descriptor table. MediaStatus maps status codes to names, localized text and icon keys.
 */
package com.jalnoren.webservice.presence;

import com.jalnoren.ILocalization;
import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;
import com.jalnoren.osmc.webservice.presence.PresenceMediaStatus64;

import org.ksoap2unify.serialization.PropertyInfo;

public class PresenceMediaStatus64_Android extends SoapSerializable
{
	/**
	 * A single descriptor with the two integer properties at indexes 0 and 1; getDescriptor
	 * accepts only index 0.
	 */
	private static final SoapSerializableDescriptor[] descriptors = {
		new SoapSerializableDescriptor( 0x200A, 0, new SoapPropertyInfo[] {
			new SoapPropertyInfo( "type", PropertyInfo.INTEGER_CLASS, 0 ), // type int
			new SoapPropertyInfo( "status", PropertyInfo.INTEGER_CLASS, 1 ) // status int
		} )
	};

  public SoapSerializableDescriptor getDescriptor(int index) { return descriptors[index]; }

	/**
	 * Casts the stored value to Integer, so the property must hold one, as the descriptor
	 * declares.
	 */
	public int getType()
	{
		return ((Integer)getPropertyByName( "type" )).intValue();
	}

	public void setStatus( int newStatus )
	{
		setPropertyByName( "status", newStatus );
	}

	public int getStatus()
	{
		return ((Integer)getPropertyByName( "status" )).intValue();
	}

	/**
	 * Status codes 0 to 3, with helpers for the name, localized text and icon key.
	 */
	public static class MediaStatus {
		public static final int Unknown				= 0;
		public static final int Available			= 1;
		public static final int Busy					= 2;
		public static final int Unavailable		= 3;

		/**
		 * The Unknown case is empty and falls out of the switch, so Unknown and every value
		 * outside 0 to 3 return "Unknown".
		 */
		public static String getString( int value )
		{
			switch( value )
			{
				case MediaStatus.Available:
					return "Available";
				case MediaStatus.Busy:
					return "Busy";
				case MediaStatus.Unavailable:
					return "Unavailable";
				case MediaStatus.Unknown:
			}

			return "Unknown";
		}

		/**
		 * Localizes the name from getString, so out-of-range values are localized as Unknown.
		 */
		public static String getFriendlyString( ILocalization localization, int value )
		{
			return localization.getLocalized( getString( value ) );
		}

		/**
		 * Unavailable, Unknown and every other value share one key, while Available and Busy each
		 * have their own.
		 */
		public static String getIconPath( int value )
		{
			switch( value )
			{
				case MediaStatus.Available:
					return "2131231175";
				case MediaStatus.Busy:
					return "2131231160";
				case MediaStatus.Unavailable:
					return "2131231176";
				case MediaStatus.Unknown:
				default:
					return "2131231176";
			}
		}

		/**
		 * Returns the same key as getIconPath, not a loaded image.
		 */
		public static String getIcon( int value )
		{
			return getIconPath( value );
		}
	}

  /**
   * Gives SoapSerializableBinary a fresh PresenceMediaStatus64_Android from createInstance.
   */
  protected static class Binary extends SoapSerializableBinary
  {
    public SoapSerializable createInstance() { return new PresenceMediaStatus64_Android(); }
  }
}
