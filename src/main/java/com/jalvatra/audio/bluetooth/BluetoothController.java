/*
 * Switches Bluetooth SCO audio on and off through AudioManager and tracks the connection from the
 * platform's SCO broadcasts. initialize() registers the receiver; until a broadcast arrives after
 * that, connected stays false. release() unregisters it. Each broadcast overwrites connected, and
 * the listener fires only when a connection drops, so it must be set before then to hear it.
 */
package com.jalvatra.audio.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.jalvatra.util.Logger;

/**
 * Routes call audio over Bluetooth SCO and follows the SCO state that the platform broadcasts.
 */
public final class BluetoothController {
	private final Context context;
	private final AudioManager audioManager;
	private BluetoothListener listener;
	private boolean connected;

	private final BroadcastReceiver scoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the extra reads as SCO_AUDIO_STATE_ERROR, which counts as not
			// connected.
			int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_ERROR);
			boolean wasConnected = connected;
			connected = state == AudioManager.SCO_AUDIO_STATE_CONNECTED;
			Logger.debug("BluetoothController SCO state: " + state);
			// Going from connected to connecting fires; going from connecting to disconnected does
			// not, because the flag was never true.
			if (wasConnected && !connected && listener != null)
				listener.onBluetoothDisconnected();
		}
	};

	public BluetoothController(Context context) {
		this.context = context;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public static boolean isSupported() {
		return BluetoothAdapter.getDefaultAdapter() != null;
	}

	public void initialize() {
		context.registerReceiver(scoReceiver, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
	}

	public void release() {
		// Unregistering a receiver that was never registered throws, so calling release() before
		// initialize() only logs a warning.
		try {
			context.unregisterReceiver(scoReceiver);
		} catch (Exception e) {
			Logger.warn("BluetoothController error unregistering receiver: " + e);
		}
	}

	public void setListener(BluetoothListener listener) {
		this.listener = listener;
	}

	public boolean isConnected() {
		return connected;
	}

	public void setEnabled(boolean enabled) {
		if (enabled) {
			audioManager.startBluetoothSco();
			audioManager.setBluetoothScoOn(true);
		} else {
			audioManager.setBluetoothScoOn(false);
			audioManager.stopBluetoothSco();
		}
	}
}
