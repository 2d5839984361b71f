package app.registry;

import androidx.annotation.NonNull;

import callback.Callback;

/**
 * register binds a callback to a class and returns the self type T, so calls chain.
 */
public interface Registrar<T extends Registrar<T>> {
    @NonNull
    <U> T register(@NonNull Class<U> clazz, @NonNull Callback<? super U> callback);
}
