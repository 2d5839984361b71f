/*
 * Builds the app's modal dialogs as static helpers. Each method inflates a layout through
 * DialogFactory, looks up views by id and fills in text. Most methods also stretch the dialog
 * window to the display size and centre it. Click handlers report back through one of the three
 * callback classes at the end, then usually dismiss. No state is shared between calls; per-dialog
 * state lives in captured locals such as AtomicBoolean flags, RxJava Disposables or an adapter's
 * selection. Methods that return the AlertDialog leave further control, such as dismissing, to the
 * caller.
 */
package com.evroren.common.libs.widget;

import app.http.HttpFacade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.R;
import com.evroren.common.libs.base.AnalyticsApplication;
import com.evroren.common.libs.http.api.SilentCallback;
import com.evroren.common.libs.utils.AppUtils;
import com.evroren.common.libs.utils.ClickThrottle;
import com.evroren.common.libs.utils.DateUtils;
import com.evroren.common.libs.utils.DialogFactory;
import com.evroren.common.libs.utils.EventTracker;
import com.evroren.common.libs.utils.ImageLoader;
import com.evroren.common.libs.utils.KeyboardUtils;
import com.evroren.common.libs.utils.ToastUtils;
import com.evroren.common.libs.widget.wheel.WheelPicker;
import com.evroren.common.libs.widget.wheel.custom.WheelYearMonthPicker;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import utils.DateFormatUtils;
import prefs.PrefsHelper;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * 弹窗工具类
 */
public class AppDialogs {


    // ==================== 基础对话框 ====================

