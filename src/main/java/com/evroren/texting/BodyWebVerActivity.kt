/*
 * Loads one page into an embedded WebView with JavaScript on, and destroys that WebView when the
 * activity goes away.
 */
package com.evroren.texting

import android.os.Bundle
import android.webkit.WebViewClient
import com.alibaba.android.arouter.facade.annotation.Route
import com.evroren.common.libs.base.BaseActivity
import app.databinding.BodyWebVerBinding

/**
 * Web face check `/me/activity_body_h5`: shows the page given as the "url" extra in the
 * WebView of activity_body_web_ver; the close button leaves. The route is registered but nothing
 * in the app opens it.
 */
@Route(path = "/me/activity_body_h5")
class BodyWebVerActivity : BaseActivity() {

    private lateinit var binding: BodyWebVerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BodyWebVerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.closeButton.setOnClickListener { finish() }
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        binding.webView.webViewClient = WebViewClient()
        binding.webView.settings.javaScriptEnabled = true
        // A missing or empty extra loads nothing and leaves the WebView blank.
        intent?.getStringExtra("url")?.takeIf { it.isNotEmpty() }?.let { binding.webView.loadUrl(it) }
    }

    override fun onDestroy() {
        // Destroyed before super.onDestroy, while the binding still holds the view.
        binding.webView.destroy()
        super.onDestroy()
    }
}
