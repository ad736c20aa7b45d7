/*
 * Gives process-wide access to one configuration object: each subclass constructor records itself
 * in a static field, and getInstance hands that object to callers that hold no reference of their
 * own. Subclasses supply string storage, group expand state and the touch screen query, while
 * Images holds fixed relative image paths.
 */
package com.jalnoren;

/** Holds configuration values and constants of the application. The last created instance is
 * available through getInstance().
 */
public abstract class Config {

  /**
   * Null until some subclass is constructed, and getInstance returns it as is, so callers reached
   * before that point get null.
   */
  static protected Config instance = null;

  public static Config getInstance () {
    return instance;
  }

  public Config() {
    // Runs before the subclass constructor body, so the field is set even if that body later
    // throws. Each new instance replaces the one before.
    instance = this;
  }

  abstract public void setStringValue(String settingName, String value);

  abstract public String getStringValue(String settingName);

  abstract public void setGroupExpandState(String group, boolean state);

  /** Gets a value indicating whether the platform has a touch screen */
  abstract public boolean isTouchScreenAvailable();

  abstract public boolean getGroupExpandState(String group, boolean defaultState);

  /**
   * Relative paths without file extensions. ThemesIconPath holds the same value as
   * Config_Android.Images.ThemeIconPath.
   */
  public static class Images {
    public static final String Device_HomePhone = "Images/Device/sg_HomePhone_en_20x20_32";

    public static final String Device_OfficePhone = "Images/Device/sg_OfficePhone_en_20x20_32";

    public static final String Device_VoiceMail = "Images/Device/sg_VoiceMail_en_20x20_32";

    public static final String VoiceDeviceStatus_Available =
      "Images/VoiceDeviceStatus/sg_PhoneAvailable_en_20x20_32";

    public static final String VoiceDeviceStatus_Busy = "Images/VoiceDeviceStatus/sg_CallBusy_en_20x20_32";

    public static final String VoiceDeviceStatus_Unknown =
      "Images/VoiceDeviceStatus/sg_PhoneUnknown_en_20x20_32";

    public static final String VoiceDeviceStatus_Unavailable =
      "Images/VoiceDeviceStatus/sg_PhoneOffline_en_20x20_32";

    /**
     * A folder rather than a single image; it ends with a slash so an icon name can be appended
     * directly, e.g. adding Call gives Images/CommunicationType/Call.
     */
    public static final String CommunicationTypeIconFolder = "Images/CommunicationType/";

    public static final String JournalRecordType_Unknown =
      "Images/Journal/sg_Unknown_en_20x20_32";

    public static final String JournalRecordType_IncomingBusy =
      "Images/Journal/sg_InCallBusy_en_20x20_32";

    public static final String JournalRecordType_IncomingConference =
      "Images/Journal/sg_InConference_en_20x20_32";

    public static final String JournalRecordType_IncomingFailed =
      "Images/Journal/sg_IncallFailed_en_20x20_32";

    public static final String JournalRecordType_IncomingOK =
      "Images/Journal/sg_IncallOk_en_20x20_32";

    public static final String JournalRecordType_IncomingPicked =
      "Images/Journal/sg_PickIncomingCall_en_20x20_32";

    public static final String JournalRecordType_OutgoingBusy =
      "Images/Journal/sg_OutCallBusy_en_20x20_32";

    public static final String JournalRecordType_OutgoingConference =
      "Images/Journal/sg_OutConference_en_20x20_32";

    public static final String JournalRecordType_OutgoingFailed =
      "Images/Journal/sg_OutCallFailed_en_20x20_32";

    public static final String JournalRecordType_OutgoingOK =
      "Images/Journal/sg_OutCallOk_en_20x20_32";

    public static final String JournalRecordType_OutgoingPicked =
      "Images/Journal/sg_PickOutCall_en_20x20_32";

    public static final String ThemesIconPath = "Images/Settings/Themes";
  }
}
