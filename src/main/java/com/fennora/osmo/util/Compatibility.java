/*
 * Counts the device's cameras and logs the result, using the camera2 CameraManager on API 21 and
 * above and the older Camera class below that.
 */
package com.fennora.osmo.util;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import com.fennora.osmo.log.Log;

/**
 * Contain some convenience methods to provide backward compatibility between old and modern Android APIs
 */
public class Compatibility
{
    public static int getNumberOfCameras(Context ctx)
    {
        int numberOfCameras;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CameraManager manager =
                    (CameraManager) ctx.getSystemService(Context.CAMERA_SERVICE);
            try {
                final String[] ids = manager.getCameraIdList();
                numberOfCameras = ids.length;
            } catch (CameraAccessException e) {
                // An access failure reports no cameras rather than throwing, so callers see 0 both
                // here and on a device that has none.
                numberOfCameras = 0;
                Log.e("Compatibility", "Cannot access camera", e);
            }

        } else {
            numberOfCameras = Camera.getNumberOfCameras();
        }
        Log.i("Compatibility", "getNumberOfCameras: " + "Device has " + numberOfCameras +
                " cameras.");
        return numberOfCameras;
    }
}
