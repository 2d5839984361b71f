/*
 * Lists payrolls filtered by a date range and a pay status. initView sets the range from
 * DateFormatUtils.daysBefore(30, true) to DateFormatUtils.today() and calls loadPayrolls. The date
 * and status dialogs report back through two inner listener classes, which update the shared
 * filter fields and reload. loadPayrolls builds its query from those fields, replaces the list,
 * switches between the list and the empty view, and sets up the banner from the first response
 * that has a non-empty banner URL. Requests are tagged with the class's simple name, and onStop
 * removes them.
 */
package com.evroren.texting.me;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.base.BaseActivity;
import com.evroren.common.libs.http.api.SilentCallback;
import com.evroren.common.libs.utils.ImageLoader;
import com.evroren.common.libs.utils.JsonParser;
import com.evroren.common.libs.utils.ToastUtils;
import com.evroren.common.libs.webcontainer.NewWebActivity;
import com.evroren.common.libs.widget.AppDialogs;
import com.evroren.texting.R;
import com.evroren.texting.me.adapter.PayrollListAdapter;
import com.evroren.texting.me.bean.PayrollListBean;

import app.http.ActivityRegistry;
import app.http.HttpFacade;

import utils.DateFormatUtils;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Calendar;
import java.util.List;

import router.ARouterManager;

@Route(path = "/me/payroll_list_activity")
public class PayrollListActivity extends BaseActivity {

    RecyclerView listView;
    ImageView bannerImage;

    LinearLayout emptyLayout;


    /**
     * Query bounds as unpadded year-month-day strings, first built in initView and later replaced
     * by values from the date dialog.
     */
    String startDate, endDate;
    /**
     * Sent as pay_status. Empty means no status filter ("All"); otherwise it holds the numeric
     * code chosen in StatusFilterListener.
     */
    String payStatusCode = "";

    TextView statusText, dayText;


    /**
     * Label shown in statusText and passed to the status dialog as its current choice.
     */
    String statusLabel = "All";

    PayrollListAdapter adapter;
    private Disposable requestDisposable;
    /**
     * Once non-empty, later responses leave the banner and its click target as they are.
     */
    private String bannerUrl;
    /**
     * Created on the first open and re-shown on later opens, instead of building a new dialog each
     * time.
     */
    private AlertDialog datePickerDialog;

    private void showDatePicker(View view) {
        if (datePickerDialog != null) {
            datePickerDialog.show();
            return;
        }

        datePickerDialog =  AppDialogs.showPayrollSelectDayDialog(this, new DateRangeResultListener());

        
    }

    private void showStatusPicker(View view) {
        AppDialogs.showPayrollSelectStatusDialog(this, statusLabel, new StatusFilterListener());
    }

    private void closeActivity(View view) {
        finish();
    }

    /**
     * Stores the chosen range and its display text, then reloads with the new bounds.
     */
    private final class DateRangeResultListener extends AppDialogs.DateRangeListener {
        @Override
        public void onDateRangeSelected(String displayText, String startDate, String endDate) {
            Log.e("TAG", "onResult: star" + startDate + "  ----  " + endDate);
            PayrollListActivity.this.startDate = startDate;
            PayrollListActivity.this.endDate = endDate;
            dayText.setText(displayText);
            loadPayrolls();
        }
    }

    /**
     * Maps the chosen label, ignoring case, to a status code. An unknown label keeps the previous
     * code but still updates the label and reloads.
     */
    private final class StatusFilterListener extends AppDialogs.ResultListener {
        @Override
        public void onResult(String selectedStatus) {
            if (selectedStatus.equalsIgnoreCase("All")) {
                payStatusCode = "";
            } else if (selectedStatus.equalsIgnoreCase("Pending")) {
                payStatusCode = "0";
            } else if (selectedStatus.equalsIgnoreCase("Paid")) {
                payStatusCode = "1";
            } else if (selectedStatus.equalsIgnoreCase("Failed")) {
                payStatusCode = "2";
            } else if (selectedStatus.equalsIgnoreCase("No payout")) {
                payStatusCode = "4";
            }
            statusLabel = selectedStatus;
            statusText.setText(statusLabel);
            loadPayrolls();
        }
    }

