/*
 * Runs a registration screen where the user reads a list of materials, then takes a web quiz and
 * sees the quiz score and whether it passed. Material progress is kept in preferences as a set of
 * titles, so it survives restarts. A row of step indicators, a progress bar and a counter are
 * updated each time a material page is reached. In parallel, a 15-second timer and the device
 * fingerprint callback drive repeated device checks posted to the server. Check results reset
 * shared counters and timestamps that decide when the next check runs and which check type is
 * sent.
 */
package com.evroren.texting.register

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewStubProxy
import app.databinding.RegisterReadBinding
import app.databinding.ScoreDialogBinding
import app.http.HttpFacade
import app.register.ui.MaterialsStepAdapter
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.evroren.common.libs.base.BaseActivity
import com.evroren.common.libs.custom.AppState
import com.evroren.common.libs.http.api.SilentCallback
import com.evroren.common.libs.utils.ClickThrottle
import com.evroren.common.libs.utils.DateUtils
import com.evroren.common.libs.utils.JsonParser
import com.evroren.common.libs.utils.LoadingUtils
import com.evroren.common.libs.utils.ToastUtils
import com.evroren.common.libs.utils.WindowLayoutHelper
import com.evroren.common.libs.webcontainer.NewWebActivity
import com.evroren.common.libs.widget.AppDialogs
import com.evroren.texting.R
import com.evroren.texting.register.bean.MaterialsBean
import com.evroren.texting.register.bean.RegisterBean
import com.evroren.texting.register.bean.VpnBean
import com.evroren.texting.widget.DeviceFingerprint
import com.google.gson.Gson
import prefs.PrefsHelper
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import router.ARouterManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer

class RegisterReadActivity : BaseActivity() {
    /**
     * Registered in onCreate; launches the quiz page and submits the quiz when the page returns
     * result code 166.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * secondsSinceCheck counts timer seconds since the last check result and is compared with
     * vpn_check_interval minutes.
     */
    private var secondsSinceCheck = 0
    /**
     * Set once, from the first device check result of any kind, and never reset afterwards. The
     * timer runs periodic checks only while the current time minus this value is below 60 ×
     * vpn_check_duration. While it is still 0 that difference is the whole timestamp, so no timer
     * check fires until a first result arrives.
     */
    private var timestamp2 = 0L
    /**
     * True while the network warning dialog is shown, so repeated 20114 failures do not stack
     * dialogs; it is cleared when the dialog reports a result.
     */
    private var isShowVpn = false
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    /**
     * Wraps the quiz result layout, which is inflated lazily by showQuiz.
     */
    private lateinit var viewStubProxy: ViewStubProxy
    /**
     * Null until the stub is inflated; showQuizResultView does nothing while it is null.
     */
    private var quizResultBinding: ScoreDialogBinding? = null
    /**
     * Set when the quiz page is launched and cleared only when submitQuiz succeeds. Every onResume
     * therefore resubmits until one submission succeeds.
     */
    private var pauseForReturnFromQuiz: Boolean = false

    private lateinit var binding: RegisterReadBinding
    private var stepAdapter: MaterialsStepAdapter<MaterialsBean>? = null
    /**
     * Number of materials in state 2. It indexes the step indicator to highlight and feeds the
     * progress bar.
     */
    private var finishedCount: Int = 0
    /**
     * Filled only when status is not 3. For a passed registration it stays empty and openQuizWeb
     * does nothing.
     */
    private var quizUrl = ""
    /**
     * Sent as the check type: "use_vpn_5m" for timer and cold-start checks, "use_vpn_10s" after a
     * recent pass or a dialog retry.
     */
    private var vpnModel: String = "use_vpn_5m"

