/*
 * Declares the game's Facebook operations (authorize, logout, session check, sharing an award or
 * an unlocked location) and the names of the events fired around them.
 */
package com.cm.digger.api.facebook;

import com.cm.digger.model.awards.Award;
import com.cm.digger.model.location.Location;

import lorvario.common.gdx.api.Api;
import lorvario.common.gdx.api.FacebookApi;
import lorvario.util.lang.event.EventHelper;

public interface DiggerFacebookApi extends Api {

    String EVENT_PREFIX = EventHelper.getEventPrefix(DiggerFacebookApi.class);

    String EVENT_FACEBOOK_AUTHORIZED = EVENT_PREFIX + "EVENT_FACEBOOK_AUTHORIZED";
    String EVENT_FACEBOOK_LOGGED_OUT = EVENT_PREFIX + "EVENT_FACEBOOK_LOGGED_OUT";
    String EVENT_FACEBOOK_SHARE_AWARDS = EVENT_PREFIX + "EVENT_FACEBOOK_SHARE_AWARDS";
    /**
     * Its string ends in SHARE_LOCATION rather than the constant's own name, and listeners compare
     * against the string.
     */
    String EVENT_FACEBOOK_SHARE_UNLOCK_LOCATION = EVENT_PREFIX + "EVENT_FACEBOOK_SHARE_LOCATION";

    void authorize(FacebookApi.FacebookListener listener);

    void logout();

    boolean isAuthorized();

    void share(Award awardToShare);

    void share(Location location);
}
