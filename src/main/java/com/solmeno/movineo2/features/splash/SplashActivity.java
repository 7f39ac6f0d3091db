package com.solmeno.movineo2.features.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.solmeno.movineo2.VippieActivity;
import com.solmeno.movineo2.VippieApplication;
import com.solmeno.movineo2.features.recharge.RechargeActivity;
import com.solmeno.movineo2.registration.RegistrationActivity;

/**
 * The launcher screen: shows the splash layout of the day, then opens registration when no
 * account is saved, else the recharge screen.
 */
public final class SplashActivity extends VippieActivity {
	static final int SPLASH_MILLIS = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(SplashLayoutManager.getSplashLayout());
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Class next = VippieApplication.getRegistration().isRegistered() ? RechargeActivity.class
						: RegistrationActivity.class;
				startActivity(new Intent(SplashActivity.this, next));
				finish();
			}
		}, SPLASH_MILLIS);
	}
}
