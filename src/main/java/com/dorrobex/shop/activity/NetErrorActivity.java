/*
 * Shows a network error screen whose time_out area, when tapped, opens HomeActivity and closes
 * this screen.
 */
package com.dorrobex.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrobex.shop.R;

public class NetErrorActivity extends Activity{

	/**
	 * Looked up in onCreate, so the layout must contain the time_out view.
	 */
	LinearLayout timeout;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_net_error);
		timeout= findViewById(R.id.time_out);
		timeout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(NetErrorActivity.this, HomeActivity.class);
				startActivity(intent);
				finish();
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Any key, Back included, finishes the activity before the default key handling runs.
			finish();

		return super.onKeyDown(keyCode, event);
	}

}
