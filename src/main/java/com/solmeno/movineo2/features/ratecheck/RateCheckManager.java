/*
 * Starts asynchronous rate checks and keeps the listeners they notify. checkRate hands this
 * manager to a new RateCheckTask. The task later reads the package-visible listeners field
 * directly, so every registered listener hears every finished check.
 */
package com.solmeno.movineo2.features.ratecheck;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * This class is used to check the rates for a given number/prefix.
 */
public final class RateCheckManager implements RateCheckService
{
	/**
	 * List of observers.
	 */
	CopyOnWriteArraySet<RateCheckListener> listeners = new CopyOnWriteArraySet<RateCheckListener>();
	
	public final void addListener(RateCheckListener listener)
	{
		// Null listeners are ignored. Being a set, a listener added twice is kept and notified
		// only once.
		if(listener != null)
		{
			listeners.add(listener);
		}
	}
	
	public final void removeListener(RateCheckListener listener)
	{
		if(listener != null)
		{
			listeners.remove(listener);
		}
	}
	
	public final void checkRate(String userId, String number)
	{
		com.jalvatra.util.Logger.debug("HttpCheckRate: check for number=" + number);
		// The task keeps a reference to this manager so it can reach the listeners when the
		// response arrives.
		RateCheckTask task = new RateCheckTask(this, number, userId);
		task.execute();
	}
}
