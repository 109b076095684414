/*
 * Wraps the general Facebook API for the game: it authorizes with read and publish permissions,
 * logs out, and posts award or chapter-unlock stories to the user's feed. Sharing first checks the
 * session. When the session is not valid, sharing runs authorize and posts only after it
 * completes, while cancel or failure drops the share silently. Each step announces itself through
 * events: authorized, logged out, and a share event fired just before the post request.
 */
package com.cm.digger.api.facebook;

import com.cm.digger.model.awards.Award;
import com.cm.digger.model.location.Location;

import lorvario.common.gdx.api.FacebookApi;
import lorvario.common.gdx.api.impl.AbstractApi;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.LangHelper;
import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;

public class DiggerFacebookApiImpl extends AbstractApi implements DiggerFacebookApi {

    protected static final Log LOG = LogFactory.getLog(DiggerFacebookApiImpl.class);

    @Autowired
    public FacebookApi facebookApi;

    @Override
    public void authorize(final FacebookApi.FacebookListener listener) {
        // The caller's listener may be null, and every callback checks for that before forwarding.
        facebookApi.authorize(new String[]{"read_friendlists", "publish_stream"}, new FacebookApi.FacebookListener() {

            @Override
            public void onFail(FacebookApi.ErrorMessage errorMessage) {
                LOG.error(errorMessage);
                if (listener != null) {
                    listener.onFail(errorMessage);
                }
            }

            @Override
            public void onComplete(String result) {
                try {
                    // The token is extended before the authorized event and the caller's
                    // onComplete. Any exception in this block reaches the caller as a connection
                    // error instead of a completion.
                    facebookApi.extendAccessToken(null);
                    fireEvent(EVENT_FACEBOOK_AUTHORIZED);
                    if (listener != null) {
                        listener.onComplete(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFail(FacebookApi.ErrorMessage.CONNECTION_ERROR);
                    }
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    @Override
    public void logout() {
        // Only a completed logout fires the logged-out event; failure and cancel are ignored.
        facebookApi.logout(new FacebookApi.FacebookListener() {
            @Override
            public void onFail(FacebookApi.ErrorMessage errorMessage) {

            }

            @Override
            public void onComplete(String result) {
                fireEvent(EVENT_FACEBOOK_LOGGED_OUT);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public boolean isAuthorized() {
        // Authorization is judged solely by whether the underlying session is valid.
        return facebookApi.isSessionValid();
    }

    @Override
    public void share(final Award awardToShare) {
        if (!isAuthorized()) {
            // Authorizing on behalf of a share also fires the authorized event and extends the
            // token before posting.
            authorize(new FacebookApi.FacebookListener() {

                @Override
                public void onComplete(String response) {
                    shareAward(awardToShare);
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onFail(FacebookApi.ErrorMessage errorMessage) {
                }
            });
        } else {
            shareAward(awardToShare);
        }
    }

    private void shareAward(Award award) {
        // The share event carries the award type as text.
        fireEvent(EVENT_FACEBOOK_SHARE_AWARDS, award.awardInfo.type.toString());

        String message = "I've received " + award.awardInfo.name + " award in Digger Mobile. Join the fun!";
        String pageUrl = LangHelper.nvl(System.getProperty("facebookAppPageUrl"));
        // The page link and picture come from system properties. The picture property is a format
        // pattern filled in with the award type.
        String imageUrl = String.format(LangHelper.nvl(System.getProperty("facebookFeedImageUrl")), award.awardInfo.type);
        // Posts the story to the signed-in user's feed.
        facebookApi.request("me/feed", null, "POST",
                FacebookApi.Parameters.with("name", "New Award!"),
                FacebookApi.Parameters.with("caption", message),
                FacebookApi.Parameters.with("description", message),
                FacebookApi.Parameters.with("link", pageUrl),
                FacebookApi.Parameters.with("picture", imageUrl));
    }

    @Override
    public void share(final Location location) {
        if (!isAuthorized()) {
            authorize(new FacebookApi.FacebookListener() {

                @Override
                public void onComplete(String response) {
                    shareLocation(location);
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onFail(FacebookApi.ErrorMessage errorMessage) {
                }
            });
        } else {
            shareLocation(location);
        }
    }

    private void shareLocation(Location location) {
        fireEvent(EVENT_FACEBOOK_SHARE_UNLOCK_LOCATION, location.locationInfo.name);

        String pageUrl = LangHelper.nvl(System.getProperty("facebookAppPageUrl"));
        // Same pattern as for awards, but the picture pattern is filled in with the location name,
        // which is also the share event's argument.
        String imageUrl = String.format(LangHelper.nvl(System.getProperty("facebookFeedImageUrl")), location.locationInfo.name);
        facebookApi.request("me/feed", null, "POST",
                FacebookApi.Parameters.with("name", "New chapter unlocked!"),
                FacebookApi.Parameters.with("caption", "I've unlocked a new chapter in Digger Mobile. Catch up with me!"),
                FacebookApi.Parameters.with("description", "I've unlocked a new chapter in Digger Mobile. Catch up with me!"),
                FacebookApi.Parameters.with("link", pageUrl),
                FacebookApi.Parameters.with("picture", imageUrl));
    }
}
