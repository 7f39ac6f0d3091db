/*
 * Turns each registration event into UI work on the activity. Worker threads such as
 * StepOneThread, StepTwoThread and FeedbackSendThread call these methods, so most of them wrap the
 * response in a small Runnable and post it to the activity's uiHandler. The Runnables reach the
 * activity back through this listener.
 */
package com.solmeno.movineo2.registration;

/**
 * Forwards the registration callbacks to the {@link RegistrationActivity}.
 */
/*package*/final class RegistrationUiListener implements RegistrationCallbacks
    {
    /**
     * Shared with every posted Runnable, which uses it to reach the activity's context, strings,
     * pageSwitcher and resetUi.
     */
    final RegistrationActivity activity;

	RegistrationUiListener(final RegistrationActivity registrationActivity)
	    {
		this.activity = registrationActivity;
	    }
	
	@Override
	public final void onExistingAccount(String login, final String password,
	        String countryCode, final String phoneNumber)
	    {
		activity.uiHandler.post(new ExistingAccountDialog(this, login, password, countryCode, phoneNumber));
	    }

	@Override
	public final void onBadlyDeactivatedAccount()
	    {
		activity.uiHandler.post(new DeactivatedAccountToastRunnable(this));
	    }

	@Override
	public final void onTryInHour()
	    {
		activity.uiHandler.post(new TryInHourRunnable(this));
	    }

	@Override
	public final void onWrongNumber()
	    {
		activity.uiHandler.post(new WrongNumberRunnable(this));
	    }
	
	/**
	 * A wrong code only resets the UI, without a toast.
	 */
	@Override
	public final void onWrongCode()
	    {
		activity.uiHandler.post(new ResetUiRunnable(this));
	    }

	@Override
	public final void onConnectionProblem()
	    {
		activity.uiHandler.post(new NoInternetRunnable(this));
	    }

	@Override
	public final void onTooManySmsRequests()
	    {
		/* too many sms messages from the same udid */
		activity.uiHandler.post(new TooManySmsRunnable(this));
	    }
	
	@Override
	public final void onWrongAuthorisationCode()
	    {
		activity.uiHandler.post(new WrongAuthCodeRunnable(this));
	    }
	
	@Override
	public final void onNewPasswordRequired()
	    {
		activity.uiHandler.post(new NewPasswordRequiredRunnable(this));
	    }
	
	/**
	 * CallbackResultRunnable later shows page 2 for true and resets the UI for false.
	 */
	@Override
	public final void onStateCheckResult(final Boolean isSaved)
	    {
		activity.uiHandler.post(new CallbackResultRunnable(this, isSaved));
	    }

	@Override
	public final void onAwaitingCode()
	    {
		activity.uiHandler.post(new VerifyPromptRunnable(this));
	    }
	
	@Override
    public final void onCreateAccountRequired()
	    {
		activity.uiHandler.post( new PleaseCreateAccountRunnable(this));
	    }

	@Override
	public final void onAccountActivated(String login, String password,
	        String countryCode, String phoneNumber)
	    {
		activity.uiHandler.post(new ActivatedAccountDialog(this, login, password, countryCode, phoneNumber));
	    }

	/**
	 * Unlike the other methods, this one calls the activity directly instead of posting, so it
	 * runs on the caller's thread. handleLastState calls it when the saved state is 202.
	 */
	@Override
	public final void onCallbackAlreadyStarted()
	    {
		activity.showCallbackPage();
		activity.showCallbackMessage();
	    }

	@Override
	public final void onCallbackRequested(boolean isOk)
	    {
		activity.uiHandler.post(new CallbackRequestedToastRunnable(this, isOk));
	    }
	
	@Override
	public final void onCallbackStarted()
	    {
		activity.uiHandler.post(new CallbackStartedRunnable(this));
	    }
	
	/**
	 * StepTwoThread calls this before it examines the reply code. Page 2 is therefore posted ahead
	 * of any toast that follows, such as the wrong authorisation code.
	 */
	@Override
	public final void onStepTwoResponse()
	    {
		activity.uiHandler.post(new CodeEntryRunnable(this));
	    }
    }
