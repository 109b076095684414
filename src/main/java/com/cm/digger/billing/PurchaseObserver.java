/*
 * Abstract receiver of billing results, with one method per kind of result. ResponseHandler reads
 * the package-visible handler and posts every call onto it. Subclass code therefore runs on that
 * handler's thread, not on the thread that received the Market answer.
 */
package com.cm.digger.billing;

import android.app.Activity;
import android.os.Handler;

/**
 * Gets the results of billing requests, on the thread of its handler. Register it with
 * {@link ResponseHandler#register(PurchaseObserver)}.
 */
public abstract class PurchaseObserver {
	private final Activity mActivity;
	final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String orderId, String itemId,
			int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(BillingService.PurchaseRequest request, Consts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreRequest request,
			Consts.ResponseCode responseCode);
}
