/*
 * Passes the Bluetooth disconnect event on to its AudioController by calling the controller's
 * method of the same name.
 */
package com.jalvatra.audio;

import com.jalvatra.audio.bluetooth.BluetoothListener;

final class AudioBluetoothListener implements BluetoothListener {
	final AudioController controller;

	AudioBluetoothListener(AudioController controller) {
		this.controller = controller;
	}

	@Override
	public void onBluetoothDisconnected() {
		controller.onBluetoothDisconnected();
	}
}
