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
 * account is saved, else the recharge screen. Closing the splash first opens neither.
 */
public final class SplashActivity extends VippieActivity
{
	static final int SPLASH_MILLIS = 1500;
	
	private final Handler handler = new Handler();
	
	private final Runnable openNext = new Runnable()
	{
		public void run()
		{
			Class next = VippieApplication.getRegistration().isRegistered() ? RechargeActivity.class
					: RegistrationActivity.class;
			startActivity( new Intent( SplashActivity.this , next ) );
			finish();
		}
	};
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( SplashLayoutManager.getSplashLayout() );
		handler.postDelayed( openNext , SPLASH_MILLIS );
	}
	
	@Override
	protected void onDestroy()
	{
		handler.removeCallbacks( openNext );
		super.onDestroy();
	}
}
