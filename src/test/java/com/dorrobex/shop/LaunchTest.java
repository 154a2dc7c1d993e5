/*
 * Checks launch order: the launcher intent resolves to StartActivity, the first open finishes at
 * once and starts the guide FristActivity, and a second open in the same app state starts
 * LoginActivity.
 */
package com.dorrobex.shop;

import android.content.Intent;

import com.dorrobex.shop.activity.FristActivity;
import com.dorrobex.shop.activity.StartActivity;
import com.dorrobex.shop.activity.account.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends Flow {

    @Test
    public void launcherShowsGuideOnceThenFetchesTokenAndOpensLogin() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());

        assertTrue(open(StartActivity.class, launch).isFinishing());
        assertEquals(FristActivity.class.getName(), nextScreen().getComponent().getClassName());

        // The guide was already shown, so this open fetches an API token, starts login and
        // finishes; the token key checked below comes from it.
        StartActivity again = open(StartActivity.class, launch);
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(again.isFinishing());
        assertNotNull(App.getInstance().getUserInfo().getToken().getKey());
    }
}
