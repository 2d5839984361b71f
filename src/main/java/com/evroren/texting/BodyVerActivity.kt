/*
 * Runs a face liveness check with the AliveDetector SDK, sends the SDK's token and result to the
 * server, then polls the server until it gives a verdict. Control goes from the camera permission
 * to startDetectionFlow; SDK callbacks in detectedListener move to the UI thread through the
 * dispatch methods, then handlePassed leads to reportPassedResult, reportFaceVerification and
 * startPolling, and onPollTick repeats every 5 s. The flags detecting, uploading and
 * reportInFlight, together with publicId, make up hasActiveSession, which decides whether back
 * closes the screen or asks first. Each screen state is a show method that sets the visibility of
 * the shared layouts and resets retryAction, which the retry button invokes.
 */
package com.evroren.texting

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.RawRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.evroren.common.libs.base.BaseActivity
import com.evroren.common.libs.http.api.SilentCallback
import com.evroren.common.libs.utils.CustomToast
import com.evroren.common.libs.custom.EventBusHelper
import com.evroren.common.libs.widget.AppDialogs
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.netease.nis.alivedetected.Action
import com.netease.nis.alivedetected.ActionType
import com.netease.nis.alivedetected.AliveDetector
import com.netease.nis.alivedetected.DetectedListener
import face.config.FaceConfigStore
import app.databinding.ActivityBodyVerBinding
import app.http.HttpFacade
import io.reactivex.rxjava3.disposables.CompositeDisposable
import router.ARouterManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Registered under this router path; the caller reads RESULT_OK, which only finishVerification
 * sets.
 */
@Route(path = "/me/activity_body_ver")
class BodyVerActivity : BaseActivity() {

    private lateinit var binding: ActivityBodyVerBinding
    /**
     * Replaced by readIntentArgs; sent as "scene" with every report, and only the value
     * "modify_gcash" adds face_gcash_token to it.
     */
    private var scene: String = "withdraw"
    private var gcashToken: String? = null
    /**
     * True from startDetect until a pass, error or timeout; onPause and onResume use it to stop
     * and restart the camera, and it counts toward hasActiveSession.
     */
    private var detecting = false
    /**
     * Filled by handlePassed from onPassed; reportPassedResult reads it again when a failed report
     * is retried.
     */
    private var verifyToken: String? = null
    /**
     * Holds the SDK result payload until the server accepts the report; startPolling drops it.
     */
    private var resultData: String? = null
    /**
     * Non-null only while polling; the poll callbacks check it for null so late responses after
     * clearPolling or onDestroy do nothing.
     */
    private var publicId: String? = null
    /**
     * Absolute elapsedRealtime value, so changes to the wall clock do not shorten or stretch the
     * 60 s window.
     */
    private var pollDeadline = 0L
    /**
     * Set for the length of one POST so a second report cannot start while the first is pending.
     */
    private var reportInFlight = false
    /**
     * True while the verifying panel is up; dispatchActionChange uses it to stop SDK events from
     * repainting the detection views.
     */
    private var uploading = false
    /**
     * Time of the last report attempt, used for the 1500 ms debounce.
     */
    private var lastReportTime = 0L
    /**
     * Set only through showFailure; onStartClick runs it in place of a fresh detection.
     */
    private var retryAction: (() -> Unit)? = null
    private var pollCount = 0
    /**
     * Action whose icon and sound are showing, so a repeated event for the same action does not
     * replay the sound.
     */
    private var currentAction: ActionType? = null
    /**
     * Only keeps the log quiet: a line is written just when the action or state code changes.
     */
    private var currentState: Pair<ActionType?, Int>? = null
    private var mediaPlayer: MediaPlayer? = null
    private var detector: AliveDetector? = null
    /**
     * Actions from the server config; when empty, setActions is not called and the SDK keeps its
     * own choice.
     */
    private var actions: List<Action> = emptyList()

    /**
     * The ellipsis character is swapped for '.' so the appended animation dots match the base
     * text.
     */
    private val verifyingBaseText by lazy {
        getString(R.string.wallet_face_verifying_action).replace('…', '.')
    }

    private val disposables = CompositeDisposable()

    private val actionDoneRunnable = Runnable { onAllActionsDone() }

    private var tipIndex = 0
    /**
     * tipIndex cycles 0,1,2,3, giving suffixes "", ".", "..", "..."; the runnable reposts itself
     * every 400 ms until stopDotAnimation removes it.
     */
    private val dotsRunnable = object : Runnable {
        override fun run() {
            tipIndex = (tipIndex + 1) % 4
            binding.labelSubtitle.text = verifyingBaseText + ".".repeat(tipIndex)
            binding.root.postDelayed(this, 400L)
        }
    }

    private val pollRunnable = Runnable { onPollTick() }

    // 所有动作完成后切换到"验证中"面板
    private fun onAllActionsDone() {
        // Ignored once detection has ended, the verifying panel is already up, or the activity is
        // closing.
        if (!detecting || uploading || isFinishing || isDestroyed) return

        Log.i(TAG, "all actions done → uploading, switch to verifying UI")
        showVerifyingPanel()
    }

