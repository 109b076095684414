// Stand-in for the Facebook service on the desktop start (its SDK is Android only): an in-memory sign-in session, requests answered from what was sent.
package lorvario.common.gdx.api.impl;

/**
 * Keeps a sign-in session in fields saved to preferences, and none of these overrides contacts
 * Facebook: authorize stores a made-up token from app_id and the clock with no expiry, and request
 * and dialog answer with the text sent, such as "GET me?a=1".
 */
public class DesktopFacebookApiStandIn extends FacebookApiImpl {

	String accessToken;
	long accessExpires;

	@Override
	public void init() {
		super.init();
		// restore session if one exists
		accessToken = preferencesApi.getPreferences().getString("access_token", null);
		accessExpires = preferencesApi.getPreferences().getLong("access_expires", 0);
	}

	@Override
	public void authorize(String[] permissions, FacebookListener listener) {
		accessToken = "desktop-" + app_id + "-" + System.currentTimeMillis();
		accessExpires = 0;
		saveAccessToken(accessToken, accessExpires);
		if (listener != null) {
			listener.onComplete(null);
		}
	}

	@Override
	public void logout(FacebookListener listener) {
		accessToken = null;
		accessExpires = 0;
		saveAccessToken(accessToken, accessExpires);
		if (listener != null) {
			listener.onComplete(null);
		}
	}

	@Override
	public void extendAccessToken(FacebookListener listener) {
		saveAccessToken(accessToken, accessExpires);
		if (listener != null) {
			listener.onComplete(null);
		}
	}

	@Override
	public void dialog(String action, FacebookListener listener, Parameters... params) {
		listener.onComplete(toQueryString(params));
	}

	@Override
	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	@Override
	public long getAccessExpires() {
		return accessExpires;
	}

	@Override
	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	@Override
	public void setAccessToken(String token) {
		accessToken = token;
	}

	@Override
	public String getAccessToken() {
		return accessToken;
	}

	@Override
	public String request(String graphPath, FacebookListener listener, String httpMethod, Parameters... params) {
		String s = httpMethod + " " + graphPath + "?" + toQueryString(params);
		log.info("Facebook request: " + s);
		if (listener != null) {
			listener.onComplete(s);
		}
		return s;
	}

	@Override
	public String request(String graphPath, FacebookListener listener, Parameters... params) {
		return request(graphPath, listener, "GET", params);
	}

	private String toQueryString(Parameters... params) {
		StringBuilder s = new StringBuilder();
		for (Parameters param : params) {
			s.append(s.length() == 0 ? "" : "&").append(param.name).append('=').append(param.value);
		}
		return s.toString();
	}
}
