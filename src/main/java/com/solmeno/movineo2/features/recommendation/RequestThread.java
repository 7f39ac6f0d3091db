/*
 * Worker thread that posts the prepared form fields and turns the reply into a listener callback.
 * Bodies longer than three characters must parse as JSON and are passed raw to onResponse; shorter
 * bodies are read as a numeric status.
 */
package com.solmeno.movineo2.features.recommendation;

import com.jalvatra.util.Logger;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

final class RequestThread extends Thread {

    final String phoneNumber;
    final RecommendationProvider provider;
    final ArrayList<NameValuePair> nameValuePairs;

    RequestThread(RecommendationProvider provider,
                  ArrayList<NameValuePair> nameValuePairs,
                  String phoneNumber) {
        this.provider = provider;
        this.nameValuePairs = nameValuePairs;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public final void run() {
        String response = RecommendationProvider
                .postRecommendation
                        (nameValuePairs);
        Logger.debug("RecomendationProvider set response: " + response);

        // A JSON body is forwarded whole. Text longer than three characters that is not JSON is
        // only logged, and no callback fires.
        if (response.length() > 3) {
            try {

                final JSONObject json = new JSONObject(
                        response);
                provider.listener.onResponse(response);
            } catch (JSONException e) {
                Logger
                        .info(
                                "Problem parsing recomenderSet response: ",
                                e);
            }
        } else {
            try {
                // For short bodies, "426" calls onUpgradeRequired, any other number such as "0" is
                // forwarded to onResponse, and the empty failure result fails to parse and is only
                // logged.
                int status = Integer.parseInt(response);
                switch (status) {
                    case 426: // upgrade required
                        provider.listener.onUpgradeRequired();

                        break;
                    default:
                        provider.listener.onResponse(
                                response);
                        break;
                }
            } catch (Exception e) {
                Logger
                        .info(
                                "RecomendationProvider: recomender set, p[roblem parsing response",
                                e);
            }
        }
    }
}
