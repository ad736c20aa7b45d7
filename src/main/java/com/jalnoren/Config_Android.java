/*
 * Declares Android client settings: image resource paths, storage key names, relative service
 * names, numeric limits and feature flags held as public static fields, plus instance methods for
 * per-setting values that subclasses complete with abstract platform queries. It declares the same
 * setGroupExpandState and isTouchScreenAvailable signatures as Config but does not extend it, so
 * neither can stand in for the other. Most flags are mutable statics shared across the process.
 * SubscriptionManagementEnabled and ThemeSelectionEnabled take debug's value once at class
 * initialization, so setting debug later leaves them false.
 */
package com.jalnoren;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Android configuration values and constants.
 */
public abstract class Config_Android {

  /**
   * Encodes the expanded state as a string setting keyed by group name: a group called Sales set
   * to expanded becomes key GroupExpanded_Sales with value 1, and collapsed gives 0. It goes
   * through setStringValue, so a subclass that overrides that method decides where the value ends
   * up.
   */
  public void setGroupExpandState(String group, boolean state) {
    setStringValue("GroupExpanded_" + group, state ? "1" : "0");
  }

  /**
   * Several paths are shared between entries, such as the conference and contact info icons, the
   * edit icons and the rule icons. The two device-selection entries hold empty strings.
   */
  public static class Images {

    public static final String ThemeIconPath = "Images/Settings/Themes";
    public static final String LoginIconPath = "NorriLio_Logo_Small";
    public static final String NorriLioLogoPath = "Siemens.NorriLio";
    public static final String LoginDialogBackgroundImagePath = "Background";
    public static final String ErrorLogIconPath = "Images/Settings/ErrorLog";
    public static final String DeleteDialogIconPath = "Images/Delete";
    public static final String TerminateDialogIconPath = "Images/Conference/Terminate";
    public static final String CreateDeviceIconPath = "Images/Device/Add";
    public static final String EditDeviceIconPath = "Images/Device/Edit";
    public static final String DeleteDeviceIconPath = "Images/Device/Delete";
    public static final String DeviceListIconPath = "Images/Device/DeviceList";
    public static final String QueryActiveCallsIconPath = "Images/CallHandover";
    public static final String CallDialogIconPath = "CallIcon";
    public static final String CreateConferenceIconPath = "Images/Conference/Create";
    public static final String ConferenceIconPath = "ConferenceIcon";
    public static final String EditIconPath = "EditIcon";
    public static final String GroupIconPath = "GroupIcon";
    public static final String EditConferenceIconPath = "EditIcon";
    public static final String ShowConferenceIconPath = "Images/Conference/Info";
    public static final String ActiveConferenceIconPath = "Images/ConferenceStatus/Active";
    public static final String InactiveConferenceIconPath = "Images/ConferenceStatus/Inactive";
    public static final String ConferenceListTabIconPath = "Images/ConferenceStatus/sg_ConferenceInactive_en_20x20_32";
    public static final String DialInIconPath = "Images/ConferenceStatus/sg_OptIn_en_20x20_32";
    public static final String DialOutIconPath = "Images/ConferenceStatus/sg_OptOut_en_20x20_32";
    public static final String searchIconPath = "sg_Search_en_20x20_32";
    public static final String ConfirmIconPath = "ConfirmIcon";
    public static final String StartConferenceDialogIconPath = "Images/StartConference";
    public static final String ShowConferenceUserIconPath = "Images/Conference/Info";
    public static final String UpdateIconPath = "Images/Settings/Update";
    public static final String ShowJournalRecordDialogIconPath = "Images/Journal/Journal";
    public static final String ShowContactIconPath = "Images/Contact/Info";
    public static final String EditContactIconPath = "Images/Contact/Edit";
    public static final String DeleteContactIconPath = "Images/Contact/Delete";
    public static final String CreateContactIconPath = "Images/Contact/Add";
    public static final String ErrorIconPath = "Images/Settings/ErrorLog";
    public static final String OptionsIconPath = "Images/Settings/Options";
    public static final String ContactListTabIconPath = "Images/ContactStatus/sg_InOffice_en_20x20_32";
    public static final String JournalListTabIconPath = "Images/Journal/sg_Journal_en_20x20_32";
    public static final String WorkgroupListTabIconPath = "Images/Workgroup/Inactive";
    public static final String ChoiceButtonArrowIconPath = "ListGroupExpandArrowClosed";
    public static final String SettingsDialogIconPath = "Images/Settings/Settings";
    public static final String SubscriptionDialogIconPath = "Images/Settings/Subscriptions";
    public static final String CreateContactDialogIcon = "Images/Contact/Add";
    public static final String ContactConferenceDialogIconPath = "Images/ConferenceStatus/Active";
    public static final String CreateWorkgroupIconPath = "Images/Workgroup/Add";
    public static final String EditWorkgroupIconPath = "Images/Workgroup/Edit";
    public static final String DeleteWorkgroupIconPath = "Images/Workgroup/Delete";
    public static final String RuleIconPath = "Images/Rules/Rule";
    public static final String RuleDialogIconPath = "Images/Rules/Rule";
    public static final String PersonalSettingsIconPath = "Images/Settings/PersonalSettings";
    public static final String SourceDeviceSelectionIconPath = "";
    public static final String DestinationDeviceSelectionIconPath = "";
    public static final String AboutIconPath = "Images/Settings/About";
    public static final String QuitDialogIconPath = "Images/Quit";
    public static final String InstantMessagingTabIconPath = "Images/InstantMessaging/sg_InstantMessaging_en_20x20_32";
    public static final String TimeZoneIconPath = "Images/TimeZone";
    public static final String FavoriteIconPath = "Images/Favorites";
    public static final String HandoverIconPath = "Images/sg_Handover_en_20x20_32";
    public static final String SelectedTabIconBackgroundPath = "sg_SelectedTab_en_20x20_32";
    public static final String SendMessageIconPath = "Images/InstantMessaging/sg_IMSendMessage_en_20x20_32";
    public static final String SelectPresenceStateIconPath = "Images/ContactStatus/sg_PresenceState_en_20x20_32";
    public static final String DeviceListTabIconPath = "Images/Device/sg_OfficePhone_en_20x20_32";
  }

