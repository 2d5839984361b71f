/*
 * Glide bitmap transformation that blurs an image. It first shrinks the source by the sampling
 * factor onto a bitmap from Glide's pool, then blurs that smaller bitmap with RenderScript's
 * intrinsic blur, falling back to FastBlur when RenderScript throws. equals, hashCode and
 * updateDiskCacheKey all depend on radius and sampling, so Glide treats transformations with the
 * same settings as one cache entry. The result keeps the reduced size; outWidth and outHeight are
 * not used.
 */
package com.evroren.common.libs.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

import jp.wasabeef.glide.transformations.BitmapTransformation;
import jp.wasabeef.glide.transformations.internal.FastBlur;

/**
 * Blur transformation.
 */
public class BlurTransformation extends BitmapTransformation {
    /**
     * 25 is the upper bound that ScriptIntrinsicBlur accepts for setRadius.
     */
    private static final int MAX_RADIUS = 25;
    private static final int DEFAULT_DOWN_SAMPLING = 1;
    /**
     * Combined with radius and sampling to form the disk cache key.
     */
    private static final String ID = "jp.wasabeef.glide.transformations.BlurTransformation.1";

    private final int radius;
    private final int sampling;

    /**
     * Creates a blur transformation with the default radius (25)
     * and the default sampling (1).
     */
    public BlurTransformation() {
        this(MAX_RADIUS, DEFAULT_DOWN_SAMPLING);
    }

    /**
     * Creates a blur transformation.
     *
     * @param radius   how strong blur is (1 - 25).
     * @param sampling the scale in which to blur the bitmap,
     *                 the higher the number, the faster the blur (1 - unlimited).
     */
    public BlurTransformation(int radius, int sampling) {
        // Values are stored as given; sampling must be at least 1, because transform divides by
        // it.
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override protected Bitmap transform(
            @NonNull Context context,
            @NonNull BitmapPool pool,
            @NonNull Bitmap toTransform,
            int outWidth,
            int outHeight
    ) {
        // Integer division: a 1000x750 source with sampling 4 gives 250x187.
        int scaledWidth = toTransform.getWidth() / sampling;
        int scaledHeight = toTransform.getHeight() / sampling;

        Bitmap bitmap = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        // Keeps the source density on the smaller bitmap.
        bitmap.setDensity(toTransform.getDensity());
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling makes the full-size source draw into the smaller
        // bitmap, and FILTER_BITMAP_FLAG smooths that downscale.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);

        try {
            bitmap = RenderScriptBlur.blur(context, bitmap, radius);
        } catch (RSRuntimeException e) {
            // If RenderScript fails, the same downsampled bitmap goes to FastBlur.blur.
            bitmap = FastBlur.blur(bitmap, radius, true);
        }

        return bitmap;
    }

    @Override public boolean equals(Object o) {
        if (o instanceof BlurTransformation) {
            BlurTransformation other = (BlurTransformation) o;
            return other.radius == radius && other.sampling == sampling;
        }
        return false;
    }

    @Override public int hashCode() {
        // Radius and sampling are folded in with different multipliers; radius 25 and sampling 1
        // add 25000 + 10.
        return 737513610 + (radius * 1000) + (sampling * 10);
    }

    @Override public String toString() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }

    @Override public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key text is ID followed by the radius and sampling digits; radius 25 and sampling 1
        // append "251".
        messageDigest.update((ID + radius + sampling).getBytes(Key.CHARSET));
    }

    /**
     * Runs the blur through RenderScript, writes the result back into the same bitmap and returns
     * that bitmap.
     */
    static class RenderScriptBlur {
        @SuppressWarnings("deprecation")
        public static Bitmap blur(Context context, Bitmap bitmap, int radius)
                throws RSRuntimeException {
            RenderScript rs = null;
            Allocation input = null;
            Allocation output = null;
            ScriptIntrinsicBlur blur = null;

            try {
                rs = RenderScript.create(context);
                rs.setMessageHandler(new RenderScript.RSMessageHandler());
                // The input allocation is backed by the bitmap, and output gets the same type, so
                // copyTo can write the blurred pixels straight back into it.
                input = Allocation.createFromBitmap(rs, bitmap,
                        Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
                output = Allocation.createTyped(rs, input.getType());

                // U8_4 matches the 8-bit, four-channel ARGB_8888 layout the pool bitmap was
                // requested with.
                blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                blur.setInput(input);
                blur.setRadius(radius);
                blur.forEach(output);
                output.copyTo(bitmap);
            } finally {
                if (rs != null) {
                    rs.destroy();
                }
                if (input != null) {
                    input.destroy();
                }
                if (output != null) {
                    output.destroy();
                }
                if (blur != null) {
                    blur.destroy();
                }
            }
            return bitmap;
        }
    }
}
