/*
 * Hosts an ImageGridFragment as the whole content view of the activity. Because the fragment is
 * added under a fixed tag only when none is found, a recreated activity keeps the restored
 * fragment rather than stacking a second one.
 */
package com.dorrobex.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.dorrobex.shop.fragment.ImageGridFragment;

public class ImageGridActivity extends FragmentActivity {
    private static final String TAG = "ImageGridActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageGridFragment gridFragment;
        // On a fresh start no tagged fragment exists; after recreation the fragment manager has
        // already restored it.
        if (getSupportFragmentManager().findFragmentByTag(TAG)==null){
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            gridFragment = new ImageGridFragment();
            transaction.add(android.R.id.content,gridFragment,TAG);
            transaction.commit();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
