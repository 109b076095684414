/*
 * Declares the Facebook operations that a platform implementation supplies, along with the types
 * they exchange. Each call reports back through a FacebookListener. On success it receives the
 * response text. On failure it receives an ErrorMessage, and it can also be told the action was
 * cancelled. Request and dialog arguments travel as Parameters objects, and each one turns its
 * value into a string when it is built.
 */
package lorvario.common.gdx.api;

import com.badlogic.gdx.utils.Json;

import java.text.SimpleDateFormat;
import java.util.Date;

import lorvario.util.lang.StringHelper;

public interface FacebookApi extends Api {
	/**
	 * SimpleDateFormat pattern: the quoted T is a literal separator, and Z appends a numeric zone
	 * offset such as +0100.
	 */
	public static final String FACEBOOK_LONG_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

	/**
	 * Failure codes handed to FacebookListener.onFail; toString joins the id and the text, so
	 * URL_ERROR prints as "3: URL has incorrect specification".
	 */
	public static enum ErrorMessage {
	    CONNECTION_ERROR(0, "The connection to the server was unsuccessful"),
	    DIALOG_ERROR(1, "Dialog failed to start"),
	    FACEBOOK_ERROR(2, "Facebook request could not be fulfilled"),
	    URL_ERROR(3, "URL has incorrect specification"),
	    FILE_NOT_FOUND_ERROR(4, "Requested file not found");

	    private final int id;
	    private final String message;

	    private ErrorMessage(int id, String message) {
	        this.id = id;
	        this.message = message;
	    }
	    
	    public int getId() {
	        return this.id;
	    }
	    
	    public String getMessage() {
	        return this.message;
	    }

	    @Override
	    public String toString() {
	        return id + ": " + message;
	    }
	}
	
	public static interface FacebookListener {
		void onComplete(String response);
		void onFail(ErrorMessage message);
		void onCancel();
	}

	public static class Parameters {
		public final String name, value;
		
		/**
		 * Creates a new Json serializer on every call; use the three-argument form to pass one
		 * already configured.
		 */
		public static Parameters with (String name, Object value) {
			return with(name, value, new Json());
		}
		
		public static Parameters with (String name, Object value, Json json) {
			return new Parameters(name, value, json);
		}		

		private Parameters (String name, Object value, Json json) {
			// These checks run only when the JVM has assertions enabled, so without them a blank
			// name or null value is not rejected here.
			assert !StringHelper.isEmpty(name) && value != null : String.valueOf(Parameters.class) + " instances must have a non-blank name and non-null value.";
			assert json != null : "Provided " + String.valueOf(Json.class) + " must not be null.";

			this.name = name;
			// A Date is formatted in the default time zone, with a new SimpleDateFormat each time;
			// any other value is serialized by Json and stripped of one pair of enclosing quotes.
			this.value = (value instanceof Date) ? new SimpleDateFormat(FACEBOOK_LONG_DATE_FORMAT).format(value) : unquote(json.toJson(value));
		}
		
		/**
		 * Drops the first and last character only when both are double quotes, so a JSON string
		 * rendered as "abc" becomes abc, while 42 stays 42.
		 */
		private String unquote (String s) {
			return (s.startsWith("\"") && s.endsWith("\"")) ? s.substring(1, s.length() - 1) : s;
		}
		
		@Override
		public String toString () {
			return String.format("Parameter[%s=%s]", name, value);
		}
	}

	void logout (FacebookListener listener);

	void authorize (String[] permissions, FacebookListener listener);

	void extendAccessToken (FacebookListener listener);

	void dialog (String action, FacebookListener listener, Parameters... params);

	boolean isSessionValid ();

	long getAccessExpires ();

	void setAccessExpires (long time);

	void setAccessToken (String token);

	String request (String graphPath, FacebookListener listener, String httpMethod,	Parameters... params);

	String request (String graphPath, FacebookListener listener, Parameters... params);

	String getAccessToken ();

}
