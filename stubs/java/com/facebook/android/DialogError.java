// Stand-in for the Facebook Android SDK 1.x (no registry serves it): a dialog that failed to load.
package com.facebook.android;

public class DialogError extends Throwable {
	public DialogError(String message) {
		super(message);
	}
}
