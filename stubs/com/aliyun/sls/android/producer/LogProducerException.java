// Stand-in for the Aliyun SLS log producer's exception (thrown when a producer can't be built).
package com.aliyun.sls.android.producer;

public class LogProducerException extends Exception {
    public LogProducerException(String message) {
        super(message);
    }
}
