/*
 * Android entry activity for the game. onCreate sets up the shared helper, then builds the game
 * through GdxMain and hands its listener to libgdx to run in this activity. onCreateDialog turns
 * the two billing dialog ids into alert dialogs and leaves every other id to the default handling.
 */
package com.cm.digger;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;

import lorvario.common.android.AndroidHelper;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.GdxContextGameAdapter;
import lorvario.common.gdx.GdxMain;
import lorvario.common.gdx.api.FacebookApi;
import lorvario.common.gdx.api.impl.AndroidFacebookApiImpl;

/**
 * The Android start: the game (system properties from the manifest's meta-data) runs in this activity.
 */
public class DiggerActivity extends AndroidApplication {
	// ids used by BillingInterface
	private static final int DIALOG_CANNOT_CONNECT_ID = 1;
	/**
	 * Ids matched in onCreateDialog; any other id falls through to the platform default, which
	 * creates no dialog.
	 */
	private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidHelper.onCreate(this, savedInstanceState);
		// The adapter's callback runs once the game context exists. It casts the Facebook bean to
		// the Android implementation, so the context must supply that type, and hands it this
		// activity.
		GdxContextGame game = GdxMain.createGame(this, new GdxContextGameAdapter() {
			@Override
			public void gdxGameContextInitialized(GdxContextGame game) {
				((AndroidFacebookApiImpl) game.getBean(FacebookApi.class)).setActivity(DiggerActivity.this);
			}
		});
		initialize(game.getGame(), false);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Android calls this the first time showDialog is used with an id, so each billing message
		// is built once and then reused.
		switch (id) {
		case DIALOG_CANNOT_CONNECT_ID:
			return createDialog("Can't connect to Market",
					"Your version of Market may be out of date. You can continue to play but you won't be able to buy coins.");
		case DIALOG_BILLING_NOT_SUPPORTED_ID:
			return createDialog("Can't buy coins",
					"The Market billing service is not available at this time. You can continue to play but you won't be able to buy coins.");
		}
		return super.onCreateDialog(id);
	}

	private Dialog createDialog(String title, String message) {
		// setCancelable(false) keeps the back key from closing the dialog, and the OK button has
		// no listener, so pressing it only dismisses the dialog.
		return new AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton(android.R.string.ok, null).create();
	}
}