    /**
     * Builds the screen from the RegisterBean JSON passed as the "data" extra. Without that extra,
     * only the two click listeners are set.
     */
    private fun initView() {
        viewStubProxy = binding.viewStub
        binding.tvLoginPhoneNext.isEnabled = false
        binding.progressBar.setBackgroundColor(ContextCompat.getColor(this, R.color.progress_f2b))
        binding.progressBar.setProgressColors(
            ContextCompat.getColor(this, R.color.progress_fe6),
            ContextCompat.getColor(this, R.color.progress_fe6)
        )
        if (intent.hasExtra("data")) {
            val registerBeans: RegisterBean
            ///json 反序列化
            registerBeans = JsonParser.parseObject(
                JSON.parseObject(intent.getStringExtra("data")),
                RegisterBean::class.java
            )
            // Status 3 shows only the passed result. Every other status builds the materials list,
            // and status 4 then also shows the failed result over it.
            val status = registerBeans.getStatus()
            // 测试成功
            if (status == 3) {
                val quiz_score = registerBeans.getQuiz_score()
                showQuiz(quiz_score, true)
            } else {// 未测试或者测试失败
                val materials = registerBeans.getMaterials()
                binding.progressBar.setMaxProgress(100)
                binding.llContain.removeAllViews()
                // Stored for both openQuizWeb and retryQuizWeb.
                quizUrl = registerBeans.getQuiz_url()
                // Width 0 with weight 1 splits the row equally among the material indicators.
                val layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                layoutParams.weight = 1f
                // A leading indicator that is always selected, with its spacer hidden and its own
                // wrap-content size. It takes child index 0, so material i's indicator is child i
                // + 1.
                val changeView = LayoutInflater.from(this)
                    .inflate(R.layout.item_register_step_child, null)
                changeView.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                val imgSelect = changeView.findViewById<ImageView>(R.id.img_select)
                val viewWeight = changeView.findViewById<View>(R.id.view_weight)
                viewWeight.visibility = View.GONE
                imgSelect.setImageResource(R.drawable.ic_register_step_select)
                binding.llContain.addView(changeView)
                // Titles of materials already reached. Matching is by title, so materials that
                // share a title are all marked finished together.
                val checkedSet =
                    PrefsHelper.getStringSet("register_materials_title", LinkedHashSet<String>())
                // One weighted indicator per material. Any stored title present in this list marks
                // the material finished (state 2) and selects its indicator.
                for (i in materials.indices) {
                    val changeView = LayoutInflater.from(this)
                        .inflate(R.layout.item_register_step_child, null)
                    changeView.layoutParams = layoutParams
                    val imgSelect = changeView.findViewById<ImageView>(R.id.img_select)
                    if (checkedSet.contains(materials[i].getTitle())) {
                        materials[i].setState(2)
                        finishedCount++
                        imgSelect.setImageResource(R.drawable.ic_register_step_select)
                    } else {
                        imgSelect.setImageResource(R.drawable.ic_register_step_unselect)
                    }
                    binding.llContain.addView(changeView)
                }

                // With nothing read yet, only the first material is opened as the current one
                // (state 1).
                if (checkedSet.size <= 0 && materials.size > 0) {
                    materials[0].setState(1)
                }
                // Percent done plus 3, so the bar is never empty. For example, 2 of 5 read gives
                // 2*100/5 + 3 = 43.
                binding.progressBar.setProgress(finishedCount * 100 / materials.size + 3)
                binding.tvFinishCount.text = "$finishedCount/${materials.size} finished"
                // The quiz button is enabled only when every material is finished, including after
                // a restart with all titles stored.
                if (finishedCount == materials.size) {
                    binding.tvLoginPhoneNext.setBackgroundResource(R.drawable.login_selected)
                    binding.tvLoginPhoneNext.setTextColor(Color.WHITE)
                    binding.tvLoginPhoneNext.isEnabled = true
                }
                stepAdapter =
                    MaterialsStepAdapter(
                        binding.recyclerView,
                        object : MaterialsStepAdapter.MaterialsSelectCallback {
                            // Opens the material's url through the router. The read is counted in
                            // onArrival, once navigation reaches the page.
                            override fun onMaterialSelected(bean: MaterialsBean, position: Int) {
                                ARouterManager.getInstance().build("/main/web_activity")
                                    .withString("url", bean.getUrl())
                                    .navigation(
                                        this@RegisterReadActivity,
                                        object : NavigationCallback {
                                            override fun onFound(postcard: Postcard?) {}

                                            override fun onLost(postcard: Postcard?) {}
                                            override fun onArrival(postcard: Postcard?) {
                                                // The title is stored before the state check, so
                                                // re-reading an already finished material only
                                                // rewrites the same set.
                                                checkedSet.add(bean.getTitle())
                                                PrefsHelper.putStringSet(
                                                    "register_materials_title",
                                                    checkedSet
                                                )
                                                // An already finished material returns here, so it
                                                // does not add to the count or progress twice.
                                                if (bean.getState() == 2) {
                                                    return
                                                }

                                                bean.setState(2)
                                                stepAdapter?.notifyItemChanged(position)
                                                // first material that is not finished yet
                                                var unlockState = -1
                                                // Finds the first material not in state 2. This
                                                // gives -1 when every material is finished.
                                                for (i in materials.indices) {
                                                    if (materials[i].getState() != 2) {
                                                        unlockState = i
                                                        break
                                                    }
                                                }

                                                finishedCount++
                                                binding.progressBar.setProgress(
                                                    finishedCount * 100 / materials.size + 3
                                                )
                                                binding.tvFinishCount.text =
                                                    "$finishedCount/${materials.size} finished"
                                                // Lights the indicator at child index finishedCount,
                                                // which depends on the count and not on which
                                                // material was read. After a second read, child 2 is
                                                // lit, the second material's indicator.
                                                highlightCurrentStep()
                                                // Either the next unfinished material becomes
                                                // current, or, when none is left and the count
                                                // matches the list size, the quiz button is enabled.
                                                if (unlockState in materials.indices) {
                                                    materials[unlockState].setState(1)
                                                    stepAdapter?.notifyItemChanged(unlockState)
                                                } else if (finishedCount == materials.size) {
                                                    binding.tvLoginPhoneNext.setBackgroundResource(R.drawable.login_selected)
                                                    binding.tvLoginPhoneNext.setTextColor(Color.WHITE)
                                                    binding.tvLoginPhoneNext.isEnabled = true
                                                }
                                            }

                                            override fun onInterrupt(postcard: Postcard?) {}
                                        })
                            }
                        })
                // The adapter gets the same list objects whose states are changed in the callback
                // above.
                stepAdapter!!.setData(materials)
                if (status == 4) {
                    val quiz_score = registerBeans.getQuiz_score()
                    showQuiz(quiz_score, false)
                } else {
                    binding.llWelcome.visibility = View.VISIBLE
                }
            }
        }
        binding.tvLoginPhoneNext.setOnClickListener { view: View -> openQuizWeb(view) }
        binding.tvStepNext.setOnClickListener { view: View -> dismissQuizHint(view) }
    }

