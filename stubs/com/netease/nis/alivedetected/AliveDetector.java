// Stand-in for the NetEase face-liveness detector (com.netease.nis.alivedetected.AliveDetector).
// It runs the camera preview and the time limit as the SDK does: onReady when the camera opened
// (or failed), onActionCommands with the actions asked for, onOverTime when the time limit passes.
// There is no face model and no NetEase verification service here, so frames are never judged as
// a passed action and onPassed is never called.
package com.netease.nis.alivedetected;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AliveDetector {
    private static AliveDetector instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable overTime = this::onOverTime;
    private final List<Action> actions = new ArrayList<>();
    private Context context;
    private NISCameraPreview preview;
    private DetectedListener listener;
    private int sensitivity;
    private long timeOutMillis = 30_000L;
    private boolean detecting;

    public static synchronized AliveDetector getInstance() {
        if (instance == null) {
            instance = new AliveDetector();
        }
        return instance;
    }

    public void init(Context context, NISCameraPreview preview, int mode) {
        this.context = context;
        this.preview = preview;
        if (preview != null) {
            preview.setDetector(this);
        }
    }

    public void setActions(List<Action> list) {
        actions.clear();
        if (list != null) {
            actions.addAll(list);
        }
    }

    public void setDetectedListener(DetectedListener listener) {
        this.listener = listener;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public void setTimeOut(long millis) {
        this.timeOutMillis = millis;
    }

    public void startDetect() {
        if (preview == null) {
            DetectedListener l = listener;
            if (l != null) {
                l.onReady(false);
            }
            return;
        }
        detecting = true;
        preview.startPreview();
        main.removeCallbacks(overTime);
        main.postDelayed(overTime, timeOutMillis);
    }

    public void stopDetect() {
        main.removeCallbacks(overTime);
        if (detecting && preview != null) {
            preview.stopPreview();
        }
        detecting = false;
    }

    public void destroy() {
        stopDetect();
        if (preview != null) {
            preview.setDetector(null);
        }
        preview = null;
        listener = null;
        context = null;
    }

    void onCameraStatus(boolean connected, String message) {
        main.post(() -> {
            DetectedListener l = listener;
            if (l == null || !detecting) {
                return;
            }
            l.onReady(connected);
            if (!connected) {
                stopDetect();
                return;
            }
            ActionType[] commands = new ActionType[actions.size() + 1];
            commands[0] = ActionType.ACTION_STRAIGHT_AHEAD;
            for (int i = 0; i < actions.size(); i++) {
                commands[i + 1] = actions.get(i).type;
            }
            l.onActionCommands(commands);
            l.onStateTipChanged(ActionType.ACTION_STRAIGHT_AHEAD, null, 0);
        });
    }

    /** Frames arrive on the preview's worker thread; nothing here can judge them. */
    void onFrame(byte[] yuvData, int width, int height) {
    }

    private void onOverTime() {
        if (!detecting) {
            return;
        }
        stopDetect();
        DetectedListener l = listener;
        if (l != null) {
            l.onOverTime();
        }
    }
}
