/*
 * Callbacks the recommendation threads invoke, on their worker threads, with service results.
 */
package com.solmeno.movineo2.features.recommendation;

public interface RecommendationListener {
	
	public void onResponse(String response);
	public void onEntry(String type, String value);	
	public void onUpgradeRequired();
}
