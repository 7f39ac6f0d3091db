package com.solmeno.movineo2.registration;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.jalvatra.util.Logger;

/**
 * Handles the registration state. It starts the registration requests, schedules the SMS state checks
 * with a back off, and saves and restores the registration state in the shared preferences.
 */
public final class RegistrationHandler 
	{
	/*package*/RegistrationCallbacks listener;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	/*package*/ String udid;
	
	private String phoneNumber;
	private String countryCode;
	private String verificationCode;
	
	/** Delay of the next state check, in milliseconds */
	private int retryDelay = 1000;
	private int elapsedDelay = 0;
	
    /**
     * A no-argument Handler binds to the looper of the thread that builds this object, so
     * scheduled state checks are delivered on that thread.
     */
    final private Handler handler = new RegistrationMessageHandler(this);
    private Context context;
    
	/**
	 * Uses a listener that ignores every callback, so the threads never have to check for a null
	 * listener.
	 */
	public RegistrationHandler(Context context)
	    {
	    this.context = context;
	    listener = new NoOpRegistrationListener(this);
	    }
	
	public RegistrationHandler(Context context, RegistrationCallbacks listener)
	    {
	    this.context = context;
	    this.listener = listener;
	    }
	
	/**
	 * Drops every pending state check (message 1) and starts the delay sequence again at 1000 ms.
	 */
	private void resetBackoff()
	    {
	    handler.removeMessages(1);
	    elapsedDelay = 0;
	    retryDelay = 1000;
	    }
	
	/**
	 * Must run before any method that reads or writes state, since prefs and prefsEditor stay null
	 * until then.
	 */
	public final void open(String udid)
	    {
		this.prefs = context.getSharedPreferences("registration_prefs_vippie", Context.MODE_PRIVATE);
        this.prefsEditor = prefs.edit();
		this.udid = udid;
	    }
	
	public final void commitAndReset()
	    {
		prefsEditor.commit();
		
		resetBackoff();
	    }
	
	/**
	 * Clears every key in the file, so saved states for all numbers go, not just the current one.
	 */
	public final Boolean clearState()
	    {
		prefsEditor.clear();
		return prefsEditor.commit();
	    }
	
	private String getSavedValue(final String key)
	    {
		// "-1" marks a key with nothing saved; startRegistration compares against this exact
		// string.
		return prefs.getString(key, "-1");
	    }

	/** @return True if the state saved under the key is 201 */
	public final boolean isAwaitingCode(final String key)
	    {
		// An unsaved key gives -1 and so false; a non-numeric saved value makes parseInt throw.
		return 201 == Integer.parseInt(getSavedValue(key));
	    }
	
	/** Starts the registration for the given phone number, or continues it from the saved state. */
	public final void startRegistration(final String normalizedPhone, final String countryCode, final String pendingVerificationCode)
	    {
		this.phoneNumber = normalizedPhone;
		this.countryCode = countryCode;
		this.verificationCode = pendingVerificationCode;
		/* reset elapsed back off */
		resetBackoff();

		// The key is the country code followed by the number, the same key StepOneThread saves
		// under.
		final String savedRegistrationState = getSavedValue(countryCode + normalizedPhone);
		Boolean startCallback = false;
		
		if("-1".equals(savedRegistrationState))
		    {
			/* empty state saved, start verification */
			startCallback = true;
			/* reset the exponential back off */
			retryDelay = 1000;
		    }
		else
		    {
			// "-2" means no code was entered, so only the last state decides; any other code
			// resumes polling from the saved state.
			if(pendingVerificationCode.equals("-2"))
			    {
				startCallback = handleLastState(savedRegistrationState);
			    }
			else
			    {
				startCallback = restoreState(savedRegistrationState);
			    }
		    }
		
		if(startCallback)
		    {
			final StepOneThread initThread = new StepOneThread(this, countryCode, normalizedPhone, pendingVerificationCode); 
			initThread.start();
		    }
	    }
	
	/** Looks at the last saved state when no verification code was given.  
	 * @param rsaved The saved state, as string
	 * @return True if the activity should start a new verification callback */
	private Boolean handleLastState(final String rsaved)
	    {
		Boolean startCallback;
		int rstate = 0;
		try 
			{
			rstate = Integer.valueOf(rsaved);
			}
		catch(Exception e)
			{
			Logger.info("RegistrationHandler: error parsing saved state (int convertison error): " + rsaved);
			}
		
		// An unparseable state leaves 0 and falls to default. So do 201, 403 and 1100, which all
		// start a new request.
		switch(rstate)
		{ 
		case 202:
			listener.onCallbackAlreadyStarted();
			startCallback = false;
			break;
		case 421:
			startCallback = false;
			break;
		default:
			Logger.info("RegistrationHandler: starting callback, last state was: " + rsaved);
			startCallback = true;
		}
		
		return startCallback;
	    }
	
	/** Restores the state given a saved state. 
	 * @param rsaved The state saved.
	 * @return True if the activity should start a new verification callback */
	private boolean restoreState(final String rsaved)
	    {
		boolean rescheduled = true;
		int rstate = 0;
		try 
			{
			rstate = Integer.parseInt(rsaved);
			Logger.debug("RegistrationActivity: on saved state " + rstate);
			}
		catch(Exception e)
			{
			e.printStackTrace();
			}
		
		// An unparseable value (0) or a state not listed here (202, 403, 1100) keeps the initial
		// true and starts a new request.
		switch(rstate)
		{
			case 201:
				/* we are still waiting for the verification code */
				listener.onAwaitingCode();
				// scheduleRetry always returns false, so waiting for a code never starts a second
				// request.
				rescheduled = scheduleRetry();
				break;
			case 414:
				notifyTryInHour();
				rescheduled = false;
				break;
			case 421:
				notifyWrongNumber();
				rescheduled = false;
				break;
			case 422:	
				notifyWrongCode();
				rescheduled = false;
				break;
		}
		
		return rescheduled;
	    }
	
	/** Schedules a new state check with a growing delay, as long as the delays added up
	 * stay within 120 seconds.
	 * @return Always false
	 */
	final boolean scheduleRetry()
	    {
		// Delays go 2 s, 5 s, then 10 s each. The running total goes 2, 7, 17 … 117, 127 s, giving
		// 14 checks. At 127 s the total is over 120000 and polling stops.
		if(elapsedDelay <= 120000)
		    {
			int newDelay = 10000;
			final StateCheckCallback checkCallback = new StateCheckCallback(this, this.countryCode, this.phoneNumber, verificationCode);
			
			/* determine the delay and update the retry delay */
			switch(retryDelay)
			{
				case 1000:
					retryDelay = 2000;
					newDelay = retryDelay;
					break;
				case 2000:
					newDelay = 5000;
					retryDelay = newDelay;
					break;
				case 5000:
					newDelay = 10000;
					retryDelay = newDelay;
					break;
					
			}
			
			// Message 1 is the only kind RegistrationMessageHandler acts on, and the kind
			// resetBackoff removes.
			final Message msg = handler.obtainMessage(1, checkCallback);
			/* scheduling the message for retry after the updated back off */
			elapsedDelay += newDelay;
			handler.sendMessageDelayed(msg, newDelay);
		    }
		return false;
	    }
	
	/*package*/  final void notifyWrongCode()
	    {
		listener.onWrongCode();
	    }
	
	/*package*/ final void notifyTryInHour()
	    {
		listener.onTryInHour();
	    }
	
	/*package*/ final void notifyWrongNumber()
	    {
		listener.onWrongNumber();
	    }
	
	final void saveState(final String key,final String value)
	    {
		// Commits synchronously; the step threads call this from their own threads.
		prefsEditor.putString(key, value);
		prefsEditor.commit();
	    }
	}
