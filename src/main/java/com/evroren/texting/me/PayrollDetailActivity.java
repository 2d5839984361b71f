/*
 * Shows the details of one payroll. onCreate injects the routed payroll id, styles the window and
 * calls initView, which binds the views, wires the click handlers and starts loadPayroll.
 * loadPayroll fills in the salary, period, times, account, adjustments, status badge and a
 * tappable customer-service line. The period bounds from that response are kept so a row tap can
 * open the quality-deductions page for the same payroll. The daily breakdown is fetched only on
 * the first "show daily" tap, cached in payrollDates, and shown in a PayrollDetailDialog.
 */
package com.evroren.texting.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.base.BaseActivity;
import com.evroren.common.libs.http.api.SilentCallback;
import com.evroren.common.libs.utils.AppUtils;
import com.evroren.common.libs.utils.ClickThrottle;
import com.evroren.common.libs.utils.DateFormatter;
import com.evroren.common.libs.utils.JsonParser;
import com.evroren.common.libs.utils.LoadingUtils;
import com.evroren.common.libs.utils.ToastUtils;
import com.evroren.texting.R;
import com.evroren.texting.me.adapter.PayrollDetailAdapter;
import com.evroren.texting.me.bean.PayrollDateBean;
import com.evroren.texting.me.bean.PayrollDetailBean;

import app.http.ActivityRegistry;
import app.http.HttpFacade;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

import router.ARouterManager;

@Route(path = "/me/payroll_detail_activity")
public class PayrollDetailActivity extends BaseActivity {

    /**
     * Set by the router injection in onCreate. It is used in both request paths and passed to the
     * deductions page, so it must be set before initView runs.
     */
    @Autowired(name = "payroll_id")
    String payrollId;

    RecyclerView recyclerView;

    private TextView payPeriodText, totalNumText, salaryAllText, selectDayText, createTimeText, payTimeText, gCashNameText, cashAccountNameText, adjustmentsText, statusText, urlText;

    private View statusLayout, scrollView;


    PayrollDetailAdapter adapter;

    /**
     * Cache for the per-day breakdown. It stays null until loadDetails succeeds, and
     * showDailyDetails fetches again while it is null or empty.
     */
    private List<PayrollDateBean> payrollDates;
    /**
     * Period bounds from the last payroll response, passed on by openQualityDeductions. Both stay
     * 0 until that response arrives.
     */
    private long periodStart;
    private long periodEnd;
    /**
     * The payroll request in flight. It is handed to ActivityRegistry.dispose before a new request
     * replaces it.
     */
    private Disposable requestDisposable;


