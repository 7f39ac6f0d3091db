/*
 * Callback that BluetoothController invokes when SCO audio stops being connected.
 */
package com.jalvatra.audio.bluetooth;

public interface BluetoothListener {
	void onBluetoothDisconnected();
}
