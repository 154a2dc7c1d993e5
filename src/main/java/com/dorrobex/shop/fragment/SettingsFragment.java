/*
 * Builds a settings screen in code that shows the current chat account and a logout button.
 * Tapping logout shows a modal progress dialog and calls EmHelper.logout. On success the app
 * restarts at LoginActivity in a fresh task. On failure the dialog closes and a toast shows the
 * error text. The callbacks switch back to the UI thread before touching views.
 */
package com.dorrobex.shop.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrobex.shop.EmHelper;
import com.dorrobex.shop.R;
import com.dorrobex.shop.activity.account.LoginActivity;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/**
 * 设置：显示当前聊天账号；退出登录后回到登录页。
 */
public class SettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // Converts 16 dp to pixels; at density 2.0 this gives 32 px, used for the padding on the
        // sides and under each text.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(getActivity());
        title.setText("设置");
        title.setTextSize(20);
        title.setPadding(0, 0, 0, pad);
        root.addView(title);
        TextView user = new TextView(getActivity());
        // Reads the account from the chat SDK at build time, so the text does not change if the
        // login changes while the view is shown.
        user.setText("当前聊天账号：" + EMClient.getInstance().getCurrentUser());
        user.setPadding(0, 0, 0, pad);
        root.addView(user);
        Button logout = new Button(getActivity());
        logout.setText("退出登录");
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
        root.addView(logout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private void logout() {
        // The activity is kept in a final local so the callbacks still have it if the fragment is
        // detached before logout finishes.
        final FragmentActivity activity = getActivity();
        final ProgressDialog pd = new ProgressDialog(activity);
        pd.setMessage(getString(R.string.Are_logged_out));
        // Tapping outside cannot close the dialog, so the user cannot start a second logout while
        // one is running.
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        EmHelper.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                // UI work is posted to the main thread because the SDK callback is not assumed to
                // arrive there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pd.dismiss();
                        Intent intent = new Intent(activity, LoginActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so
                        // Back from the login page cannot return to a logged-in screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                });
            }

            @Override
            public void onError(int code, final String message) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pd.dismiss();
                        // The user stays on this screen and can try again; the error code is not
                        // shown, only the message.
                        Toast.makeText(activity, "退出登录失败：" + message, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }
}
