// Stand-in for the Flurry Analytics Android SDK (no registry serves it): logged events are kept in memory in
// `events`, as "name" or "name {key=value, ...}"; sessions, timers and errors are not recorded.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FlurryAgent {
	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void logEvent(String event) {
		events.add(event);
	}

	public static void logEvent(String event, Map<String, String> parameters) {
		events.add(event + " " + parameters);
	}

	public static void logEvent(String event, boolean timed) {
		logEvent(event);
	}

	public static void logEvent(String event, Map<String, String> parameters, boolean timed) {
		logEvent(event, parameters);
	}

	public static void endTimedEvent(String event) {
	}

	public static void onError(String errorId, String message, String errorClass) {
	}
}
