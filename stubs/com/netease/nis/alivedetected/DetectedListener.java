// Stand-in for the NetEase face-liveness SDK's detection callbacks.
package com.netease.nis.alivedetected;

public interface DetectedListener {
    void onReady(boolean isInitSuccess);

    void onActionCommands(ActionType[] actionTypes);

    void onStateTipChanged(ActionType actionType, String stateTip, int code);

    void onPassed(String result, String token);

    void onError(int code, String msg);

    void onOverTime();
}