    /**
     * 风险提示弹窗
     */
    public static void showRiskDialog(Activity activity, String content, ResultListener resultListener) {
        // The account-risk layout is created with the factory flag false, whose meaning lives in
        // DialogFactory. An outside touch dismisses this dialog without calling resultListener, so
        // the listener fires only from the okay button.
        AlertDialog dialog = DialogFactory.createDialog(activity, R.layout.dialog_account_risks, false);
        dialog.setCanceledOnTouchOutside(true);
        // Sizing block repeated in most methods below. It reads the display metrics from the
        // activity's window manager, then gives the dialog window the full display width and
        // height with centred gravity. The layout's own root therefore decides where the visible
        // card sits inside that area.
        DisplayMetrics display = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);
        android.view.WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = display.widthPixels;
        layoutParams.height = display.heightPixels;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Clearing FLAG_ALT_FOCUSABLE_IM restores the normal link between window focus and the
        // input method, so text fields inside the dialog can bring up the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView tvOkay = dialog.findViewById(R.id.tv_okay);
        TextView tvContent = dialog.findViewById(R.id.tv_content);
        // A null or empty content keeps whatever text the layout defines for tv_content.
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
        tvOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener always receives an empty string here, as a bare acknowledgement,
                // and it is called before dismiss.
                resultListener.onResult("");
                dialog.dismiss();
            }
        });
    }

    /**
     * 删除照片弹窗
     *
     * @param type 为 2 时显示删除视频的文案
     */
    public static void showDeletePhotoDialog(Activity activity, int type, boolean isCancel, DialogActionListener dialogActionListener) {
        // Reuses dialog_delete_photo, the same layout showEditExitDialog restyles. isCancel
        // decides whether an outside touch closes the dialog.
        AlertDialog dialog = DialogFactory.createDialog(activity, R.layout.dialog_delete_photo, false);
        dialog.setCanceledOnTouchOutside(isCancel);
        DisplayMetrics display = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);
        android.view.WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = display.widthPixels;
        layoutParams.height = display.heightPixels;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView tvDelete = dialog.findViewById(R.id.tv_delete);
        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView tvContent = dialog.findViewById(R.id.tv_content);
        // Any type other than 2 keeps the title and message the layout already defines.
        if (type == 2) {
            tvTitle.setText(R.string.delete_video);
            tvContent.setText(R.string.delete_video_tip);
        }
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirmation path: onRightBack runs, then the dialog closes. This dialog never
                // calls onLeftBack, so cancel and an outside touch close it silently.
                dialogActionListener.onRightBack();
                dialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 单按钮提示弹窗（点击外部不关闭）
     */
    @SuppressLint("SetTextI18n")
    public static void showDeleteAccountDialog(Activity activity, String text) {
        // Single-button notice that ignores outside touches; its OK button only dismisses and
        // reports nothing back.
        AlertDialog dialog = DialogFactory.createDialog(activity, R.layout.dialog_delete_account, false);
        dialog.setCanceledOnTouchOutside(false);
        DisplayMetrics display = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);
        android.view.WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = display.widthPixels;
        layoutParams.height = display.heightPixels;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView tvOk = dialog.findViewById(R.id.tv_ok);
        TextView tvTxt = dialog.findViewById(R.id.tv_content);
        // Null or empty text falls back to a fixed English quiz-exit message instead of the
        // layout's default text.
        if (TextUtils.isEmpty(text)) {
            tvTxt.setText("Please complete the quiz and submit it before exiting.");
        } else {
            tvTxt.setText(text);
        }
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 退出倒计时弹窗（点击外部不关闭）
     * 支持倒计时更新，在同一个Dialog中更新时间
     *
     * @param activity    Activity
     * @param totalSecond 总时间（秒），负数取绝对值
     */
    @SuppressLint("SetTextI18n")
    public static void showExitCountdownDialog(Activity activity, int totalSecond) {
        // Negative totals are made positive, so -90 and 90 both count down from 90 seconds.
        final int finalTotalSecond = totalSecond < 0 ? -totalSecond : totalSecond;
        // Shares the delete-account layout with showDeleteAccountDialog, reusing its tv_ok and
        // tv_content views for the countdown text.
        AlertDialog dialog = DialogFactory.createDialog(activity, R.layout.dialog_delete_account, false);
        dialog.setCanceledOnTouchOutside(false);
        DisplayMetrics display = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);
        android.view.WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = display.widthPixels;
        layoutParams.height = display.heightPixels;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView tvOk = dialog.findViewById(R.id.tv_ok);
        TextView tvTxt = dialog.findViewById(R.id.tv_content);
        // 初始显示时间
        tvTxt.setText("Please finish reading. Exit avaliable in {" + DateUtils.formatDuration((long) finalTotalSecond) + "}");
        // 启动倒计时，每秒更新一次
        Disposable disposable = Flowable.intervalRange(0L, (long) finalTotalSecond, 0L, 1L, TimeUnit.SECONDS)
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    // intervalRange(0, n, 0, 1s) emits 0, 1, …, n-1, one per second, with the
                    // first value at once. remaining = n - value, so for n = 3 the label reads 3,
                    // 2, 1 at 0 s, 1 s and 2 s, and the stream then completes with no 0 update.
                    // With n = 0 nothing is emitted and the initial text stays. observeOn keeps
                    // every setText on the main thread, as TextView requires.
                    @Override
                    public void accept(Long aLong) throws Throwable {
                        // 计算剩余时间
                        long remaining = finalTotalSecond - aLong;
                        tvTxt.setText("Please finish reading. Exit avaliable in {" + DateUtils.formatDuration(remaining) + "}");
                    }
                }).subscribe();

        // OK disposes the countdown before dismissing, so no further ticks write into the
        // dismissed dialog's views; this is the only place the subscription is disposed.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != disposable) {
                    disposable.dispose();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * 两个按钮的提示弹窗
     */
    public static AlertDialog showTwoButtonDialog(Activity activity, String title, String content,
                                                  String rightBtnText, String leftBtnText,
                                                  DialogActionListener dialogActionListener) {
        // Generic confirm dialog that ignores outside touches. It returns the AlertDialog so
        // callers can keep a reference or dismiss it themselves.
        final AlertDialog dialog = DialogFactory.createDialog(activity, R.layout.dialog_account_notice, true);
        dialog.setCanceledOnTouchOutside(false);
        DisplayMetrics display = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = display.widthPixels;
        layoutParams.height = display.heightPixels;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView tvContent = dialog.findViewById(R.id.tv_content);
        // tv_start is the right-hand button and tv_cancel the left-hand one; the listener methods
        // are named after these sides.
        TextView tvRight = dialog.findViewById(R.id.tv_start);
        TextView tvLeft = dialog.findViewById(R.id.tv_cancel);

        // Each of the four texts is applied only when non-empty, so passing null or an empty
        // string keeps the layout's default for that view.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
        if (!TextUtils.isEmpty(rightBtnText)) {
            tvRight.setText(rightBtnText);
        }
        if (!TextUtils.isEmpty(leftBtnText)) {
            tvLeft.setText(leftBtnText);
        }
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons call their listener method first and dismiss afterwards, so any
                // work the listener starts begins before this dialog is dismissed.
                dialogActionListener.onRightBack();
                dialog.dismiss();
            }
        });

        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogActionListener.onLeftBack();
                dialog.dismiss();
            }
        });
        return dialog;
    }

    // ==================== 业务对话框 ====================

    /**
     * Invisible Mode 详情弹窗，确认后可提前结束
     */
    public static void showVisibleModelDetailDialog(Activity activity, String startTime, String endTime,
                                                    ResultListener resultListener) {
        // Built by createDialogWithFlags with three true flags whose effect lives in
        // DialogFactory. Unlike the sized dialogs, this one applies no display-size layout params
        // here.
        AlertDialog dialog = DialogFactory.createDialogWithFlags(activity, R.layout.dialog_visible_model_detail,
                true, true, true);
        TextView tvOk = dialog.findViewById(R.id.tv_ok);
        TextView tvStartTime = dialog.findViewById(R.id.tv_start_time);
        TextView tvEndTime = dialog.findViewById(R.id.tv_end_time);

        // A null time shows the literal placeholder "unkown". Only null is checked, so an empty
        // string is shown as an empty label.
        tvStartTime.setText(startTime == null ? "unkown" : startTime);
        tvEndTime.setText(endTime == null ? "unkown" : endTime);

        // OK ends nothing directly; it opens a second, stacked confirmation through
        // showTwoButtonDialog. Confirm closes this detail dialog, then calls resultListener with
        // an empty string. Cancel also closes the detail dialog. Because the two-button dialog
        // dismisses itself too, either choice leaves both dialogs closed.
        tvOk.setOnClickListener(v -> {
            AppDialogs.showTwoButtonDialog(activity, "Invisible Mode",
                    "Ending invisible mode early will allow the user in this conversation to see your online status.",
                    "Confirm", "Cancel", new DialogActionListener() {
                        @Override
                        public void onRightBack() {
                            dialog.dismiss();
                            resultListener.onResult("");
                        }

                        @Override
                        public void onLeftBack() {
                            dialog.dismiss();
                        }
                    });
        });

        // The close icon dismisses without calling resultListener.
        dialog.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 日期选择弹窗
     */
    public static void showSelectDayDialog(Activity activity, String status, List<String> data,
                                           ResultListener resultListener) {
        // Wheel picker over a caller-supplied list, with the preselected row taken from status.
        AlertDialog dialog = DialogFactory.createDialogWithFlags(activity, R.layout.dialog_invite_select_day, true, true, true);
        WheelPicker wheelDate = dialog.findViewById(R.id.wheel_date_status);
        TextView tvOk = dialog.findViewById(R.id.tv_ok);
        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);

        // When status is absent from data, including null unless the list holds a null, row 0 is
        // preselected. With duplicates, indexOf picks the first match: data ["A","B","B"] and
        // status "B" select index 1.
        int select = 0;
        if (data.contains(status)) {
            select = data.indexOf(status);
        }
        wheelDate.setData(data, select);

        tvOk.setOnClickListener(v -> {
            // Reports the string at the wheel's current position rather than an index, so the
            // caller gets back one of its own list entries.
            resultListener.onResult(data.get(wheelDate.getCurrentItemPosition()));
            dialog.dismiss();
        });

        tvCancel.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Level 提示弹窗
     */
    public static void showInviteLevelTipDialog(Activity activity, View child) {
        // Shows a caller-built view inside the dialog's container frame; an outside touch or the
        // confirm button closes it.
        final AlertDialog dialog = DialogFactory.createDialog(activity, R.layout.dialog_invite_level_tip, true);
        dialog.setCanceledOnTouchOutside(true);
        DisplayMetrics display = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = display.widthPixels;
        layoutParams.height = display.heightPixels;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView tvConfim = dialog.findViewById(R.id.tv_confirm);
        FrameLayout container = dialog.findViewById(R.id.container);
        // The child must not already have a parent, because ViewGroup.addView throws
        // IllegalStateException for a view attached elsewhere; a fresh view is needed for each
        // call.
        container.addView(child);
        tvConfim.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    /**
     * 复制邀请文本弹窗
     */
    public static void showInviteCopyTextDialog(Activity activity, String title, SpannableString content,
                                                ResultListener resultListener) {
        final AlertDialog dialog = DialogFactory.createDialog(activity, R.layout.dialog_invite_copy_text, true);
        dialog.setCanceledOnTouchOutside(true);
        DisplayMetrics display = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = display.widthPixels;
        layoutParams.height = display.heightPixels;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView tvContent = dialog.findViewById(R.id.tv_content);
        TextView tvConfim = dialog.findViewById(R.id.tv_confirm);
        View imgClose = dialog.findViewById(R.id.img_close);
        // Title and spanned content are set unconditionally, so the caller's strings always
        // replace the layout text and any spans in the SpannableString carry into the TextView.
        tvTitle.setText(title);
        tvContent.setText(content);
        // Confirm reports an empty string and closes. The close icon and an outside touch close
        // without reporting.
        tvConfim.setOnClickListener(v -> {
            resultListener.onResult("");
            dialog.dismiss();
        });
        imgClose.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    /**
     * 邀请码确认弹窗
     */
    public static void showInviteCodeConfirmDialog(Activity activity, String nickname,
                                                   ResultListener resultListener) {
        // Asks the user to confirm who owns an invitation code. The later button and an outside
        // touch close it without calling resultListener.
        final AlertDialog dialog = DialogFactory.createDialog(activity, R.layout.dialog_invite_code_confim, false);
        dialog.setCanceledOnTouchOutside(true);
        DisplayMetrics display = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = display.widthPixels;
        layoutParams.height = display.heightPixels;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView tvKName = dialog.findViewById(R.id.tv_k_name);
        String text = "This invitation code belongs to [" + nickname + "]. Please confirm if the information is correct.";
        SpannableString spString = new SpannableString(text);
        // The bold span covers the bracketed nickname, brackets included. For nickname "Ann", the
        // fixed prefix is 32 characters, so start = 32 and end = 32 + 3 + 2 = 37, spanning
        // "[Ann]". The prefix contains no '[', so indexOf finds the bracket inserted above even if
        // the nickname itself contains brackets.
        int start = text.indexOf("[" + nickname + "]");
        int end = start + nickname.length() + 2;
        spString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvKName.setText(spString);
        TextView tvConfim = dialog.findViewById(R.id.tv_confirm);
        TextView tvLater = dialog.findViewById(R.id.tv_later);
        tvConfim.setOnClickListener(v -> {
            resultListener.onResult("");
            dialog.dismiss();
        });
        tvLater.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    /**
     * 工资日期选择弹窗
     */
    public static AlertDialog showPayrollSelectDayDialog(Activity activity,
                                                         DateRangeListener dateRangeListener) {
        // Payroll period picker with three modes: a "last 30 days" chip, a "last 3 months" chip,
        // or a year and month chosen on the wheel. The dialog is returned so callers can dismiss
        // it.
        AlertDialog dialog = DialogFactory.createDialogWithFlags(activity, R.layout.dialog_payroll_select_day, true, true, true);
        WheelYearMonthPicker wheelDate = dialog.findViewById(R.id.wheel_date_day);
        TextView tvOk = dialog.findViewById(R.id.tv_ok);
        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
        TextView tvDay = dialog.findViewById(R.id.tv_day);
        TextView tvMonths = dialog.findViewById(R.id.tv_months);
        // isChoose1 marks the 30-day chip and isChoose2 the 3-month chip. At most one is true;
        // both false means the wheel's month is reported. AtomicBoolean serves as a mutable holder
        // the lambdas can capture, since captured locals must be effectively final.
        AtomicBoolean isChoose1 = new AtomicBoolean();
        AtomicBoolean isChoose2 = new AtomicBoolean();

        wheelDate.setYearStart(2025);
        wheelDate.setSelectedMonth(11);
        // Turning the wheel clears both chips and resets their grey background and black text, so
        // OK then reports the wheel's month instead of a quick range.
        wheelDate.setOnDateSelectedListener(new WheelYearMonthPicker.OnDateSelectedListener() {
            @Override
            public void onDateSelected(WheelYearMonthPicker picker, int year, int month) {
                tvDay.setBackgroundResource(R.drawable.bg_f0f0f5_round_20);
                tvMonths.setBackgroundResource(R.drawable.bg_f0f0f5_round_20);
                tvDay.setTextColor(Color.parseColor("#000000"));
                tvMonths.setTextColor(Color.parseColor("#000000"));
                isChoose1.set(false);
                isChoose2.set(false);
            }
        });

        // Tapping a chip highlights it, greys the other and sets the flags to match, so only the
        // tapped chip's range is reported.
        tvDay.setOnClickListener(v -> {
            tvDay.setBackgroundResource(R.drawable.bg_feebd9_round_20);
            tvMonths.setBackgroundResource(R.drawable.bg_f0f0f5_round_20);
            tvDay.setTextColor(Color.parseColor("#FB9B43"));
            tvMonths.setTextColor(Color.parseColor("#000000"));
            isChoose1.set(true);
            isChoose2.set(false);
        });

        tvMonths.setOnClickListener(v -> {
            isChoose1.set(false);
            isChoose2.set(true);
            tvMonths.setBackgroundResource(R.drawable.bg_feebd9_round_20);
            tvDay.setBackgroundResource(R.drawable.bg_f0f0f5_round_20);
            tvMonths.setTextColor(Color.parseColor("#FB9B43"));
            tvDay.setTextColor(Color.parseColor("#000000"));
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quick range: the start is 30 days back via DateFormatUtils.daysAgo and the end
                // is today. Calendar.MONTH is zero-based, hence the +1. Parts are joined without
                // zero padding, so 5 March 2025 becomes "2025-3-5". The listener receives the
                // label, then the start, then the end; the variable named endTimeStr holds the
                // start.
                if (isChoose1.get()) {
                    String endTimeStr = "";
                    Calendar endTime = DateFormatUtils.daysAgo(30, true);
                    int endTimeYear = endTime.get(Calendar.YEAR);
                    int endTimeMonth = endTime.get(Calendar.MONTH) + 1;
                    int endTimeDay = endTime.get(Calendar.DAY_OF_MONTH);
                    endTimeStr = endTimeYear + "-" + endTimeMonth + "-" + endTimeDay;
                    String sendTimeStr = "";
                    Calendar sendTiem = DateFormatUtils.today();
                    int sendTimeYear = sendTiem.get(Calendar.YEAR);
                    int sendTimeMonth = sendTiem.get(Calendar.MONTH) + 1;
                    int sendTimeDay = sendTiem.get(Calendar.DAY_OF_MONTH);
                    sendTimeStr = sendTimeYear + "-" + sendTimeMonth + "-" + sendTimeDay;
                    dateRangeListener.onDateRangeSelected("last 30 days", endTimeStr, sendTimeStr);
                } else if (isChoose2.get()) {
                    String endTimeStr = "";
                    // Same construction with 90 days back. The label says months, but the span is
                    // counted in days.
                    Calendar endTime = DateFormatUtils.daysAgo(90, true);
                    int endTimeYear = endTime.get(Calendar.YEAR);
                    int endTimeMonth = endTime.get(Calendar.MONTH) + 1;
                    int endTimeDay = endTime.get(Calendar.DAY_OF_MONTH);
                    endTimeStr = endTimeYear + "-" + endTimeMonth + "-" + endTimeDay;
                    String sendTimeStr = "";
                    Calendar sendTiem = DateFormatUtils.today();
                    int sendTimeYear = sendTiem.get(Calendar.YEAR);
                    int sendTimeMonth = sendTiem.get(Calendar.MONTH) + 1;
                    int sendTimeDay = sendTiem.get(Calendar.DAY_OF_MONTH);
                    sendTimeStr = sendTimeYear + "-" + sendTimeMonth + "-" + sendTimeDay;
                    dateRangeListener.onDateRangeSelected("last 3 months", endTimeStr, sendTimeStr);
                } else {
                    // Wheel mode: the range is the whole chosen month, from day 01 to the last day
                    // given by daysInMonth. With year 2025, month 2 and daysInMonth returning 28,
                    // the listener gets "2/2025", "2025-2-01" and "2025-2-28". The month is used
                    // exactly as the wheel returns it, unpadded.
                    int monthLastDay = DateFormatUtils.daysInMonth(wheelDate.getCurrentYear(), wheelDate.getCurrentMonth());
                    dateRangeListener.onDateRangeSelected(wheelDate.getCurrentMonth() + "/" + wheelDate.getCurrentYear(),
                            wheelDate.getCurrentYear() + "-" + wheelDate.getCurrentMonth() + "-01",
                            wheelDate.getCurrentYear() + "-" + wheelDate.getCurrentMonth() + "-" + monthLastDay);
                }
                // Dismiss follows all three branches, so OK always closes the dialog after
                // reporting a range.
                dialog.dismiss();
            }
        });

        // The close icon and cancel both dismiss without calling dateRangeListener.
        dialog.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 工资状态选择弹窗
     */
    public static void showPayrollSelectStatusDialog(Activity activity, String status,
                                                     ResultListener resultListener) {
        // Status picker over a fixed five-entry list. The caller's current status preselects its
        // row, and an unknown or null status falls back to "All" at index 0.
        AlertDialog dialog = DialogFactory.createDialogWithFlags(activity, R.layout.dialog_payroll_select_status, true, true, true);
        WheelPicker wheelDate = dialog.findViewById(R.id.wheel_date_status);
        TextView tvOk = dialog.findViewById(R.id.tv_ok);
        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
        List<String> data = new ArrayList<>();
        data.add("All");
        data.add("Paid");
        data.add("Pending");
        data.add("Failed");
        data.add("No payout");

        int select = 0;
        if (data.contains(status)) {
            select = data.indexOf(status);
        }
        wheelDate.setData(data, select);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the chosen label text, for example "Pending" when the wheel stands at
                // position 2.
                resultListener.onResult(data.get(wheelDate.getCurrentItemPosition()));
                dialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 邀请使用说明弹窗
     */
    public static void showInviteHowDialog(Activity activity) {
        // Static help dialog with only a close icon and outside-touch dismissal; nothing is
        // reported back.
        AlertDialog dialog = DialogFactory.createDialog(activity, R.layout.dialog_invite_how, true);
        dialog.setCanceledOnTouchOutside(true);
        DisplayMetrics display = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = display.widthPixels;
        layoutParams.height = display.heightPixels;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        View imgClose = dialog.findViewById(R.id.img_close);
        imgClose.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    /**
     * 可见性选择弹窗
     */
    public static AlertDialog showVisibleModelSelectDialog(Activity activity, String currentSelect,
                                                           ResultListener resultListener) {
        // Duration picker: six fixed values in a two-column grid, so they fill three rows. The
        // dialog is returned to the caller.
        final AlertDialog dialog = DialogFactory.createDialogWithFlags(activity, R.layout.dialog_visible_model_select, true, true, true);
        RecyclerView recyclerView = dialog.findViewById(R.id.recycler_view);
        TextView tvOk = dialog.findViewById(R.id.tv_ok);
        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
        // Values are strings and are passed back verbatim, for example "12", with no parsing to
        // numbers.
        List<String> list = new ArrayList<>();
        list.add("1");
        list.add("3");
        list.add("6");
        list.add("8");
        list.add("12");
        list.add("24");
        HourSelectAdapter adapter = new HourSelectAdapter(activity);
        adapter.addAll(list);
        // currentSelect is handed to the adapter as the initial selection, but OK stays disabled
        // until the user taps an item, even when currentSelect matches a value.
        adapter.setSelectedValue(currentSelect);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        recyclerView.setAdapter(adapter);
        tvOk.setEnabled(false);

        // Any item tap enables and restyles OK. Nothing disables it again, so once enabled it
        // stays enabled for the dialog's lifetime.
        adapter.setOnItemClickListener((view, position) -> {
            tvOk.setEnabled(true);
            tvOk.setTextColor(Color.parseColor("#ffffff"));
            tvOk.setBackgroundResource(R.drawable.btn_bg_fb9b43_24);
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the adapter reports an empty selection, the tap does nothing and the dialog
                // stays open.
                if (adapter.getSelectedValue().isEmpty()) {
                    return;
                }
                resultListener.onResult(adapter.getSelectedValue());
                dialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    // ==================== 权限相关对话框 ====================

    /**
     * 位置权限弹窗
     */
    public static void showLocationPermissionDialog(Activity activity, View.OnClickListener submitListener) {
        // Records a popup_location analytics event each time the dialog is built, before any user
        // action.
        EventTracker.instance.track(AnalyticsApplication.getInstance().getThinkingSdk(), "popup_location");
        AlertDialog dialog = DialogFactory.createDialog(activity, R.layout.dialog_location_premiss, false);
        // Outside touches are ignored and the key listener below swallows Back. The dialog
        // therefore closes only when location access is found granted, either after the request or
        // through the check button.
        dialog.setCanceledOnTouchOutside(false);
        DisplayMetrics display = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);
        android.view.WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = display.widthPixels;
        layoutParams.height = display.heightPixels;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView tvOk = dialog.findViewById(R.id.tv_ok);
        TextView tvOpen = dialog.findViewById(R.id.tv_turn_on);
        tvOk.setOnClickListener(v -> {
            // Requests both fine and coarse location through XXPermissions. Only a full grant
            // closes the dialog and calls submitListener with a null view. A partial grant leaves
            // the dialog open with no feedback.
            XXPermissions.with(activity)
                    .permission("android.permission.ACCESS_FINE_LOCATION")
                    .permission("android.permission.ACCESS_COARSE_LOCATION")
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(@NonNull List<String> grantedList, boolean isAll) {
                            if (isAll) {
                                dialog.dismiss();
                                if (submitListener != null) {
                                    submitListener.onClick(null);
                                }
                            }
                        }

                        @Override
                        public void onDenied(@NonNull List<String> deniedList, boolean isNever) {
                            // On denial the library's default handling runs first. Then the system
                            // app-details settings screen for this package opens, and the dialog
                            // stays open behind it.
                            OnPermissionCallback.super.onDenied(deniedList, isNever);
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            intent.setData(uri);
                            activity.startActivity(intent);
                        }
                    });
        });

        tvOpen.setOnClickListener(v -> {
            // The check button tests only coarse location, so a coarse-only grant passes here even
            // though the request asks for both.
            boolean isPass = XXPermissions.isGranted(activity, "android.permission.ACCESS_COARSE_LOCATION");
            if (isPass) {
                dialog.dismiss();
                if (submitListener != null) {
                    submitListener.onClick(null);
                }
            } else {
                ToastUtils.showToast("Detected location not opened, app temporarily unavailable for use.");
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Returning true for KEYCODE_BACK consumes both the down and up events, so Back
                // never closes the dialog; other keys fall through to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 通知权限弹窗
     */
    public static AlertDialog showNotificationPermissionDialog(FragmentActivity activity, View.OnClickListener submitListener) {
        // Logs popup_notification on creation, in the same pattern as the location dialog. Takes a
        // FragmentActivity and returns the dialog.
        EventTracker.instance.track(AnalyticsApplication.getInstance().getThinkingSdk(), "popup_notification");
        AlertDialog dialog = DialogFactory.createDialog(activity, R.layout.dialog_notification_premiss, false);
        dialog.setCanceledOnTouchOutside(false);
        DisplayMetrics display = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);
        android.view.WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = display.widthPixels;
        layoutParams.height = display.heightPixels;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView tvOk = dialog.findViewById(R.id.tv_ok);
        TextView tvOpen = dialog.findViewById(R.id.tv_turn_on);
        tvOk.setOnClickListener(v -> {
            // Below TIRAMISU, where POST_NOTIFICATIONS does not exist, the runtime request is
            // skipped and the app settings page opens directly.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                // A partial grant is treated like a denial: both open the app settings through
                // AppUtils.openAppSettings while the dialog stays open.
                XXPermissions.with(activity)
                        .permission("android.permission.POST_NOTIFICATIONS")
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(@NonNull List<String> grantedList, boolean isAll) {
                                if (isAll) {
                                    dialog.dismiss();
                                    if (submitListener != null) {
                                        submitListener.onClick(null);
                                    }
                                } else {
                                    AppUtils.openAppSettings(activity);
                                }
                            }

                            @Override
                            public void onDenied(@NonNull List<String> deniedList, boolean doNotAskAgain) {
                                OnPermissionCallback.super.onDenied(deniedList, doNotAskAgain);
                                AppUtils.openAppSettings(activity);
                            }
                        });
            } else {
                AppUtils.openAppSettings(activity);
            }
        });

        tvOpen.setOnClickListener(v -> {
            // Checks POST_NOTIFICATIONS again, for example after the user returns from settings. A
            // grant closes the dialog and calls submitListener(null); otherwise a toast appears
            // and the dialog stays open.
            boolean isPass = XXPermissions.isGranted(activity, "android.permission.POST_NOTIFICATIONS");
            if (isPass) {
                dialog.dismiss();
                if (submitListener != null) {
                    submitListener.onClick(null);
                }
            } else {
                ToastUtils.showToast("Detected notification not opened, app temporarily unavailable for use.");
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Back is swallowed here as well, so only a granted permission closes this dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    /**
     * 权限设置引导弹窗
     */
    public static AlertDialog showPermissionSettingDialog(Activity activity, String permissionName, String content,
                                                          boolean isCancel, DialogActionListener dialogActionListener) {
        // The layout is picked by an exact, case-sensitive match on the title text. Only "Camera
        // access not enabled" uses dialog_permission_2_set; every other title uses
        // dialog_permission_set. Both layouts must contain tv_title, tv_tip, tv_set and tv_cancel,
        // since all four are used below.
        int layoutRes = permissionName.equals("Camera access not enabled")
                ? R.layout.dialog_permission_2_set
                : R.layout.dialog_permission_set;
        AlertDialog dialog = DialogFactory.createDialog(activity, layoutRes, false);
        dialog.setCanceledOnTouchOutside(isCancel);
        DisplayMetrics display = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);
        android.view.WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = display.widthPixels;
        layoutParams.height = display.heightPixels;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView tvTip = dialog.findViewById(R.id.tv_tip);
        TextView tvSet = dialog.findViewById(R.id.tv_set);
        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
        // Title and tip are set unconditionally, so the caller's strings always replace the layout
        // text.
        tvTitle.setText(permissionName);
        tvTip.setText(content);
        tvSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The set button reports onRightBack, and what it opens is up to the listener.
                // Cancel dismisses without any callback.
                dialogActionListener.onRightBack();
                dialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    // ==================== 用户操作对话框 ====================

    /**
     * 注销登录弹窗
     */
    public static void showLogoutDialog(Activity activity, boolean isCancel, DialogActionListener dialogActionListener) {
        // Logout confirmation. isCancel controls outside-touch dismissal, and only the logout
        // button calls the listener, through onRightBack.
        final AlertDialog dialog = DialogFactory.createDialog(activity, R.layout.dialog_logout, false);
        dialog.setCanceledOnTouchOutside(isCancel);
        DisplayMetrics display = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = display.widthPixels;
        layoutParams.height = display.heightPixels;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView tvLogout = dialog.findViewById(R.id.tv_logout);
        TextView tvCancel = dialog.findViewById(R.id.tv_logout_cancel);
        tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogActionListener.onRightBack();
                dialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Gcash验证弹窗
     */
    public static AlertDialog showGcashVerifyDialog(FragmentActivity activity, View.OnClickListener verifyListener) {
        // Password re-check dialog. It shows the saved email and posts the typed password to the
        // server. It closes only after a successful response or through the dismiss button,
        // because Back and outside touches are blocked.
        final AlertDialog dialog = DialogFactory.createDialog(activity, R.layout.dialog_g_cash_verify, false);
        dialog.setCanceledOnTouchOutside(false);
        DisplayMetrics display = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);
        android.view.WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = display.widthPixels;
        layoutParams.height = display.heightPixels;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView tvOk = dialog.findViewById(R.id.tv_ok);
        TextView tvOpen = dialog.findViewById(R.id.tv_turn_on);
        EditText editText = dialog.findViewById(R.id.et_psd);
        TextView tvTxt = dialog.findViewById(R.id.tv_txt);
        TextView tvErr = dialog.findViewById(R.id.tv_err);
        // The email is read from PrefsHelper under the key "email"; String.format prints a null
        // value as the text null.
        String email = PrefsHelper.getString("email");
        tvTxt.setText(String.format("Nova account: %s", email));
        tvOk.setOnClickListener(v -> {
            // Empty input sends no request. Otherwise the password goes to ct/verify_password as
            // the "password" argument of HttpFacade.postWithArgs.
            String s = editText.getText().toString();
            if (!TextUtils.isEmpty(s)) {
                HttpFacade.postWithArgs("ct/verify_password", new SilentCallback<JSONObject>() {
                    @Override
                    public void onError(Throwable e) {
                        // Transport errors get only the base SilentCallback handling; the dialog
                        // shows no error state for them.
                        super.onError(e);
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        // Only code 31004 changes the UI: the error label appears, the field gets
                        // the error background and a toast is shown. Other failure codes leave the
                        // dialog as it was.
                        super.onFailure(code, msg);
                        // 31004：密码错误
                        if (code == 31004) {
                            tvErr.setVisibility(View.VISIBLE);
                            editText.setBackgroundResource(R.drawable.dialog_gcash_passward_err_bg);
                            ToastUtils.showToast("The password is incorrect. Please enter the correct password.");
                        }
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    protected void onSuccess(JSONObject data, String msg) {
                        // On success verifyListener receives tvOk as the clicked view, and the
                        // dialog then closes.
                        super.onSuccess(data, msg);
                        verifyListener.onClick(tvOk);
                        dialog.dismiss();
                    }
                }, "password", s);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears a visible password error and restores the normal field
                // background, so the message from a failed attempt disappears as soon as the user
                // types.
                if (tvErr.getVisibility() == View.VISIBLE) {
                    tvErr.setVisibility(View.GONE);
                    editText.setBackgroundResource(R.drawable.dialog_gcash_passward_bg);
                }
                String str = editText.getText().toString();
                // Button styling follows emptiness: grey with dark text while empty, highlighted
                // with white text otherwise. The styling is only visual; the OK handler checks
                // emptiness again itself.
                if (TextUtils.isEmpty(str)) {
                    tvOk.setBackgroundResource(R.drawable.btn_bg_e4e7_24);
                    tvOk.setTextColor(ContextCompat.getColor(activity, R.color.black_59));
                } else {
                    tvOk.setBackgroundResource(R.drawable.btn_bg_fb9b43_24);
                    tvOk.setTextColor(ContextCompat.getColor(activity, R.color.white));
                }
            }
        });

        tvOpen.setOnClickListener(v -> {
            dialog.dismiss();
        });

        // 延迟获取焦点并显示键盘
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread 100 ms after posting, after this method returns. Focus
                // is requested once more here, together with the keyboard, in addition to the
                // immediate request below.
                editText.requestFocus();
                KeyboardUtils.setViewKeyboardVisible(editText, true);
            }
        }, 100);
        editText.requestFocus();

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    /**
     * 取消匹配弹窗
     */
    public static void showUnmatchDialog(Activity activity, boolean isCancel, DialogActionListener dialogActionListener) {
        // Unmatch confirmation. isCancel controls outside-touch dismissal, and only the unmatch
        // button calls the listener.
        final AlertDialog dialog = DialogFactory.createDialog(activity, R.layout.dialog_unmatch, false);
        dialog.setCanceledOnTouchOutside(isCancel);
        DisplayMetrics display = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = display.widthPixels;
        layoutParams.height = display.heightPixels;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView tvUnmatch = dialog.findViewById(R.id.tv_unmatch);
        TextView tvCancel = dialog.findViewById(R.id.tv_unmatch_cancel);
        tvUnmatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onRightBack runs before dismiss; cancel only dismisses and never calls
                // onLeftBack.
                dialogActionListener.onRightBack();
                dialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 编辑页：退出编辑
     */
    public static void showEditExitDialog(Activity activity, String tipStr, String content, boolean isCancel,
                                          DialogActionListener dialogActionListener) {
        // Reuses the delete-photo layout and restyles its delete button as a highlighted continue
        // button with white text and the edit_continue label.
        AlertDialog dialog = DialogFactory.createDialog(activity, R.layout.dialog_delete_photo, false);
        dialog.setCanceledOnTouchOutside(isCancel);
        DisplayMetrics display = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);
        android.view.WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = display.widthPixels;
        layoutParams.height = display.heightPixels;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView tvContinue = dialog.findViewById(R.id.tv_delete);
        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView tvContent = dialog.findViewById(R.id.tv_content);
        tvContinue.setText(activity.getString(R.string.edit_continue));
        tvContinue.setBackgroundResource(R.drawable.btn_bg_fb9b43_24);
        tvContinue.setTextColor(Color.WHITE);
        // Empty or null tip and content fall back to the edit_exit_tip and edit_exit_tip_content
        // strings from resources.
        tvTitle.setText(TextUtils.isEmpty(tipStr) ? activity.getString(R.string.edit_exit_tip) : tipStr);
        tvContent.setText(TextUtils.isEmpty(content) ? activity.getString(R.string.edit_exit_tip_content) : content);
        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue reports onRightBack; cancel and an outside touch, when allowed, only
                // dismiss.
                dialogActionListener.onRightBack();
                dialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    // ==================== 提示类对话框 ====================

    /**
     * 钻石问题说明弹窗
     */
    public static void showDiamondQuestionDialog(Context context) {
        // Takes a plain Context and skips the display-size layout params, so the window keeps the
        // size DialogFactory gives it. Only gravity and the IME flag are adjusted.
        AlertDialog dialog = DialogFactory.createDialog(context, R.layout.dialog_diamond_qusetion, false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView tvOkay = dialog.findViewById(R.id.tv_okay);
        tvOkay.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    /**
     * 钻石规则说明弹窗
     */
    public static void showDiamondHowWorkDialog(Context context, ResultListener resultListener) {
        // Same unsized setup as the diamond question dialog, with a second action that reports
        // back.
        AlertDialog dialog = DialogFactory.createDialog(context, R.layout.dialog_diamond_how_work, false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView tvOkay = dialog.findViewById(R.id.tv_okay);
        TextView tvRules = dialog.findViewById(R.id.tv_rules);
        tvOkay.setOnClickListener(v -> {
            dialog.dismiss();
        });
        // The rules link reports an empty string and closes. The okay button and an outside touch
        // close without reporting.
        tvRules.setOnClickListener(v -> {
            resultListener.onResult("");
            dialog.dismiss();
        });
    }

    /**
     * 没有奖励弹窗
     */
    public static void showNoBonusDialog(Context context, String title, ResultListener resultListener) {
        AlertDialog dialog = DialogFactory.createDialog(context, R.layout.dialog_no_bonus, false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView tvOkay = dialog.findViewById(R.id.tv_okay);
        TextView tvRules = dialog.findViewById(R.id.tv_rules);
        TextView tvContent = dialog.findViewById(R.id.tv_content);
        // title is shown in tv_content, the body text view, not in a title view.
        tvContent.setText(title);
        tvOkay.setOnClickListener(v -> {
            dialog.dismiss();
        });
        tvRules.setOnClickListener(v -> {
            resultListener.onResult("");
            dialog.dismiss();
        });
    }

    /**
     * 发送验证码提示弹窗
     */
    public static void showSentCodeTipDialog(Activity activity, String email, String tipStr,
                                             DialogActionListener dialogActionListener) {
        // Email and tip are set unconditionally. There is no setCanceledOnTouchOutside call here,
        // so outside-touch behaviour stays as DialogFactory configured it.
        AlertDialog dialog = DialogFactory.createDialog(activity, R.layout.dialog_sent_code_tip, true);
        DisplayMetrics display = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);
        android.view.WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = display.widthPixels;
        layoutParams.height = display.heightPixels;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView tvOk = dialog.findViewById(R.id.tv_ok);
        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
        TextView tvEmail = dialog.findViewById(R.id.tv_email);
        TextView tvContent = dialog.findViewById(R.id.tv_content);
        tvEmail.setText(email);
        tvContent.setText(tipStr);
        tvOk.setOnClickListener(v -> {
            // When ClickThrottle.isScrollThrottled() returns true, the tap is dropped: no callback
            // runs and the dialog stays open.
            if (ClickThrottle.isScrollThrottled()) {
                return;
            }
            dialogActionListener.onRightBack();
            dialog.dismiss();
        });

        tvCancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    /**
     * 档案提示弹窗
     */
    public static void showArchiveTipDialog(Activity activity) {
        // Confirm and the close icon both only dismiss; nothing is reported back.
        AlertDialog dialog = DialogFactory.createDialogWithFlags(activity, R.layout.dialog_archive_tip, true, true, true);
        View tvConfirm = dialog.findViewById(R.id.tv_confirm);
        View imgClose = dialog.findViewById(R.id.img_close);
        tvConfirm.setOnClickListener(v -> {
            dialog.dismiss();
        });
        imgClose.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    /**
     * 等待加载弹窗
     */
    public static AlertDialog createWaitingDialog(Activity activity) {
        // Layout-only waiting dialog with no buttons or listeners. The caller owns the returned
        // dialog and must dismiss it; outside touches are ignored.
        final AlertDialog dialog = DialogFactory.createDialog(activity, R.layout.dialog_account_waite_loading, true);
        dialog.setCanceledOnTouchOutside(false);
        DisplayMetrics display = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = display.widthPixels;
        layoutParams.height = display.heightPixels;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        return dialog;
    }

    // ==================== 其他对话框 ====================

    /**
     * 邮箱输入弹窗
     */
    public static AlertDialog showNewEmailDialog(Activity activity, boolean b, String title, String content, String okStr,
                                                 ResultListener resultListener) {
        // Email entry dialog. When b is true, it stays open after a valid submit and the caller
        // dismisses it through the returned reference; when b is false, it closes itself after
        // reporting.
        AlertDialog dialog = DialogFactory.createDialog(activity, R.layout.dialog_new_email, true);
        dialog.setCanceledOnTouchOutside(false);
        DisplayMetrics display = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = display.widthPixels;
        layoutParams.height = display.heightPixels;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        TextView tvSubmit = dialog.findViewById(R.id.tv_ok);
        View tvCancel = dialog.findViewById(R.id.tv_cancel);
        TextView tvTxt = dialog.findViewById(R.id.tv_content);
        EditText editText = dialog.findViewById(R.id.et_email);
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        View rlBg = dialog.findViewById(R.id.rl_bg);

        if (!TextUtils.isEmpty(okStr)) {
            tvSubmit.setText(okStr);
        }
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            tvTxt.setText(content);
        }
        // Gravity and the IME flag are applied after the texts here; order is free because these
        // calls touch only the window.
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        tvCancel.setOnClickListener(v -> {
            dialog.dismiss();
        });

        // Tapping the background area hides the soft keyboard without closing the dialog.
        rlBg.setOnClickListener(v -> {
            KeyboardUtils.setViewKeyboardVisible(editText, false);
        });

        tvSubmit.setOnClickListener(v -> {
            if (ClickThrottle.isScrollThrottled()) {
                return;
            }
            // Submission requires a full match of Patterns.EMAIL_ADDRESS. An invalid address is
            // ignored here without a message, since the inline error comes from the text watcher.
            String s = editText.getText().toString();
            if (!Patterns.EMAIL_ADDRESS.matcher(s).matches()) {
                return;
            }
            if (!TextUtils.isEmpty(s)) {
                resultListener.onResult(s);
            }
            if (!b) {
                dialog.dismiss();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Validates on every edit. A non-matching value turns tv_content into a red error
                // line; a matching one restores the caller's content text. If content was null or
                // empty, the valid state writes that empty value, so the layout's original text
                // does not come back.
                String email = editText.getText().toString();
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    tvTxt.setText("Invalid email format.");
                    tvTxt.setTextColor(ContextCompat.getColor(activity, R.color.color_ff327c));
                } else {
                    tvTxt.setText(content);
                    tvTxt.setTextColor(ContextCompat.getColor(activity, R.color.black66));
                }
            }
        });
        return dialog;
    }

    /**
     * 图片上传中弹窗
     */
    public static void showPhotoUploadingDialog(Activity activity, boolean b, DialogActionListener dialogActionListener) {
        // Upload-in-progress prompt; b sets outside-touch dismissal, and both buttons report back.
        final AlertDialog dialog = DialogFactory.createDialog(activity, R.layout.dialog_photo_uploading, false);
        dialog.setCanceledOnTouchOutside(b);
        DisplayMetrics display = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = display.widthPixels;
        layoutParams.height = display.heightPixels;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView tvSave = dialog.findViewById(R.id.tv_save);
        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogActionListener.onRightBack();
                dialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses before calling onLeftBack, the reverse of the save button's
                // order.
                dialog.dismiss();
                dialogActionListener.onLeftBack();
            }
        });
    }

    /**
     * 登录错误提示弹窗
     */
    public static void showLoginErrorDialog(Activity activity, boolean isCancel, String content) {
        // Single-button error notice; empty content keeps the layout text, and OK only dismisses.
        AlertDialog dialog = DialogFactory.createDialog(activity, R.layout.dialog_login_err, false);
        dialog.setCanceledOnTouchOutside(isCancel);
        DisplayMetrics display = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = display.widthPixels;
        layoutParams.height = display.heightPixels;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView tvOk = dialog.findViewById(R.id.tv_ok);
        TextView tvTxt = dialog.findViewById(R.id.tv_txt);
        if (!TextUtils.isEmpty(content)) {
            tvTxt.setText(content);
        }
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 通用提示或更新弹窗
     */
    public static AlertDialog showTipOrUpdateDialog(Activity activity, String img, String title, String content,
                                                    String okStr, String cancel, DialogActionListener dialogActionListener) {
        // Image, title, content and both button labels are each applied only when non-empty.
        // Outside touches are ignored.
        final AlertDialog dialog = DialogFactory.createDialog(activity, R.layout.dialog_tip_or_update, true);
        dialog.setCanceledOnTouchOutside(false);
        DisplayMetrics display = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = display.widthPixels;
        layoutParams.height = display.heightPixels;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        ImageView imgTop = dialog.findViewById(R.id.img_top);
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView tvContent = dialog.findViewById(R.id.tv_txt);
        TextView tvOk = dialog.findViewById(R.id.tv_ok);
        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
        if (!TextUtils.isEmpty(img)) {
            ImageLoader.loadResourceId(imgTop, img);
        }
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
        if (!TextUtils.isEmpty(okStr)) {
            tvOk.setText(okStr);
            // A button is made visible only when its label is supplied; otherwise it keeps the
            // visibility the layout gives it.
            tvOk.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(cancel)) {
            tvCancel.setText(cancel);
            tvCancel.setVisibility(View.VISIBLE);
        }
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK calls onRightBack but does not dismiss, so the dialog stays up until the
                // caller dismisses the returned reference.
                dialogActionListener.onRightBack();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports onLeftBack and then closes the dialog.
                dialogActionListener.onLeftBack();
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 注册TG提示弹窗
     */
    public static void showRegisterTgTipDialog(Activity activity, ResultListener resultListener) {
        AlertDialog dialog = DialogFactory.createDialog(activity, R.layout.dialog_register_tg_tip, false);
        dialog.setCanceledOnTouchOutside(true);
        DisplayMetrics display = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = display.widthPixels;
        layoutParams.height = display.heightPixels;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        View tvConfirm = dialog.findViewById(R.id.tv_confirm);
        View tvLater = dialog.findViewById(R.id.tv_later);
        // Confirm reports an empty string and closes; the later button and an outside touch close
        // silently.
        tvConfirm.setOnClickListener(v -> {
            resultListener.onResult("");
            dialog.dismiss();
        });
        tvLater.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    /**
     * VPN 提示弹窗，倒计时结束后才可确认
     */
    @SuppressLint("SetTextI18n")
    public static void showVpnTipDialog(Activity activity, String content, ResultListener resultListener) {
        // Blocks both Back, through setCancelable(false), and outside touches. Confirm stays
        // disabled until the countdown ends, so the user must wait before acknowledging.
        AlertDialog dialog = DialogFactory.createDialog(activity, R.layout.dialog_sm_vpn_layout, false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        DisplayMetrics display = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = display.widthPixels;
        layoutParams.height = display.heightPixels;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView tvConfirm = dialog.findViewById(R.id.tv_confirm);
        TextView tvContent = dialog.findViewById(R.id.tv_content);
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        tvContent.setText(content);
        tvConfirm.setEnabled(false);
        // Observable.interval emits 0, 1, 2, … starting one second after subscription. l = 4 -
        // value gives "Okay(4s)" at 1 s down to "Okay(1s)" at 4 s. At 5 s, l = 0 enables the
        // button, restyles it and sets the plain label. Any later tick before disposal has l < 0
        // and applies the same enabled state again.
        Disposable disposable = Observable.interval(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    long l = 4 - aLong;
                    tvConfirm.setText(String.format("Okay(%ds)", l));
                    if (l <= 0) {
                        tvConfirm.setEnabled(true);
                        tvConfirm.setTextColor(Color.parseColor("#ffffff"));
                        tvConfirm.setBackgroundResource(R.drawable.btn_bg_fb9b43_24);
                        tvConfirm.setText("Okay");
                    }
                });
        // The 6-second timer disposes the interval. Its own subscription is not kept, since a
        // timer completes after its single emission.
        Observable.timer(6L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    disposable.dispose();
                });

        // Dismisses first, then reports an empty string.
        tvConfirm.setOnClickListener(v -> {
            dialog.dismiss();
            resultListener.onResult("");
        });
    }

    /**
     * 工作阅读提示弹窗
     */
    public static void showWorkReadTipDialog(Activity activity, boolean isCountdown,
                                             ResultListener resultListener) {
        // Same blocking setup as the VPN dialog. With isCountdown the button unlocks after a
        // countdown; otherwise it is enabled and styled at once.
        AlertDialog dialog = DialogFactory.createDialog(activity, R.layout.dialog_work_read_tip, false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        DisplayMetrics display = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = display.widthPixels;
        layoutParams.height = display.heightPixels;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView tvConfirm = dialog.findViewById(R.id.tv_confirm);
        if (isCountdown) {
            tvConfirm.setEnabled(false);
            // Same timing scheme with a longer span: l = 11 - value shows "Got It(11 s)" at 1 s
            // and reaches 0 at 12 s, where the button is enabled. The 13-second timer below then
            // disposes the interval.
            Disposable disposable = Observable.interval(1L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        long l = 11 - aLong;
                        tvConfirm.setText(String.format("Got It(%d s)", l));
                        if (l <= 0) {
                            tvConfirm.setEnabled(true);
                            tvConfirm.setTextColor(Color.parseColor("#ffffff"));
                            tvConfirm.setBackgroundResource(R.drawable.btn_bg_fb9b43_24);
                            tvConfirm.setText("Got It");
                        }
                    });
            Observable.timer(13L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        disposable.dispose();
                    });
        } else {
            tvConfirm.setEnabled(true);
            tvConfirm.setTextColor(Color.parseColor("#ffffff"));
            tvConfirm.setBackgroundResource(R.drawable.btn_bg_fb9b43_24);
            tvConfirm.setText("Got It");
        }

        // resultListener may be null here; the tap then only dismisses.
        tvConfirm.setOnClickListener(v -> {
            dialog.dismiss();
            if (resultListener != null) {
                resultListener.onResult("");
            }
        });
    }

    // ==================== 内部类 ====================

    public static abstract class DialogActionListener {
        /**
         * Callback for two-action dialogs: onRightBack for the confirming button, onLeftBack for
         * the dismissing one. As an abstract class rather than an interface, it cannot be written
         * as a lambda. Callers pass anonymous subclasses and must implement both methods, even for
         * dialogs that never call onLeftBack.
         */
        public abstract void onRightBack();

        public abstract void onLeftBack();
    }

    /**
     * Receives a display label followed by start and end dates as unpadded year-month-day strings,
     * as built by the payroll picker.
     */
    public static abstract class DateRangeListener {
        public abstract void onDateRangeSelected(String str, String start, String end);
    }

    /**
     * Single-string result callback. Many dialogs here pass an empty string as a bare
     * acknowledgement, while the pickers pass the chosen value or typed email.
     */
    public static abstract class ResultListener {
        public abstract void onResult(String str);
    }

}
