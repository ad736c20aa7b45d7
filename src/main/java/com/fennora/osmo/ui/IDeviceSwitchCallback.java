package com.fennora.osmo.ui;

/**
 * Callback for a device switch: reports progress text, completion, or an error as a string
 * resource id.
 */
public interface IDeviceSwitchCallback
{
	/**
	 * Notifies the caller that the device switch has completed successfully.
	 */
	void OnDeviceSwitchComplete();

	/**
	 * Notifies the caller that an error has occurred.
	 * @param errResID Resource id of the error message.
	 */
	void OnDeviceSwitchError(int errResID);
	
	/*
	 * Notifies progress of the process
	 */
	void OnDeviceSwitchProgress(String message);
	
}
