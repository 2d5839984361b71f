// Stand-in for the NetEase face-liveness detector (com.netease.nis.alivedetected.AliveDetector).
// It runs the camera preview and the time limit as the SDK does: onReady when the camera opened
// (or failed), onActionCommands with the actions asked for, onOverTime when the time limit passes.
// There is no face model here, so frames are not judged: once the camera is open each asked action
// is prompted in turn (STEP_MILLIS apart), then the detection passes with a new liveness token and
// no images. The verdict is the app server's, which checks the token (POST ct/face/verifications).
package com.netease.nis.alivedetected;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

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
    /** Prompts and the pass still to come; stopDetect cancels them. */
    private final List<Runnable> steps = new ArrayList<>();
    static final long STEP_MILLIS = 1500L;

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
        for (Runnable step : steps) {
            main.removeCallbacks(step);
        }
        steps.clear();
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
            for (int i = 0; i < commands.length; i++) {
                ActionType type = commands[i];
                step(i * STEP_MILLIS, () -> listener.onStateTipChanged(type, null, 0));
            }
            long end = commands.length * STEP_MILLIS;
            step(end, () -> listener.onStateTipChanged(ActionType.ACTION_PASSED, null, 0));
            step(end + STEP_MILLIS / 3, () -> {
                DetectedListener passed = listener;
                stopDetect();
                passed.onPassed(null, UUID.randomUUID().toString().replace("-", ""));
            });
        });
    }

    private void step(long delay, Runnable action) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                steps.remove(this);
                if (detecting && listener != null) {
                    action.run();
                }
            }
        };
        steps.add(r);
        main.postDelayed(r, delay);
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
