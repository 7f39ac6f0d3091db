package com.solmeno.movineo2.registration;

/** A callback interface for the {@link SmsStateCheck} class, which posts the registration state to the caller. */
public interface StateCheckListener
    {
    /** @param udid The device unique identifier that was checked
     * @param state A container for the verification state */
    void onStateChecked(final String udid, final RegistrationState state);
    }
