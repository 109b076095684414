package com.cm.digger.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;

import java.util.HashSet;
import java.util.Set;

import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;

/**
* Encapsulates interface to Android Market In App Billing
*/
public class BillingInterface {
	private static final Log LOG = LogFactory.getLog(BillingInterface.class);
	private static final String DB_INITIALIZED = "db_initialized";

	private static final int DIALOG_CANNOT_CONNECT_ID = 1;
	private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;

	private PurchaseDatabase mPurchaseDatabase;
	private Handler mHandler;
	private BillingService mBillingService;
	private BillingPurchaseObserver mBillingInterfacePurchaseObserver;
	private PurchaseStateChangeListener purchaseStateChangeListener;

	// Developer payload sent with purchase requests
	private String mPayloadContents = null;
	// The set of items the user owns
	private Set<String> mOwnedItems = new HashSet<String>();
	private boolean mIsBillingSupported;
	private Activity mActivity;

	public BillingInterface(Activity activity, PurchaseStateChangeListener purchaseStateChangeListener) {
		mActivity = activity;

		mHandler = new Handler();
		mBillingInterfacePurchaseObserver = new BillingPurchaseObserver(mHandler);
		mBillingService = new BillingService();
		mBillingService.setContext(activity);

		mPurchaseDatabase = new PurchaseDatabase(activity);

		ResponseHandler.register(mBillingInterfacePurchaseObserver);

		// checkBillingSupported will initialize the service and verify that billing is supported
		mBillingService.checkBillingSupported();

		this.purchaseStateChangeListener = purchaseStateChangeListener;
	}

	public void start() {
		ResponseHandler.register(mBillingInterfacePurchaseObserver);
		loadOwnedItemsAsync();
	}

	public void stop() {
		ResponseHandler.unregister(mBillingInterfacePurchaseObserver);
		mPurchaseDatabase.close();
		mBillingService.unbind();
	}

	@Override
	public void finalize() {
		mPurchaseDatabase.close();
		mBillingService.unbind();
	}

    /**
     * Records the event in the log.
     */
    private void logEvent(String itemId, String msg) {
    	if (LOG.isInfoEnabled()) {
    		LOG.info("%s - %s", itemId, msg);
    	}
    }

	/**
	 * Asks the Market Billing service to restore any purchases that
	 * this user already owns, unless that was already done once.
	 */
	private void restoreTransactionsIfNeeded() {
		// If we've successfully restored transactions once, we can
		// mark the database as "initialized" and we don't have to
		// do it again.

		// This is defined in Activity so it is really per Activity
		SharedPreferences prefs = mActivity.getPreferences(Context.MODE_PRIVATE);
		// The flag is set only by a successful restore response. After a failed restore it stays
		// false, and the next supported check asks again.
		boolean initialized = prefs.getBoolean(DB_INITIALIZED, false);
		if (!initialized) {
			mBillingService.restoreTransactions();
		}
	}

	/**
	 * Loads the set of owned items from the database on a thread other than
	 * the UI thread. When the set is loaded, the app is notified of the data
	 * via the handler.
	 */
	private void loadOwnedItemsAsync() {
		new Thread(new Runnable() {
		public void run() {
				loadOwnedItems();
			}
		}).start();
	}

	private void loadOwnedItems() {
		Cursor cursor = mPurchaseDatabase.queryAllPurchasedItems();
		// With no cursor, the owned set is left unchanged.
		if (cursor == null) {
			return;
		}

		final Set<String> items = new HashSet<String>();
		try {
			int productIdCol = cursor.getColumnIndexOrThrow("_id");
			while (cursor.moveToNext()) {
				String productId = cursor.getString(productIdCol);
				items.add(productId);
			}
		} finally {
			// The cursor is closed even when the "_id" column is missing and getColumnIndexOrThrow
			// throws.
			cursor.close();
		}
		// We will add the set of items in a Runnable that executes on the UI thread
		// because mOwnedItems is shared among the UI thread and the background thread
		// that loads the owned items. By using a Runnable and posting it to the
		// Handler, we guarantee that mOwnedItems will be updated atomically on the
		// UI thread.
		mHandler.post(new Runnable() {
		public void run() {
				// Items are only added here, never removed. This runs on the handler's thread,
				// while the database query above runs on a background thread.
				mOwnedItems.addAll(items);
					for (String item : mOwnedItems) {
						if (LOG.isInfoEnabled()) {
							LOG.info("Owned item: %s", item);
						}
					}

			}
		});
	}

