/*
 * Adapts the UnicornImageLoader interface to Glide: loadImage fetches the url as a Bitmap at the
 * requested size and hands it to the listener once ready. Requests go through the application
 * context, so they follow the application lifecycle rather than an Activity's.
 */
package com.evroren.texting.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;

/**
 * 七鱼 SDK 的图片加载器-glide版本
 */

public class UnicornGlideImageLoader implements UnicornImageLoader {
    /**
     * Taken from the given context's application, so holding it does not keep an Activity alive.
     */
    private Context appContext;

    public UnicornGlideImageLoader(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    public void loadImage(String url, int width, int height, final ImageLoaderListener imageListener) {
        int w = width;
        int h = height;
        // A non-positive size on either side switches both to the source size, e.g. 300x0 loads at
        // original size.
        if (w <= 0 || h <= 0) {
            w = Target.SIZE_ORIGINAL;
            h = Target.SIZE_ORIGINAL;
        }

        Glide.with(appContext)
                .asBitmap()
                .load(url)
                .into(new CustomTarget<Bitmap>(w, h) {
                    // Only a successful load reaches the listener; start, failure and clear events
                    // are ignored.
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {

                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // A null listener is allowed; the loaded bitmap is then dropped.
                        if (imageListener != null) {
                            imageListener.onLoadComplete(resource);
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    @Override
    public Bitmap loadImageSync(String uri, int width, int height) {
        return null;
    }
}
