/*
 * Implements the Facebook API on Android by delegating to an SDK Facebook object created in init.
 * init restores the saved token and expiry. setActivity must be called before authorize, logout,
 * extendAccessToken or dialog, because they all use that activity. authorize, extendAccessToken
 * and dialog post their work to the activity's UI thread, return at once, and report later through
 * the listener. logout and request run on the calling thread. After a successful authorize, extend
 * or logout, the SDK's token and expiry are stored through saveAccessToken.
 */
package lorvario.common.gdx.api.impl;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Set;

import lorvario.common.gdx.api.FacebookApi;
import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;

public class AndroidFacebookApiImpl extends FacebookApiImpl {
	protected static final Log LOG = LogFactory.getLog(AndroidFacebookApiImpl.class);

	/**
	 * Null until setActivity is called, and the methods below dereference it.
	 */
	private Activity activity;
	private Facebook facebook;
	
	@Override
	public void init() {
		super.init();
		// app_id was filled by the superclass init, which runs just before.
		facebook = new Facebook(app_id);
		
		// restore session if one exists
		facebook.setAccessToken(preferencesApi.getPreferences().getString("access_token", null));
		facebook.setAccessExpires(preferencesApi.getPreferences().getLong("access_expires", 0));
	}
	
	@Override
	public void authorize (final String[] permissions, final FacebookListener listener) {
		// The call returns before the SDK starts; results arrive later on the UI thread through
		// the listener below.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run () {
				facebook.authorize(activity, permissions, new Facebook.DialogListener() {

					@Override
					public void onComplete (Bundle values) {
						LOG.info("Facebook authorize. onComplete");

						// handle a successful login
						saveAccessToken(facebook.getAccessToken(), facebook.getAccessExpires());
						if (listener != null) {
							// A successful login carries no response text, so the listener gets
							// null.
							listener.onComplete(null);
						}
					}

					@Override
					public void onFacebookError (FacebookError error) {
						LOG.error(error);
						if (listener != null) {
							// SDK errors map to FACEBOOK_ERROR and dialog errors to
							// CONNECTION_ERROR; every listener call is skipped when listener is
							// null.
							listener.onFail(ErrorMessage.FACEBOOK_ERROR);
						}
					}

					@Override
					public void onError (DialogError error) {
						LOG.error(error);
						if (listener != null) {
							listener.onFail(ErrorMessage.CONNECTION_ERROR);
						}						
					}

					@Override
					public void onCancel () {
						LOG.info("Facebook authorize. onCancel");
						if (listener != null) {
							listener.onCancel();
						}						
					}
				});
			}
		});
	}

	@Override
	public void logout (final FacebookListener listener) {
		try {
			facebook.logout(activity.getApplicationContext());
			// Stores the token state the SDK holds after logout; a null token removes the stored
			// key.
			saveAccessToken(facebook.getAccessToken(), facebook.getAccessExpires());
			
			if (listener != null) {
				listener.onComplete(null);
			}			
		} catch (IOException e) {
			// On IOException the stored token is left as it was and CONNECTION_ERROR is reported.
			if (listener != null) {
				listener.onFail(ErrorMessage.CONNECTION_ERROR);
			}						
		}
	}

	@Override
	public void extendAccessToken (final FacebookListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run () {
				facebook.extendAccessToken(activity, new Facebook.ServiceListener() {
					@Override
					public void onFacebookError (FacebookError e) {
						if (listener != null) {
							listener.onFail(ErrorMessage.FACEBOOK_ERROR);
						}						
					}

					@Override
					public void onError (Error e) {
						if (listener != null) {
							listener.onFail(ErrorMessage.CONNECTION_ERROR);
						}						
					}

					@Override
					public void onComplete (Bundle values) {
						// getAccessExpires reads the SDK value, so the token and expiry come from
						// the same refreshed session.
						saveAccessToken(facebook.getAccessToken(), getAccessExpires());
						if (listener != null) {
							listener.onComplete(null);
						}						
					}
				});
			}
		});
	}

	@Override
	public boolean isSessionValid () {
		return facebook.isSessionValid();
	}

	@Override
	public long getAccessExpires () {
		return facebook.getAccessExpires();
	}

	public void setActivity (Activity activity) {
		this.activity = activity;
	}
	// those methods below using is not allowed from api interface!
	public Facebook getFacebook () {
		return facebook;
	}

	@Override
	public String getAccessToken () {
		return facebook.getAccessToken();
	}

	@Override
	public void dialog (final String action, final FacebookListener listener, final Parameters... params) {
		if (listener == null) {
			// A null listener goes to throwError, because the callbacks below call the listener
			// without null checks.
			throwError("Dialog listener can't be null");
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run () {
				Facebook.DialogListener dialogListener = new Facebook.DialogListener () {
					@Override
					public void onFacebookError (FacebookError e) {
						listener.onFail(ErrorMessage.FACEBOOK_ERROR);
					}

					@Override
					public void onError (DialogError e) {
						listener.onFail(ErrorMessage.CONNECTION_ERROR);
					}

					@Override
					public void onComplete (Bundle values) {
						// The result bundle is passed on as key=value pairs joined by &.
						listener.onComplete(toQueryString(values));
					}

					@Override
					public void onCancel () {
						listener.onCancel();
					}
				};
				facebook.dialog(activity, action, toBundle(params), dialogListener);
			}
		});
	}

	@Override
	public String request (final String graphPath, final FacebookListener listener, final String httpMethod, final Parameters... params) {
		// Runs synchronously; returns the SDK response, or null once an exception is caught, and
		// also hands that text to the listener.
		String s = null;
		try {
			s = facebook.request(graphPath, toBundle(params), httpMethod);
			if (listener != null) {
				listener.onComplete(s);
			}

		} catch (FileNotFoundException e) {
			// FileNotFoundException and MalformedURLException extend IOException, so they must be
			// caught before it; a missing file is reported as CONNECTION_ERROR.
			if (listener != null) {
				listener.onFail(ErrorMessage.CONNECTION_ERROR);
			}
		} catch (MalformedURLException e) {
			if (listener != null) {
				listener.onFail(ErrorMessage.URL_ERROR);
			}
		} catch (IOException e) {
			if (listener != null) {
				listener.onFail(ErrorMessage.CONNECTION_ERROR);
			}
		}
		return s;
	}

	@Override
	public String request (String graphPath, FacebookListener listener, Parameters... params) {
		return request(graphPath, listener, "GET", params);
	}

	@Override
	public void setAccessExpires (long time) {
		facebook.setAccessExpires(time);
	}

	@Override
	public void setAccessToken (String token) {
		facebook.setAccessToken(token);
	}

	private Bundle toBundle (Parameters... params) {
		Bundle bundle;
		if (params == null || params.length == 0) {
			// No parameters means the shared empty Bundle instead of a new one.
			bundle = Bundle.EMPTY;
		} else {
			bundle = new Bundle(params.length);
			for (Parameters param : params) {
				// A repeated name keeps its last value.
				bundle.putString(param.name, param.value);
			}
		}
		return bundle;
	}
	
	private String toQueryString (Bundle bundle) {
		// An empty bundle gives an empty string, not null.
		if (bundle.isEmpty()) {
			return "";
		}

		StringBuilder s = new StringBuilder(28 * bundle.size());
		Set<String> keys = bundle.keySet();
		int count = keys.size();
		int counter = 0;
		for (String k : keys) {
			s.append(k);
			s.append('=');
			s.append(bundle.getString(k));
			counter++;
			// & only goes between entries, so keys a and b with values 1 and 2 give a=1&b=2, in
			// key-set order and without URL encoding.
			if (counter < count) {
				s.append("&");
			}
		}
		return s.toString();
	}

}
