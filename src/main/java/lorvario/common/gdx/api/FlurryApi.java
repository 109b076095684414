/*
 * Declares analytics logging: plain, timed and parameterized events, errors with id, message and
 * class, and ending timed events.
 */
package lorvario.common.gdx.api;

import java.util.Map;

public interface FlurryApi {
	
	void logEvent (String eventId);
	
	void onError (String errorId, String message, String errorClass);
	
	void logEvent (String eventId, boolean timed);
	
	void logEvent (String eventId, Map<String, String> parameters);

	void logEvent (String eventId, Map<String, String> parameters, boolean timed);
	
	void endTimedEvent (String eventId);
	
}
