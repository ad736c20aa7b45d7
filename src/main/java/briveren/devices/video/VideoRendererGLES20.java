/*
 * Sets up a GLSurfaceView that is also its own renderer, with an OpenGL ES 2 context, and redraws
 * only on request. Each frame clears the viewport to the black colour set when the surface is
 * created. IsSupported lets a caller check the device before building one.
 */
package briveren.devices.video;

import android.app.ActivityManager;
import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The OpenGL ES 2.0 surface that shows a video stream; until a frame arrives it shows black.
 */
public class VideoRendererGLES20 extends GLSurfaceView implements GLSurfaceView.Renderer {

    public VideoRendererGLES20(Context context) {
        super(context);
        // The client version must be set before setRenderer, which starts the rendering thread.
        setEGLContextClientVersion(2);
        setRenderer(this);
        // In this mode onDrawFrame runs only after requestRender or a surface change, not
        // continuously.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public static boolean IsSupported(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 is version 2.0.
        return am != null && am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
