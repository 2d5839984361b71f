/*
 * Wraps Glide so callers can load URLs, resources or strings into image views, plain views or
 * custom targets with a single call. Each public method first checks that the context is not a
 * destroyed Activity, then builds a Glide request, usually wrapping the URL in the imported
 * ImageUrl type and turning off animation. The methods differ only in the placeholder, error,
 * crop, size, blur and decode options they add. The helpers share no state and need no call order.
 */
package com.evroren.common.libs.utils

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.evroren.common.libs.R
import com.evroren.common.libs.utils.image.BlurTransformation
import imageload.ImageUrl as CustomGlideUrl
import com.bumptech.glide.request.transition.Transition
import kotlin.jvm.JvmStatic

object ImageLoader {

    /**
     * Glide cannot start a request for a destroyed Activity, so such calls are skipped; other
     * contexts always pass.
     */
    private fun isContextValid(context: Context): Boolean {
        return if (context is Activity) {
            !context.isDestroyed
        } else {
            true
        }
    }

    @JvmStatic
    fun clear(view: ImageView?) {
        view?.let {
            // Cancels any pending load for the view and releases the resource Glide had bound to
            // it.
            Glide.with(it.context).clear(it)
        }
    }

    @JvmStatic
    fun loadUrlWithError(context: Context, view: ImageView?, url: String?, errorRes: Int) {
        if (!isContextValid(context)) return
        Glide.with(context)
                .load(CustomGlideUrl(url))
                .dontAnimate()
                .error(errorRes)
                .format(DecodeFormat.PREFER_RGB_565)
                .into(view!!)
    }

    @JvmStatic
    fun loadResource(target: ImageView, resourceId: Int) {
        if (!isContextValid(target.context)) return

        Glide.with(target.context)
                .load(resourceId)
                .dontAnimate()
                .into(target)
    }

    @JvmStatic
    fun loadResourceId(target: ImageView, resourceId: String) {
        if (!isContextValid(target.context)) return

        // The string goes to Glide as is, without the ImageUrl wrapper, so Glide resolves it as a
        // plain string model.
        Glide.with(target.context)
            .load(resourceId)
            .dontAnimate()
            .into(target)
    }

    /** Like loadResourceId, for a QR image url that may be missing (then nothing is loaded). */
    @JvmStatic
    fun loadQrCode(target: ImageView, url: String?) {
        if (url == null) return
        loadResourceId(target, url)
    }

    @JvmStatic
    fun loadUrlWithPlaceholder(target: ImageView, url: String?, @DrawableRes placeholderAndError: Int = 0) {
        if (!isContextValid(target.context)) return

        val options = RequestOptions()

        // Zero means no drawable; otherwise the same drawable serves as both placeholder and
        // error. These RequestOptions calls change the options in place, so their return value is
        // not needed.
        if (placeholderAndError != 0) {
            options.placeholder(placeholderAndError).error(placeholderAndError)
        }

        Glide.with(target.context)
                .load(CustomGlideUrl(url))
                .apply(options)
                .dontAnimate()
                .into(target)
    }

    @JvmStatic
    fun loadWithOptions(target: ImageView, url: String?, @DrawableRes placeholderAndError: Int, @DrawableRes errorRes: Int, shouldCropCircle: Boolean, size: Int) {
        if (!isContextValid(target.context)) return
        var trimmedUrl: String? = "";
        var urlTrimmed = false
        if (url != null) {
            // Trims characters up to ' ' from both ends.
            var i = 0
            var len = url.length - 1
            while (i <= len) {
                val isWhitespace = url[if (!urlTrimmed) i else len] <= ' ';

                if (!urlTrimmed) {
                    if (!isWhitespace) {
                        urlTrimmed = true
                    } else {
                        i++
                    }
                } else {
                    if (!isWhitespace) {
                        break
                    }
                    len--
                }
            }

            trimmedUrl = url.subSequence(i, len + 1).toString()
        }

        // A null or blank URL shows the placeholder directly and starts no Glide request.
        if (TextUtils.isEmpty(trimmedUrl)) {
            target.setImageResource(placeholderAndError)
            return
        }

        val options = RequestOptions()

        if (shouldCropCircle) {
            options.circleCrop()
        }
        if (placeholderAndError != 0) {
            options.placeholder(placeholderAndError)

        }
        if (errorRes != 0) {
            options.error(errorRes)
        }


        // A positive size loads a size-by-size bitmap; otherwise Glide sizes the image to the
        // target.
        if (size > 0) {
            options.override(size, size)
        }

        Glide.with(target.context)
                .load(CustomGlideUrl(trimmedUrl))
                .apply(options)
                .dontAnimate()
                .into(target)
    }

