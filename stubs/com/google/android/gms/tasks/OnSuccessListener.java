// Stand-in for Play services' task success listener (com.google.android.gms.tasks).
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
