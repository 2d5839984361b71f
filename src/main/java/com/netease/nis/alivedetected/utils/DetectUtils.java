/*
 * Static helpers that turn action codes into ActionType values and prompt text, turn error codes
 * into message text, and check for root. isRooted combines two tests: a reflective read of the
 * ro.secure system property, which counts as rooted only when it reads exactly "0", and a search
 * of fixed paths for an su file. The class holds no state and cannot be instantiated.
 */
package com.netease.nis.alivedetected.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.netease.nis.alivedetected.ActionType;

import java.io.File;
import java.lang.reflect.Method;

public class DetectUtils {
    private DetectUtils() {
    }

    /**
     * Returns 0 only when ro.secure was read and equals "0". A null read, which happens when
     * reflection fails, or any other value gives 1, so a failed read counts as not rooted here.
     */
    private static int getSecureFlag() {
        String str = getRoSecure();
        if (str != null && "0".equals(str)) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Maps a whole string to an ActionType, including "5" and "6" (ACTION_ERROR, ACTION_PASSED),
     * which toActionTypes never produces. Any other string gives null, and so does null itself,
     * because equals is called on the literal.
     */
    public static ActionType toActionType(String action) {
        if ("0".equals(action))
            return ActionType.ACTION_STRAIGHT_AHEAD;
        else if ("1".equals(action))
            return ActionType.ACTION_TURN_HEAD_TO_RIGHT;
        else if ("2".equals(action))
            return ActionType.ACTION_TURN_HEAD_TO_LEFT;
        else if ("3".equals(action))
            return ActionType.ACTION_OPEN_MOUTH;
        else if ("4".equals(action))
            return ActionType.ACTION_BLINK_EYES;
        else if ("5".equals(action))
            return ActionType.ACTION_ERROR;
        else if ("6".equals(action))
            return ActionType.ACTION_PASSED;
        return null;
    }

    // 通过反射读取系统属性ro.secure
    @SuppressLint("PrivateApi")
    private static String getRoSecure() {
        // Stays null if the class lookup, method lookup or invoke throws. The exception message is
        // only logged.
        String value = null;
        try {
            // SystemProperties is reached by name through reflection, and its static get(String)
            // is invoked with a null receiver.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");

            Method get = systemProperties.getMethod("get", String.class);

            Object ret = get.invoke(null, "ro.secure");
            if (ret != null) {
                value = (String) ret;
            }
        } catch (Exception e) {
            AliveLogger.info(e.getMessage());
        }
        return value;

    }

    /**
     * Converts each character to the ActionType at the same index, so "041" gives [STRAIGHT_AHEAD,
     * BLINK_EYES, TURN_HEAD_TO_RIGHT]. A character outside '0'..'4' leaves a null slot instead of
     * being skipped, so the array length always equals the string length.
     */
    public static ActionType[] toActionTypes(String actionTypesString) {
        // Null or empty input returns an empty array rather than null.
        if (TextUtils.isEmpty(actionTypesString)) {
            return new ActionType[0];
        }
        ActionType[] actionTypes = new ActionType[actionTypesString.length()];
        for (int i = 0; i < actionTypesString.length(); i++) {
            if (actionTypesString.charAt(i) == '0') {
                actionTypes[i] = ActionType.ACTION_STRAIGHT_AHEAD;
            } else if (actionTypesString.charAt(i) == '1') {
                actionTypes[i] = ActionType.ACTION_TURN_HEAD_TO_RIGHT;
            } else if (actionTypesString.charAt(i) == '2') {
                actionTypes[i] = ActionType.ACTION_TURN_HEAD_TO_LEFT;
            } else if (actionTypesString.charAt(i) == '3') {
                actionTypes[i] = ActionType.ACTION_OPEN_MOUTH;
            } else if (actionTypesString.charAt(i) == '4') {
                actionTypes[i] = ActionType.ACTION_BLINK_EYES;
            }
        }
        return actionTypes;

    }

    /**
     * Either test alone reports root: ro.secure reading "0" returns at once, and otherwise the su
     * file search decides.
     */
    public static boolean isRooted() {
        if (getSecureFlag() == 0) {
            return true;
        }

        return hasSuBinary();
    }

    /**
     * Gives one single-character String per char, and an empty input gives an empty array. There
     * is no null guard, so a null argument throws NullPointerException from length().
     */
    public static String[] splitChars(String string) {
        String[] chars = new String[string.length()];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = String.valueOf(string.charAt(i));
        }
        return chars;
    }

    /**
     * 根据动作获取对应的提示
     */
    public static String getTipMessage(String action) {
        // A switch on a String calls hashCode on it, so a null action throws NullPointerException.
        // Codes outside "0".."4" fall through to the empty string.
        switch (action) {
            case "0":
                return "\u8bf7\u6b63\u89c6\u6444\u50cf\u5934\u89c6\u91ce\u4e2d\u95f4\u5e76\u4fdd\u6301\u4e0d\u52a8"; // 请正视摄像头视野中间并保持不动
            case "1":
                return "\u8bf7\u7f13\u6162\u5411\u53f3\u8f6c\u5934"; // 请缓慢向右转头
            case "2":
                return "\u8bf7\u7f13\u6162\u5411\u5de6\u8f6c\u5934"; // 请缓慢向左转头
            case "3":
                return "\u8bf7\u7f13\u6162\u5f20\u5634"; // 请缓慢张嘴
            case "4":
                return "\u8bf7\u7728\u773c"; // 请眨眼
        }
        return "";
    }

    private static boolean hasSuBinary() {
        // Returns true at the first listed path that exists. File.exists only checks that the path
        // is present, not that it can be executed.
        String[] places = {"/sbin/su", "/system/bin/su", "/system/xbin/su",
                "/data/local/xbin/su", "/data/local/bin/su",
                "/system/sd/xbin/su", "/system/bin/failsafe/su",
                "/data/local/su"};
        for (String where : places) {
            if (new File(where).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据错误码返回错误信息
     *
     * @return 错误信息
     */
    public static String getErrorMessage(String errorCode) {
        // Uses the same pattern as getTipMessage: codes "1".."7" map to fixed text, any other code
        // gives "", and a null code throws from the String switch.
        switch (errorCode) {
            case "1":
                return "\u8bf7\u79fb\u52a8\u4eba\u8138\u5230\u6444\u50cf\u5934\u89c6\u91ce\u4e2d\u95f4"; // 请移动人脸到摄像头视野中间
            case "2":
                return "\u73af\u5883\u5149\u7ebf\u6697"; // 环境光线暗
            case "3":
                return "\u73af\u5883\u5149\u7ebf\u8fc7\u4eae"; // 环境光线过亮
            case "4":
                return "\u56fe\u50cf\u8d28\u91cf\u6a21\u7cca"; // 图像质量模糊
            case "5":
                return "\u591a\u4eba\u8138"; // 多人脸
            case "6":
                return "\u8ddd\u79bb\u592a\u8fdc"; // 距离太远
            case "7":
                return "\u8ddd\u79bb\u592a\u8fd1"; // 距离太近
        }
        return "";
    }
}
