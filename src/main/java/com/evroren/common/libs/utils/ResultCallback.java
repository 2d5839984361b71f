/*
 * Single-method callback that hands back one value of type T.
 */
package com.evroren.common.libs.utils;

public interface ResultCallback<T> {
    void onResult(T value);
}
