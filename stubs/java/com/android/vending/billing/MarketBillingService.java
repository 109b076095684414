// Stand-in for the Google Play (Market) in-app billing v2 service (no registry serves it; the real one lives in the
// Market app, is bound through bindService and answers by broadcasts). Requests go to sendBillingRequest(); the later
// answers (response codes, purchase states as signed-data JSON) reach the app's Receiver on the main looper.
// Billing is supported and every purchase ends CANCELED; only a test's own call of the static hooks changes that.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketBillingService {
	/** What the Market broadcasts to the app (the app's BillingReceiver). */
	public interface Receiver {
		void responseCodeReceived(long requestId, int responseCode);

		void purchaseStateChanged(String signedData, String signature);
	}

	private static final int RESULT_OK = 0, RESULT_BILLING_UNAVAILABLE = 3, PURCHASED = 0, CANCELED = 1;
	private static volatile boolean billingSupported = true, purchased;
	private static long lastId;

	/** Test hook: false makes every request answer RESULT_BILLING_UNAVAILABLE. */
	public static void setBillingSupported(boolean supported) {
		billingSupported = supported;
	}

	/** Test hook: true makes purchases end PURCHASED instead of CANCELED. */
	public static void setPurchased(boolean answerPurchased) {
		purchased = answerPurchased;
	}

	private final Receiver receiver;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public MarketBillingService(Receiver receiver) {
		this.receiver = receiver;
	}

	public Bundle sendBillingRequest(Bundle request) {
		String method = request.getString("BILLING_REQUEST");
		Bundle response = new Bundle();
		response.putInt("RESPONSE_CODE", billingSupported ? RESULT_OK : RESULT_BILLING_UNAVAILABLE);
		if (!billingSupported || method.equals("CHECK_BILLING_SUPPORTED")) return response;
		final long requestId = nextId();
		response.putLong("REQUEST_ID", requestId);
		handler.post(() -> receiver.responseCodeReceived(requestId, RESULT_OK));
		if (method.equals("REQUEST_PURCHASE")) {
			try {
				JSONObject order = new JSONObject().put("orderId", "order-" + requestId)
						.put("productId", request.getString("ITEM_ID")).put("purchaseTime", System.currentTimeMillis())
						.put("purchaseState", purchased ? PURCHASED : CANCELED)
						.put("developerPayload", request.getString("DEVELOPER_PAYLOAD"));
				final String signedData = new JSONObject().put("orders", new JSONArray().put(order)).toString();
				handler.post(() -> receiver.purchaseStateChanged(signedData, ""));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return response;
	}

	private static synchronized long nextId() {
		return ++lastId;
	}
}
