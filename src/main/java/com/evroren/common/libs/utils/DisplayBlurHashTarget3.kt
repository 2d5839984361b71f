/*
 * Wraps an ImageView as a function that, when invoked with a Glide request builder, loads that
 * request into the view.
 */
package com.evroren.common.libs.utils

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.RequestBuilder

internal class DisplayBlurHashTarget3(
    private val target: ImageView,
) : (RequestBuilder<Drawable?>) -> Unit {
    override fun invoke(builder: RequestBuilder<Drawable?>) {
        builder.into(target)
    }
}
