/*
 * Static helpers on the android.hardware.Camera API that find the front camera, choose a preview
 * or picture size, and set the display orientation. chooseBestSize sorts the given list in place,
 * largest area first. It then takes an exact aspect match, else the closest ratio within 0.2, else
 * the closest height. CameraPreviewView calls findFrontCameraId, then setCameraDisplayOrientation,
 * then chooseBestSize when it opens the camera.
 */
package com.netease.nis.alivedetected.view;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import com.netease.nis.alivedetected.utils.AliveLogger;

import java.util.Collections;
import java.util.List;

public class CameraHelper {

    private CameraHelper() {
    }

    /**
     * Returns the index of the first front-facing camera, or -1 when there is none.
     */
    public static int findFrontCameraId() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Orders sizes by descending area. For example, lhs 1920x1080 against rhs 1280x720 gives
     * 921600 - 2073600 < 0, so the larger size sorts first.
     */
    private static int compareSizeArea(Camera.Size lhs, Camera.Size rhs) {
        return rhs.width * rhs.height - lhs.width * lhs.height;
    }

    public static Camera.Size chooseBestSize(List<Camera.Size> sizes,
                                             boolean isPortrait,
                                             int preferWidth,
                                             int preferHeight) {
        // A null list returns null. An empty list runs neither loop and also returns null.
        if (sizes == null) {
            return null;
        }
        Camera.Size bestSize = null;
        // 按照分辨率从大到小排序
        Collections.sort(sizes, CameraHelper::compareSizeArea);
        // The sort above changes the caller's list. Because it runs first, and both loops replace
        // only on a strictly smaller difference, ties keep the larger size.
        logSupportedSizes(sizes);
        // 优先选择宽高比与目标最接近的尺寸
        double threshold = 0.2;
        double minDiffRatio = threshold;
        // Swaps the preferred dimensions when isPortrait is set. For example, 1080x1920 becomes
        // 1920x1080, giving a target ratio of 1.778.
        if (isPortrait) {
            int temp = preferWidth;
            preferWidth = preferHeight;
            preferHeight = temp;
        }
        // The division is done in doubles, so a zero preferHeight does not throw. The ratio
        // becomes Infinity, or NaN when both values are zero, no size passes the ratio test, and
        // selection falls to the closest-height loop.
        double targetRatio = preferWidth * 1.0 / preferHeight;
        double minDiffHeight = Double.MAX_VALUE;
        // 比例完全一致时，选择最大的尺寸
        for (Camera.Size size : sizes) {
            double ratio = size.width * 1.0 / size.height;
            double diffRatio = ratio - targetRatio;
            // An exact match stops the search, and because of the sort it is the largest exact
            // match. Otherwise a ratio must come within 0.2. Against 1.778, a 4:3 size (1.333,
            // diff 0.444) is rejected and 1.667 (diff 0.111) is kept.
            if (Math.abs(diffRatio) == 0) {
                bestSize = size;
                break;
            }
            if (Math.abs(diffRatio) < minDiffRatio) {
                minDiffRatio = Math.abs(diffRatio);
                bestSize = size;
            }
        }
        // 如果没有找到比例接近的,选择高度最接近的
        if (bestSize == null) {
            // Runs only when no size came within 0.2 of the target ratio. It picks the height
            // closest to preferHeight, which is the swapped value in portrait.
            for (Camera.Size size : sizes) {
                double diffHeight = size.height - preferHeight;
                if (Math.abs(diffHeight) < minDiffHeight) {
                    minDiffHeight = Math.abs(diffHeight);
                    bestSize = size;
                }
            }
        }
        return bestSize;
    }


    /**
     * Combines the sensor orientation with the display rotation. Front camera: sensor 270 and
     * display 90 give (270+90)%360 = 0, then the mirroring step (360-0)%360 = 0. Back camera:
     * sensor 90 and display 0 give 90.
     */
    public static void setCameraDisplayOrientation(Context context, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        // A rotation value that no case matches leaves degrees at 0.
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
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

        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // 前置
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            // 后置
            result = (info.orientation - degrees + 360) % 360;
        }
        AliveLogger.info("preview", "result is" + result);
        camera.setDisplayOrientation(result);
    }

    private static void logSupportedSizes(List<Camera.Size> sizes) {
        for (Camera.Size size : sizes) {
            AliveLogger.debug("CameraPreview", "camera support size width:" + size.width + " height:" + size.height);
        }
    }

    /**
     * Looks up the front camera again on each call and returns its sensor orientation.
     */
    public static int getCameraOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int frontId = findFrontCameraId();
        Camera.getCameraInfo(frontId, info);
        return info.orientation;
    }


}
