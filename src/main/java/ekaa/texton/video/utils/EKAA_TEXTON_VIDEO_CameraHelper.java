package ekaa.texton.video.utils;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

/**
 * Camera count, opening and the rotation the preview needs for the current screen rotation.
 */
public class EKAA_TEXTON_VIDEO_CameraHelper {

    Activity mActivity;

    public EKAA_TEXTON_VIDEO_CameraHelper(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    public Camera openCamera(int id) {
        // Camera.open throws a RuntimeException when the camera is busy or cannot be opened.
        return Camera.open(id);
    }

    /**
     * Degrees to turn the camera image so it stands upright on the screen. Front cameras are not
     * mirror-compensated here: GPUImage flips them horizontally itself.
     */
    public int getCameraDisplayOrientation(Activity activity, int cameraId) {
        // ROTATION_0 keeps 0.
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        CameraInfo2 info = new CameraInfo2();
        getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front example: sensor 270 on a screen turned 90 gives (270 + 90) % 360 = 0.
            return (info.orientation + degrees) % 360;
        }
        // Adding 360 keeps the result non-negative. Back example: sensor 90 on a screen turned 270
        // gives (90 - 270 + 360) % 360 = 180.
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * Copies only facing and orientation into the caller's object.
     */
    public void getCameraInfo(int cameraId, CameraInfo2 cameraInfo) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        cameraInfo.facing = info.facing;
        cameraInfo.orientation = info.orientation;
    }

    /**
     * Facing and sensor orientation of one camera.
     */
    public static class CameraInfo2 {
        public int facing;
        public int orientation;
    }
}