    @JvmStatic
    fun loadCropped(target: ImageView, url: String?, shouldCropCircle: Boolean) {
        // Zeros give no placeholder, no error drawable and no size override.
        loadWithOptions(target, url, 0, 0, shouldCropCircle, 0)
    }

    @JvmStatic
    fun loadAvatar(context: Context, view: ImageView?, url: String?, size: Int) {
        if (!isContextValid(context)) return
        // The avatar is circle-cropped to size by size with the empty_head placeholder;
        // encodeQuality 90 applies when Glide encodes the bitmap for its cache.
        Glide.with(context)
                .load(CustomGlideUrl(url))
                .circleCrop()
                .dontAnimate()
                .override(size, size)
                .placeholder(R.drawable.empty_head)
                .encodeQuality(90)
                .format(DecodeFormat.PREFER_RGB_565)
                .into(view!!)
    }

    @JvmStatic
    fun loadResourceIntoView(target: View, resourceId: Int, crossFade: Boolean) {
        if (!isContextValid(target.context)) return

        val request = Glide.with(target.context)
                .load(resourceId)
                .dontAnimate()

        // When crossFade is true, the resource is blurred with the same BlurTransformation(25, 3)
        // that display uses.
        if (crossFade) {
            request.apply(RequestOptions.bitmapTransform(BlurTransformation(25, 3)))
        }

        if (target is ImageView) {
            request.into(target)
        } else {
            // A view that is not an ImageView gets the drawable as its background. onLoadCleared
            // does nothing, so a cleared load leaves the last background in place.
            request.into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, glideAnimation: Transition<in Drawable>?) {
                    target.background = resource
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
        }
    }

    @JvmStatic
    fun loadUrlInto(context: Context, url: String, target: CustomTarget<Drawable>) {
        if (!isContextValid(context)) return

        // The caller owns the target and handles the result and any failure itself.
        Glide.with(context)
                .load(CustomGlideUrl(url))
                .dontAnimate()
                .into(target)
    }

    @JvmStatic
    fun loadUrlWithPlaceholders(context: Context, view: ImageView?, url: String?, placeholder: Int, error: Int) {
        if (!isContextValid(context)) return
        // Circle-cropped like loadAvatar, but with caller-given placeholder and error drawables
        // and no size override.
        Glide.with(context)
                .load(CustomGlideUrl(url))
                .circleCrop()
                .dontAnimate()
                .placeholder(placeholder)
                .error(error)
                .format(DecodeFormat.PREFER_RGB_565)
                .into(view!!)
    }

    @JvmStatic
    fun loadUrlWithSize(target: ImageView, url: String?, resId: Int, overrideSize: Int) {
        if (!isContextValid(target.context)) return

        Glide.with(target.context)
                .load(CustomGlideUrl(url))
                .dontAnimate()
                .placeholder(resId)
                .error(resId)
                .override(overrideSize)
                .format(DecodeFormat.PREFER_RGB_565)
                .into(target)
    }

    fun loadIfNotBlank(target: ImageView, url: String?, @DrawableRes resId: Int) {
        if (!isContextValid(target.context)) return

        var trimmedUrl: String = ""
        var urlTrimmed = false
        if (url != null) {
            // Trims characters up to ' ' from both ends.
            var i = 0
            var len = url.length - 1
            while (i <= len) {
                val isWhitespace = url[if (!urlTrimmed) i else len] <= ' ';

                if (!urlTrimmed) {
                    if (!isWhitespace) {
                        urlTrimmed = true
                    } else {
                        i++
                    }
                } else {
                    if (!isWhitespace) {
                        break
                    }
                    len--
                }
            }

            trimmedUrl = url.subSequence(i, len + 1).toString()
        }

        // Unlike loadWithOptions, a blank URL leaves the view's current image untouched.
        if (TextUtils.isEmpty(trimmedUrl)) {
            return
        }

        val options = RequestOptions()

        if (resId != 0) {
            options.error(resId)
        }

        if (target.context != null) {
            Glide.with(target.context)
                .load(CustomGlideUrl(trimmedUrl))
                .apply(options)
                .timeout(15000)
                .dontAnimate()
                .into(target)
        }
    }

    /** Loads the URL into the view, blurred (BlurTransformation(25, 3)) when blur is true. */
    @JvmStatic
    fun display(target: ImageView, url: String?, blur: Boolean) {
        if (!isContextValid(target.context)) return

        val request = Glide.with(target.context)
                .load(CustomGlideUrl(url))
                .dontAnimate()
        if (blur) {
            request.apply(RequestOptions.bitmapTransform(BlurTransformation(25, 3)))
        }
        request.into(target)
    }
}
