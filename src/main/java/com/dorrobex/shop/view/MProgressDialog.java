/*
 * Custom-styled progress dialog with an optional message and a caller-chosen cancelable flag. The
 * message and flag are only stored until onCreate applies them, so setMessage has to be called
 * before the dialog is first shown.
 */
package com.dorrobex.shop.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorrobex.shop.R;

public class MProgressDialog extends AlertDialog {

    private TextView mMessageView;

    private String message;

    /**
     * Defaults to true but is always overwritten by the constructor argument.
     */
    private boolean mCancelAble = true;

    public MProgressDialog(Context context, boolean cancelable) {
        super(context, R.style.MDialog);
        mCancelAble = cancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_dialog);

        mMessageView = (TextView) findViewById(R.id.progress_message);
        // Left untouched when no message was set, so the layout's own visibility for the message
        // view applies.
        if (message != null) {
            mMessageView.setVisibility(View.VISIBLE);
            mMessageView.setText(message);
        }

        setCancelable(mCancelAble);
        // Touching outside never dismisses it, even when back-button cancel is allowed.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Only stores the text; once onCreate has run, later calls do not update the shown message
     * view.
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
