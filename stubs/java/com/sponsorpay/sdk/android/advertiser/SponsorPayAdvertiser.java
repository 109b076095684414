// Stand-in for the SponsorPay Android advertiser SDK (no registry serves it): registering does nothing.
package com.sponsorpay.sdk.android.advertiser;

import android.content.Context;

public class SponsorPayAdvertiser {
	public static void register(Context context) {
	}
}
