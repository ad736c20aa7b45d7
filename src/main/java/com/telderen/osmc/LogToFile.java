package com.telderen.osmc;

import android.util.Log;

/**
 * Logger class writing to the Android log
 *
 */
public class LogToFile
{
	
	// Log message priority
	public static final int ERROR = 0x6; // Log.ERROR 
	/**
	 * These values equal the android.util.Log priority constants, so a Log priority can be passed
	 * in directly.
	 */
	public static final int WARNING = 0x5; // Log.WARN
	public static final int INFORMATION = 0x4; // Log.INFO
	public static final int DEBUG = 0x3; // Log.DEBUG
	public static final int VERBOSE = 0x2; // Log.VERBOSE
	
	/**
	 * Writes message to the Android log with the given priority.
	 * Nothing is written if the source or the message is null.
	 *  
	 * @param priority The log priority
	 * @param src The source of the warning
	 * @param msg The message
	 */
	public static void write(final int priority, final String src, final String msg)
	{
		// All output goes under the tag UCclient in the form "[src] msg". A priority not listed
		// below writes nothing.
		if(src != null && msg != null)
		{
			try
			{	
				switch (priority) {
				
					case ERROR:
						Log.e("UCclient", "[" + src + "] " + msg);
						break;
						
					case WARNING:
						Log.w("UCclient", "[" + src + "] " + msg);
						break;
						
					case INFORMATION:
						Log.i("UCclient", "[" + src + "] " + msg);
						break;
						
					case DEBUG:
						Log.d("UCclient", "[" + src + "] " + msg);
						break;
						
					case VERBOSE:
						Log.v("UCclient", "[" + src + "] " + msg);
						break;
					default:
						break;
				}	
				
			
			}// try ends here
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		} // if ends here
	}// function Write ends here
	
	
}// class ends here
