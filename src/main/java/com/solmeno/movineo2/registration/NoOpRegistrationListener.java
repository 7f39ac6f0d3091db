/*
 * Gives each registration callback an empty body, so every event is discarded.
 * RegistrationHandler's one-argument constructor installs it, which lets the threads and state
 * checks call owner.listener without a null check.
 */
package com.solmeno.movineo2.registration;

/** Listener whose methods do nothing. */
/*package*/final class NoOpRegistrationListener implements RegistrationCallbacks
    {
    final RegistrationHandler owner;

	NoOpRegistrationListener(RegistrationHandler handler)
	    {
		this.owner = handler;
	    }
	
	@Override
	public final void onWrongNumber()
	    {
	    }

	@Override
	public final void onWrongAuthorisationCode()
	    {
	    }

	@Override
	public final void onTooManySmsRequests()
	    {
	    }

	@Override
	public final void onNewPasswordRequired()
	    {
	    }

	/**
	 * The result is ignored, but StateCheckCallback still calls scheduleRetry itself, so the back
	 * off keeps running under this listener.
	 */
	@Override
	public final void onStateCheckResult(Boolean result)
	    {
	    }

	@Override
	public final void onAwaitingCode()
	    {
	    }

	@Override
	public final void onCallbackRequested(boolean result)
	    {
	    }

	@Override
	public final void onConnectionProblem()
	    {
	    }

	@Override
	public final void onCallbackAlreadyStarted()
	    {
	    }

	@Override
	public final void onCallbackStarted()
	    {
	    }

	@Override
	public final void onWrongCode()
	    {
	    }

	@Override
	public final void onBadlyDeactivatedAccount()
	    {
	    }

	@Override
	public final void onTryInHour()
	    {
	    }

	/**
	 * The login and password from step one are dropped here, while StepOneThread still saves state
	 * 1100 for the number.
	 */
	@Override
	public final void onExistingAccount(String login, String password,
	        String countryCode, String phoneNumber)
	    {
	    }

	@Override
	public final void onAccountActivated(String login, String password,
	        String countryCode, String phoneNumber)
	    {
	    }

	@Override
	public final void onCreateAccountRequired()
	    {
	    }

	@Override
	public final void onStepTwoResponse()
	    {
	    }
    }