    /**
     * Fetches the per-day entries. When the list is non-empty and the activity is still valid, it
     * opens the daily dialog at once. Unlike loadPayroll, it shows no loading dialog and does not
     * register its request with ActivityRegistry.
     */
    private void loadDetails() {

        HttpFacade.getWithArgs("ct/v3/payrolls/" + payrollId + "/details", new SilentCallback<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            protected void onSuccess(JSONArray data, String message) {
                super.onSuccess(data, message);
                payrollDates = JsonParser.parseList(data, PayrollDateBean.class);
                if (AppUtils.isActivityValid(PayrollDetailActivity.this)) {
                    if (payrollDates.size() > 0) {
                          PayrollDetailDialog  payrollDetailDialog  = new PayrollDetailDialog(payrollDates);
                            payrollDetailDialog.show(getFragmentManager(), "PayrollDateDetailDialogFragment");
                    }

                    // An empty result shows a load-failure toast instead of opening an empty
                    // dialog.
                    if (payrollDates == null || payrollDates.isEmpty()) {
                        ToastUtils.showToast("Oops, the data failed to load.");
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                ToastUtils.showToast(t.toString());
            }

            @Override
            protected void onFailure(int errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                ToastUtils.showToast(errorMessage);
            }
        });
    }


    /**
     * Shows the loading dialog, drops any earlier payroll request, then fetches the payroll and
     * renders it. The new request is registered under the class's simple name, so onStop can
     * remove it by that tag.
     */
    private void loadPayroll() {
        LoadingUtils.showLoading();
        ActivityRegistry.INSTANCE.dispose(requestDisposable);
        ActivityRegistry.INSTANCE.add(requestDisposable = HttpFacade.getWithArgs("ct/v3/payrolls/" + payrollId, new SilentCallback<JSONObject>() {
            @Override
            protected void onFailure(int errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                LoadingUtils.dismissDialog();
                ToastUtils.showToast(errorMessage);
            }

            @SuppressLint("SetTextI18n")
            @Override
            protected void onSuccess(JSONObject data, String message) {
                super.onSuccess(data, message);
                // The loading dialog is dismissed on both success and failure.
                LoadingUtils.dismissDialog();

                scrollView.setVisibility(View.VISIBLE);
                PayrollDetailBean payrollDetailBean = JsonParser.parseObject(data, PayrollDetailBean.class);
                // Clearing before adding makes a reload replace the rows rather than append to
                // them. The list is hidden when the response has no detail rows.
                adapter.clearAndNotify();
                if (payrollDetailBean.getDetails() != null && payrollDetailBean.getDetails().size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                }else {
                    recyclerView.setVisibility(View.GONE);
                }
                adapter.addAll(payrollDetailBean.getDetails());
                // A negative salary gets the dollar sign after the minus: a value printing as
                // "-12" becomes "-$12". A non-negative value is just prefixed, so 30 becomes
                // "$30".
                if (payrollDetailBean.getSalary() >= 0) {
                    totalNumText.setText("$" + payrollDetailBean.getSalary());
                    salaryAllText.setText("$" + payrollDetailBean.getSalary());
                } else {
                    totalNumText.setText(String.valueOf(payrollDetailBean.getSalary()).replace("-", "-$"));
                    salaryAllText.setText(String.valueOf(payrollDetailBean.getSalary()).replace("-", "-$"));
                }

                periodStart = payrollDetailBean.getPay_period_start();
                periodEnd = payrollDetailBean.getPay_period_end();
                payPeriodText.setText(DateFormatter.formatDate(periodStart) + "—" + DateFormatter.formatDate(periodEnd));

                selectDayText.setText("(Ph." + payrollDetailBean.getExchange_salary() + ")");
                createTimeText.setText(DateFormatter.formatDateTimeWithSeconds(payrollDetailBean.getCreate_time()));
                // A pay time of 0 is shown as empty text instead of a formatted time.
                payTimeText.setText(payrollDetailBean.getPay_time() == 0 ? "" : DateFormatter.formatDateTimeWithSeconds(payrollDetailBean.getPay_time()));
                gCashNameText.setText(payrollDetailBean.getAccount_name());
                cashAccountNameText.setText(payrollDetailBean.getAccount_number());
                adjustmentsText.setText(payrollDetailBean.getAdjustments());
                // Codes map to 0 Pending, 1 Paid, 2 Failed and 4 Not payout. Any other code leaves
                // the badge text and background as they were.
                int payStatus = payrollDetailBean.getPay_status();
                if (payStatus == 0) {
                    statusText.setText("Pending");
                    statusLayout.setBackgroundResource(R.drawable.shape_payroll_detail_pending);
                } else if (payStatus == 1) {
                    statusText.setText("Paid");
                    statusLayout.setBackgroundResource(R.drawable.shape_payroll_detail_paid);
                } else if (payStatus == 2) {
                    statusLayout.setBackgroundResource(R.drawable.shape_payroll_detail_failed);
                    statusText.setText("Failed");
                } else if (payStatus == 4) {
                    statusLayout.setBackgroundResource(R.drawable.shape_payroll_detail_payout);
                    statusText.setText("Not payout");

                }

                // Builds the contact line with the service URL as a coloured, clickable span. A
                // null URL skips the span and shows the plain text, which then reads "[ null ]".
                SpannableStringBuilder spannableString = new SpannableStringBuilder();
                String serviceUrl = payrollDetailBean.getCustomer_service_url();
                String text = "For inquiries, contact customer service via Telegram:\n[ " + serviceUrl + " ]";
                // k is the first position of the URL inside text. The span covers exactly the
                // URL's characters starting there.
                int k = serviceUrl == null ? -1 : text.indexOf(serviceUrl);

                if (k >= 0) {
                    SpannableString span = new SpannableString(text.substring(k, k + serviceUrl.length()));
                    // LinkMovementMethod is what lets the TextView pass taps on to the
                    // ClickableSpan.
                    urlText.setMovementMethod(LinkMovementMethod.getInstance());
                    span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_fb9)), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            // Opens only a non-empty URL whose lower-cased form starts with
                            // "http"; https links pass the same test. Uri.parse gets the original
                            // string, not the lower-cased copy.
                            if (TextUtils.isEmpty(serviceUrl)) {
                                return;
                            }
                            String clickUrl = serviceUrl.toLowerCase();
                            if (!clickUrl.startsWith("http") && !clickUrl.startsWith("https")) {
                                return;
                            }
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(serviceUrl));
                            // A SecurityException from starting the viewer is swallowed, so the
                            // tap then does nothing.
                            try {
                                startActivity(intent);
                            } catch (SecurityException e) {
                            }
                        }
                    }, 0, span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


                    // Splits the text around the URL and rebuilds it with the span in the middle,
                    // adding a space when the part before does not end with one. When the URL is
                    // first found right after "[ ", firstL ends with a space and the first branch
                    // runs.
                    String firstL = text.substring(0, k);
                    String lastL = text.substring(k + serviceUrl.length());
                    if (firstL.endsWith(" ")) {
                        spannableString.append(firstL).append(span).append(lastL);
                    } else {
                        spannableString.append(firstL).append(" ").append(span).append(lastL);
                    }
                } else {
                    spannableString.append(text);
                }

                urlText.setText(spannableString);
            }
        }), getClass().getSimpleName());
    }

    /**
     * Row-click handler given to the adapter. It opens the deductions page with this payroll's id
     * and period bounds, and does nothing while the click throttle is active or the id is empty.
     */
    private void openQualityDeductions(View view) {
        if (ClickThrottle.isScrollThrottled() || TextUtils.isEmpty(payrollId)) {
            return;
        }
        startActivity(PayrollQualityDeductionsActivity.createIntent(
                this,
                payrollId,
                periodStart,
                periodEnd));
    }

    private void closeActivity(View view) {
        finish();
    }

    /**
     * Shows the cached daily entries in a dialog. If none are cached, it fetches them instead, and
     * loadDetails opens the dialog itself on success.
     */
    private void showDailyDetails(View view) {
        if (ClickThrottle.isScrollThrottled()) {
            return;
        }

        if (payrollDates == null || payrollDates.isEmpty()) {
            loadDetails();
            return;
        }

      PayrollDetailDialog  payrollDetailDialog  = new PayrollDetailDialog(payrollDates);
        payrollDetailDialog.show(getFragmentManager(), "PayrollDateDetailDialogFragment");
    }

    /**
     * Views must be bound and the adapter attached before loadPayroll, whose success callback
     * writes to all of them.
     */
    private void initView() {
        scrollView = findViewById(R.id.scroll_view);
        recyclerView = findViewById(R.id.rv_item);
        payPeriodText = findViewById(R.id.tv_time);
        totalNumText = findViewById(R.id.tv_total_num);
        salaryAllText = findViewById(R.id.tv_salary_all);
        selectDayText = findViewById(R.id.tv_select_day);
        createTimeText = findViewById(R.id.tv_create_time);
        payTimeText = findViewById(R.id.tv_pay_time);
        gCashNameText = findViewById(R.id.tv_g_cash_name);
        cashAccountNameText = findViewById(R.id.tv_cash_acc_name);
        adjustmentsText = findViewById(R.id.tv_salary_name);
        statusText = findViewById(R.id.tv_select_status);
        statusLayout = findViewById(R.id.ll_select_status);
        urlText = findViewById(R.id.tv_url);
        adapter = new PayrollDetailAdapter(this, this::openQualityDeductions);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        findViewById(R.id.iv_close).setOnClickListener(this::closeActivity);
        findViewById(R.id.tv_show_daily).setOnClickListener(this::showDailyDetails);
        loadPayroll();
    }

    /**
     * inject has to run before initView, because loadPayroll builds its URL from payrollId.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payroll_detail);
        ARouterManager.getInstance().inject(this);

        Window window = getWindow();
        // Clear the translucent status and navigation flags.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // The light status and navigation bar flags are applied only on API 26 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.picture_color_transparent));

        initView();
    }


    /**
     * Removes the requests tagged with this class's simple name, which covers the payroll request
     * but not the untagged daily-details request.
     */
    @Override
    public void onStop() {
        super.onStop();
        ActivityRegistry.INSTANCE.removeByTag(getClass().getSimpleName());
    }
}
