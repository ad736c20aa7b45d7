/*
 * Holds integer platform codes, one to six, kept package-private inside an otherwise empty class.
 */
package com.telderen.osmc.webservice;

class UpdateService 
{
	public static class PlatformID {
		public final static int BlackBerry = 1;
		public final static int SymbianS60 = 2;
		public final static int SonyEricsson = 3;
		public final static int WindowsMobile2003 = 4;
		public final static int WindowsMobile2005 = 5;
		public final static int WindowsMobile2006 = 6;
	}
}
