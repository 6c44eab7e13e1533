/*
 * Stand-in for the in-app billing library's BillingController: the store's billing service is
 * not rebuilt here. It has only the member the app calls, records nothing as bought and so
 * answers unpaid: the request is logged and no purchase follows.
 */
package net.robotmedia.billing;

import android.content.Context;
import android.util.Log;

public class BillingController {

	/**
	 * Only logs under the tag BillingController and ignores confirm and developerPayload; the
	 * library's requestPurchase instead sends the purchase request to the store's billing service.
	 */
	public static void requestPurchase(Context context, String itemId, boolean confirm, String developerPayload) {
		Log.i("BillingController", "requestPurchase " + itemId + ": no billing service here, not bought");
	}
}
