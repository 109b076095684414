/*
 * Holds at most one observer in a static field and turns each billing result into a call posted to
 * that observer's handler. Results that arrive while no observer is registered are dropped, and
 * register replaces any earlier observer.
 */
package com.cm.digger.billing;

import java.util.function.Consumer;

/**
 * Passes the responses of {@link BillingService} to the registered {@link PurchaseObserver}, on its handler.
 */
public class ResponseHandler {
	private static PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer) {
		sPurchaseObserver = observer;
	}

	public static synchronized void unregister(PurchaseObserver observer) {
		sPurchaseObserver = null;
	}

	private static synchronized void post(final Consumer<PurchaseObserver> call) {
		// The observer is read under the class lock and captured by the lambda, so a later
		// unregister does not cancel a call already posted.
		final PurchaseObserver observer = sPurchaseObserver;
		if (observer != null) {
			observer.mHandler.post(() -> call.accept(observer));
		}
	}

	public static void checkBillingSupportedResponse(boolean supported) {
		post(o -> o.onBillingSupported(supported));
	}

	public static void purchaseResponse(Consts.PurchaseState purchaseState, String orderId, String productId,
			long purchaseTime, String developerPayload) {
		// Quantity is fixed at 1 for every order.
		post(o -> o.onPurchaseStateChange(purchaseState, orderId, productId, 1, purchaseTime, developerPayload));
	}

	public static void responseCodeReceived(BillingService.PurchaseRequest request, Consts.ResponseCode responseCode) {
		post(o -> o.onRequestPurchaseResponse(request, responseCode));
	}

	public static void responseCodeReceived(BillingService.RestoreRequest request, Consts.ResponseCode responseCode) {
		post(o -> o.onRestoreTransactionsResponse(request, responseCode));
	}
}