  /**
   * Read-only view of a named value with an index. The fields have package access and no setter,
   * so only code in this package can fill them. Neither getRecord overload here returns an
   * instance.
   */
  public static class Record {
    String name;
    String value;
    int index;
    public int getIndex() {
      return index;
    }

    public String getName() {
      return name;
    }

    public String getValue() {
      return value;
    }
  }

  /**
   * Debug flag; it also enables subscription management and theme selection.
   */
  public static boolean debug = false;

  public static final boolean themesEnabled = true;

  /**
   * Returns a fixed string rather than a value read from the device or the server.
   */
  public static String getSymphoniaVersionString() {
    return "3.2";
  }

  public static boolean eventingEnabled = false;

  public static boolean HTTPHack = false;

  /**
   * If this constant is set to true subscription management is enabled.
   */
  public static boolean SubscriptionManagementEnabled = false | debug;

  /**
   * If this constant is set to true theme selection is enabled.
   */
  public static boolean ThemeSelectionEnabled = false | debug;

  public static boolean ShowConferencesInContactList = false;

  /**
   * Held in minutes, as the name says; a millisecond delay derived from it is 50 * 60 * 1000 =
   * 3,000,000.
   */
  public static int RefreshLoginIntervalInMinutes = 50;
  public static boolean expandCollapseGroupsDirectly = false;


  public static int clientPlatform = 6;

  /**
   * Services Properties
   */
  public static int ServiceCallTimeOut = 60 * 1;

  private static String appIdentifier = "Jalnoren.NorriLio.MobileClient";


  public static void dispose() {
  }

  /**
   * Returns null for every index, so callers must handle a missing record.
   */
  public static Record getRecord(int index) {
    return null;
  }

  /**
   * Returns null for every name as well, because the local variable is never assigned.
   */
  public static Record getRecord(String recordName) {
    Record record = null;
    return record;
  }

  static int status = 0;
  static byte[] buffer = null;
  private static String pendingMessage = null;

