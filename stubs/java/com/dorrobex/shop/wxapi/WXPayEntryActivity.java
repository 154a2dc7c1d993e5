// Stand-in for the payment screen of the Ping++ / WeChat Pay SDK (<applicationId>.wxapi.WXPayEntryActivity).
// Billing can't be had here: every readable charge comes back unpaid.
package com.dorrobex.shop.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the charge in "com.pingplusplus.android.PaymentActivity.CHARGE" and finishes at once with
 * RESULT_OK and pay_result "fail" (unpaid), error_msg and extra_msg (the charge id). A charge that
 * can't be read gives pay_result "invalid".
 */
public class WXPayEntryActivity extends Activity {
    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        String json = getIntent().getStringExtra(EXTRA_CHARGE);
        try {
            JSONObject charge = new JSONObject(json == null ? "" : json);
            result.putExtra("pay_result", "fail");
            result.putExtra("error_msg", "未支付");
            result.putExtra("extra_msg", charge.optString("id"));
        } catch (JSONException e) {
            result.putExtra("pay_result", "invalid");
            result.putExtra("error_msg", "invalid_charge");
            result.putExtra("extra_msg", e.getMessage());
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
