package com.cm.digger.billing;

/**
 * Told by {@link BillingInterface} about every purchase state change sent by Android Market.
 */
public interface PurchaseStateChangeListener {
	void onPurchaseStateChange(Consts.PurchaseState purchaseState, String orderId, String itemId, int quantity);
}