    /**
     * Guards against a count of 0 or below, or at least the number of children, so getChildAt
     * never receives an out-of-range index.
     */
    private fun highlightCurrentStep() {
        val llContainChildCount = binding.llContain.childCount
        if (llContainChildCount > 0 && llContainChildCount > finishedCount && finishedCount >= 0) {
            binding.llContain.getChildAt(this.finishedCount)
                .findViewById<ImageView>(R.id.img_select)
                .setImageResource(R.drawable.ic_register_step_select)
        }

    }

    /**
     * Throttled against repeated taps; nothing happens while quizUrl is empty.
     */
    private fun openQuizWeb(view: View?) {
        if (ClickThrottle.isClickThrottled()) {
            return
        }

        if (!TextUtils.isEmpty(quizUrl)) {
            val intent = Intent(this, NewWebActivity::class.java)
            intent.putExtra("url", quizUrl)
            resultLauncher?.launch(intent)
            // Makes the next onResume submit the quiz as well.
            pauseForReturnFromQuiz = true
        }
    }

    private fun dismissQuizHint(view: View?) {
        binding.llWelcome.visibility = View.GONE
    }

    /**
     * Inflates and binds the stub on the first call only; later calls reuse quizResultBinding.
     */
    private fun showQuiz(quiz_score: String, pass: Boolean) {
        if (!viewStubProxy.isInflated) {
            val inflated = viewStubProxy.viewStub?.inflate()
            quizResultBinding = DataBindingUtil.bind(inflated!!)

        }
        showQuizResultView(quiz_score, pass)
    }

