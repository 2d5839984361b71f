// Stand-in for the Aliyun SLS log producer's result codes: the results the project's code tells
// apart, plus OK and a plain failure that any unknown code maps to.
package com.aliyun.sls.android.producer;

public enum LogProducerResult {
    LOG_PRODUCER_OK(0),
    LOG_PRODUCER_FAILED(-1),
    LOG_PRODUCER_PARAMETERS_INVALID(-2),
    LOG_PRODUCER_SEND_UNAUTHORIZED(-3);

    private final int code;

    LogProducerResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static LogProducerResult fromInt(int code) {
        for (LogProducerResult r : values()) {
            if (r.code == code) {
                return r;
            }
        }
        return LOG_PRODUCER_FAILED;
    }
}
