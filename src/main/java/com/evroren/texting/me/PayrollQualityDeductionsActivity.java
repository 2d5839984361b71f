/*
 * Shows the quality-deduction audit for one payroll. Callers build the intent with createIntent.
 * onCreate reads the id, initView shows the period from the extras, and loadAuditConvos fetches
 * the audit and hands the parsed PayrollAuditBean to showAudit. On failure, showLoadError replaces
 * the content with an error view, and tapping it retries the request. The loading dialog is
 * dismissed on success, on failure and in onDestroy, which also removes the requests tagged with
 * the class's simple name.
 */
package com.evroren.texting.me;

import app.http.ActivityRegistry;
import app.http.HttpFacade;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.base.BaseActivity;
import com.evroren.common.libs.http.api.SilentCallback;
import com.evroren.common.libs.utils.AppUtils;
import com.evroren.common.libs.utils.LoadingUtils;
import com.evroren.common.libs.utils.ToastUtils;
import com.evroren.texting.R;
import com.evroren.texting.me.adapter.PayrollAuditAdapter;
import com.evroren.texting.me.bean.PayrollAuditBean;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Page listing the quality deduction audit records of a payroll.
 */
public class PayrollQualityDeductionsActivity extends BaseActivity {

    private View contentView;
    private View emptyView;
    private View errorView;
    private TextView totalAmountText;
    private TextView payPeriodText;
    private RecyclerView itemsView;

    private PayrollAuditAdapter adapter;
    private Disposable requestDisposable;
    private String payrollId;

    /**
     * The extra keys here must match the ones read in onCreate and initView. An empty or null id
     * makes the page show a toast and finish.
     */
    public static Intent createIntent(Context context, String payrollId, long start, long end) {
        Intent intent = new Intent(context, PayrollQualityDeductionsActivity.class);
        intent.putExtra("payroll_id", payrollId);
        intent.putExtra("pay_period_start", start);
        intent.putExtra("pay_period_end", end);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payroll_quality_deductions);
        setupWindow();

        // The id is read directly from the intent rather than by router injection.
        payrollId = getIntent().getStringExtra("payroll_id");
        // initView runs before the id check so the views exist. With an empty id the page shows
        // the load-failed message and closes without sending a request.
        initView();
        if (TextUtils.isEmpty(payrollId)) {
            ToastUtils.showToast(getString(R.string.payroll_audit_load_failed));
            finish();
            return;
        }
        loadAuditConvos();
    }

    /**
     * Closes a loading dialog left by an unfinished request before dropping the tagged requests.
     */
    @Override
    protected void onDestroy() {
        LoadingUtils.dismissDialog();
        ActivityRegistry.INSTANCE.removeByTag(getClass().getSimpleName());
        super.onDestroy();
    }

    private void setupWindow() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    private void initView() {
        contentView = findViewById(R.id.content_view);
        totalAmountText = findViewById(R.id.tv_total_amount);
        payPeriodText = findViewById(R.id.tv_pay_period);
        itemsView = findViewById(R.id.recycler_view);
        emptyView = findViewById(R.id.tv_empty);
        errorView = findViewById(R.id.tv_load_error);

        // Missing extras default to 0. The period line is hidden when the formatted range comes
        // back as empty text.
        long start = getIntent().getLongExtra("pay_period_start", 0L);
        long end = getIntent().getLongExtra("pay_period_end", 0L);
        payPeriodText.setText(TextFormatter.formatDateRange(start, end));
        payPeriodText.setVisibility(payPeriodText.getText().length() == 0 ? View.GONE : View.VISIBLE);

        itemsView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PayrollAuditAdapter(this);
        itemsView.setAdapter(adapter);

        errorView.setOnClickListener(this::onRetryClick);
        findViewById(R.id.iv_close).setOnClickListener(this::closeActivity);
    }

    /**
     * The id check repeats the one in onCreate, which finishes the page when the id is empty.
     */
    private void onRetryClick(View view) {
        if (!TextUtils.isEmpty(payrollId)) {
            loadAuditConvos();
        }
    }

    private void closeActivity(View view) {
        finish();
    }

    /**
     * Hides any earlier error, shows the loading dialog, and disposes the previous request before
     * registering the new one under this class's tag.
     */
    private void loadAuditConvos() {
        errorView.setVisibility(View.GONE);
        LoadingUtils.showLoading();
        String url = "ct/v3/payrolls/" + payrollId + "/audit_convos";
        ActivityRegistry.INSTANCE.dispose(requestDisposable);
        ActivityRegistry.INSTANCE.add(requestDisposable = HttpFacade.getWithArgs(url, new SilentCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject data, String message) {
                super.onSuccess(data, message);
                LoadingUtils.dismissDialog();
                // The dialog is dismissed first, and the result is dropped if the activity is no
                // longer valid.
                if (!AppUtils.isActivityValid(PayrollQualityDeductionsActivity.this)) {
                    return;
                }
                PayrollAuditBean audit = new PayrollAuditBean();
                audit.parse(data);
                showAudit(audit);
            }

            @Override
            protected void onFailure(int errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                showLoadError();
            }
        }), getClass().getSimpleName());
    }

    /**
     * Clearing before adding makes a retry replace the rows. An empty item list shows emptyView in
     * place of the list.
     */
    private void showAudit(PayrollAuditBean audit) {
        errorView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);

        totalAmountText.setText(TextFormatter.formatMoney(audit.getSalaryAudit()));
        adapter.clearAndNotify();
        adapter.addAll(audit.getItems());
        boolean hasItems = !audit.getItems().isEmpty();
        itemsView.setVisibility(hasItems ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(hasItems ? View.GONE : View.VISIBLE);
    }

    /**
     * The dialog is dismissed before the validity check, so it closes even when the activity is
     * gone.
     */
    private void showLoadError() {
        LoadingUtils.dismissDialog();
        if (!AppUtils.isActivityValid(this)) {
            return;
        }
        contentView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }
}
