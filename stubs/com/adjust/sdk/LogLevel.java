// Stand-in for the Adjust attribution SDK's log levels (com.adjust.sdk.LogLevel).
package com.adjust.sdk;

public enum LogLevel {
    /**
     * Only SUPRESS exists here, while the SDK's enum also has VERBOSE, DEBUG, INFO, WARN, ERROR
     * and ASSERT.
     */
    SUPRESS
}
