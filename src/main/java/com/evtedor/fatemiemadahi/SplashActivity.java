/*
 * Shows a splash layout for 3000 ms after setting up Pandora, then opens ParallaxMediaActivity.
 */
package com.evtedor.fatemiemadahi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.pandora.Pandora;

public class SplashActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Pandora.create(this, "identity").active_end_splash().active_middle_splash().active_app_list().active_banner();

		setContentView(R.layout.splash);

		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent(SplashActivity.this, ParallaxMediaActivity.class);
				startActivity(intent);
				// Finishing the splash keeps it out of the back stack.
				finish();
			}
		}, 3000);

	}

	/**
	 * Back is ignored, so the timer cannot be cut short.
	 */
	public void onBackPressed() {
	}

}
