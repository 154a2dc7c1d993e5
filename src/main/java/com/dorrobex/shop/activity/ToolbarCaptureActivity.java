/*
 * Barcode scanner screen built on BaseCaptureActivity. onCreate sets the layout, binds views, sets
 * the title and hides the share icon. onResume passes the base class's cameraManager to the
 * scanner overlay. When a code decodes, dealDecode plays feedback, returns the decoded text under
 * "SCAN_RESULT" with result code 9999 and closes.
 */
package com.dorrobex.shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrobex.shop.R;
import com.google.zxing.Result;
import com.google.zxing.client.android.AutoScannerView;
import com.google.zxing.client.android.BaseCaptureActivity;

public class ToolbarCaptureActivity extends BaseCaptureActivity {

    @BindView(R.id.preview_view)
    SurfaceView surfaceView;
    @BindView(R.id.autoscanner_view)
    AutoScannerView autoScannerView;
    @BindView(R.id.back_layout)
    RelativeLayout back_layout;
    @BindView(R.id.share_imageview)
    ImageView share_imageview;
    @BindView(R.id.title_textview)
    TextView titleTextView;
    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_toolbar_capture);
        ButterKnife.bind(this);
        titleTextView.setText("扫码");
        share_imageview.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after super.onResume, so the overlay receives the cameraManager value the base
        // class holds once its resume work is done.
        autoScannerView.setCameraManager(cameraManager);
    }

    @OnClick(R.id.back_layout)
    void back(){
       finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public SurfaceView getSurfaceView() {
        // Falls back to a direct lookup while the bound field is still null, that is, before
        // ButterKnife.bind in onCreate has run.
        return (surfaceView == null) ? (SurfaceView) findViewById(R.id.preview_view) : surfaceView;
    }

    @Override
    public void dealDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        playBeepSoundAndVibrate(true, false);

        Intent intent = new Intent();
        intent.putExtra("SCAN_RESULT", rawResult.getText());
        // Callers must check for result code 9999, not RESULT_OK, to read the scan text.
        setResult(9999, intent);
        finish();
    }

}
