/*
 * Drives the camera torch through one static Camera that every caller shares. turnOnFlash and
 * turnOffFlash set the flash mode and start or stop the preview. destroy turns the torch off,
 * releases the camera and clears the reference, so the next use opens the camera again. isFlashOn
 * records the result of the last switch that succeeded.
 */
package com.welvolix.myphotocallerbackground.Service;

import android.content.Context;
import android.hardware.Camera;

/**
 * The camera torch that blinks while a call rings. The camera is opened on the first use and
 * released by destroy.
 */
public class FlashHelper {
    public static boolean isFlashOn;
    private static Camera camera;

    private static void setFlashMode(String mode) {
        // The camera is opened lazily, either on the first switch or after destroy has set it back
        // to null.
        if (camera == null) {
            camera = Camera.open();
        }
        Camera.Parameters params = camera.getParameters();
        params.setFlashMode(mode);
        camera.setParameters(params);
    }

    public static void turnOnFlash() {
        try {
            setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.startPreview();
            isFlashOn = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void turnOffFlash() {
        try {
            setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.stopPreview();
            isFlashOn = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void destroy(Context context) {
        // With no open camera, destroy does nothing. Otherwise the torch is switched off before
        // the camera is released.
        if (camera != null) {
            turnOffFlash();
            camera.release();
            camera = null;
        }
    }
}
