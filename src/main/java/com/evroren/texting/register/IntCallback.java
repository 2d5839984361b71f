/*
 * Callback that reports an int result on both the success and the failure path.
 */
package com.evroren.texting.register;

public interface IntCallback {
    void onSuccess(int result);

    void onFailure(int result);
}
