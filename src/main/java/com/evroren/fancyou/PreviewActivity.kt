/*
 * Shows a list of album media as swipeable pages, with a row of custom tab views marking the
 * current page. ARouter fills urls (a JSON list) and currentPosition before initView runs.
 * initView then sizes a square container and parses urls into photoList for PreviewPagerAdapter.
 * It also builds the tab views and switches their icon background on selection. When the page
 * changes, a PrivateVideoFragment on the page being left is paused, and selectedPosition tracks
 * that page.
 */
package com.evroren.fancyou

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.evroren.common.libs.base.BaseActivity
import com.evroren.common.libs.bean.AlbumMediaBean
import com.evroren.fancyou.adapter.PreviewPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lihang.R
import app.databinding.PreviewBinding
import app.preview.PrivateVideoFragment
import utils.ScreenUtils
import kotlin.jvm.JvmField

@Route(path = "/fancyou/preview_activity")
class PreviewActivity : BaseActivity() {

    /**
     * JvmField exposes a plain field so the injector can assign it by the extra name; an empty
     * value leaves photoList empty.
     */
    @JvmField
    @Autowired(name = "urls")
    var urls: String = ""

    @JvmField
    @Autowired(name = "currentPosition")
    var currentPosition: Int = 0

    private lateinit var binding : PreviewBinding

    private var photoList: List<AlbumMediaBean> = ArrayList()

    /**
     * Starts at 0 and is updated only in onPageSelected, so it always names the page that was
     * shown before the current change.
     */
    private var selectedPosition = 0

    @RequiresApi(api = 23)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must come before initView, which reads urls and currentPosition.
        ARouter.getInstance().inject(this)
        window.navigationBarColor = Color.parseColor("#000000")
        initView()
    }

    private fun initView() {
        // Giving width and height the same ScreenUtils.size() makes the container square; the cast
        // requires a LinearLayout parent.
        val layoutParams = binding.previewContainer.layoutParams as LinearLayout.LayoutParams
        layoutParams.height = ScreenUtils.size()
        layoutParams.width = ScreenUtils.size()
        binding.previewContainer.layoutParams = layoutParams

        if (urls.isNotEmpty()) {
            // urls is a JSON array of AlbumMediaBean, and malformed JSON throws here.
            photoList = Gson().fromJson(urls, object : TypeToken<ArrayList<AlbumMediaBean>>() {}.type)
        }

        binding.closeButton.setOnClickListener {
            onCloseClick(this, it)
        }

        val adapter = PreviewPagerAdapter(supportFragmentManager, this, photoList)
        binding.viewPager.adapter = adapter
        binding.tabLayout.setupWithViewPager(binding.viewPager)

        // Only the tab at currentPosition gets the selected-style view; an index outside the tab
        // count marks none.
        for (i in 0 until adapter.count) {
            val tab: TabLayout.Tab? = binding.tabLayout.getTabAt(i)
            tab?.setCustomView(adapter.getTabView(i == currentPosition))
        }

        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView?.findViewById<View>(R.id.icon)?.setBackgroundResource(com.moon.kita.R.drawable.rc_picture_num_oval)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.findViewById<View>(R.id.icon)?.setBackgroundResource(com.moon.kita.R.drawable.wbg_white_oval)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // pause the video on the page that is being left
                val fragment: Fragment = adapter.getItem(selectedPosition)
                if (fragment is PrivateVideoFragment) {
                    fragment.onPause()
                }
                selectedPosition = position
            }
        })

        // TabLayout is linked to the pager, so this moves the pager and fires both listeners
        // above. For example, with currentPosition 2, onPageSelected(2) checks page 0 for a video
        // fragment and sets selectedPosition to 2.
        binding.tabLayout.selectTab(binding.tabLayout.getTabAt(currentPosition))
    }

    private fun onCloseClick(activity: PreviewActivity, view: View?) {
        activity.finish()
    }
}
