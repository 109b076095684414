// Stand-in for the Facebook Android SDK 1.x (no registry serves it): an error answered by Facebook.
package com.facebook.android;

public class FacebookError extends RuntimeException {
	public FacebookError(String message) {
		super(message);
	}
}
