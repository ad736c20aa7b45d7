/*
 * Groups integer codes into nested holder classes for platforms, device models, service call
 * priorities, event ids and deployment modes. It also has one lookup that turns a deployment mode
 * code into its display name.
 */
package com.jalnoren.osmc;

public class Constants {

  public static class Platforms {
    /**
     * Platform codes start at 1, so no platform uses the value 0.
     */
    public static final int SymbianOS = 1;
    public static final int BlackBerry = 2;
    public static final int WindowsMobile = 3;
    public static final int IPhone = 4;
    public static final int MacOSX = 5;
  }

  public static class DeviceModel {
    public static final int Default = 0;
    public static final int Nokia6720 = 6720;
    public static final int NokiaE52 = 52;
    public static final int NokiaE72 = 72;
  }

  public static class ServiceCallPriority {
    /**
     * Values rise from Critical (0) to Lowest (65534). Invalid takes 65535, the largest unsigned
     * 16-bit value, so every named priority fits below it.
     */
    public static final int Critical = 0;
    public static final int Highest = 1;
    public static final int High = 16383; // 0x3FFF;
    public static final int Medium = 32767; // 0x7FFF;
    public static final int Low = 45055; // 0xAFFF;
    public static final int Lowest = 65534; // 0xFFFE;
    public static final int Invalid = 65535; // 0xFFFF;
  }

  /**
   * Event identifiers.
   */
  public static class EventID {
    /**
     * An unknown event.
     */
    public static final int Unknown = 0x0000;
    /**
     * Message event ids sit in the 0x1000 range, apart from Unknown at 0.
     */
    public static final int InstantMessaging_IncomingMessage = 0x1001;
    public static final int InstantMessaging_SessionStarted = 0x1002;
    public static final int InstantMessaging_SessionClosed = 0x1003;

  }

  /**
   * Models the various deployment modes for which NorriLio mobile core may be
   * configured
   */
  public static class NorriLioDeploymentMode {
    public static final int Siemens_NorriLio = 0x0000;
    public static final int IBM_Sametime = 0x0001;
    public static final int Microsoft_OCS = 0x0002;
    /**
     * Valid modes start at 0, so -1 can serve as the marker for no valid mode.
     */
    public static final int invalid_deployment = -1;
  }

  /**
   * Only the three defined modes get a name. Any other value, such as invalid_deployment (-1) or
   * 3, falls past the switch and returns null, so callers must handle null.
   */
  public static String GetDeploymentModeName(int deploymentMode) {
    switch (deploymentMode) {
      case NorriLioDeploymentMode.Siemens_NorriLio:
        return "Siemens NorriLio";
      case NorriLioDeploymentMode.IBM_Sametime:
        return "IBM Sametime";
      case NorriLioDeploymentMode.Microsoft_OCS:
        return "Microsoft OCS";

    }
    return null;
  }
}
