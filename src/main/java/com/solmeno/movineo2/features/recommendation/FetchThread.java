/*
 * Background thread that posts a recommendation request with no form fields and hands the response
 * body to the provider's dispatchResponse on this thread.
 */
package com.solmeno.movineo2.features.recommendation;

final class FetchThread extends Thread {

    final RecommendationProvider provider;

    FetchThread(RecommendationProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void run() {
        String response = RecommendationProvider.postRecommendation
                (null);
        provider.dispatchResponse(response);
    }
}
