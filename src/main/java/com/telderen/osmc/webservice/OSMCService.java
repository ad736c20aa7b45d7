/*
 * Queues login, session and client-information requests on the OSMC service through
 * WebService.AddRequest, with replies going to the given listener. login sends credentials, a
 * phone number and a binary PlatformInfo. relogin and renewLogin work from an existing LocalUser,
 * which also goes along as context. The remaining calls fetch information for the configured
 * client platform or the user's permissions.
 */
package com.telderen.osmc.webservice;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.WebService;
import com.jalnoren.Config_Android;
import com.jalnoren.osmc.webservice.osmc.PlatformInfo;

/**
 * WebService for login, logout and general client information
 */
public class OSMCService
{
    public static void login(WebService.Listener listener, String username, String password, final PlatformInfo platformInfo, String mobilePhoneNumber)
    {
        // Converts with false instead of the logged-in user's descriptor flag, so login reads
        // nothing from LocalUser.
        PlatformInfo.Binary cBinaryPlatformInfo = (PlatformInfo.Binary)platformInfo.getBinaryObject(false,
                0);
        WebService
                .AddRequest(WebService.ServiceCallbackID.Login, WebService.ServiceID.OSMC, "login",
                        new WebService.Parameter[] {new WebService.Parameter("username", username),
                                new WebService.Parameter("password", password),
                                new WebService.Parameter("platform", cBinaryPlatformInfo), new WebService.Parameter("mobilePhoneNumber", mobilePhoneNumber)},
                        listener, true, null, "LoggingIn",
                        1, false, false);
    }

    public static void logout(WebService.Listener listener)
    {
        WebService.AddRequest(WebService.ServiceCallbackID.Logout, WebService.ServiceID.OSMC, "logout",
                new WebService.Parameter[0], listener, true, null, "LoggingOut",
                1, true, false);
    }

    public static void relogin(WebService.Listener listener, LocalUser currentUser)
    {
        // Calls the same remote login method as login, but sends only the stored user id and
        // password, with no platform or phone number. It has its own Relogin callback id while
        // sharing the LoggingIn label.
        WebService.AddRequest(WebService.ServiceCallbackID.Relogin, WebService.ServiceID.OSMC, "login",
                new WebService.Parameter[] { new WebService.Parameter("username", currentUser.getSymphoniaUserId()),
                new WebService.Parameter("password", currentUser.getPassword()) }, listener, true, currentUser, "LoggingIn",
                1, false, false);
    }

    public static void renewLogin(WebService.Listener listener, LocalUser currentUser)
    {
        // Sends no parameters; currentUser travels only as context.
        WebService.AddRequest(WebService.ServiceCallbackID.RenewLogin, WebService.ServiceID.OSMC, "renewLogin",
                new WebService.Parameter[0], listener, true, currentUser, "RenewingLogin",
                1, true, false);
    }

    public static void getGeneralInfoCollection(WebService.Listener listener)
    {
        // Sends Config_Android.clientPlatform boxed as Integer. getLatestClientURL does the same
        // and shares the RetrievingUserInformation label, so only the callback id tells the two
        // replies apart.
        WebService.AddRequest(WebService.ServiceCallbackID.GetGeneralInfoCollection, WebService.ServiceID.OSMC,
                "getGeneralInfoCollection", new WebService.Parameter[] { new WebService.Parameter("clientPlatform",
                Integer.valueOf(Config_Android.clientPlatform)) }, listener, true,
                null, "RetrievingUserInformation",
                1, true, false);
    }

    public static void getLatestClientURL(WebService.Listener listener)
    {
        WebService.AddRequest(WebService.ServiceCallbackID.GetLatestClientURL, WebService.ServiceID.OSMC,
                "getLatestClientURL", new WebService.Parameter[] { new WebService.Parameter("clientPlatform",
                Integer.valueOf(Config_Android.clientPlatform)) }, listener, true,
                null, "RetrievingUserInformation",
                16383, false, false);
    }

    public static void getPermissions(WebService.Listener listener)
    {
        // Unlike the other calls in this class, this passes false for the flag that follows the
        // listener, as the contact service calls do.
        WebService.AddRequest(WebService.ServiceCallbackID.GetPermissions, WebService.ServiceID.OSMC,
                "getPermissions", new WebService.Parameter[] {}, listener, false,
                null, "getPermissions",
                1, true, false);
    }
}
