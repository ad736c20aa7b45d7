/*
 * Builds the video rendering view: returns an OpenGL ES 2.0 surface when the context supports it,
 * otherwise logs an error and returns null.
 */
package briveren.devices.video;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;

public class VideoRenderer {
    public static SurfaceView CreateRenderer(Context context)
    {
        VideoRendererGLES20 gles = null;
        if (VideoRendererGLES20.IsSupported(context)) {
            gles = new VideoRendererGLES20(context);
        } else {
            Log.e("JAVA-VideoRenderer", "Only OpenGL-ES 2.0 is supported");
        }
        return gles;
    }
}