    private void initView() {
        listView = findViewById(R.id.rv_model);
        emptyLayout = findViewById(R.id.ll_match_no_data_layout);
        statusText = findViewById(R.id.tv_select_status);
        dayText = findViewById(R.id.tv_select_day);
        bannerImage = findViewById(R.id.img_adv);
        adapter = new PayrollListAdapter(this);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        findViewById(R.id.ll_select_date).setOnClickListener(this::showDatePicker);
        findViewById(R.id.ll_select_status).setOnClickListener(this::showStatusPicker);
        findViewById(R.id.iv_close).setOnClickListener(this::closeActivity);
        // One is added to each month because Calendar.MONTH counts from 0.
        Calendar startCalendar = DateFormatUtils.daysBefore(30, true);
        int startDay = startCalendar.get(Calendar.DAY_OF_MONTH);
        int startMonth = startCalendar.get(Calendar.MONTH) + 1;
        int startYear = startCalendar.get(Calendar.YEAR);

        Calendar endCalendar = DateFormatUtils.today();
        int endDay = endCalendar.get(Calendar.DAY_OF_MONTH);
        int endMonth = endCalendar.get(Calendar.MONTH) + 1;
        int endYear = endCalendar.get(Calendar.YEAR);

        startDate = startYear + "-" + startMonth + "-" + startDay;
        endDate = endYear + "-" + endMonth + "-" + endDay;

        loadPayrolls();
    }

    /**
     * Puts the shared filter fields into the query string without encoding them. Any earlier
     * request is disposed before the new one is registered under this class's tag.
     */
    final void loadPayrolls() {
        String url = "ct/v3/payrolls?" + "start_date=" + startDate + "&end_date=" + endDate + "&pay_status=" + payStatusCode;
        ActivityRegistry.INSTANCE.dispose(requestDisposable);
        ActivityRegistry.INSTANCE.add(requestDisposable = HttpFacade.getWithArgs(url, new SilentCallback<JSONObject>() {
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

            @SuppressLint("SetTextI18n")
            @Override
            protected void onSuccess(JSONObject data, String message) {
                super.onSuccess(data, message);
                // A response without "items" leaves the current list as it is. Otherwise the
                // adapter is cleared before adding, so a reload replaces the rows.
                if (data.containsKey("items")) {
                    JSONArray array = data.getJSONArray("items");
                    List<PayrollListBean> items = JsonParser.parseList(array, PayrollListBean.class);
                    adapter.clearAndNotify();
                    if (items != null && items.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }

                    adapter.addAll(items);
                }

                // The banner is set up only while bannerUrl is still empty. The click handler is
                // attached only when a non-empty redirect URL comes with it, and opens that URL in
                // NewWebActivity.
                if (TextUtils.isEmpty(bannerUrl) && data.containsKey("banner_img_url")) {
                    bannerUrl = data.getString("banner_img_url");
                    if (!TextUtils.isEmpty(bannerUrl)) {
                        bannerImage.setVisibility(View.VISIBLE);
                        ImageLoader.loadUrlWithPlaceholder(bannerImage, bannerUrl, R.drawable.shape_line_wheel);
                        final String redirectUrl = data.getString("banner_redirect_url");
                        if (!TextUtils.isEmpty(redirectUrl)) {
                            bannerImage.setOnClickListener(v -> {
                                Intent intent = new Intent(PayrollListActivity.this, NewWebActivity.class);
                                intent.putExtra("url", redirectUrl);
                                startActivity(intent);
                            });
                        }
                    }
                }
            }
        }), getClass().getSimpleName());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payroll_list);
        ARouterManager.getInstance().inject(this);

        // Makes the bars non-translucent and paints their background transparent; the light-bar
        // flags apply only on API 26 and later.
        Window window = getWindow();
        // Clear the translucent status and navigation flags.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.picture_color_transparent));

        initView();
    }


    /**
     * Removes the requests tagged with this class's simple name when the page stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        ActivityRegistry.INSTANCE.removeByTag(getClass().getSimpleName());
    }
}