	public void buyItem(String sku) {
    	mHandler.post(new Runnable() {
			public void run() {
				// Both failure checks show the cannot-connect dialog. The billing-not-supported
				// dialog appears only when requestPurchase returns false.
				if (!mBillingService.checkBillingSupported()) {
					mActivity.showDialog(DIALOG_CANNOT_CONNECT_ID);
				} else if (!mIsBillingSupported) {
					mActivity.showDialog(DIALOG_CANNOT_CONNECT_ID);
				} else {
					if (LOG.isDebugEnabled()) {
						LOG.debug("buying: " + sku);
					}
					if (!mBillingService.requestPurchase(sku, mPayloadContents)) {
						mActivity.showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
					}
				}

			}
		});
    }   
    
    /**
     * Returns the live set, not a copy. It is changed on the handler's thread.
     */
    public Set<String> getOwnedItems() {
		return mOwnedItems;
	}
    
    /* Listeners */

	/**
	 * A {@link PurchaseObserver} is used to get callbacks when Android Market sends messages to this
	 * application.
	 */
	class BillingPurchaseObserver extends PurchaseObserver {

		public BillingPurchaseObserver(Handler handler) {
			super(mActivity, handler);
		}

		@Override
		public void onBillingSupported(boolean supported) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("supported: " + supported);
			}
			
			mIsBillingSupported = supported;
			
			if (supported) {
				restoreTransactionsIfNeeded();
			}
		}

		@Override
		public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String orderId,
				String itemId, int quantity, long purchaseTime, String developerPayload) {

			if (LOG.isInfoEnabled()) {
				LOG.info("onPurchaseStateChange() itemId: %s purchaseState", itemId);
			}
			
			if (developerPayload == null) {
				logEvent(itemId, purchaseState.toString());
			} else {
				logEvent(itemId, purchaseState + "\n\t" + developerPayload);
			}
			
			//notify purchase state listener
			purchaseStateChangeListener.onPurchaseStateChange(purchaseState, orderId, itemId, quantity);

			if (purchaseState == Consts.PurchaseState.PURCHASED) { 
				// A purchase is written only to the database. mOwnedItems picks it up on the next
				// loadOwnedItems, which start() triggers.
				mPurchaseDatabase.updatePurchasedItem(itemId, 0);
			} else if (purchaseState == Consts.PurchaseState.REFUNDED || purchaseState == Consts.PurchaseState.CANCELED) {
				// Refunds and cancels update only the in-memory set. The database row is left as
				// it is.
				mOwnedItems.remove(itemId);
			}
		}

		@Override
		public void onRequestPurchaseResponse(BillingService.PurchaseRequest request, Consts.ResponseCode responseCode) {
			
			if (LOG.isDebugEnabled()) {	
				LOG.debug(request.itemId + ": " + responseCode);
			}
			
			if (responseCode == Consts.ResponseCode.RESULT_OK) {

				if (LOG.isInfoEnabled()) {
					LOG.info("purchase was successfully sent to server");
				}				
				logEvent(request.itemId, "sending purchase request");				
				
			} else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {

				if (LOG.isInfoEnabled()) {
					LOG.info("user canceled purchase");
				}				
				logEvent(request.itemId, "dismissed purchase dialog");
				
			} else {
				if (LOG.isInfoEnabled()) {
					LOG.info("purchase failed");
				}				
				logEvent(request.itemId, "request purchase returned " + responseCode);				
			}
			
		}

		@Override
		public void onRestoreTransactionsResponse(BillingService.RestoreRequest request,
				Consts.ResponseCode responseCode) {
			
			if (responseCode == Consts.ResponseCode.RESULT_OK) {
				
				if (LOG.isDebugEnabled()) {	
					LOG.debug("completed RestoreTransactions request");
				}
				
				// Update the shared preferences so that we don't perform
				// a RestoreTransactions again.
				SharedPreferences prefs = mActivity.getPreferences(Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putBoolean(DB_INITIALIZED, true);
				// commit() writes synchronously, so the flag is stored before this callback
				// returns.
				edit.commit();
				
			} else {
				if (LOG.isDebugEnabled()) {	
					LOG.debug("RestoreTransactions error: " + responseCode);
				}				
			}
		}
	}
	
}
