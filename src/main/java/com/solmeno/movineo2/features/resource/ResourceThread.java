/*
 * Worker thread that runs one resource request for a key and language and passes the result,
 * possibly empty, to the provider's listener on this thread.
 */
package com.solmeno.movineo2.features.resource;

final class ResourceThread extends Thread {

    final ResourceProvider provider;
    final String key;
    final String language;

    ResourceThread(ResourceProvider provider, 
    		String key, String language) {
    	super();
        this.provider = provider;
        this.key = key;
        this.language = language;
    }

    @Override
    public final void run() {
        String response = ResourceProvider
                .requestResource(key, language);
        provider.listener.onResource(
        		response);
    }
}
