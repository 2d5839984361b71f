/*
 * Abstract SurfaceView that runs the front-camera preview and passes frames to subclasses on a
 * worker thread. startPreview starts a shake detector and a HandlerThread with its Handler, then
 * opens the camera if none is held. The preview callback posts frame bytes to that handler,
 * dropping a frame while another is still queued or while shaking is reported. The handler calls
 * the abstract four-argument onPreviewFrame with the stored preview size. stopPreview, which
 * surfaceDestroyed also triggers, releases the camera, stops the detector and quits the worker.
 * Results reach subclasses through onCameraStatus and the other abstract hooks.
 */
package com.netease.nis.alivedetected.view;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.netease.nis.alivedetected.utils.AliveLogger;
import com.netease.nis.alivedetected.utils.DetectUtils;
import com.netease.nis.alivedetected.utils.ShakeDetector;

import java.io.IOException;
import java.util.List;

public abstract class CameraPreviewView extends SurfaceView implements
        SurfaceHolder.Callback,
        Camera.PreviewCallback, ShakeDetector.ShakeListener {

    private static final String TAG = "CameraPreview";
    private final Context context;
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    /**
     * Parameters captured in openCamera. The worker reads the preview size from this copy, so
     * frames handled before it is set fail inside the handler's catch.
     */
    private Camera.Parameters parameters;
    /**
     * Created in startPreview on the worker thread's looper. While it is null, onPreviewFrame
     * drops every frame.
     */
    private Handler handler;
    private static final int MSG_PREVIEW_FRAME = 11;
    // 是否第一次surfaceChanged
    private boolean isFirstSurfaceChange = true;
    private HandlerThread handlerThread;
    private ShakeDetector shakeDetector;
    /**
     * Set by onShake from the ShakeDetector. While true, frames are not queued and onShaking is
     * called instead.
     */
    private boolean isShaking;

    public CameraPreviewView(Context context) {
        super(context);
        this.context = context;
        bindSurfaceHolder();
    }

    public CameraPreviewView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        bindSurfaceHolder();
    }

    public CameraPreviewView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.context = context;
        bindSurfaceHolder();
    }

    /**
     * The worker handler uses this accessor and getCameraParameters to read the current fields on
     * each message.
     */
    public static Camera getCamera(CameraPreviewView cameraPreviewView) {
        return cameraPreviewView.camera;
    }

    // 绑定SurFaceHolder并设置回调
    private void bindSurfaceHolder() {
        // Registering as the holder callback is what routes the surfaceCreated, surfaceChanged and
        // surfaceDestroyed events here. Every constructor does it.
        surfaceHolder = this.getHolder();
        surfaceHolder.addCallback(this);
    }

    public static Camera.Parameters getCameraParameters(CameraPreviewView cameraPreviewView) {
        return cameraPreviewView.parameters;
    }

    private void openCamera() {
        // Any camera already held is released before reopening. Each step that fails releases the
        // camera where one was opened, reports onCameraStatus(false, ...) with the reason, and
        // returns. Only a full run reports success.
        releaseCamera();
        int frontCameraId = CameraHelper.findFrontCameraId();
        try {
            camera = Camera.open(frontCameraId);
            AliveLogger.debug(TAG, "frontCameraId:" + frontCameraId);
        } catch (RuntimeException e) {
            AliveLogger.error(TAG, "open camera failed:" + e.getMessage());
            onCameraStatus(false, "打开相机失败" + e.getMessage());
            return;
        }
        CameraHelper.setCameraDisplayOrientation(getContext(), frontCameraId, camera);
        try {
            // 设置预览图片分辨率
            parameters = camera.getParameters();
            List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
            // Preview and picture sizes both use the measured view size with the portrait swap. An
            // unmeasured 0x0 view sends chooseBestSize to its closest-height loop, which picks the
            // smallest height.
            Camera.Size previewSize = CameraHelper.chooseBestSize(previewSizes, true,
                    getMeasuredWidth(), getMeasuredHeight());
            if (previewSize != null) {
                AliveLogger.debug(TAG, "surfaceView width:" + this.getWidth() + " surfaceView height:"
                        + this.getHeight() + " choose width:" + previewSize.width + " choose height:"
                        + previewSize.height);
                parameters.setPreviewSize(previewSize.width, previewSize.height);
            }
            // 图片分辨率
            List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
            Camera.Size pictureSize = CameraHelper.chooseBestSize(pictureSizes, true, getMeasuredWidth(), getMeasuredHeight());
            if (pictureSize != null) {
                AliveLogger.debug(TAG, "surfaceView width:" + this.getWidth() + " surfaceView height:"
                        + this.getHeight() + " choose picture width:" + pictureSize.width + " choose picture height:"
                        + pictureSize.height);
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
            }
            // 设置自动对焦模式
            if (parameters.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else {
                AliveLogger.debug(TAG, "不支持自动对焦");
            }
            // NV21 sets the layout of the byte arrays passed to onPreviewFrame. setParameters
            // applies everything at once, and a rejection is caught below.
            parameters.setPreviewFormat(ImageFormat.NV21);
            camera.setParameters(parameters);
        } catch (Exception e) {
            AliveLogger.error(TAG, e.getMessage());
            releaseCamera();
            onCameraStatus(false, "设置相机参数失败" + e.getMessage());
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            AliveLogger.error(TAG, "setPreviewDisplay failed:" + e.getMessage());
            releaseCamera();
            onCameraStatus(false, "设置相机预览View失败" + e.getMessage());
            return;
        }
        try {
            // The callback is set before startPreview so the first frames already reach
            // onPreviewFrame.
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            AliveLogger.error(TAG, "startPreview failed:" + e.getMessage());
            releaseCamera();
            onCameraStatus(false, "相机开始预览失败" + e.getMessage());
            return;
        }
        onCameraStatus(true, "打开相机成功");
    }


    // 刷新相机预览
    private void refreshCamera() {
        // Does nothing without a surface or an open camera. A failed stop is only logged, so the
        // restart below is still attempted.
        if (surfaceHolder.getSurface() == null || camera == null) {
            // 预览surface或相机不存在
            return;
        }
        // 停止预览
        try {
            camera.stopPreview();
        } catch (Exception e) {
            AliveLogger.error(TAG, "refreshCamera:" + e.getMessage());
        }
        try {
            // 重新设置预览并开启预览
            camera.setPreviewDisplay(surfaceHolder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException e) {
            AliveLogger.error(TAG, "refreshCamera:" + e.getMessage());
        }
    }

    // 释放相机
    private synchronized void releaseCamera() {
        // Each teardown step has its own try, so a failure still lets the later steps run. The
        // callback is cleared before stopping, and camera is nulled so repeat calls do nothing.
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
            } catch (Exception e) {
                AliveLogger.error(TAG, e.getMessage());
            }
            try {
                camera.stopPreview();
            } catch (Exception e) {
                AliveLogger.error(TAG, e.getMessage());
            }
            try {
                camera.release();
            } catch (Exception e) {
                AliveLogger.error(TAG, e.getMessage());
            }
            camera = null;
        }
    }

    public abstract void onCameraStatus(boolean connected, String message);

    public abstract void onShaking();

    public abstract void onPreviewReady();

    public abstract void onPreviewStopped();

    public abstract void onSurfaceChanged();

    public abstract void onSurfaceCreated();

    public abstract void onSurfaceDestroyed();

    public Camera.Parameters getParameters() {
        // Reads live parameters from the open camera, unlike the static getCameraParameters, which
        // returns the copy stored by openCamera. Returns null when no camera is open.
        if (camera != null) {
            return camera.getParameters();
        }
        return null;
    }

    /**
     * Runs on the worker HandlerThread, with width and height taken from the stored preview size.
     */
    public abstract void onPreviewFrame(Camera camera,
                                        byte[] yuvData,
                                        int width,
                                        int height);

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames that arrive before startPreview has created the handler are dropped.
        if (data == null || handler == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);
        Message message = Message.obtain();
        message.what = MSG_PREVIEW_FRAME;
        message.setData(bundle);
        // Frames are posted only while the worker thread is alive, so after stopPreview quits it
        // they are dropped. At most one frame waits in the queue: if one is pending, this frame is
        // discarded, so slow processing lowers the frame rate instead of building a backlog.
        if (handlerThread != null && handlerThread.isAlive() && !handlerThread.isInterrupted()) {
            // 防止消息积压
            if (!handler.hasMessages(MSG_PREVIEW_FRAME)) {
                // While shaking, each frame that would have been queued calls onShaking instead,
                // on the thread that delivers camera callbacks.
                if (!isShaking) {
                    handler.sendMessage(message);
                } else {
                    AliveLogger.warn("手机抖动，请保持稳定");
                    onShaking();
                }
            } else {
                AliveLogger.warn("积压消息处理，单条消息处理完才进来");
            }
        }
    }

    @Override
    public void onShake(boolean isShaking) {
        this.isShaking = isShaking;
    }

    /**
     * The root check only logs. The handler is built before openCamera starts preview, so early
     * frames are not dropped by the null check in onPreviewFrame.
     */
    public void startPreview() {
        if (DetectUtils.isRooted()) {
            AliveLogger.error(TAG, "当心，当前为Root环境");
        }
        AliveLogger.debug(TAG, "==============startPreview==============");
        if (context != null) {
            shakeDetector = new ShakeDetector(context);
            shakeDetector.setShakeListener(this);
            shakeDetector.start();
        }
        onPreviewReady();
        // 启动HandlerThread
        handlerThread = new HandlerThread("work");
        handlerThread.start();
        // Each message reads the camera and parameters through the static accessors. Any
        // exception, such as parameters still being null, is logged and that frame is skipped.
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                try {
                    Bundle bundle = message.getData();
                    if (bundle.containsKey("data")) {
                        byte[] data = bundle.getByteArray("data");
                        if (data != null) {
                            onPreviewFrame(getCamera(CameraPreviewView.this),
                                    data,
                                    getCameraParameters(CameraPreviewView.this).getPreviewSize().width,
                                    getCameraParameters(CameraPreviewView.this).getPreviewSize().height);
                        }
                    }
                } catch (Exception e) {
                    AliveLogger.error(TAG, e.getMessage());
                }
            }
        };
        // Opens only when no camera is held, so a camera that is already open keeps its setup.
        if (camera == null) {
            openCamera();
        }
    }

    public void stopPreview() {
        AliveLogger.debug(TAG, "==============stopPreview==============");
        // Releasing the camera first clears the preview callback before the worker shuts down.
        // quit ends the looper and discards pending messages. onPreviewStopped fires only if a
        // worker thread was ever created.
        releaseCamera();
        if (shakeDetector != null) {
            shakeDetector.stop();
        }
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread.interrupt();
            handler.removeCallbacksAndMessages(null);
            onPreviewStopped();
        }
    }

    // 在surface的大小发生改变时激发
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        AliveLogger.debug(TAG, "==============surfaceChanged==============");
        // The first change after creation only notifies the subclass. Later changes restart the
        // preview on the existing camera through refreshCamera.
        if (!isFirstSurfaceChange) {
            refreshCamera();
        }
        onSurfaceChanged();
        isFirstSurfaceChange = false;
    }

    // 在surface第一次创建后立即被激发
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        AliveLogger.debug(TAG, "==============surfaceCreated==============");
        onSurfaceCreated();
    }

    // 在surface将要被摧毁之前被激发
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        AliveLogger.debug(TAG, "==============surfaceDestroyed==============");
        // After removal, later events from this holder no longer reach the view. stopPreview then
        // runs before the subclass hook.
        surfaceHolder.removeCallback(this);
        stopPreview();
        onSurfaceDestroyed();
    }
}
