/*
 * Shows a confirmation sheet for leaving a group and reports the user's choice to the caller
 * through the activity result. The text defaults to a stock hint, replaced by a "deleteToast"
 * extra when present; confirming sets RESULT_OK, while cancelling or touching outside just closes.
 */
package com.dorrobex.shop.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrobex.shop.R;
import com.dorrobex.shop.base.BaseActivity;

public class ExitGroupDialog extends BaseActivity {
    @Override
    public int getLayoutView() {
        return R.layout.em_logout_actionsheet;
    }

    @Override
    public void initView() {
        TextView tv = (TextView) findViewById(R.id.tv_text);
        Button btnLogout = (Button) findViewById(R.id.btn_exit);
        tv.setText(R.string.exit_group_hint);
        String toastString = getIntent().getStringExtra("deleteToast");
        // A missing extra leaves the stock hint from the line above in place.
        if (toastString != null) {
            tv.setText(toastString);
        }
        btnLogout.setText(R.string.exit_group);
    }

    public void logout(View v) {
        // Only this path sets RESULT_OK, so a caller waiting for a result sees a confirmation only
        // from here.
        setResult(RESULT_OK);
        finish();
    }

    public void cancel(View v) {
        finish();
    }

    /**
     * Touches not consumed by a child view close the sheet with no result, the same as cancel.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }
}
