/*
 * Keeps observers in a copy-on-write set. Each addition starts a fresh BalanceTask, and its reply
 * goes to every registered observer, not only the new one.
 */
package com.solmeno.movineo2.features.balance;

import com.solmeno.movineo2.VippieApplication;
import com.solmeno.movineo2.server.Request;
import com.solmeno.movineo2.server.RequestType;
import com.solmeno.movineo2.server.ResultCode;
import com.solmeno.movineo2.server.ServerResponse;
import com.solmeno.movineo2.server.ServerTask;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Asks the server for the saved account's balance whenever an observer is added, and tells every
 * observer the answer.
 */
public final class BalanceManager {
	private final CopyOnWriteArraySet<BalanceObserver> observers = new CopyOnWriteArraySet<BalanceObserver>();

	public void addObserver(BalanceObserver observer) {
		observers.add(observer);
		// Runs even when the observer is a duplicate, so every add sends a request.
		new BalanceTask().execute();
	}

	public void removeObserver(BalanceObserver observer) {
		observers.remove(observer);
	}

	private final class BalanceTask extends ServerTask {
		@Override
		public Request createRequest() {
			Request request = RequestType.Balance;
			// setParams is called on RequestType.Balance itself, not on a copy, with the saved
			// login as the only parameter.
			request.setParams(new String[] { VippieApplication.getSettings().getLogin() });
			return request;
		}

		@Override
		public void onResponse(ServerResponse response) {
			// A code other than OK, or an empty value array, reaches no observer. Iteration runs
			// over a snapshot of the set.
			if (ResultCode.OK.equals(response.getCode()) && response.getValues().length > 0)
				for (BalanceObserver observer : observers)
					observer.onBalanceChanged(response.getValues()[0]);
		}
	}
}
