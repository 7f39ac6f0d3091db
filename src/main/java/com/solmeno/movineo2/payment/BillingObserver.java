package com.solmeno.movineo2.payment;

/**
 * Receives billing events of a BillingSession.
 */
public interface BillingObserver {
}
