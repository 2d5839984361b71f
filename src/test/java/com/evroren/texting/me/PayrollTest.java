/*
 * Robolectric tests of the me tab's payroll screens, which compare what each screen shows with
 * what the server started once for the class returns to direct get calls. detailWithDeductions is
 * the shared entry point: it logs in through MeTabTest.meTab, opens the payroll list, and fetches
 * the list and each row's detail from the server. It opens the first laid-out row whose second
 * detail item has audited conversations and leaves that detail JSON in the caller's one-slot
 * array. Each test then checks one part of that detail screen: the total, the daily sheet or the
 * quality deductions.
 */
package com.evroren.texting.me;

import android.app.Activity;
import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.custom.AppState;
import com.evroren.texting.AppDriver;
import com.evroren.texting.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import prefs.PrefsHelper;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import static com.evroren.texting.AppDriver.get;
import static com.evroren.texting.me.MeTabTest.meTab;
import static com.evroren.texting.me.MeTabTest.open;
import static com.evroren.texting.me.MeTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PayrollTest {
    @BeforeClass
    public static void startServer() {
        AppDriver.server();
    }

    @After
    public void forget() {
        // The in-memory token and every stored preference are cleared after each test, so no
        // session state carries into the next one.
        AppState.token = "";
        PrefsHelper.clear();
    }

    /** The me tab's payroll entry, then the list's row of the first payroll that has quality deductions (with its detail). */
    static Activity detailWithDeductions(JSONObject[] detail) {
        // The caller passes a one-element array, and slot 0 receives the server's detail for the
        // row that gets opened, so the test can compare the screen against it.
        Activity list = open(meTab("demo@kita.test", "demo1234"), R.id.ll_payroll);
        assertTrue(String.valueOf(list), list instanceof PayrollListActivity);
        RecyclerView rv = list.findViewById(R.id.rv_model);
        // Row i of this server list is paired with child i of the RecyclerView, so the list call
        // is expected to return rows in the order the screen shows them.
        JSONArray rows = get("ct/v3/payrolls", "start_date", "", "end_date", "", "pay_status", "").getJSONArray("items");
        // Only children currently attached to the RecyclerView are tried, so a payroll with
        // deductions further down that is not laid out is never reached.
        for (int i = 0; i < rv.getChildCount(); i++) {
            JSONObject d = get("ct/v3/payrolls/" + rows.getJSONObject(i).getString("id"));
            // Index 1 of details is the item checked here; qualityDeductionsListTheAudits clicks
            // the see-more icon of item row 1 for the same reason.
            if (d.getJSONArray("details").getJSONObject(1).getBooleanValue("has_audit_convos")) {
                detail[0] = d;
                Activity a = open(list, rv.getChildAt(i).findViewById(R.id.ll_bg));
                assertTrue(String.valueOf(a), a instanceof PayrollDetailActivity);
                return a;
            }
        }
        // Reached when no laid-out row has deductions, which fails every test that uses this
        // helper.
        throw new AssertionError("no payroll with deductions in the list");
    }

    /** A payroll's detail shows its items and, as its total, their sum. */
    @Test
    public void payrollDetailShowsTheTotalOfItsItems() {
        JSONObject[] detail = new JSONObject[1];
        Activity a = detailWithDeductions(detail);
        JSONArray items = detail[0].getJSONArray("details");
        BigDecimal sum = BigDecimal.ZERO;
        // The sum is kept in BigDecimal, so the cents stay exact, and any negative amount lowers
        // it.
        for (int i = 0; i < items.size(); i++) sum = sum.add(items.getJSONObject(i).getBigDecimal("amount"));
        // The expected text is "$" plus the float form of the sum: amounts 100.50 and -20.25 give
        // "$80.25", and a whole sum of 80 gives "$80.0".
        assertEquals("$" + sum.floatValue(), text(a, R.id.tv_total_num));
        // There must be one row for each detail item.
        assertEquals(items.size(), ((RecyclerView) a.findViewById(R.id.rv_item)).getAdapter().getItemCount());
    }

    /** The daily button opens the day-by-day sheet with the first day's total from the server. */
    @Test
    public void dailyDetailsShowTheFirstDay() {
        JSONObject[] detail = new JSONObject[1];
        Activity a = detailWithDeductions(detail);
        a.findViewById(R.id.tv_show_daily).performClick();
        // Gives the app 1500 ms after the click so that the sheet is showing before
        // getLatestDialog reads it.
        AppDriver.idle(1500);
        Dialog sheet = ShadowDialog.getLatestDialog();
        JSONObject day = MeTabTest.getArray("ct/v3/payrolls/" + detail[0].getString("id") + "/details").getJSONObject(0);
        String total = ((android.widget.TextView) sheet.findViewById(R.id.tv_total_num)).getText().toString();
        // The "$" is stripped and the rest is parsed as a float, then compared with the first
        // day's salary within 0.001; "$12.5" gives 12.5.
        assertEquals(day.getFloatValue("salary"), Float.parseFloat(total.replace("$", "")), 0.001);
    }

    /** The deductions line opens the quality deductions with the server's audited conversations. */
    @Test
    public void qualityDeductionsListTheAudits() {
        JSONObject[] detail = new JSONObject[1];
        Activity a = detailWithDeductions(detail);
        RecyclerView items = a.findViewById(R.id.rv_item);
        // Item row 1 is the same index that detailWithDeductions checked for has_audit_convos, so
        // its see-more icon leads to deductions that exist.
        Activity audits = open(a, items.getChildAt(1).findViewById(R.id.img_see_more));
        assertTrue(String.valueOf(audits), audits instanceof PayrollQualityDeductionsActivity);
        JSONObject server = get("ct/v3/payrolls/" + detail[0].getString("id") + "/audit_convos");
        String shown = AppDriver.text(audits);
        JSONArray rows = server.getJSONArray("items");
        // Every audited conversation's user_name must appear somewhere in the screen's text.
        for (int i = 0; i < rows.size(); i++) assertTrue(shown, shown.contains(rows.getJSONObject(i).getString("user_name")));
        // Any minus sign is removed from salary_audit before the contains check, so "-3.50" is
        // looked for as "3.50".
        assertTrue(shown, text(audits, R.id.tv_total_amount).contains(server.getString("salary_audit").replace("-", "")));
    }
}
