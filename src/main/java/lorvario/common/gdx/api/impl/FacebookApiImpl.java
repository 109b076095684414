/*
 * Base for platform Facebook implementations. Its init reads the app id from the facebookAppId
 * system property and calls throwError if the result is null. It also offers saveAccessToken to
 * keep the session in preferences.
 */
package lorvario.common.gdx.api.impl;

import lorvario.common.gdx.api.FacebookApi;
import lorvario.common.gdx.api.PreferencesApi;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.LangHelper;

public abstract class FacebookApiImpl extends AbstractApi implements FacebookApi {
	private static final String APP_ID = "facebookAppId";
	
	public String app_id;
	
	@Autowired
	public PreferencesApi preferencesApi;
	
	@Override
	public void init() {
		super.init();
		app_id = LangHelper.nvl(System.getProperty(APP_ID));
		if (app_id == null) {
			throwError("Facebook app id must be set!");
		}
	}
	
	protected void saveAccessToken (String accessToken, long accessExpires) {
		// A null token deletes access_token instead of storing null; access_expires is written in
		// both cases, and nothing is flushed here.
		if (accessToken != null) {
			preferencesApi.getPreferences().putString("access_token", accessToken);
		} else {
			preferencesApi.getPreferences().remove("access_token");
		}
		preferencesApi.getPreferences().putLong("access_expires", accessExpires);
	}
}
