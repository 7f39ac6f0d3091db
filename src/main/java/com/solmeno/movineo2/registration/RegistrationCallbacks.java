/*
 * Has one method per outcome of the registration flow. Implementers must handle all seventeen,
 * since the interface has no default methods.
 */
package com.solmeno.movineo2.registration;

/**
 * What RegistrationHandler and its threads report to the registration screen.
 */
public interface RegistrationCallbacks
    {
    void onWrongNumber();
    void onWrongAuthorisationCode();
    void onTooManySmsRequests();
    void onNewPasswordRequired();
    /**
     * Takes a boxed Boolean, so null can arrive as well as true or false.
     */
    void onStateCheckResult(Boolean result);
    void onAwaitingCode();
    void onCallbackRequested(boolean result);
    void onConnectionProblem();
    void onCallbackAlreadyStarted();
    void onCallbackStarted();
    void onWrongCode();
    void onBadlyDeactivatedAccount();
    void onTryInHour();
    /**
     * Both account callbacks carry the same four values, in the order
     * ExistingAccountClickListener's constructor takes them.
     */
    void onExistingAccount(String login, String password, String countryCode, String phoneNumber);
    void onAccountActivated(String login, String password, String countryCode, String phoneNumber);
    void onCreateAccountRequired();
    void onStepTwoResponse();
    }
