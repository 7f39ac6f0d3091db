package com.solmeno.movineo2.features.balance;

public interface BalanceObserver {
	/** Called on the main thread with the balance as the server gives it, for example "12.50". */
	void onBalanceChanged(String balance);
}
