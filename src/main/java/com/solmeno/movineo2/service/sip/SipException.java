/*
 * Checked exception thrown by SipManager when a native PJSIP wrapper call fails.
 */
package com.solmeno.movineo2.service.sip;

public final class SipException extends Exception {

    public SipException() {
        super();
    }

    public SipException(String message) {
        super(message);
    }

}