    // onPassed 后轮询服务端结果
    private fun onPollTick() {
        if (isFinishing || isDestroyed) return

        // A null publicId means polling was cleared, so a stale tick just stops.
        val id = publicId ?: return

        // The deadline is 60 s after startPolling and ticks are 5 s apart, so at most about twelve
        // checks are made before the timeout screen.
        if (SystemClock.elapsedRealtime()>pollDeadline) {
            Log.w(TAG, "poll timeout: still pending after 60000ms")
            clearPolling()
            showPendingTimeout()
            return
        }

        // GET on ct/face/verifications/<publicId>; the disposable is tracked so onDestroy cancels
        // it.
        disposables.add(HttpFacade.getWithArgs(
            "ct/face/verifications/" + id,
            object : SilentCallback<JSONObject>() {
                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    // The response may arrive after clearPolling or onDestroy has nulled publicId.
                    if (publicId == null) return  // 已销毁/取消
                    // Codes of 9994 and above count as network errors, so polling keeps going
                    // until the deadline instead of failing.
                    if (isRetryableCode(code)) {
                        // 网络类错误：不打断轮询，等下一次 tick 再试
                        Log.w(TAG, "poll network failure code=$code → keep polling")
                        schedulePoll()
                    } else {
                        Log.w(TAG, "poll failed code=$code error=$msg")
                        clearPolling()
                        showCommonFailure(msg, null)
                    }
                }

                override fun onSuccess(datum: JSONObject?, message: String?) {
                    super.onSuccess(datum, message)
                    if (publicId == null) return
                    // A null body or a missing status gives null, which falls through to another
                    // poll.
                    handlePollStatus(datum?.getString("status"))
                }
            }
        ))
    }

    // 处理轮询响应
    private fun handlePollStatus(status: String?) {
        Log.i(TAG, "poll status=$status")
        // Only "passed" and "rejected" end polling; any other value, null included, waits another
        // 5 s until the deadline.
        when (status) {
            "passed" -> {
                clearPolling()
                showPassedResult()
            }
            "rejected" -> {
                clearPolling()
                showFailure(FailureVariant.MISMATCH, null, null)
            }

            else->{
                schedulePoll()
            }
        }
    }

    // 停止轮询
    private fun clearPolling() {
        // Nulling publicId is what makes pending ticks and in-flight responses stop, not only the
        // removed callback.
        publicId = null
        binding.root.removeCallbacks(pollRunnable)
    }

    // 5s 后再查一次
    private fun schedulePoll() {
        // Removing first keeps at most one tick queued, even if schedulePoll runs twice.
        binding.root.removeCallbacks(pollRunnable)
        binding.root.postDelayed(pollRunnable, 5000L)
    }

    // 上传成功，开始轮询
    private fun startPolling(id: String) {
        publicId = id
        // The image payload is no longer needed once the server has issued an id.
        resultData = null    // 释放图片
        pollDeadline = SystemClock.elapsedRealtime() + 60000L
        pollCount = 0
        Log.i(TAG, "startPolling public_id=$id interval=5000ms max=60000ms")
        schedulePoll()
    }

    // 清除当前做的动作
    private fun clearCurrentAction() {
        // Also hides the action icon and stops its sound, so a later setCurrentActionDone for the
        // same action plays again.
        currentAction = null
        binding.iconStatus.visibility = View.GONE
        releaseSound()
    }

    // "验证中 ... " 动画
    private fun startDotAnimation() {
        // Stopping first keeps a second call from running two loops that would add dots twice as
        // fast.
        stopDotAnimation()
        tipIndex = 0
        binding.labelSubtitle.text = verifyingBaseText
        binding.root.postDelayed(dotsRunnable, 400L)
    }

    // 取消动画
    private fun stopDotAnimation() {
        binding.root.removeCallbacks(dotsRunnable)
    }

    // 释放声音
    private fun releaseSound() {
        mediaPlayer?.release()
        mediaPlayer = null
    }

    // report
    private fun reportPassedResult() {
        // A blank token cannot be reported, so it is treated as a detection error.
        val token = verifyToken
        if (token.isNullOrBlank()) {
            onDetectError(null)
            return
        }
        // This sets uploading, so later ACTION_PASSED events from the SDK do not repaint the
        // detection views while the report runs.
        showVerifyingPanel()  // 复用：进入"验证中"轮询界面
        reportFaceVerification(
            token = token,
            result = resultData,
            onSuccess = { id -> startPolling(id) },
            onFail = { code, msg -> onReportFailed(code, msg) }
        )
    }

    // 调用Api
    private fun reportFaceVerification(
        token: String,
        result: String?,
        onSuccess: (String) -> Unit,
        onFail: (code: Int, error: String?) -> Unit
    ) {
        // The skip is silent: the screen stays on the verifying panel and the pending request
        // decides the outcome.
        if (reportInFlight) {
            Log.i(TAG, "report skipped: another report in flight")
            return
        }

        val now = SystemClock.elapsedRealtime()
        // A second attempt within 1500 ms, for example a retry tapped 800 ms after the last try,
        // shows a retryable failure and sends nothing.
        if (now-lastReportTime<1500L) {
            Log.i(TAG, "report skipped: debounced (${now - lastReportTime}ms since last)")
            showCommonFailure(null){reportPassedResult()}
            return
        }

        // The timestamp is set before the request, so the debounce counts from when the attempt
        // started.
        lastReportTime = now
        reportInFlight = true
        Log.i(TAG, "report scene=$scene ydToken=true resultLen=${result?.length ?: 0} gcashToken=${!gcashToken.isNullOrBlank()}")

        // postWithArgs takes a flat list of alternating keys and values; result is left out when
        // blank, and face_gcash_token is added only for scene modify_gcash with a non-blank token.
        val pairs = buildList {
            add("scene")
            add(scene)
            add("yd_face_token")
            add(token)
            if (!result.isNullOrBlank()) {
                add("result")
                add(result)
            } else {
                Log.w(TAG, "onPassed result empty → report without images")
            }
            val gToken = gcashToken
            if (scene == "modify_gcash" && !gToken.isNullOrBlank()) {
                add("face_gcash_token")
                add(gToken)
            }
        }

        disposables.add(HttpFacade.postWithArgs(
            "ct/face/verifications",
            object : SilentCallback<JSONObject>() {
                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    // The flag is cleared before onFail so that a retry started from the failure
                    // screen is not skipped as still in flight.
                    reportInFlight = false
                    onFail(code, msg)
                }

                override fun onSuccess(datum: JSONObject?, message: String?) {
                    super.onSuccess(datum, message)
                    reportInFlight = false
                    val id = datum?.getString("public_id")
                    // A success without public_id is passed on as code 1, which is below 9994, so
                    // onReportFailed shows a failure with no retry.
                    if (id.isNullOrBlank()) {
                        Log.w(TAG, "report succeeded without public_id")
                        onFail(1, message)
                    } else {
                        onSuccess(id)
                    }
                }
            },
            *pairs.toTypedArray()
        ))
    }

    // Start
    private fun startDetectionFlow() {
        // Any earlier poll and stored token or result are dropped before a new attempt.
        clearPolling()
        verifyToken = null
        resultData = null
        resetDetectViews()
        binding.cameraPreview.visibility = View.VISIBLE
        // The detector is created once and then only restarted; a config that loads after this
        // point is not applied to it.
        if (detector != null) {
            resumeDetect()
            return
        }
        val d = AliveDetector.getInstance()
        detector = d
        // A copy of the list is handed to the SDK.
        if (actions.isNotEmpty()) d.setActions(actions.toList())
        d.init(this, binding.cameraPreview, 1)
        d.setDetectedListener(detectedListener)
        d.setSensitivity(1)
        // After 60 s without a pass the SDK calls onOverTime, which opens the blocked panel.
        d.setTimeOut(60000L)
        d.startDetect()
        detecting = true
        Log.i(TAG, "startDetect scene=$scene actions=${if (actions.isEmpty()) "random(1)" else actions.toString()}")
    }

    // 重试
    private fun resumeDetect() {
        // Does nothing if no detector has been created yet.
        val d = detector ?: return
        Log.i(TAG, "resumeDetect")
        resetDetectViews()
        // Stop before start so the SDK begins a clean session.
        d.stopDetect()
        d.startDetect()
        detecting = true
    }

    private fun onAgreementClick() {
        setAgreed(!agreed)
    }

    /**
     * Starts as true; initView calls setAgreed with it so the checkbox and button match from the
     * start.
     */
    private var agreed = true

    private fun onVerifyClick() {
        checkCameraAndStart()
    }

    private fun checkCameraAndStart() {
        // Only checks the permission; when it is missing, the prompt panel's retake button makes
        // the actual request.
        if (XXPermissions.isGranted(this, Manifest.permission.CAMERA)) {
            startDetectionFlow()
        } else showPermissionPrompt()
    }

    private fun requestCameraPermission() {
        // Detection starts only when all requested permissions are granted; a partial grant shows
        // a toast.
        XXPermissions.with(this)
            .permission(Manifest.permission.CAMERA)
            .request(object : OnPermissionCallback {
                override fun onGranted(
                    permissions: MutableList<String>,
                    all: Boolean
                ) {
                    if (all) startDetectionFlow()
                    else CustomToast(
                        this@BodyVerActivity,
                        getString(R.string.wallet_face_permission_denied),
                        2
                    ).show()
                }

                override fun onDenied(
                    permissions: MutableList<String>,
                    doNotAskAgain: Boolean
                ) {
                    // After "don't ask again" only the system settings can grant the permission,
                    // so a dialog offers to open them.
                    if (doNotAskAgain) showPermissionSettingsDialog(permissions)
                    else CustomToast(
                        this@BodyVerActivity,
                        getString(R.string.wallet_face_permission_denied),
                        2
                    ).show()
                }
            })
    }

    private fun onRetakeClick() {
        hideHintPanel()
        requestCameraPermission()
    }

    private fun onHideTipClick() {
        hideHintPanel()
    }

    private fun onStartClick() {
        // invoke returns Unit when retryAction is set, so the elvis branch runs only when there is
        // no retry action: it starts detection if the camera is allowed, otherwise it shows the
        // intro panel.
        retryAction?.invoke()
            ?: if (XXPermissions.isGranted(this, Manifest.permission.CAMERA))
                startDetectionFlow() else showIntroPanel()
    }

    private fun onCloseClick() = onBackAction()

    private fun onHintCloseClick() {
        hideHintPanel()
    }

    private fun onCancelClick() {
        // Cancel and confirm both end with RESULT_OK through finishVerification.
        finishVerification()
    }

    private fun onConfirmClick() {
        finishVerification()
    }

    private fun onDismissAndFinish() {
        // Leaves from the return-confirm panel without setting a result.
        hideReturnPanel(); finish()
    }

    private fun onSkipAndFinish() {
        hideBlockedPanel(); finish()
    }

    private fun onPanelHideClick() = hideReturnPanel()

    private fun onResumeDetectClick() {
        // Closes the timeout panel and restarts the same detector.
        hideBlockedPanel(); resumeDetect()
    }

    private fun onFinishClick() = finish()

    // 验证通过：返回 RESULT_OK
    private fun finishVerification() {
        Log.i(TAG, "finishVerification scene=$scene → setResult(RESULT_OK)")
        setResult(RESULT_OK)
        finish()
    }

    /**
     * SDK callbacks can arrive off the main thread, so each one hands its work to runOnUiThread.
     */
    private val detectedListener: DetectedListener = object : DetectedListener {
        override fun onActionCommands(actions: Array<ActionType?>?) {
            Log.i(TAG, "onActionCommands=${actions?.joinToString { it.toString() }}")
        }

        override fun onStateTipChanged(action: ActionType?, tip: String?, state: Int) {
            val pair = Pair(action, state)
            if (currentState!=pair) {
                currentState = pair
                Log.i(TAG, "onStateTipChanged action=$action code=$state")
            }
            // The label is picked on the callback thread and applied on the UI thread.
            val labelRes = getActionLabelRes(action, state)
            runOnUiThread { dispatchActionChange(action, labelRes) }
        }

        override fun onPassed(result: String?, token: String?) {
            Log.i(TAG, "onPassed tokenEmpty=${token.isNullOrBlank()} resultLen=${result?.length ?: 0}")
            // Token and result are handled on the UI thread so they cannot race with the view
            // changes.
            runOnUiThread { handlePassed(token, result) }
        }

        // 仅本地处理，不上报
        override fun onError(code: Int, msg: String?) {
            Log.e(TAG, "onError code=$code msg=$msg (local only, no report)")
            runOnUiThread { dispatchDetectError(msg) }
        }

        // Only a failed init is acted on; a successful one waits for the action callbacks.
        override fun onReady(isInitSuccess: Boolean) {
            Log.i(TAG, "onReady isInitSuccess=$isInitSuccess")
            if (!isInitSuccess) runOnUiThread { dispatchInitFailed() }
        }

        override fun onOverTime() {
            Log.i(TAG, "onOverTime (local only, no report)")
            runOnUiThread { dispatchOverTime() }
        }
    }

    /**
     * Detection is over once a pass arrives, whether or not the token can be used.
     */
    private fun handlePassed(token: String?, result: String?) {
        if (isFinishing || isDestroyed) return
        detecting = false
        if (token.isNullOrBlank()) {
            onDetectError(null)
        } else {
            verifyToken = token
            resultData = result
            reportPassedResult()
        }
    }

    // 重置为检测中界面
    private fun resetDetectViews() {
        // Clears all verifying and result state (retry action, uploading flag, pending done
        // callback, action icon and sound, dots) before showing the detection screen.
        retryAction = null
        uploading = false
        binding.root.removeCallbacks(actionDoneRunnable)
        clearCurrentAction()
        stopDotAnimation()
        binding.bodyPanel.visibility = View.GONE
        binding.layoutFooter.visibility = View.GONE
        binding.layoutOverlay.visibility = View.GONE
        binding.layoutBody.visibility = View.GONE
        binding.layoutHeader.visibility = View.VISIBLE
        binding.textPrimary.setText(R.string.wallet_face_detect_heading)
        binding.textSecondary.setText(R.string.wallet_face_detect_body)
        binding.textTertiary.setText(R.string.wallet_face_detect_state)
        binding.labelSubtitle.setText(R.string.wallet_face_detect_action)
        binding.faceGuide.visibility = View.VISIBLE
    }

    // 协议勾选状态
    private fun setAgreed(value: Boolean) {
        // The start button (rowThird) is enabled only while agreed is true.
        agreed = value
        binding.iconCheck.setImageResource(
            if (value) R.drawable.ic_login_checked else R.drawable.ic_verity_uncheck
        )
        binding.rowThird.isEnabled = value
        binding.rowThird.setBackgroundResource(
            if (value) R.drawable.bg_face_btn_primary else R.drawable.bg_wallet_btn_disabled
        )
        binding.rowThird.setTextColor(
            ContextCompat.getColor(
                this,
                if (value) R.color.white else R.color.text_wallet_btn_disabled
            )
        )
    }

    private fun loadFaceActions() {
        // Runs asynchronously; names are trimmed, lowercased and looked up in actionsByName,
        // unknown names are dropped and duplicates removed, so " Blink ", "blink", "nod" gives
        // only ACTION_BLINK_EYES.
        FaceConfigStore.loadActions(disposables) { configs ->
            if (isFinishing || isDestroyed) return@loadActions
            val acts = configs.mapNotNull { actionsByName[it.trim().lowercase(Locale.US)] }.distinct()
            actions = acts
            Log.i(TAG, "face_actions configs=$configs → sdk=$actions")
        }
    }

    // "验证中"界面
    private fun showVerifyingPanel() {
        // Shows the header with the face guide hidden and bodyPanel plus the dot animation in its
        // place.
        retryAction = null
        uploading = true
        clearCurrentAction()
        hideReturnPanel()
        binding.layoutFooter.visibility = View.GONE
        binding.layoutOverlay.visibility = View.GONE
        binding.layoutBody.visibility = View.GONE
        binding.layoutHeader.visibility = View.VISIBLE
        binding.textPrimary.setText(R.string.wallet_face_verifying_heading)
        binding.textSecondary.setText(R.string.wallet_face_verifying_body)
        binding.textTertiary.setText(R.string.wallet_face_verifying_state)
        binding.faceGuide.visibility = View.GONE
        binding.bodyPanel.visibility = View.VISIBLE
        startDotAnimation()
    }

    // 授权前的介绍界面
    private fun showIntroPanel() {
        // Shows only the footer (agreement and start button) and hides the other layouts.
        retryAction = null
        uploading = false
        binding.layoutHeader.visibility = View.GONE
        binding.layoutOverlay.visibility = View.GONE
        binding.layoutBody.visibility = View.GONE
        binding.layoutFooter.visibility = View.VISIBLE
    }

    // 成功结果界面
    private fun showPassedResult() {
        retryAction = null
        uploading = false
        clearCurrentAction()
        stopDotAnimation()
        hideReturnPanel()
        binding.layoutFooter.visibility = View.GONE
        binding.layoutHeader.visibility = View.GONE
        binding.layoutBody.visibility = View.GONE
        // The time at which the pass was shown, formatted in US locale.
        binding.textDate.text = SimpleDateFormat("MMM d, yyyy · HH:mm", Locale.US).format(Date())
        binding.layoutOverlay.visibility = View.VISIBLE
    }

    // 失败结果界面
    private fun showFailure(variant: FailureVariant, msg: String?, retry: (() -> Unit)?) {
        // The retry callback is stored here, and null means the retry button starts a fresh
        // detection.
        retryAction = retry
        uploading = false
        clearCurrentAction()
        stopDotAnimation()
        hideReturnPanel()
        binding.layoutFooter.visibility = View.GONE
        binding.layoutHeader.visibility = View.GONE
        binding.layoutOverlay.visibility = View.GONE
        // Mismatch (server "rejected") uses the error styling and an extra tip panel; the other
        // variants use the warning styling.
        val mismatch = variant == FailureVariant.MISMATCH
        (binding.rowFirst.layoutParams as ConstraintLayout.LayoutParams).topMargin =
            resources.getDimensionPixelSize(
                if (mismatch) R.dimen.qb_px_117 else R.dimen.qb_px_124
            )
        binding.rowFirst.requestLayout()
        // The tip card is hidden for daily limit and pending timeout, since retrying will not help
        // there.
        binding.panelFooter.visibility =
            if (variant == FailureVariant.DAILY_LIMIT || variant == FailureVariant.PENDING_TIMEOUT) View.GONE else View.VISIBLE
        binding.panelFooter.setBackgroundResource(
            if (mismatch) R.drawable.bg_face_tip_card_error else R.drawable.bg_face_tip_card_warning
        )
        val dotBg =
            if (mismatch) R.drawable.bg_face_tip_dot_error else R.drawable.bg_face_tip_dot_warning
        binding.dividerB.setBackgroundResource(dotBg)
        binding.dividerC.setBackgroundResource(dotBg)
        binding.dividerD.setBackgroundResource(dotBg)
        binding.panelExtra.visibility = if (mismatch) View.VISIBLE else View.GONE
        if (mismatch) {
            binding.textLabelTwo.setText(R.string.wallet_face_mismatch_heading)
            binding.textSkip.setText(R.string.wallet_face_mismatch_body)
            binding.textInfo.setText(R.string.wallet_face_mismatch_tip_visible)
            binding.textCaption.setText(R.string.wallet_face_mismatch_tip_lighting)
            binding.textLabelOne.setText(R.string.wallet_face_mismatch_tip_uncovered)
        } else {
            binding.textLabelTwo.setText(R.string.wallet_face_error_heading)
            binding.textInfo.setText(R.string.wallet_face_error_tip_soft_light)
            binding.textCaption.setText(R.string.wallet_face_error_tip_backlight)
            // Body text order: limit text, then pending text, then the server message if any, then
            // the generic error text.
            when {
                variant == FailureVariant.DAILY_LIMIT ->
                    binding.textSkip.setText(R.string.wallet_face_limit_body)

                variant == FailureVariant.PENDING_TIMEOUT ->
                    binding.textSkip.setText(R.string.wallet_face_pending_body)

                !msg.isNullOrBlank() -> binding.textSkip.text = msg
                else -> binding.textSkip.setText(R.string.wallet_face_error_body)
            }
        }
        // For daily limit and pending timeout the retry button (textError) is hidden and
        // textWarning changes to the back label; both labels finish the activity.
        val limitOrPending =
            variant == FailureVariant.DAILY_LIMIT || variant == FailureVariant.PENDING_TIMEOUT
        binding.textError.visibility = if (limitOrPending) View.GONE else View.VISIBLE
        binding.textWarning.setText(
            if (limitOrPending) R.string.wallet_face_limit_back else R.string.wallet_face_failed_cancel
        )
        binding.layoutBody.visibility = View.VISIBLE
    }

    /**
     * Only the four actions in actionResources show an icon and sound, and repeating the current
     * one does nothing; ACTION_ERROR keeps whatever icon is shown, and any other type clears it.
     */
    private fun setCurrentActionDone(type: ActionType?) {
        val res = actionResources[type]
        if (res!=null) {
            if (type==currentAction) return
            currentAction = type
            binding.iconStatus.visibility = View.VISIBLE
            Glide.with(this).load(res.first).into(binding.iconStatus)
            playTipSound(res.second)
        } else if (type!=ActionType.ACTION_ERROR) {
            clearCurrentAction()
        }
    }

    // 播放音频
    private fun playTipSound(@RawRes resId: Int) {
        // The earlier player is released first; MediaPlayer.create can return null, and then
        // nothing plays and the field stays null.
        releaseSound()
        val player = MediaPlayer.create(this, resId)
        player?.setOnCompletionListener { onSoundComplete(player) }
        player?.start()
        mediaPlayer = player
    }

    /**
     * The field is cleared only if it still points to this player, while the finished player is
     * always released.
     */
    private fun onSoundComplete(finished: MediaPlayer) {
        if (mediaPlayer===finished) mediaPlayer =
            null; finished.release()
    }

    // 返回确认面板显隐
    private fun showReturnPanel() {
        // dividerA and roundCornerTop together make up the return-confirm panel.
        binding.dividerA.visibility = View.VISIBLE; binding.roundCornerTop.visibility = View.VISIBLE
    }

    private fun hideReturnPanel() {
        binding.dividerA.visibility = View.GONE; binding.roundCornerTop.visibility = View.GONE
    }

    // 相机权限提示
    private fun showPermissionPrompt() {
        // Shows the camera permission hint with its dimming layer.
        binding.dividerE.visibility = View.VISIBLE
        binding.layoutCamera.visibility = View.VISIBLE
    }

    private fun showPermissionSettingsDialog(permissions: List<String>) {
        AppDialogs.showPermissionSettingDialog(
            this,
            getString(R.string.camera_permission_title),
            getString(R.string.wallet_face_permission_settings_tip),
            false,
            object : AppDialogs.DialogActionListener() {
                override fun onLeftBack() {}
                override fun onRightBack() {
                    // Opens the system settings for the denied permissions.
                    XXPermissions.startPermissionActivity(this@BodyVerActivity, permissions)
                }
            })
    }

    private fun hideHintPanel() {
        binding.dividerE.visibility = View.GONE
        binding.layoutCamera.visibility = View.GONE
    }

    private fun showBlockedPanel() {
        // Stops the action sound and closes the return panel before the timeout overlay appears.
        clearCurrentAction()
        hideReturnPanel()
        binding.blockedMask.visibility = View.VISIBLE
        binding.blockedPanel.visibility = View.VISIBLE
    }

    private fun hideBlockedPanel() {
        binding.blockedMask.visibility = View.GONE
        binding.blockedPanel.visibility = View.GONE
    }

    private fun onDetectError(msg: String?) {
        // The detector is stopped so it does not keep sending events behind the failure screen; no
        // retry is offered.
        detecting = false; detector?.stopDetect(); showCommonFailure(msg, null)
    }

    private fun onReportFailed(code: Int, msg: String?) {
        Log.w(TAG, "report failed code=$code error=$msg")
        when {
            // Code 31011 is shown as the daily-limit screen; codes of 9994 and above get a retry
            // that runs reportPassedResult again with the kept token; all others get no retry.
            code == 31011 -> showDailyLimit()
            isRetryableCode(code) -> showCommonFailure(msg) { reportPassedResult() }
            else -> showCommonFailure(msg, null)
        }
    }

    private fun showCommonFailure(msg: String?, retry: (() -> Unit)?) =
        showFailure(FailureVariant.COMMON, msg, retry)

    private fun showDailyLimit() = showFailure(FailureVariant.DAILY_LIMIT, null, null)
    private fun showPendingTimeout() = showFailure(FailureVariant.PENDING_TIMEOUT, null, null)

    // 透明状态栏，内容延伸到系统栏下方
    private fun setupWindow() {
        // Light status and navigation bar icons, with the layout extended under the status bar.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Transparent status bar, so applyWindowInsets must push content below it.
        window.statusBarColor = Color.TRANSPARENT
    }

    private fun applyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // panelAction's top margin follows the status bar height, and layoutParams is set again
        // only when the value changes, to avoid needless relayouts.
        val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        (binding.panelAction.layoutParams as ViewGroup.MarginLayoutParams).apply {
            if (topMargin!=top) {
                topMargin = top; binding.panelAction.layoutParams =
                this
            }
        }
        val bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        val offset = resources.getDimensionPixelSize(R.dimen.qb_px_40)
        // Bottom padding is the nav bar inset minus qb_px_40, never negative; for example an inset
        // of 48 px with a 30 px dimension gives 18 px, and with an 80 px dimension gives 0.
        binding.layoutCamera.setPadding(0, 0, 0, (bottomInset-offset).coerceAtLeast(0))
        return insets
    }

    /**
     * True while detecting, reporting, uploading or polling; back then asks first instead of
     * leaving.
     */
    private fun hasActiveSession() = detecting || reportInFlight || publicId!=null || uploading
    private fun onBackAction() {
        if (hasActiveSession()) showReturnPanel() else finish()
    }

    private fun readIntentArgs() {
        // A missing or blank scene falls back to "withdraw".
        scene = intent?.getStringExtra("scene").takeUnless {
            it.isNullOrBlank()
        } ?: "withdraw"
        gcashToken = intent?.getStringExtra("face_gcash_token")
        Log.i(TAG, "args scene=$scene hasGcashToken=${!gcashToken.isNullOrBlank()}")
    }

    private fun dispatchOverTime() {
        if (isFinishing || isDestroyed) return
        // Marks detection as stopped so onResume does not restart it behind the blocked panel.
        detecting = false
        showBlockedPanel()
    }

    private fun dispatchDetectError(msg: String?) {
        if (isFinishing || isDestroyed) return
        onDetectError(msg)
    }

    private fun dispatchInitFailed() {
        if (isFinishing || isDestroyed) return
        onDetectError(null)
    }

    /**
     * ACTION_PASSED (re)starts a 1200 ms timer before switching to verifying, so repeated passes
     * push it back; once uploading, the label is left alone. Any other action cancels the timer,
     * and if the verifying panel went up while the SDK is still detecting, the detection views are
     * restored.
     */
    private fun dispatchActionChange(type: ActionType?, labelRes: Int) {
        if (isFinishing || isDestroyed) return
        if (type==ActionType.ACTION_PASSED) {
            binding.root.removeCallbacks(actionDoneRunnable)
            binding.root.postDelayed(actionDoneRunnable, 1200L)
            if (uploading) return
        } else {
            binding.root.removeCallbacks(actionDoneRunnable)
            if (uploading && detecting) resetDetectViews()
        }
        binding.textTertiary.setText(labelRes)
        setCurrentActionDone(type)
    }

    @StringRes
    private fun getStateStringRes(state: Int) = when (state) {
        0 -> R.string.wallet_face_state_shake;
        1 -> R.string.wallet_face_state_out_of_view; 2 -> R.string.wallet_face_state_dark; 3 -> R.string.wallet_face_state_bright; 4 -> R.string.wallet_face_state_blurry; 5 -> R.string.wallet_face_state_multi_face; 6 -> R.string.wallet_face_state_too_far; 7 -> R.string.wallet_face_state_too_close; else -> R.string.wallet_face_detect_state
    }

    @StringRes
    private fun getActionLabelRes(action: ActionType?, state: Int) = when (action) {
        ActionType.ACTION_ERROR -> getStateStringRes(state); ActionType.ACTION_STRAIGHT_AHEAD -> R.string.wallet_face_action_straight; ActionType.ACTION_TURN_HEAD_TO_LEFT -> R.string.wallet_face_action_turn_left; ActionType.ACTION_TURN_HEAD_TO_RIGHT -> R.string.wallet_face_action_turn_right; ActionType.ACTION_OPEN_MOUTH -> R.string.wallet_face_action_open_mouth; ActionType.ACTION_BLINK_EYES -> R.string.wallet_face_action_blink; ActionType.ACTION_PASSED -> R.string.wallet_face_action_passed; else -> R.string.wallet_face_detect_state
    }

    /**
     * Reports whether the return-confirm panel (roundCornerTop) is visible.
     */
    private fun isCameraPanelVisible() = binding.roundCornerTop.visibility == View.VISIBLE
    private fun isTipPanelVisible() = binding.layoutCamera.visibility == View.VISIBLE
    /**
     * Reports whether the timeout panel (blockedPanel) is visible.
     */
    private fun isResultPanelVisible() = binding.blockedPanel.visibility == View.VISIBLE

    // 9994 及以上视为网络类错误
    private fun isRetryableCode(code: Int): Boolean = code>=9994

    // ---------- Back / lifecycle ----------

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        // Order matters: the permission hint closes first, the timeout panel swallows back, an
        // open return panel closes, and only then does an active session open the return panel
        // instead of leaving.
        when {
            isTipPanelVisible() -> {
                hideHintPanel(); return
            }

            isResultPanelVisible() -> return
            isCameraPanelVisible() -> {
                hideReturnPanel(); return
            }

            else -> { if (hasActiveSession()) showReturnPanel() else super.onBackPressed()                }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding must be set before any helper below touches views.
        binding = ActivityBodyVerBinding.inflate(layoutInflater); setContentView(binding.root)
        ARouterManager.getInstance().inject(this)
        setupWindow()
        // Insets are applied on contentRoot, which the transparent bars set up by setupWindow
        // need.
        ViewCompat.setOnApplyWindowInsetsListener(binding.contentRoot) { v, insets ->
            applyWindowInsets(v, insets)
        }
        readIntentArgs()
        // The config load starts before the user can tap start, so actions are usually ready when
        // the detector is created.
        loadFaceActions()
        initView()
        // toggleRegister is paired with unregister in onDestroy.
        EventBusHelper.getInstance().toggleRegister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears detecting and the polling state so callbacks that land after destroy return
        // early.
        detecting = false
        releaseSound()
        stopDotAnimation()
        binding.root.removeCallbacks(actionDoneRunnable)
        clearPolling()
        disposables.dispose()
        // The detector is stopped and then destroyed, and the field nulled so nothing touches it
        // later.
        detector?.let {
            it.stopDetect(); it.destroy()
        }
        detector = null
        EventBusHelper.getInstance().unregister(this)
    }

    // 上下台：停检测释音（勿清 resultData/publicId，回前台要继续轮询）
    override fun onPause() {
        // detecting stays true, so onResume can restart the camera; polling state is kept on
        // purpose.
        super.onPause()
        releaseSound()
        if (detecting) {
            Log.i(TAG, "onPause → stopDetect"); detector?.stopDetect()
        }
    }

    override fun onResume() {
        super.onResume()
        // resumeDetect restarts the SDK session with the detection views reset.
        if (detecting) {
            Log.i(TAG, "onResume → restart detect"); resumeDetect()
        }
    }

    /**
     * Picks the styling and texts used by showFailure.
     */
    private enum class FailureVariant { MISMATCH, COMMON, DAILY_LIMIT, PENDING_TIMEOUT }

    private fun initView(){
        // Wires every button to its handler and syncs the agreement visuals with the initial
        // agreed value.
        binding.let {
            it.iconBack.setOnClickListener {onFinishClick()}
            it.iconCheck.setOnClickListener { onAgreementClick()}
            it.textSuffix.setOnClickListener { onAgreementClick()}
            setAgreed(agreed)
            it.rowThird.setOnClickListener { onVerifyClick() }
            it.textLabelFive.setOnClickListener { onRetakeClick()}
            it.textLabelSeven.setOnClickListener { onHideTipClick()}
            it.dividerE.setOnClickListener { onHintCloseClick()}
            it.iconClose.setOnClickListener { onCloseClick() }
            it.textNext.setOnClickListener { onPanelHideClick()}
            it.textCancel.setOnClickListener { onDismissAndFinish()}
            it.textPrefix.setOnClickListener { onSkipAndFinish()}
            it.textTimer.setOnClickListener { onResumeDetectClick()}
            it.iconMore.setOnClickListener {onConfirmClick() }
            it.textUnit.setOnClickListener { onCancelClick() }
            it.iconArrow.setOnClickListener { onFinishClick() }
            it.textWarning.setOnClickListener { onFinishClick() }
            it.textError.setOnClickListener { onStartClick() }
        }
    }

    companion object {
        private const val TAG = "BodyVerActivity"

        /**
         * Lowercase config names mapped to SDK actions, used by loadFaceActions; names not listed
         * are dropped.
         */
        private val actionsByName = mapOf(
            "blink"           to Action.ACTION_BLINK_EYES,
            "open_mouth"      to Action.ACTION_OPEN_MOUTH,
            "turn_head_left"  to Action.ACTION_TURN_HEAD_TO_LEFT,
            "turn_head_right" to Action.ACTION_TURN_HEAD_TO_RIGHT,
        )
        /**
         * Each action maps to a pair of icon drawable (first) and raw sound (second), used by
         * setCurrentActionDone.
         */
        private val actionResources: Map<ActionType, Pair<Int, Int>> = mapOf(
            ActionType.ACTION_BLINK_EYES          to Pair(R.drawable.open_eyes,   R.raw.face_action_blink),
            ActionType.ACTION_OPEN_MOUTH          to Pair(R.drawable.open_mouth,  R.raw.face_action_open_mouth),
            ActionType.ACTION_TURN_HEAD_TO_LEFT   to Pair(R.drawable.turn_left,   R.raw.face_action_turn_left),
            ActionType.ACTION_TURN_HEAD_TO_RIGHT  to Pair(R.drawable.turn_right,  R.raw.face_action_turn_right),
        )
    }
}