  /**
   * These are the names under which login data is kept, not the data itself. Changing one means
   * values stored under the old name are no longer found under the new one.
   */
  public static String loginStorageName  = "login";
  public static String passwordStorageName  = "password";
  public static String serverAddressStorageName  = "serverAddress";
  public static String licenseKeyStorageName = "Jalnoren.NorriLio.LicenseKey";
  public static String licenseAgreementAcceptedStorageName  = "LicenseAgreementAccepted";


  public static String DefaultLogin = "";
  public static String DefaultPassword = "";


  /**
   * Base for the relative service names below. It ends in a slash and those names start without
   * one, so concatenating the two gives a path such as .../services/SessionService.
   */
  public static String defaultWebServiceBaseURL = "http://localhost:8081/axis/services/";

  public static String getSessionManagementServiceURL() {
    return "SessionService";
  }

  public static String getContactListServiceURL() {
    return "ContactListService";
  }

  public static String getContactServiceURL() {
    return "ContactService";
  }

  public static String getWorkgroupManagementServiceURL() {
    return "WorkgroupService";
  }

  public static String getPresenceManagementServiceURL() {
    return "PresenceService";
  }

  public static String getBComManagementServiceURL() {
    return "BComService";
  }

  public static String getUserManagementServiceURL() {
    return "UserService";
  }

  public static String getJournalManagementServiceURL() {
    return "JournalService";
  }

  public static String getVirtualConferenceServiceURL() {
    return "VirtualConferenceService";
  }

  public static String getRuleServiceURL() {
    return "RuleService";
  }

  public static String getRichClientRuleServiceURL() {
    return "RichClientRuleService";
  }

  public static String getOSMCServiceURL() {
    return "OSMCService";
  }

  public static String getInstantMessagingServiceURL() {
    return "InstantMessagingService";
  }

  public static int MaxErrorLogEntries = 20;
  public static int MaxJournalRecords = 20;
  public static boolean SaveLoginDataBeforeSuccessfulLogin = true;

  /**
   * Layout constants. Unlike most fields here, they are final and cannot be reassigned at run
   * time.
   */
  public static final int StatusIconSpacing = 2;
  public static final int EmptyStatusIconWidth = 20;
  public static final int MinimumDragBias = 4;


  Hashtable cache = new Hashtable();

  // Serializes the setting; the data is not stored anywhere
  public void setStringValue(String settingName, String value) {
    // Both streams are declared outside the try so the finally block can close them whichever step
    // fails.
    ByteArrayOutputStream bos = null;
    DataOutputStream dos = null;
    try {
      bos = new ByteArrayOutputStream();
      dos = new DataOutputStream(bos);
      // writeUTF stores a two-byte length before the modified UTF-8 bytes, so a name or value
      // longer than 65535 encoded bytes, or a null value, throws. The empty catch swallows that,
      // and the call returns normally.
      dos.writeUTF(settingName);
      dos.writeUTF(value);

      // The serialized record holds the name and then the value, each length-prefixed; for name a
      // and value 1 that is 00 01 61 00 01 31, six bytes.
      byte[] dataToWrite = bos.toByteArray();
    } catch (Exception x) {
    } finally {
      // Closing dos also closes bos underneath it, and the second close has no effect because
      // closing a ByteArrayOutputStream does nothing.
      if (dos != null)
        try { dos.close(); } catch (IOException e) { }
      if (bos != null)
        try { bos.close(); } catch (IOException x) { }
    }
  }

  /**
   * Returns an empty string for every setting name unless a subclass overrides it.
   */
  public String getStringValue(String settingName) {
    return "";
  }

  abstract public boolean showLicenseDialog();

  /**
   * Gets a value indicating whether the platform has a touch screen
   */
  abstract public boolean isTouchScreenAvailable();

  /**
   * Returns a value indicating whether the device has a working data connection.
   */
  abstract public boolean hasDataConnection();

  /**
   * Takes a drawable resource ID and returns a margin as an int, with the unit set by the
   * implementing subclass.
   */
  abstract public int GetDialogMargin(int drawableID);


}
