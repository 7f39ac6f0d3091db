package com.jalvatra.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the action of each audio state broadcast as the controller's state and applies it.
 */
final class AudioStateReceiver extends BroadcastReceiver {
	final AudioController controller;

	AudioStateReceiver(AudioController controller) {
		this.controller = controller;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		controller.state = intent.getAction();
		controller.applyState();
	}
}
