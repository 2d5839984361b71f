/*
 * Shows a swipeable carousel of invite posters built from the "adv" intent list. Each page
 * combines a background image, a QR image from "qr", a QR container image and the "code" text. The
 * activity closes at once if the list is missing or empty, starts on a random page, and keeps a
 * 1-based page counter in step through a page-change listener. Tapping download renders the
 * current page with captureView and passes the bitmap to saveBitmapToGallery, which stores it as a
 * JPEG in the shared Pictures collection.
 */
package com.evroren.texting.me

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.databinding.InviteAdvDownBinding
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.evroren.common.libs.base.BaseActivity
import com.evroren.common.libs.utils.ClickThrottle
import com.evroren.common.libs.utils.ImageLoader
import com.evroren.common.libs.utils.LoadingUtils
import com.evroren.common.libs.utils.ToastUtils
import com.evroren.texting.R
import java.io.File
import kotlin.random.Random

class InviteAdvDownActivity : BaseActivity() {
    
    private lateinit var binding: InviteAdvDownBinding
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = InviteAdvDownBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        // statusBarColor only takes effect when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and the
        // translucent flags are cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        window.statusBarColor = Color.TRANSPARENT
        initView()
    }
    
    private fun initView() {
        binding.closeImage.setOnClickListener { finish() }
        // Without posters there is nothing to page through, so the screen finishes before it reads
        // the other extras.
        val adv = intent.getStringArrayListExtra("adv")
        if (adv.isNullOrEmpty()) {
            finish()
            return
        }
        val qr = intent.getStringExtra("qr")
        val code = intent.getStringExtra("code")
        binding.banner.setAdapter { banner, itemView, model, position ->
            val advImage = itemView.findViewById<ImageView>(R.id.iv_adv_bg)
            val qrImage = itemView.findViewById<ImageView>(R.id.img_qr)
            val qrImageContain = itemView.findViewById<ImageView>(R.id.img_qr_contain)
            itemView.findViewById<TextView>(R.id.tv_invite_code).text = code
            ImageLoader.loadQrCode(qrImage, qr)
            // A placeholder is shown first; the poster replaces it once PosterTargetCallback
            // receives the drawable.
            advImage.setImageResource(R.drawable.ud_empty_user)
            // Each entry holds the background url and the QR container url, separated by " ___ "
            val advUrl = adv[position].split(" ___ ")
            // An entry without the separator splits into one element, which leaves the placeholder
            // in place and the QR container empty; "a ___ b" gives background "a" and container
            // "b".
            if (advUrl.size > 1) {
                ImageLoader.loadResourceId(qrImageContain, advUrl[1])
                ImageLoader.loadUrlInto(this, advUrl[0], PosterTargetCallback(advImage))
            }
        }
        // Binds the list to the item layout; the adapter above runs for each page, and its
        // position indexes into adv.
        binding.banner.setData(R.layout.item_invite_adv_banner, adv, null)
        
        binding.banner.viewPager.apply {
            setBackgroundResource(R.color.transparent)
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }
                
                override fun onPageScrollStateChanged(state: Int) {}
                
                override fun onPageSelected(position: Int) {
                    // position starts at 0, so the third of five posters reads (3/5).
                    binding.indexText.text =
                        "Tap arrow to switch posters (${position + 1}/${adv.size})"
                }
            })
        }
        
        binding.indexText.text = "Tap arrow to switch posters (1/${adv.size})"
        // Picks a start page from 0 until adv.size, for example 0 to 3 when there are four
        // posters.
        val index = Random.nextInt(0, adv.size)
        binding.banner.currentItem = index
        binding.downloadLayout.setOnClickListener {
            if (ClickThrottle.isScrollThrottled()) {
                return@setOnClickListener
            }
            LoadingUtils.showLoading()
            
            val pages = binding.banner.views
            val selectedIndex = binding.banner.currentItem
            
            // Only the page whose index matches currentItem is captured, and that index names the
            // file, so page 2 is saved as share_screenshot_2.jpg.
            pages.forEachIndexed { index, viewItem ->
                if (selectedIndex == index) {
                    val bitmap = captureView(viewItem)
                    if (bitmap != null) {
                        saveBitmapToGallery(this, bitmap, "share_screenshot_${index}.jpg")
                        LoadingUtils.dismissDialog()
                        ToastUtils.showToast("Save successful")
                    }
                }
            }
        }
    }
    
    /**
     * Save bitmap to gallery (Android 10+ compatible)
     * @param context Context
     * @param bitmap Image source
     * @param fileName Image file name (e.g., "share_screenshot.jpg")
     * @return Saved image Uri (null if failed)
     */
    private fun saveBitmapToGallery(
        context: Context,
        bitmap: Bitmap,
        fileName: String
    ): Uri? {
        val contentResolver: ContentResolver = context.contentResolver
        var imageUri: Uri? = null
        
        // On Android 10 and later the file is placed by RELATIVE_PATH under Pictures. Older
        // versions need an absolute DATA path, so the subfolder is created first.
        val contentValues = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(
                    MediaStore.Images.Media.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES + File.separator + "kita"
                )
            } else {
                val picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                val appDir = File(picturesDir, "kita")
                if (!appDir.exists()) appDir.mkdirs()
                put(MediaStore.Images.Media.DATA, File(appDir, fileName).absolutePath)
            }
        }
        // insert returns null if the provider rejects the row; in that case nothing is written and
        // null is returned.
        imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        
        // Writes the image as a JPEG at quality 90; use closes the stream after the flush.
        imageUri?.let { uri ->
            contentResolver.openOutputStream(uri)?.use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
                outputStream.flush()
            }
        }
        
        return imageUri
    }
    
    /**
     * Capture the entire content view as a Bitmap
     * @param view Target view (e.g., ContentView)
     * @return Complete screenshot bitmap
     */
    private fun captureView(view: View): Bitmap {
        
        // A page that has not been laid out yet is measured with UNSPECIFIED specs, so it takes
        // its natural size, and is then laid out at the origin.
        if (view.width == 0 || view.height == 0) {
            view.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        
        // ARGB_8888 uses 4 bytes per pixel, so a 1080 by 1920 page needs about 8.3 MB.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        
        return bitmap
    }
    
    /**
     * Glide target that puts the loaded poster into the given ImageView; onLoadCleared does
     * nothing, so the view keeps its last drawable.
     */
    class PosterTargetCallback(
        private val imageView: ImageView,
    ) : CustomTarget<Drawable>() {
        
        override fun onResourceReady(
            resource: Drawable,
            transition: Transition<in Drawable>?,
        ) {
            imageView.setImageDrawable(resource)
        }
        
        override fun onLoadCleared(placeholder: Drawable?) {
        }
    }
}
