/*
 * Bridges the game's analytics calls to the Flurry Android agent. init opens a session and destroy
 * closes it, both using the injected activity as context, so mActivity must be set before init
 * runs and kept until destroy. The event methods pass their arguments straight to FlurryAgent, and
 * all but the map-only logEvent overload write a log line first.
 */
package com.cm.digger.api.flurry;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.flurry.android.FlurryAgent;

import java.util.Map;

import lorvario.common.gdx.api.FlurryApi;
import lorvario.common.gdx.api.impl.AbstractApi;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;

public class AndroidFlurryApiImpl extends AbstractApi implements FlurryApi {

	private static final Log LOG = LogFactory.getLog(AndroidFlurryApiImpl.class);

	@Autowired
	public AndroidApplication mActivity;

	private static final String APPLICATION_KEY = "YOUR_FLURRY_API_KEY";

	@Override
	public void init() {
		super.init();
		if (LOG.isDebugEnabled()) LOG.debug("Start flurry session");
		// The session starts only after the base init has run.
		FlurryAgent.onStartSession(mActivity, APPLICATION_KEY);
	}

	@Override
	public void destroy() {
		super.destroy();
		if (LOG.isDebugEnabled()) LOG.debug("End flurry session");
		FlurryAgent.onEndSession(mActivity);
	}

	@Override
	public void logEvent(String event) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Log event: %s", event);
		}
		FlurryAgent.logEvent(event);
	}

	@Override
	public void logEvent(String event, Map<String, String> data) {
		// The only overload that logs nothing locally before forwarding.
		FlurryAgent.logEvent(event, data);
	}

	@Override
	public void logEvent(String event, boolean stopTimeOnClose) {
		if (LOG.isDebugEnabled()) LOG.debug(String.format("End timed event: %s", event));
		FlurryAgent.logEvent(event, stopTimeOnClose);
	}

	@Override
	public void logEvent(String event, Map<String, String> data, boolean stopTimeOnClose) {
		if (LOG.isDebugEnabled()) LOG.debug(String.format("Log timed event: %s", event));
		FlurryAgent.logEvent(event, data, stopTimeOnClose);
	}

	@Override
	public void endTimedEvent(String event) {
		if (LOG.isDebugEnabled()) LOG.debug(String.format("End Timed Event: %s", event));
		FlurryAgent.endTimedEvent(event);
	}

	@Override
	public void onError(String error, String message, String context) {
		LOG.error(error, message, context);
		// The error goes to the local error log first and is then reported to Flurry with the same
		// three arguments.
		FlurryAgent.onError(error, message, context);

	}

}
