package com.cm.digger.billing;

/**
 * Constants of the Android Market In App Billing (v2) protocol.
 */
public class Consts {
	/** Response codes of a request, as sent by Android Market (by ordinal). */
	public enum ResponseCode {
		RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE, RESULT_ITEM_UNAVAILABLE,
		RESULT_DEVELOPER_ERROR, RESULT_ERROR;

		public static ResponseCode valueOf(int index) {
			ResponseCode[] values = values();
			return index < 0 || index >= values.length ? RESULT_ERROR : values[index];
		}
	}

	/** Purchase states of an order, as sent by Android Market (by ordinal). */
	public enum PurchaseState {
		PURCHASED, CANCELED, REFUNDED;

		public static PurchaseState valueOf(int index) {
			PurchaseState[] values = values();
			return index < 0 || index >= values.length ? CANCELED : values[index];
		}
	}

	// Keys of the request and response bundles
	public static final String BILLING_REQUEST_METHOD = "BILLING_REQUEST";
	public static final String BILLING_REQUEST_PACKAGE_NAME = "PACKAGE_NAME";
	public static final String BILLING_REQUEST_ITEM_ID = "ITEM_ID";
	public static final String BILLING_REQUEST_DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";
	public static final String BILLING_RESPONSE_RESPONSE_CODE = "RESPONSE_CODE";
	public static final String BILLING_RESPONSE_REQUEST_ID = "REQUEST_ID";
	public static final long BILLING_RESPONSE_INVALID_REQUEST_ID = -1;
}
