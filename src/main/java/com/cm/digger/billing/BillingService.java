/*
 * Sends Market billing requests and routes the answers. Each public call wraps a request object
 * whose runRequest fails when no service is bound, and otherwise sends a bundle naming the method
 * and this app's package. A request that gets a request id back is kept in a map until Market
 * calls responseCodeReceived with that id. That call removes it, and purchase and restore requests
 * forward the code to ResponseHandler. Order data arriving through purchaseStateChanged is parsed
 * as JSON and passed on one order at a time.
 */
package com.cm.digger.billing;

import android.content.Context;
import android.os.Bundle;

import com.android.vending.billing.MarketBillingService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;

/**
 * Sends billing requests to Android Market and passes its answers to {@link ResponseHandler}.
 */
public class BillingService implements MarketBillingService.Receiver {
	private static final Log LOG = LogFactory.getLog(BillingService.class);

	private Context mContext;
	private MarketBillingService mService;
	/** Requests sent to Market, by request id, waiting for their response code. */
	private final Map<Long, BillingRequest> mSentRequests = new HashMap<Long, BillingRequest>();

	/**
	 * Base of the three request kinds: run() sends the subclass's bundle and returns Market's
	 * request id, or -1 when none is to be tracked.
	 */
	abstract class BillingRequest {
		protected long mRequestId;

		/** @return false when Market can't be reached */
		public boolean runRequest() {
			// mService is null before setContext and after unbind, so those are the cases that
			// return false, with nothing sent or stored.
			if (mService == null) {
				return false;
			}
			mRequestId = run();
			// A negative id means no later answer can be matched, so nothing is stored, but true
			// is still returned because the send happened.
			if (mRequestId >= 0) {
				mSentRequests.put(mRequestId, this);
			}
			return true;
		}

		protected abstract long run();

		protected void responseCodeReceived(Consts.ResponseCode responseCode) {
		}

		protected Bundle makeRequestBundle(String method) {
			Bundle request = new Bundle();
			request.putString(Consts.BILLING_REQUEST_METHOD, method);
			request.putString(Consts.BILLING_REQUEST_PACKAGE_NAME, mContext.getPackageName());
			return request;
		}
	}

	class CheckBillingSupported extends BillingRequest {
		@Override
		protected long run() {
			// Answered synchronously from the returned bundle, so the result is passed on at once
			// and -1 keeps this request out of the map.
			Bundle response = mService.sendBillingRequest(makeRequestBundle("CHECK_BILLING_SUPPORTED"));
			int responseCode = response.getInt(Consts.BILLING_RESPONSE_RESPONSE_CODE);
			// Codes arrive as ResponseCode ordinals, so RESULT_OK is 0.
			ResponseHandler.checkBillingSupportedResponse(responseCode == Consts.ResponseCode.RESULT_OK.ordinal());
			return Consts.BILLING_RESPONSE_INVALID_REQUEST_ID;
		}
	}

	public class PurchaseRequest extends BillingRequest {
		public final String itemId;
		public final String developerPayload;

		public PurchaseRequest(String itemId, String developerPayload) {
			this.itemId = itemId;
			this.developerPayload = developerPayload;
		}

		@Override
		protected long run() {
			Bundle request = makeRequestBundle("REQUEST_PURCHASE");
			request.putString(Consts.BILLING_REQUEST_ITEM_ID, itemId);
			// With no payload, the key is left out of the bundle entirely.
			if (developerPayload != null) {
				request.putString(Consts.BILLING_REQUEST_DEVELOPER_PAYLOAD, developerPayload);
			}
			return send(request);
		}

		@Override
		protected void responseCodeReceived(Consts.ResponseCode responseCode) {
			ResponseHandler.responseCodeReceived(this, responseCode);
		}
	}

	public class RestoreRequest extends BillingRequest {
		@Override
		protected long run() {
			return send(makeRequestBundle("RESTORE_TRANSACTIONS"));
		}

		@Override
		protected void responseCodeReceived(Consts.ResponseCode responseCode) {
			ResponseHandler.responseCodeReceived(this, responseCode);
		}
	}

	private long send(Bundle request) {
		Bundle response = mService.sendBillingRequest(request);
		if (LOG.isDebugEnabled()) {
			// valueOf turns an out-of-range code into RESULT_ERROR, so this log line cannot throw
			// on an unknown code.
			LOG.debug("%s: %s", request.getString(Consts.BILLING_REQUEST_METHOD),
					Consts.ResponseCode.valueOf(response.getInt(Consts.BILLING_RESPONSE_RESPONSE_CODE)));
		}
		// A response without a request id yields -1, which runRequest does not store.
		return response.getLong(Consts.BILLING_RESPONSE_REQUEST_ID, Consts.BILLING_RESPONSE_INVALID_REQUEST_ID);
	}

	/** Connects to Market (the stand-in of the Market service is reached directly). */
	public void setContext(Context context) {
		mContext = context;
		// Must run before any request; each call makes a new service with this object as its
		// receiver.
		mService = new MarketBillingService(this);
	}

	public boolean checkBillingSupported() {
		return new CheckBillingSupported().runRequest();
	}

	public boolean requestPurchase(String productId, String developerPayload) {
		return new PurchaseRequest(productId, developerPayload).runRequest();
	}

	public boolean restoreTransactions() {
		return new RestoreRequest().runRequest();
	}

	public void unbind() {
		// Until setContext runs again, every request method returns false; requests already in the
		// map stay there.
		mService = null;
	}

	@Override
	public void responseCodeReceived(long requestId, int responseCode) {
		// remove both finds and forgets the request, so a repeated answer for the same id, or an
		// id never sent, does nothing.
		BillingRequest request = mSentRequests.remove(requestId);
		if (request != null) {
			request.responseCodeReceived(Consts.ResponseCode.valueOf(responseCode));
		}
	}

	/** Passes on each order of the signed data (the stand-in Market does not sign, so no signature is checked). */
	@Override
	public void purchaseStateChanged(String signedData, String signature) {
		try {
			// Each order needs purchaseState and productId; orderId and purchaseTime fall back to
			// the org.json defaults, and a missing payload becomes null.
			JSONArray orders = new JSONObject(signedData).getJSONArray("orders");
			for (int i = 0; i < orders.length(); i++) {
				JSONObject order = orders.getJSONObject(i);
				// An unknown state number maps to CANCELED.
				ResponseHandler.purchaseResponse(Consts.PurchaseState.valueOf(order.getInt("purchaseState")),
						order.optString("orderId"), order.getString("productId"), order.optLong("purchaseTime"),
						order.has("developerPayload") ? order.getString("developerPayload") : null);
			}
		} catch (JSONException e) {
			// A parse error stops the batch; orders already passed on are not taken back.
			LOG.error("Bad purchase data: " + signedData, e);
		}
	}
}
