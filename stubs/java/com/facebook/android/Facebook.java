// Stand-in for the Facebook Android SDK 1.x (no registry serves it): a plain sign-in. authorize() succeeds at once with a
// session token valid for 60 days, extendAccessToken() renews it, logout() drops it; request() answers with a JSON echo
// of what was sent plus an id, dialog() completes with the parameters sent plus a post_id.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Fakes Facebook sign-in and Graph calls with no network or UI, unlike the SDK: authorize() and
 * extendAccessToken() call back at once with a 60-day session, and only authorize() makes a new
 * token. request() returns a local JSON echo, and dialog() completes at once with a counter-based
 * post_id.
 */
public class Facebook {
	private static final long SESSION_MILLIS = 60L * 24 * 60 * 60 * 1000;
	private static long lastId;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public interface ServiceListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(Error e);
	}

	private final String appId;
	private String accessToken;
	private long accessExpires;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		accessToken = "standin-" + appId + "-" + nextId();
		listener.onComplete(session());
	}

	public boolean extendAccessToken(Context context, ServiceListener listener) {
		listener.onComplete(session());
		return true;
	}

	private Bundle session() {
		accessExpires = System.currentTimeMillis() + SESSION_MILLIS;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", String.valueOf(SESSION_MILLIS / 1000));
		return values;
	}

	public String logout(Context context) throws MalformedURLException, IOException {
		accessToken = null;
		accessExpires = 0;
		return "true";
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String request(String graphPath, Bundle parameters, String httpMethod)
			throws FileNotFoundException, MalformedURLException, IOException {
		try {
			JSONObject answer = new JSONObject().put("id", String.valueOf(nextId())).put("path", graphPath).put("method", httpMethod);
			for (String key : parameters.keySet()) answer.put(key, parameters.getString(key));
			return answer.toString();
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		Bundle values = new Bundle(parameters);
		values.putString("post_id", String.valueOf(nextId()));
		listener.onComplete(values);
	}

	private static synchronized long nextId() {
		return ++lastId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}
}
