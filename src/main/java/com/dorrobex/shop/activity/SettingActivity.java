/*
 * Shows a SettingsFragment inside the chat layout's container and remembers the userId from its
 * starting intent. initView publishes the instance through a static field, reads the id and adds
 * the fragment, and onDestroy clears the static field. A new intent for another user restarts the
 * activity, back from a lone activity goes to HomeActivity, and permission results are passed to
 * PermissionsManager.
 */
package com.dorrobex.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorrobex.shop.R;
import com.dorrobex.shop.base.BaseActivity;
import com.dorrobex.shop.fragment.SettingsFragment;
import com.dorrobex.shop.runtimepermissions.PermissionsManager;
import com.hyphenate.util.EasyUtils;

public class SettingActivity extends BaseActivity {
    private SettingsFragment settingsFragment;
    /**
     * Set to the activity in initView and reset to null in onDestroy, so other code can reach the
     * activity statically while it exists.
     */
    public static SettingActivity activityInstance;
    public boolean isConflict = false;
    private boolean isCurrentAccountRemoved = false;

    String toChatUsername;

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Both flags go into the saved state under the keys "isConflict" and "account_removed".
        outState.putBoolean("isConflict", isConflict);
        outState.putBoolean("account_removed", isCurrentAccountRemoved);
        super.onSaveInstanceState(outState);
    }

    public boolean getCurrentAccountRemoved() {
        return isCurrentAccountRemoved;
    }

    @Override
    public void initView() {
        activityInstance = this;
        toChatUsername = getIntent().getStringExtra("userId");

        settingsFragment = new SettingsFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.container,settingsFragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityInstance = null;

    }

    @Override
    protected void onResume() {
        hideSoftKeyboard();
        super.onResume();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // a different user id restarts the activity with the new intent
        String username = intent.getStringExtra("userId");
        // TextUtils.equals treats two nulls as equal, so when neither the stored id nor the new
        // intent has a userId, the activity stays and is not restarted.
        if (TextUtils.equals(toChatUsername, username))
            super.onNewIntent(intent);
        else {
            finish();
            startActivity(intent);
        }

    }

    @Override
    public void onBackPressed() {

        // When this is the task's only activity, back opens HomeActivity before this one closes.
        if (EasyUtils.isSingleActivity(getApplicationContext())) {
            Intent intent = new Intent(SettingActivity.this, HomeActivity.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    public String getToChatUsername() {
        return toChatUsername;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);

    }

    @Override
    public int getLayoutView() {
        // The layout must provide R.id.container, since initView adds the fragment there.
        return R.layout.em_activity_chat;
    }
}
