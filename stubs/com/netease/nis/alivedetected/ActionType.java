// Stand-in for the NetEase face-liveness SDK's action/state kinds (what the user is asked to do,
// plus the error and passed states).
package com.netease.nis.alivedetected;

public enum ActionType {
    ACTION_STRAIGHT_AHEAD,
    ACTION_TURN_HEAD_TO_RIGHT,
    ACTION_TURN_HEAD_TO_LEFT,
    ACTION_OPEN_MOUTH,
    ACTION_BLINK_EYES,
    ACTION_ERROR,
    ACTION_PASSED
}