    private fun showQuizResultView(quiz_score: String, pass: Boolean) {
        // Shows the result layout again after hideQuizResult has hidden it.
        binding.viewStub.root.visibility = View.VISIBLE

        quizResultBinding?.let { dialogViewBinding ->
            dialogViewBinding.tvScore.text = quiz_score
            // A pass offers only the work-shift button. A failure offers Try Again, which reopens
            // the quiz, and a cancel button that only hides the result.
            if (pass) {
                dialogViewBinding.imgLogo.setImageResource(R.drawable.ic_quize_pass)
                dialogViewBinding.viewContain.setBackgroundResource(R.drawable.ic_quize_pass_bg)
                binding.rootLayout.setBackgroundResource(R.drawable.ic_register_contain_bg)
                dialogViewBinding.tvScore.setTextColor(ContextCompat.getColor(this, R.color.txt_fe5))
                dialogViewBinding.tvTipTitle.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.txt_fe5
                    )
                )
                dialogViewBinding.tvTipTitle.text = "Success! Nice work \uD83C\uDF89"
                dialogViewBinding.tvTipContent.text =
                    "Congrats! You’ve got the hang of how the platform works. \n\n Now it’s time to pick your work shift."
                dialogViewBinding.tvOk.text = "Pick My Work shift"
                dialogViewBinding.tvCancel.visibility = View.GONE

                // Starts the shift screen without finishing this one.
                dialogViewBinding.tvOk.setOnClickListener {
                    openWorkShift(it)
                }

            } else {
                dialogViewBinding.tvScore.setTextColor(ContextCompat.getColor(this, R.color.txt_7b7))
                dialogViewBinding.tvTipTitle.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.txt_7b7
                    )
                )
                dialogViewBinding.imgLogo.setImageResource(R.drawable.ic_quize_unpass)
                dialogViewBinding.viewContain.setBackgroundResource(R.drawable.ic_quize_unpass_bg)
                binding.rootLayout.setBackgroundResource(R.drawable.ic_register_failed_bg)
                dialogViewBinding.tvTipTitle.text = "Failed!"
                dialogViewBinding.tvTipContent.text = "You were so close! Want to give it one more try? \n\n This time you’ll nail it."
                dialogViewBinding.tvCancel.visibility = View.VISIBLE
                dialogViewBinding.tvOk.text = "Try Again"
                dialogViewBinding.tvCancel.setOnClickListener {
                    hideQuizResult(it)
                }
                dialogViewBinding.tvOk.setOnClickListener {
                    retryQuizWeb(it)
                }
                dialogViewBinding.setLifecycleOwner(this)
            }
        }
    }

    private fun openWorkShift(it: View?) {
        val intent = Intent(this, RegisterWorkShiftActivity::class.java)
        startActivity(intent)
    }

    /**
     * Hides the result and leaves the materials screen underneath usable.
     */
    private fun hideQuizResult(it: View?) {
        binding.viewStub.root.visibility = View.GONE
    }

    /**
     * Like openQuizWeb, but it also sends fromQuizzes and has no click throttle and no empty-url
     * check.
     */
    private fun retryQuizWeb(it: View?) {
        val intent = Intent(this, NewWebActivity::class.java)
        intent.putExtra("url", quizUrl)
        intent.putExtra("fromQuizzes", true)

        resultLauncher?.launch(intent)
        pauseForReturnFromQuiz = true
    }

    /**
     * Back presses are swallowed, so this screen can be left only by starting another activity.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        // 禁用返回按钮
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RegisterReadBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 获取Window并设置标志
        val window = window
        val decorView = window.decorView
        // Layout-fullscreen draws the content under the status bar, which is made transparent
        // below. The light flags request dark system bar icons.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION or
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT // 设置状态栏透明

        initView()
        // Registered during onCreate, before the activity is started, as the result API requires.
        // Only a result code of 166 submits the quiz.
        resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult? ->
            if (result != null) {
                if (result.resultCode == 166) {
                    submitQuiz()
                }
            }
        }
        // The first tick runs at once. The cold-start check from initVpnModel may run alongside
        // it.
        startTimer()
        initVpnModel()
    }

    /**
     * Submits again on every return while a quiz submission is still pending.
     */
    override fun onResume() {
        super.onResume()
        if (pauseForReturnFromQuiz) {
            submitQuiz()
        }
    }

    /**
     * Cancels both the task and the timer, so no tick touches the activity after it is destroyed.
     */
    override fun onDestroy() {
        timerTask?.cancel()
        timer?.cancel()
        timer = null
        super.onDestroy()
    }

    /**
     * GETs the quiz result for the stored register_id, which falls back to an empty id. A missing
     * score gives an empty text, and a missing passed flag counts as a failure.
     */
    private fun submitQuiz() {
        LoadingUtils.showLoading()
        HttpFacade.getWithArgs(
            "ct/registrations/${PrefsHelper.getString("register_id", "")}/quiz",
            object : SilentCallback<JSONObject>() {
                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    LoadingUtils.dismissDialog()
                    ToastUtils.showToast(msg)
                }

                override fun onSuccess(
                    result: JSONObject,
                    message: String
                ) {
                    LoadingUtils.dismissDialog()
                    super.onSuccess(result, message)
                    pauseForReturnFromQuiz = false
                    var quiz_score: String = ""
                    var pass: Boolean = false
                    if (result.containsKey("score")) {
                        quiz_score = result.getString("score")
                    }

                    if (result.containsKey("passed")) {
                        pass = result.getBoolean("passed")
                    }

                    // Posts the view update to the main thread, whatever thread the callback runs
                    // on.
                    runOnUiThread {
                        showQuiz(quiz_score, pass)
                    }
                }
            },
        )
    }

    /**
     * Picks the check type at start. A pass stored within vpn_minimum_cold_start_interval minutes
     * (default 5, so 300 s) selects use_vpn_10s. For example, a pass 120 s ago is below 300. No
     * stored pass, or an older one, selects use_vpn_5m.
     */
    private fun initVpnModel() {
        if (PrefsHelper.getLong("vpn_pass_time", 0L) != 0L && (System.currentTimeMillis() / 1000) - PrefsHelper.getLong(
                "vpn_pass_time",
                0L
            ) <= 60 * (PrefsHelper.getLong("vpn_minimum_cold_start_interval", 5L))
        ) {
            if ((System.currentTimeMillis() / 1000) - PrefsHelper.getLong(
                    "vpn_pass_time",
                    0L
                ) < 60 * (PrefsHelper.getLong("vpn_minimum_cold_start_interval", 5L))
            ) {
                vpnModel = "use_vpn_10s"
                Log.e("SM ", "run: initSM  $vpnModel")
                initSm(false)
            }
        } else {
            vpnModel = "use_vpn_5m"
            Log.e("SM ", "run: initSM $vpnModel")
            initSm(false)
        }
    }

    /**
     * The flag shows the loading dialog; only the dialog retry passes true. Fingerprint success
     * runs goCheckVpn with the current vpnModel. An error resets the timer counter and fixes
     * timestamp2 if it is still unset.
     */
    private fun initSm(i: Boolean) {
        if (i) {
            LoadingUtils.showLoading()
        }
        Log.e("SM", " initSm:")
        DeviceFingerprint.initialize(this, object : DeviceFingerprint.FingerprintCallback {
            override fun onError(errorCode: Int) {
                Log.e("SM err", "" + errorCode)
                if (timestamp2 == 0L) {
                    timestamp2 = DateUtils.getCurrentTimestamp().toLong()
                }
                secondsSinceCheck = 0
            }

            override fun onSuccess(smid: String) {
                Log.e("SM", " onSuccess: $smid")
                goCheckVpn(vpnModel)
            }
        })
    }

    /**
     * POSTs a VpnBean JSON, holding the check type and the stored register_id, to the device check
     * endpoint.
     */
    private fun goCheckVpn(vpnModel: String) {
        val gson = Gson()
        val vpnBean = VpnBean().apply {
            type = vpnModel
            registration_id = PrefsHelper.getString("register_id", "")
        }
        Log.e("TAG", "goCheckVpn: " + vpnModel)
        HttpFacade.postText(
            "v2/devices/check",
            object : SilentCallback<JSONObject>() {
                override fun onError(e: Throwable?) {
                    super.onError(e)
                }

                // Each failure restarts the timer count. Code 20114 leads to the warning dialog.
                // Any other code is retried once, and a second such failure is treated like a
                // pass.
                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    secondsSinceCheck = 0
                    LoadingUtils.dismissDialog()
                    // Records lastActiveTime from the current timer time, once per run of 20114
                    // failures, when it is 0 and NowTime is all digits.
                    if (code == 20114) {
                        if (AppState.lastActiveTime == 0L && AppState.NowTime.isNotEmpty() && AppState.NowTime
                                .matches(Regex("\\d+"))
                        ) {
                            AppState.lastActiveTime = java.lang.Long.valueOf(AppState.NowTime)
                        }
                        // Counts 20114 failures. A success, or an accepted non-20114 failure,
                        // resets it to 0.
                        AppState.badgeCount++
                        if (!isShowVpn) {
                            val parentActivity =
                                WindowLayoutHelper.getProvider().getTopActivity()
                            var m =
                                "Your network might be vulnerable. We suggest transitioning to a secure network environment."
                            // The stronger message is chosen once more than 3 such failures are
                            // counted and lastActiveTime minus the current NowTime is below 120.
                            if (AppState.lastActiveTime - java.lang.Long.valueOf(AppState.NowTime) < 120L &&
                                AppState.badgeCount > 3
                            ) {
                                m =
                                    "The network is unavailable. Please check if you are connected to VPN."
                            }
                            // Shown on whichever activity is on top. Its result switches the check
                            // type to use_vpn_10s and reruns the fingerprint and check with the
                            // loading dialog.
                            AppDialogs.showVpnTipDialog(
                                parentActivity,
                                m,
                                object : AppDialogs.ResultListener() {
                                    override fun onResult(obj: String?) {
                                        isShowVpn = false
                                        this@RegisterReadActivity.vpnModel = "use_vpn_10s"
                                        initSm(true)
                                    }
                                })
                            isShowVpn = true
                        }
                    } else if (isVpnCheckRetryable()) {
                        // The flag is cleared before scheduling, so a second failure goes to the
                        // else branch below. For example, a failure triggers a retry 2 s later; if
                        // that also fails, it is accepted and the flag is restored.
                        setVpnCheckRetryable(false)
                        // 2秒后重新检测
                        Observable.timer(2, TimeUnit.SECONDS)
                            .subscribe(object : Consumer<Any> {
                                override fun accept(o: Any) {
                                    // Observable.timer emits a single 0L after the delay; the
                                    // value is unused apart from being passed on.
                                    onTick((o as Number).toLong())
                                }

                                fun onTick(dd: Long) {
                                    goCheckVpn(vpnModel)
                                }
                            })
                    } else {
                        // Stores the pass time in epoch seconds, which initVpnModel compares on
                        // the next start.
                        AppState.badgeCount = 0
                        setVpnCheckRetryable(true)
                        if (timestamp2 == 0L) {
                            timestamp2 = DateUtils.getCurrentTimestamp().toLong()
                        }
                        PrefsHelper.putLong("vpn_pass_time", System.currentTimeMillis() / 1000)
                    }
                }

                @SuppressLint("SetTextI18n")
                override fun onSuccess(data: JSONObject?, message: String?) {
                    super.onSuccess(data, message)
                    LoadingUtils.dismissDialog()
                    AppState.badgeCount = 0
                    AppState.lastActiveTime = 0L
                    secondsSinceCheck = 0
                    setVpnCheckRetryable(true)
                    if (timestamp2 == 0L) {
                        timestamp2 = DateUtils.getCurrentTimestamp().toLong()
                    }
                    PrefsHelper.putLong("vpn_pass_time", System.currentTimeMillis() / 1000)


                }
            }, gson.toJson(vpnBean)
        )
    }

    /**
     * Timer period in milliseconds; each tick adds mSecond / 1000 = 15 to secondsSinceCheck.
     */
    private val mSecond = 15000L
    /**
     * The task runs on the Timer's own thread and writes AppState.NowTime, which the check
     * callbacks read.
     */
    private fun startTimer() {
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                AppState.NowTime = DateUtils.getCurrentTimestamp()
                // Each tick adds 15 s. With the default interval of 5 the check fires when
                // secondsSinceCheck reaches 300, on the 20th tick. The test is an equality, so it fires
                // again only after a check result resets secondsSinceCheck to 0.
                secondsSinceCheck += (mSecond / 1000).toInt()
                // NowTime must be all digits before it is parsed with toLong below.
                if (AppState.NowTime.isNotEmpty() && AppState.NowTime
                        .matches(Regex("\\d+"))
                    && secondsSinceCheck == PrefsHelper.getInt("vpn_check_interval", 5) * 60
                ) {
                    // Periodic checks stop once vpn_check_duration minutes (default 30, so 1800)
                    // have passed since timestamp2.
                    if (AppState.NowTime.toLong() - timestamp2 < 60 * PrefsHelper.getInt(
                            "vpn_check_duration",
                            30
                        )
                    ) {
                        vpnModel = "use_vpn_5m"
                        Log.e("SM ", "run: initTimer")
                        initSm(false)
                    }
                }
            }
        }
        // Fixed-delay schedule with no initial delay.
        timer?.schedule(timerTask, 0, mSecond)
    }

    // allows one delayed retry of a failed VPN check before the failure is accepted
    private var vpnCheckRetryEnabled = true
    /**
     * Called only from the check callbacks: cleared before a delayed retry, restored after a
     * success or an accepted failure.
     */
    fun setVpnCheckRetryable(v: Boolean) {
        this@RegisterReadActivity.vpnCheckRetryEnabled = v
    }

    fun isVpnCheckRetryable(): Boolean {
        return vpnCheckRetryEnabled
    }

}
