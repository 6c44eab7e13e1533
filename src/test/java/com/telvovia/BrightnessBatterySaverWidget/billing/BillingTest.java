/*
 * Drives the app's skin picker, complaint form, service menu and purchase screen under
 * Robolectric, asserting on their views, results, toasts and started intents. Shared preferences
 * link the tests to the screens: a test writes a flag with commit, then builds the activity that
 * reads it. Each screen is built with buildActivity(...).setup() and driven by performClick on its
 * view ids. The purchase tests run against the BillingController stub, so no purchase is ever
 * recorded.
 */
package com.telvovia.BrightnessBatterySaverWidget.billing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovia.BrightnessBatterySaverWidget.ConfigureActivity;
import com.telvovia.BrightnessBatterySaverWidget.Host;
import com.telvovia.BrightnessBatterySaverWidget.R;
import com.telvovia.BrightnessBatterySaverWidget.app.skin.IconSelect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Scanner;

/** The skin picker and the billing screens. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	/**
	 * Field initializers run in order, so host is built before prefs opens the "prefs" file in
	 * mode 0, which is MODE_PRIVATE.
	 */
	Host host = new Host();
	SharedPreferences prefs = Host.app().getSharedPreferences("prefs", 0);

	IconSelect pickSkin(ConfigureActivity configure) {
		configure.findViewById(R.id.imageButtonSkin).performClick();
		// Takes the intent that ConfigureActivity started for a result when its skin button was
		// clicked, so the picker is built with the same extras a real launch would carry.
		ShadowActivity.IntentForResult request = shadowOf(configure).getNextStartedActivityForResult();
		return Robolectric.buildActivity(IconSelect.class, request.intent).setup().get();
	}

	@Test
	public void skinPickerReturnsFreeSkinsAndSellsTheRest() {
		Intent start = new Intent(Host.app(), ConfigureActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
		ConfigureActivity configure = Robolectric.buildActivity(ConfigureActivity.class, start).setup().get();
		IconSelect picker = pickSkin(configure);
		picker.findViewById(R.id.imageButtonSkinMono).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// Hands the picker's result intent back to ConfigureActivity, which should then show the
		// mono skin on the button and on the battery icon.
		shadowOf(configure).receiveResult(shadowOf(configure).getNextStartedActivity(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertTrue(Host.shows(configure.getWindow().getDecorView(), R.id.imageButtonSkin, R.drawable.skin_mono));
		assertTrue(Host.shows(configure.getWindow().getDecorView(), R.id.ImageViewBattery100, R.drawable.battery_mono_6));

		picker = pickSkin(configure);
		// Nothing has been bought yet, so the buy label is visible and the paid skin below keeps
		// the picker open, cancels its result and opens the purchase screen.
		assertEquals(View.VISIBLE, picker.findViewById(R.id.tvBuy2).getVisibility());
		picker.findViewById(R.id.ibSkin6).performClick();
		assertFalse(picker.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
		assertNotNull(Host.open(BillingInfo.class));
		picker.findViewById(R.id.llBuyBtn3).performClick();
		assertTrue(picker.isFinishing());
		assertNotNull(Host.open(BillingInfo.class));

		// Uses commit, not apply, so the flag is already stored when the next picker is built;
		// with it set, buy labels are gone and a paid skin is returned like a free one.
		prefs.edit().putBoolean("isBoughtDisableAds", true).commit();
		picker = pickSkin(configure);
		assertEquals(View.GONE, picker.findViewById(R.id.tvBuy4).getVisibility());
		picker.findViewById(R.id.ibSkin20).performClick();
		assertEquals("skin_19", shadowOf(picker).getResultIntent().getStringExtra("KEY_SKIN_TYPE"));
	}

	void fill(Activity activity, String email) {
		int[] fields = {R.id.editTextComplaintName, R.id.editTextComplaintSurname, R.id.editTextComplaintCountry,
				R.id.editTextComplaintProductName, R.id.editTextComplaintIssue};
		// Each field gets "value" followed by its own resource id, so all five are non-empty; only
		// the email changes between calls.
		for (int field : fields) ((EditText) activity.findViewById(field)).setText("value" + field);
		((EditText) activity.findViewById(R.id.editTextComplaintEmail)).setText(email);
	}

	@Test
	public void complaintChecksTheFormAndAttachesTheLog() throws Exception {
		BillingComplaint complaint = Robolectric.buildActivity(BillingComplaint.class).setup().get();
		complaint.findViewById(R.id.imageButtonSend).performClick();
		// With an empty form, only the beginning of the toast text is fixed.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(complaint.getString(R.string.begining_form_not_valid)));
		fill(complaint, "not an address");
		complaint.findViewById(R.id.imageButtonSend).performClick();
		assertEquals(complaint.getString(R.string.email_format), ShadowToast.getTextOfLatestToast());
		// A malformed address must stop the send before any intent starts.
		assertNull(shadowOf(Host.app()).getNextStartedActivity());

		fill(complaint, "someone@example.org");
		complaint.findViewById(R.id.imageButtonSend).performClick();
		Intent chooser = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		Uri log = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content://com.telvovia.BrightnessBatterySaverWidget.billing.CachedFileProvider/log.txt", log.toString());
		InputStream in = Host.app().getContentResolver().openInputStream(log);
		// The delimiter "\\A" matches only at the start of input, so next() returns the whole log
		// as one token.
		String content = new Scanner(in).useDelimiter("\\A").next();
		in.close();
		assertTrue(content.contains("E-mail: someone@example.org"));
		// No purchase flag is set in this test, so the log must report the ads purchase as false.
		assertTrue(content.contains("isBoughtDisableAds: false"));
		assertTrue(complaint.isFinishing());
	}

	ServiceBillingMenu enter(ServiceBillingMenu menu, String code) {
		((EditText) menu.findViewById(R.id.editTextServiceMenu)).setText(code);
		menu.findViewById(R.id.okServiceMenu).performClick();
		// Runs the tasks posted to the main looper, so the toast, animation or finish caused by
		// the click has happened before the asserts.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		return menu;
	}

	@Test
	public void serviceCodes() {
		// Seeds the service values so the later "reset" code has something to clear.
		prefs.edit().putString("codesSrv", "abc").putBoolean("isBoughtDisableAdsSrv", true).commit();
		ServiceBillingMenu menu = Robolectric.buildActivity(ServiceBillingMenu.class).setup().get();
		AnimationDrawable reptile = (AnimationDrawable) ((ImageView) menu.findViewById(R.id.imageViewFunnyReptile)).getBackground();
		assertFalse(reptile.isRunning());
		enter(menu, "0123456789");
		assertTrue(reptile.isRunning());

		enter(menu, "show");
		assertEquals(Code.getProductsState(Host.app()), ShadowToast.getTextOfLatestToast());
		// "reset" must empty codesSrv and clear the service purchase flag, both read back from
		// prefs.
		enter(menu, "reset");
		assertEquals("", prefs.getString("codesSrv", null));
		assertFalse(prefs.getBoolean("isBoughtDisableAdsSrv", true));
		enter(menu, "srv");
		assertTrue(menu.isFinishing());
		ServiceBilling state = Host.open(ServiceBilling.class);
		assertEquals(Code.getProductsState(Host.app()), ((TextView) state.findViewById(R.id.textViewProductsState)).getText().toString());
	}

	@Test
	public void purchaseScreenAsksForTheProductAndTurns() {
		BillingInfo info = Robolectric.buildActivity(BillingInfo.class).setup().get();
		// The first log under this tag comes from the stub's requestPurchase, so opening the
		// screen must request the first catalog entry.
		assertTrue(ShadowLog.getLogsForTag("BillingController").get(0).msg.contains(CatalogEntry.CATALOG[0].sku));
		// The stub never records a purchase, so the app must still count as not bought.
		assertFalse(CatalogEntry.isAppBought(info));
		LinearLayout main = (LinearLayout) info.findViewById(R.id.linbearlayoutBillingInfoMain);
		assertEquals(LinearLayout.VERTICAL, main.getOrientation());
		Configuration landscape = new Configuration(info.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Calls onConfigurationChanged directly with a landscape copy of the current
		// configuration, and the main layout must turn horizontal.
		info.onConfigurationChanged(landscape);
		assertEquals(LinearLayout.HORIZONTAL, main.getOrientation());
		info.findViewById(R.id.buttonBillingInfoOk).performClick();
		assertTrue(info.isFinishing());
	}
}
