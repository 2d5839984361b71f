/*
 * Shows the PlaceholderBinding layout with a transparent status bar, laying content out beneath it
 * and using dark status bar icons.
 */
package com.evroren.texting

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import app.databinding.PlaceholderBinding
import com.evroren.common.libs.base.BaseActivity

/**
 * for: a placeholder
 */
class PlaceholderActivity: BaseActivity() {

    private lateinit var binding: PlaceholderBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PlaceholderBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val window = window
        // The translucent flags are cleared so that the statusBarColor set next takes effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.statusBarColor = resources.getColor(R.color.picture_color_transparent)
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
    }
}
