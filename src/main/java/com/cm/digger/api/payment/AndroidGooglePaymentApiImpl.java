/*
 * Bridges in-app coin purchases between the game and the Android billing layer. init creates the
 * BillingInterface on the UI thread, with this object as its purchase listener, and registers with
 * SponsorPay. buyItem sends a product id such as "50_digger_coins" to billing and fires a buy
 * event. onPurchaseStateChange parses the coin count back out of a purchased item's id and credits
 * it through PlayerApi.
 */
package com.cm.digger.api.payment;

import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.cm.digger.api.player.PlayerApi;
import com.cm.digger.billing.BillingInterface;
import com.cm.digger.billing.Consts;
import com.cm.digger.billing.PurchaseStateChangeListener;
import com.sponsorpay.sdk.android.advertiser.SponsorPayAdvertiser;

import lorvario.common.gdx.api.GooglePaymentApi;
import lorvario.common.gdx.api.impl.AbstractApi;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;

public class AndroidGooglePaymentApiImpl extends AbstractApi implements PurchaseStateChangeListener, GooglePaymentApi {
	/**
	 * Just to separate number and string identifier. Actual product.id is like "1234_digger_coins"
	 */
	private static final String PRODUCT_ID = "_digger_coins";
	private static final Log LOG = LogFactory.getLog(AndroidGooglePaymentApiImpl.class);
	@Autowired
	public AndroidApplication mActivity;
	@Autowired
	public PlayerApi playerApi;
	private BillingInterface billing;
	
	@Override
	public void init() {
		super.init();
		
		mActivity.runOnUiThread(new Runnable() { public void run() {
			// Repeated init calls reuse the existing billing instance instead of creating a second
			// one.
			if (billing == null) {
				billing = new BillingInterface(mActivity, AndroidGooglePaymentApiImpl.this);
			}
			// A registration failure is only logged, so billing setup still completes.
			try {
				SponsorPayAdvertiser.register(mActivity);
			}
			catch (Exception e) {
				LOG.error(e);
			}
		}});
	}
	
	@Override
	public void destroy() {
		super.destroy();
		billing.stop();
	}
	
	/** 
	 * Non UI thread call
	 */
	@Override
	public void buyItem(final int amount) {
		if (LOG.isInfoEnabled()) {
			LOG.info("Buy item: %d coins", amount);
		}
		// The billing call is posted to the UI thread because buyItem runs off it; the event below
		// fires at once, on the request, not when the purchase succeeds.
		mActivity.runOnUiThread(new Runnable() { public void run() {
			billing.buyItem(amount + PRODUCT_ID);
		}});
		fireEvent(PlayerApi.EVENT_PLAYER_COINS_BUY, amount);
	}
	
	@Override
	/**
	 * Callback
	 */
	public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String orderId, String itemId, int quantity) {
		if (LOG.isInfoEnabled()) {
			LOG.info("purchaseState: " + purchaseState + "; itemId: " + itemId);
		}
		
		switch (purchaseState) {
		case PURCHASED:
			if (itemId.contains(PRODUCT_ID)) {
				// The digits before the suffix are the coin count: "1234_digger_coins" gives 1234;
				// a non-numeric prefix makes Integer.valueOf throw NumberFormatException.
				int amount = Integer.valueOf(itemId.substring(0, itemId.indexOf(PRODUCT_ID)));
				Toast.makeText(mActivity, "You have received " + amount + " coins", Toast.LENGTH_LONG).show();
				playerApi.buyCoins(amount);
			}
			break;
		// Any other purchase state is only logged; no coins are credited or removed.
		default:
		}
	}
	
}
