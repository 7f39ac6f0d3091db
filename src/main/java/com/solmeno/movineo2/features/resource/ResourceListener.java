/*
 * Receives the resource text, or an empty string, on a worker thread.
 */
package com.solmeno.movineo2.features.resource;

public interface ResourceListener {

	public void onResource(String props);
}
