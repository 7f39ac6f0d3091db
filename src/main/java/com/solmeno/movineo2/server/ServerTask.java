package com.solmeno.movineo2.server;

import android.os.Handler;
import android.os.Looper;

import com.solmeno.movineo2.VippieApplication;
import com.solmeno.movineo2.net.HttpRequester;
import com.jalvatra.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One request to the app server. execute() builds the request on the calling thread, posts it to
 * the server URL of the settings off the main thread, and hands the answer to onResponse on the
 * main thread. The server answers {"c": result code, "v": [values]}; a failed request gives ERROR.
 */
public abstract class ServerTask {
	public abstract Request createRequest();

	public abstract void onResponse(ServerResponse response);

	public final void execute() {
		Request request = createRequest();
		final List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("type", request.getName()));
		form.add(new BasicNameValuePair("body", request.getBody()));
		for (String param : request.getParams())
			form.add(new BasicNameValuePair("param", param));
		final String url = VippieApplication.getSettings().getServerUrl();
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				ServerResponse response;
				try {
					JSONObject json = new JSONObject(new HttpRequester().post(form, url));
					JSONArray array = json.getJSONArray("v");
					String[] values = new String[array.length()];
					for (int i = 0; i < values.length; i++)
						values[i] = array.getString(i);
					response = new ServerResponse(ResultCode.valueOf(json.getString("c")), values);
				} catch (Exception e) {
					Logger.error("ServerTask request failed", e);
					response = new ServerResponse(ResultCode.ERROR, new String[0]);
				}
				final ServerResponse answer = response;
				mainHandler.post(new Runnable() {
					public void run() {
						onResponse(answer);
					}
				});
			}
		}.start();
	}
}
