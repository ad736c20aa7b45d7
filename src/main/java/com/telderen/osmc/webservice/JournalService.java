package com.telderen.osmc.webservice;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.WebService;
import com.jalnoren.Config_Android;
import com.jalnoren.osmc.webservice.journal.JournalRecord;
import com.jalnoren.osmc.webservice.user.Device;

import java.util.Vector;

/**
 * WebService for getting and deleting Journal records
 * 
 */
public class JournalService
{
	/**
	 * Calls getJournalRecordList web service with the given parameters
	 * 
	 * @param listener
	 *            {@link WebService.Listener}
     * @param callsFromDevice
	 * @param modifiedSince
	 */
    public static void getJournalRecordList(WebService.Listener listener, Device callsFromDevice, long modifiedSince)
	{
		// A null device is sent as an empty "deviceId" string. The device object itself, possibly
		// null, still goes along as the context.
		String deviceName = "";
		if (callsFromDevice != null)
            deviceName = callsFromDevice.getName();
        WebService.AddRequest(WebService.ServiceCallbackID.GetJournalRecordList, WebService.ServiceID.Journal,
                "getJournalRecordList", new WebService.Parameter[] { new WebService.Parameter("userId", LocalUser
                .getLoggedInUser().getSymphoniaUserId()),
				new WebService.Parameter("deviceId", deviceName), new WebService.Parameter("modifiedSince", Long.valueOf(modifiedSince)),
				new WebService.Parameter("maxResults", Long.valueOf(Config_Android.MaxJournalRecords)) }, listener, true, callsFromDevice,
				"RetrievingJournalRecords", 16383, true, false);
	}
	
	/**
	 * Calls deleteJournalRecord web service with the given parameters
	 * 
	 * @param listener
	 *            {@link WebService.Listener}
	 * @param journalRecord
	 *            {@link JournalRecord}
	 */
    public static void deleteJournalRecord(WebService.Listener listener, JournalRecord journalRecord)
	{
        // Only the record id is sent. The whole record is passed as context.
        WebService.AddRequest(WebService.ServiceCallbackID.DeleteJournalRecord, WebService.ServiceID.Journal,
                "deleteJournalRecord", new WebService.Parameter[] { new WebService.Parameter("userId", LocalUser.getLoggedInUser().getSymphoniaUserId()),
                new WebService.Parameter("journalRecordId", journalRecord.getRecordId()) }, listener,
				true, journalRecord, "DeletingJournalRecord",
				16383, true, true);
	}
	
	/**
	 * Calls deleteJournalRecords web service with the given parameters
	 * 
	 * @param listener
	 *            {@link WebService.Listener}
	 * @param recordIdsVector
	 *            {@link Vector}
	 */
    public static void deleteJournalRecords(WebService.Listener listener, Vector recordIdsVector)
	{
		// The whole id vector is sent as one parameter and is also given as context.
		WebService.AddRequest(WebService.ServiceCallbackID.DeleteJournalRecords, WebService.ServiceID.Journal,
				"deleteJournalRecords", new WebService.Parameter[]
				{ new WebService.Parameter("userId", LocalUser.getLoggedInUser().getSymphoniaUserId()),
				new WebService.Parameter("deviceId", recordIdsVector) }, listener, true, recordIdsVector, "DeletingJournalRecords",
				16383, true, true);
	}
	
	/**
	 * Calls deleteJournalRecordsForDevice web service with the given parameters
	 * 
	 * @param listener
	 *            {@link WebService.Listener}
	 * @param destinationDevice
	 *            {@link Device}
	 */
    public static void deleteJournalRecordsForDevice(WebService.Listener listener, Device destinationDevice)
	{
        // The parameter names are spelled "userID" and "deviceID" here, unlike the other requests
        // in this class. The last flag is false, while the other two deletes pass true.
        WebService.AddRequest(WebService.ServiceCallbackID.DeleteJournalRecordsForDevice,
                WebService.ServiceID.Journal, "deleteJournalRecordsForDevice", new WebService.Parameter[]
                { new WebService.Parameter("userID", LocalUser.getLoggedInUser().getSymphoniaUserId()), new WebService.Parameter(
                "deviceID", destinationDevice.getId()) }, listener, true, destinationDevice,
				"DeletingJournalRecordsForDevice", 16383, true, false);
	}
}
