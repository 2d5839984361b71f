// Stand-in for the IM cloud SDK (io.rong.imlib.IRongCoreEnum), which is not served.
package io.rong.imlib;

public interface IRongCoreEnum {

    /**
     * Only five codes are defined here; the SDK's enum defines many more.
     */
    enum CoreErrorCode {
        SUCCESS(0, "success"),
        UNKNOWN(-1, "unknown"),
        RC_NET_UNAVAILABLE(30002, "not connected"),
        PARAMETER_ERROR(33003, "parameter error"),
        RC_ORIGINAL_MESSAGE_NOT_EXIST(34010, "message not found");

        public final int code;
        public final String msg;

        CoreErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return msg;
        }
    }
}
