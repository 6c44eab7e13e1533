/*
 * Lists the products for sale and answers whether the app counts as bought. It reads two flags in
 * "prefs": one for a store purchase and one ending in Srv, set through a service code.
 */
package com.telvovia.BrightnessBatterySaverWidget.billing;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * A product sold in the app, named by its store sku.
 */
public class CatalogEntry
{
	/**
	 * The one product: the full app, which Code's service codes unlock too.
	 */
	public static final CatalogEntry[] CATALOG = { new CatalogEntry(Code.DISABLE_ADS) };

	public String sku;

	public CatalogEntry(String sku)
	{
		this.sku = sku;
	}

	/**
	 * True when the store or a service code has recorded the app as bought.
	 */
	public static boolean isAppBought(Context ctx)
	{
		SharedPreferences mPrefs = ctx.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		// Either flag is enough. A missing key reads as false, so a fresh install counts as not
		// bought.
		return mPrefs.getBoolean("isBoughtDisableAds", false) || mPrefs.getBoolean("isBoughtDisableAdsSrv", false);
	}

	/**
	 * Opens the purchase screen. The context may be the application's, hence the new task.
	 */
	public static void buyApp(Context ctx)
	{
		Intent buy = new Intent(ctx, BillingInfo.class);
		buy.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(buy);
	}
}
