/*
 * An Android service that starts the SIP layer and audio control when created and releases both
 * when destroyed. On creation it hands SipManager its context, initializes an AudioController and
 * then the SIP stack. Every bind returns the same SipServiceStub binder.
 */
package com.solmeno.movineo2.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.solmeno.movineo2.service.sip.SipException;
import com.solmeno.movineo2.service.sip.SipManager;
import com.jalvatra.audio.AudioController;
import com.jalvatra.util.Logger;

/**
 * Runs the SIP stack and audio routing while it lives; clients reach the stack through the
 * ISipService its binder gives.
 */
public final class SipService extends Service {
	private AudioController audioController;
	private final IBinder binder = new com.solmeno.movineo2.service.sip.SipServiceStub();

	@Override
	public void onCreate() {
		super.onCreate();
		SipManager.setContext(this);
		audioController = new AudioController(this);
		audioController.initialize();
		// An init failure is only logged, so the service still starts and binds without a working
		// stack.
		try {
			SipManager.initialize();
		} catch (SipException e) {
			Logger.error("SipService cannot initialize the SIP stack", e);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		// The SIP stack is released before the audio controller.
		try {
			SipManager.release();
		} catch (SipException e) {
			Logger.error("SipService cannot release the SIP stack", e);
		}
		audioController.release();
		super.onDestroy();
	}
}
