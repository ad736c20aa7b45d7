/*
 * Queries Android cameras through the legacy Camera API and reports their properties as int or
 * String results, giving -1 or a placeholder string while no camera is selected.
 * intializeVideoCaptureInfo must run first: it records the camera count and allocates the
 * CameraInfo object that openCamera later fills. prepareCameraInfo opens a camera and sets
 * cameraIndex only on success, and that index gates every query. selectFormat applies a preview
 * size and pixel format to the open camera and records the resulting frame-rate range in the
 * shared fields.
 */
package briveren.devices.video;

import android.hardware.Camera;
import android.util.Log;

import java.util.List;

public class VideoCaptureInfoAndroid {
    private final static String TAG = "JAVA-VideoCaptureInfo" ;
    private int numberOfCameras = 0 ;
    /**
     * -1 means no camera is selected, and every query checks it before reading cameraInfo,
     * supportedSizes or the fps fields.
     */
    private int cameraIndex =-1 ;
    private Camera.CameraInfo cameraInfo ;
    private List<Camera.Size> supportedSizes ;
    /**
     * Both hold the preview fps range in thousandths of a frame per second after selectFormat
     * succeeds, and -1 before that.
     */
    private int maxFps = -1;
    private int minFps = -1;

    Camera activeCamera = null;

    /**
     * Returns the camera count, or -1 if the platform call throws; cameraInfo must exist before
     * openCamera passes it to getCameraInfo.
     */
    private int intializeVideoCaptureInfo()
    {
        try {
            numberOfCameras = Camera.getNumberOfCameras();
            cameraInfo = new Camera.CameraInfo() ;
        }catch (RuntimeException e)
        {
            Log.e(TAG,"Failed to initialize the capture device ",e);
            return -1 ;
        }
        Log.i(TAG,"Number of available cameras: "+numberOfCameras);
        return numberOfCameras ;
    }

    private int prepareCameraInfo(int cameraID)
    {
        // Only the upper bound is checked, so with two cameras an ID of 2 fails here while 0 and 1
        // go on to open.
        if (cameraID >= numberOfCameras)
        {
            Log.e(TAG,"Camera index ("+cameraID+") is out of range");
            cameraIndex = -1 ;
            return -1 ;
        }
        if (cameraIndex >= 0)
        {
            closeCamera() ;
        }
        int result = openCamera(cameraID) ;
        // A failed open leaves no camera selected rather than keeping the previous index.
        cameraIndex = result == 0 ? cameraID : -1 ;
        return result ;
    }

    private int openCamera(int deviceId)
    {
         int result = 0 ;
        try{
            if (cameraIndex >=0)
                closeCamera();
            activeCamera = Camera.open(deviceId) ;
            Camera.getCameraInfo(deviceId,cameraInfo) ;
            // Cached so the size queries read this list without touching the camera again.
            supportedSizes = activeCamera.getParameters().getSupportedPreviewSizes();
        }catch (RuntimeException e)
        {
            Log.e(TAG,"Failed to open camera with index "+deviceId,e);
            result = -1 ;
        }
        return result ;
    }
    private int closeCamera()
    {
        int result = 0 ;
        // Both conditions must hold, so a camera object is not released while cameraIndex is -1.
        if (activeCamera != null && cameraIndex>=0)
        {
            try {
                activeCamera.release();
            } catch (RuntimeException e) {
                Log.e(TAG, "Failed to close the camera !",e);
                result = -1 ;
            }
        }else{
            Log.i(TAG,"closeCamera(): No open camera !");
        }
        return result;
    }
    private int selectFormat(int width,int height,int pixelFormt)
    {
        int result = 0 ;
        if (cameraIndex<0)
            result = -1 ;
        else{
            try {
                Camera.Parameters p = activeCamera.getParameters() ;
                p.setPreviewFormat(pixelFormt);
                p.setPreviewSize(width,height);
                // The parameters are applied first, and the fps range is then read from the same
                // parameter object.
                activeCamera.setParameters(p);
                int[] mFPSRange = new int[2];
                p.getPreviewFpsRange(mFPSRange);

                // Normalize the range to thousandths of a frame per second
                minFps = mFPSRange[0];
                // A value under 1000 is taken as whole frames per second, so 30 becomes 30000,
                // while 15000 is kept as it is.
                if (minFps <1000) {
                    minFps *= 1000;
                }
                maxFps = mFPSRange[1];
                if (maxFps <1000) {
                    maxFps *= 1000;
                }

            }catch (RuntimeException e)
            {
                Log.e(TAG,"Failed to select the camera with resolution "
                        +width+"x"+height+"and pixel format "+pixelFormt,e);
                result = -1 ;
            }
        }
        return result ;
    }

    private int getCameraPosition() {
        if (cameraIndex < 0) {
            return -1;
        }
        // Back-facing maps to 0 and any other facing value maps to 1.
        return cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK ? 0 : 1;
    }
    private int getCameraOrientation() {
        if (cameraIndex < 0) {
            return -1;
        }
        return cameraInfo.orientation;
    }

    private String getDeviceName()
    {
        if (cameraIndex < 0) {
            return "No camera selected";
        }
        return "Camera "+cameraIndex+", Facing " +
                (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ?
                        "front" : "back")+
                ", Orientation "+ cameraInfo.orientation;
    }
    private String getDeviceID()
    {
        if (cameraIndex < 0) {
            return "No camera selected";
        }
        return "Camera_"+cameraIndex ;
    }

    private int getNumberOfCameras() {
        return cameraIndex < 0 ? -1 : numberOfCameras;
    }

    private int getNumberOfSupportedSizes() {
        if (cameraIndex < 0) {
            return -1;
        }

        return supportedSizes.size();
    }

    private int getFrameWidth(int index) {
        // The index follows the order of supportedSizes as cached by openCamera, and an index at
        // or past its size gives -1.
        if (cameraIndex < 0 || index >= supportedSizes.size()) {
            return -1;
        }
        return supportedSizes.get(index).width ;
    }

    private int getFrameHeight(int index) {
        if (cameraIndex < 0 || index >= supportedSizes.size()) {
            return -1;
        }
        return supportedSizes.get(index).height ;
    }

    private int getNumberOfFpsRanges() {
        // A single range is reported, the one selectFormat last recorded.
        return cameraIndex < 0 ? -1 : 1;
    }

    private int getMinFps() {
        return cameraIndex < 0 ? -1 : minFps;
    }

    private int getMaxFps() {
        return cameraIndex < 0 ? -1 : maxFps;
    }

}
