// Stand-in for the NetEase face-liveness SDK's camera preview view, on the project's own
// CameraPreviewView (front camera, frames on a worker thread). It tells its detector when the
// camera opened or failed.
package com.netease.nis.alivedetected;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;

import com.netease.nis.alivedetected.view.CameraPreviewView;

public class NISCameraPreview extends CameraPreviewView {
    private AliveDetector detector;

    public NISCameraPreview(Context context) {
        super(context);
    }

    public NISCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NISCameraPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    void setDetector(AliveDetector detector) {
        this.detector = detector;
    }

    @Override
    public void onCameraStatus(boolean connected, String message) {
        AliveDetector d = detector;
        if (d != null) {
            d.onCameraStatus(connected, message);
        }
    }

    @Override
    public void onShaking() {
    }

    @Override
    public void onPreviewReady() {
    }

    @Override
    public void onPreviewStopped() {
    }

    @Override
    public void onSurfaceChanged() {
    }

    @Override
    public void onSurfaceCreated() {
    }

    @Override
    public void onSurfaceDestroyed() {
    }

    @Override
    public void onPreviewFrame(Camera camera, byte[] yuvData, int width, int height) {
        AliveDetector d = detector;
        if (d != null) {
            d.onFrame(yuvData, width, height);
        }
    }
}
