/*
 * Lists six report reasons for the user whose id arrives in the "uid" extra and opens
 * ReportActivity for the reason the user picks. Each item handler routes to "/me/report_activity"
 * with its own "type" string and forwards targetUid unchanged. This screen stays underneath while
 * the form is open. It registers on the event bus in onCreate, unregisters in onDestroy, and
 * onReportSubmitted finishes it when the form reports success. So pressing back on the form
 * returns here, but a successful submit leaves both screens.
 */
package com.evroren.texting.me

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.annotation.RequiresApi
import app.databinding.ReportChooseActivityBinding
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.evroren.common.libs.base.BaseActivity
import com.evroren.common.libs.custom.EventBusHelper
import com.evroren.texting.R
import com.evroren.texting.register.ReportSubmittedEvent
import screen.ScreenUtils2
import kotlin.jvm.JvmField
import router.ARouterManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/me/reportchoose_activity")
class ReportChooseActivity : BaseActivity() {
    private lateinit var binding: ReportChooseActivityBinding
    /**
     * Set from the "uid" extra by the matching $$ARouter$$Autowired class and null when that extra
     * is absent. It is passed as is to every report route.
     */
    @JvmField
    @Autowired(name = "uid")
    var targetUid: String? = null

    private fun initView() {
        // onCreate lays the content out under a transparent status bar, so this spacer takes the
        // status bar height.
        val layoutParams = binding.viewStatusBar.layoutParams
        layoutParams.height = ScreenUtils2.getStatusBarHeight()
        layoutParams.width = ScreenUtils2.getStatusBarHeight()
        binding.viewStatusBar.layoutParams = layoutParams

        binding.ivBack.setOnClickListener(View.OnClickListener { view: View -> closeActivity(view) })
        binding.itemFakeProfile.setOnClickListener(View.OnClickListener { view: View -> openFakeProfileReport(view) })
        binding.itemInappropriateContent.setOnClickListener(View.OnClickListener { view: View -> openInappropriateContentReport(view) })
        binding.itemMaliciousAdvertising.setOnClickListener(View.OnClickListener { view: View -> openMaliciousAdvertisingReport(view) })
        binding.itemSaleDrugs.setOnClickListener(View.OnClickListener { view: View -> openSaleDrugsReport(view) })
        binding.itemScam.setOnClickListener(View.OnClickListener { view: View -> openScamReport(view) })
        binding.itemUnderage.setOnClickListener(View.OnClickListener { view: View -> openUnderageReport(view) })
    }

    private fun closeActivity(view: View) {
        finish()
    }

    /**
     * Sends type "fakeprofile". The five handlers below differ only in the type string, which
     * ReportActivity posts as the report's type.
     */
    private fun openFakeProfileReport(view: View){
        ARouterManager.getInstance().build("/me/report_activity").withString("type","fakeprofile")
            .withString("uid",targetUid).navigation()
    }

    private fun openInappropriateContentReport(view: View){
        ARouterManager.getInstance().build("/me/report_activity").withString("type","inappropriatecontent")
            .withString("uid",targetUid).navigation()
    }
    private fun openMaliciousAdvertisingReport(view: View){
        ARouterManager.getInstance().build("/me/report_activity").withString("type","maliciousadvertising")
            .withString("uid",targetUid).navigation()
    }
    private fun openSaleDrugsReport(view: View){
        ARouterManager.getInstance().build("/me/report_activity").withString("type","saledruges")
            .withString("uid",targetUid).navigation()
    }
    private fun openScamReport(view: View){
        ARouterManager.getInstance().build("/me/report_activity").withString("type","scam")
            .withString("uid",targetUid).navigation()
    }
    private fun openUnderageReport(view: View){
        ARouterManager.getInstance().build("/me/report_activity").withString("type","underage")
            .withString("uid",targetUid).navigation()
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ReportChooseActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // inject runs before initView so that targetUid is set before any item can be tapped.
        // Registration has to happen before a form is opened from here, or that form's
        // ReportSubmittedEvent would not close this screen.
        ARouterManager.getInstance().inject(this)
        // Registers for ReportSubmittedEvent so onReportSubmitted can close this screen.
        EventBusHelper.getInstance().toggleRegister(this)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.statusBarColor = resources.getColor(R.color.picture_color_transparent)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate. Without it, the bus would keep a reference to
        // the destroyed activity and still call onReportSubmitted on it.
        EventBusHelper.getInstance().unregister(this)
    }

    // Closes this screen once a report has been sent
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReportSubmitted(eventHolder: ReportSubmittedEvent) {
        // Any ReportSubmittedEvent posted while registered closes this screen, not only ones from
        // ReportChooseActivity's report flow. MAIN is used because finish must run on the UI
        // thread.
        finish()
    }
}
