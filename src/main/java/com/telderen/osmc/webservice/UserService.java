/*
 * Sends user and device requests to the User service. Some operations identify the user by the
 * plain ID string under "userId". Others send a binary UserIdentity built fresh on each call by
 * getUserIdentity. Device objects are converted to binary carriers with the logged-in user's
 * descriptor-version flag before being sent.
 */
package com.telderen.osmc.webservice;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.WebService.Listener;
import com.telderen.osmc.WebService.Parameter;
import com.telderen.osmc.WebService.ServiceCallbackID;
import com.telderen.osmc.WebService.ServiceID;
import com.jalnoren.TimeZone_Android;
import com.jalnoren.osmc.webservice.user.Device;
import com.jalnoren.osmc.webservice.user.NamedDeviceList;
import com.jalnoren.osmc.webservice.user.UserIdentity;

import static com.telderen.osmc.WebService.AddRequest;

public class UserService 
{
	public static void getDeviceList(Listener listener)
	{
		Parameter[] parameters = new Parameter[] { new Parameter("userId", LocalUser.getLoggedInUser().getSymphoniaUserId()) }; 
		// Passes false as the last argument of AddRequest, as the other read-only list call does.
		AddRequest(ServiceCallbackID.GetDeviceList, ServiceID.User, "getDeviceList", parameters, listener, true, null, "RetrievingDevices", 0x3FFF, true, false);
	}


	public static void setHomeTimeZone(Listener listener, TimeZone_Android timezone)
	{
		// timezone.getID() runs first, so a null timezone throws NullPointerException before any
		// request is built.
		Parameter[] parameters = new Parameter[] {
				new Parameter("timeZone", timezone.getID()),
				new Parameter("userId", getUserIdentity()) };

		AddRequest(ServiceCallbackID.SetHomeTimeZone, ServiceID.User, "setHomeTimeZone", parameters, listener, true, timezone, "SettingTimezone", 0xAFFF, true, true);
	}

	public static void setCurrentTimeZone(Listener listener, TimeZone_Android timezone)
	{
		Parameter[] parameters = new Parameter[] {
				new Parameter("timeZone", timezone.getID()),
				new Parameter("userId", getUserIdentity()) };

		// Shares the "SettingTimezone" label with setHomeTimeZone; only the callback ID and the
		// operation name differ.
		AddRequest(ServiceCallbackID.SetCurrentTimeZone, ServiceID.User, "setCurrentTimeZone", parameters, listener, true, timezone, "SettingTimezone", 0xAFFF, true, true);
	}

	public static void addDevice(Listener listener, Device device)
	{
		Device.Binary deviceCarrier = (Device.Binary) device.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0);
		Parameter[] parameters = new Parameter[] {
				new Parameter("device", deviceCarrier),
				new Parameter("userId", LocalUser.getLoggedInUser().getSymphoniaUserId()) };

		AddRequest(ServiceCallbackID.AddDevice, ServiceID.User, "addDevice", parameters, listener, true, device, "AddingDevice", 0x3FFF, true, true);
	}

	public static void updateDevice(Listener listener, Device device)
	{
		Device.Binary deviceCarrier = (Device.Binary) device.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0);

		// The keys here are "updatedDevice" and "userID", unlike the "device" and "userId" keys of
		// addDevice; they are matched as exact strings, so keep them as written.
		Parameter[] parameters = new Parameter[] {
				new Parameter("updatedDevice", deviceCarrier),
				new Parameter("userID", getUserIdentity()) };
		AddRequest(ServiceCallbackID.UpdateDevice, ServiceID.User, "updateDevice", parameters, listener, true, device, "UpdatingDevice", 0x3FFF, true, true);
	}

	public static void deleteDevice(Listener listener, Device device)
	{
		Device.Binary deviceCarrier = (Device.Binary) device.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0);

		Parameter[] parameters = new Parameter[] {
				new Parameter("device", deviceCarrier),
				new Parameter("userId", LocalUser.getLoggedInUser().getSymphoniaUserId()) };

		AddRequest(ServiceCallbackID.RemoveDevice, ServiceID.User, "deleteDevice", parameters, listener, true, device, "DeletingDevice", 0x7FFF, true, true);
	}


	/* -----
	 * Method: getUserIdentity
	 * Description: builds the binary user identity of the logged-in user
	 * ----- */
	private static UserIdentity.Binary getUserIdentity()
	{
		// Sets both "id" and "fullyQualifiedUserId" to the same logged-in user ID. The result is
		// then converted with the same descriptor-version flag as the device carriers.
		UserIdentity userIdentity = new UserIdentity();
		userIdentity.setPropertyByName("id", LocalUser.getLoggedInUser().getSymphoniaUserId());
		userIdentity.setPropertyByName("fullyQualifiedUserId", LocalUser.getLoggedInUser().getSymphoniaUserId());
		return (UserIdentity.Binary) userIdentity.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0);

	}

	public static void setPreferredDevice(Device device, Listener listener)
	{
		Device.Binary deviceCarrier = (Device.Binary) device.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0);

		// Identifies the user by binary identity rather than by ID string, unlike addDevice and
		// deleteDevice.
		Parameter[] parameters = new Parameter[] { new Parameter("userId", getUserIdentity()), new Parameter("device", deviceCarrier) };

		AddRequest(ServiceCallbackID.SetPreferredDevice, ServiceID.User, "setPreferredDevice", parameters, listener, true, device, "SettingPreferredDevice", 0x3FFF, true, true);
	}

	public static void setPreferredNamedDeviceList(Listener listener, NamedDeviceList namedDeviceList)
	{
		// Only the list's ID is sent under "device", with no binary conversion. The
		// SetPreferredDevice callback ID is shared with setPreferredDevice, so a listener can tell
		// them apart only through the state object, which here is a NamedDeviceList.
		Parameter[] parameters = new Parameter[] { new Parameter("userId", getUserIdentity()), new Parameter("device", namedDeviceList.getId()) };
		AddRequest(ServiceCallbackID.SetPreferredDevice, ServiceID.User, "setPreferredNamedDeviceList", parameters, listener, true, namedDeviceList, "SettingPreferredNamedDeviceList", 0x3FFF, true, true);
	}
}
