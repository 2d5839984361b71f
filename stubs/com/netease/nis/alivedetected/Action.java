// Stand-in for the NetEase face-liveness SDK's choosable actions (passed to setActions).
package com.netease.nis.alivedetected;

public enum Action {
    ACTION_BLINK_EYES(ActionType.ACTION_BLINK_EYES),
    ACTION_OPEN_MOUTH(ActionType.ACTION_OPEN_MOUTH),
    ACTION_TURN_HEAD_TO_LEFT(ActionType.ACTION_TURN_HEAD_TO_LEFT),
    ACTION_TURN_HEAD_TO_RIGHT(ActionType.ACTION_TURN_HEAD_TO_RIGHT);

    final ActionType type;

    Action(ActionType type) {
        this.type = type;
    }
}
