package com.solmeno.movineo2.payment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jalvatra.util.Logger;

/**
 * A connection to the platform's in-app billing service. Nothing is bought or granted here: the
 * session binds to the service and tells whether the bind was accepted.
 */
public final class BillingSession {
	public static final String BILLING_ACTION = "com.android.vending.billing.InAppBillingService.BIND";

	private final Context context;
	private BillingObserver observer;
	private boolean bound;

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Logger.debug("BillingSession connected to " + name);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Logger.debug("BillingSession disconnected from " + name);
		}
	};

	public BillingSession(Context context) {
		this.context = context;
	}

	public void register(BillingObserver observer) {
		this.observer = observer;
	}

	public void unregister() {
		observer = null;
		if (bound) {
			context.unbindService(connection);
			bound = false;
		}
	}

	/** Binds to the billing service and returns bindService's answer. */
	public boolean connect() {
		Intent intent = new Intent(BILLING_ACTION).setPackage("com.android.vending");
		try {
			bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			Logger.error("BillingSession cannot bind", e);
			bound = false;
		}
		return bound;
	}
}
