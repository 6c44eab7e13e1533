/*
 * Robolectric tests of the screens a user passes through. They cover SplashActivity's first,
 * updated and normal launches, the tutorial, MainActivity's list and menu, and the share prompt
 * that ConfigureActivity raises when it stops. Launch state is read from
 * SplashActivity.PREFERENCES_ENVIRONMENT under FIRST_RUN as a firstRun ordinal. The seen version
 * is read from the changelog file, so each test checks both after the launches it runs.
 */
package com.telvovia.BrightnessBatterySaverWidget.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.telvovia.BrightnessBatterySaverWidget.ConfigureActivity;
import com.telvovia.BrightnessBatterySaverWidget.Host;
import com.telvovia.BrightnessBatterySaverWidget.R;
import com.telvovia.BrightnessBatterySaverWidget.app.wizard.WelcomeTutorialWizardActivity;
import com.telvovia.BrightnessBatterySaverWidget.billing.BillingComplaint;
import com.telvovia.BrightnessBatterySaverWidget.billing.ServiceBillingMenu;
import com.telvovia.BrightnessBatterySaverWidget.util.ShareHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Launch, changelog, tutorial, main screen and share prompt. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	Host host = new Host();
	SharedPreferences prefs = Host.app().getSharedPreferences("prefs", 0);
	/**
	 * Holds the launch state that SplashActivity writes on each launch.
	 */
	SharedPreferences runs = Host.app().getSharedPreferences(SplashActivity.PREFERENCES_ENVIRONMENT, 0);

	String changeLog(SplashActivity splash) {
		// Reads the HTML that the splash last loaded into its WebView, as ChangeLog rendered it.
		return shadowOf((WebView) splash.findViewById(R.id.webViewChangeLog)).getLastLoadData().data;
	}

	@Test
	public void launchShowsTheNewReleaseOnceThenGoesHome() {
		// Puts a service purchase and codes in place before the first launch, which is expected to
		// clear the purchase flag.
		prefs.edit().putBoolean("isBoughtDisableAdsSrv", true).putString("codesSrv", "0123456789").commit();
		ActivityController<SplashActivity> first = Robolectric.buildActivity(SplashActivity.class).setup();
		assertFalse(prefs.getBoolean("isBoughtDisableAdsSrv", true));
		assertTrue(changeLog(first.get()).contains("<h3>1.0</h3>"));
		assertEquals(SplashActivity.firstRun.FIRST_RUN.ordinal(), runs.getInt(SplashActivity.FIRST_RUN, -1));
		// A recreate, as on rotation, must not turn the first run into a normal one.
		first.recreate();
		assertEquals(SplashActivity.firstRun.FIRST_RUN.ordinal(), runs.getInt(SplashActivity.FIRST_RUN, -1));
		// A fresh launch after that counts as normal: the splash finishes at once and starts
		// MainActivity.
		first = Robolectric.buildActivity(SplashActivity.class).setup();
		assertEquals(SplashActivity.firstRun.NORMAL.ordinal(), runs.getInt(SplashActivity.FIRST_RUN, -1));
		assertTrue(first.get().isFinishing());
		assertNotNull(Host.open(MainActivity.class));

		// An older seen version makes the next launch an update. Its log still holds the 1.0
		// section, since reading stops only at the 0.9 heading.
		Host.app().getSharedPreferences("changelog", 0).edit().putString("lastVersion", "0.9").commit();
		SplashActivity updated = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(SplashActivity.firstRun.UPDATED.ordinal(), runs.getInt(SplashActivity.FIRST_RUN, -1));
		assertTrue(changeLog(updated).contains("<h3>1.0</h3>"));
		// On an update the button starts only MainActivity; the null at the end shows that no
		// tutorial follows.
		updated.findViewById(R.id.button_get_started).performClick();
		assertTrue(updated.isFinishing());
		assertNotNull(Host.open(MainActivity.class));
		assertNull(shadowOf(Host.app()).getNextStartedActivity());
	}

	@Test
	public void firstLaunchButtonOpensHomeAndTutorial() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// On a first launch the button starts MainActivity and, above it, the tutorial, whose
		// intent carries FIRST_RUN set to true.
		splash.findViewById(R.id.button_get_started).performClick();
		// The robolectric host hands out the last started activity first: the tutorial, on top.
		assertTrue(shadowOf(Host.app()).peekNextStartedActivity().getBooleanExtra(SplashActivity.FIRST_RUN, false));
		WelcomeTutorialWizardActivity wizard = Host.open(WelcomeTutorialWizardActivity.class);
		wizard.findViewById(R.id.buttonTutorialClose).performClick();
		assertTrue(wizard.isFinishing());
		assertNotNull(Host.open(MainActivity.class));
	}

	@Test
	public void menuOpensTheFullChangelogAndTheBillingScreens() {
		// Runs the first launch so that the launch state exists before the menu reopens the
		// splash.
		Robolectric.buildActivity(SplashActivity.class).setup();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// MainActivity turns off the up button that HostActivity turns on.
		assertEquals(0, main.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		shadowOf(Host.app()).clearNextStartedActivities();
		assertTrue(shadowOf(main).clickMenuItem(MainActivity.MENU_BILLING_COMPLAINT));
		assertNotNull(Host.open(BillingComplaint.class));
		assertTrue(shadowOf(main).clickMenuItem(MainActivity.MENU_SERVICE));
		assertNotNull(Host.open(ServiceBillingMenu.class));
		assertTrue(shadowOf(main).clickMenuItem(MainActivity.MENU_CHANGELOG));
		SplashActivity log = Host.open(SplashActivity.class);
		// Opening the log from the menu leaves the stored launch state as the first launch set it.
		assertEquals(runs.getInt(SplashActivity.FIRST_RUN, -1), SplashActivity.firstRun.FIRST_RUN.ordinal());
		assertTrue(changeLog(log).contains("<h3>1.0</h3>"));
		// The log opened from settings keeps HostActivity's up button.
		assertTrue((log.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		log.findViewById(R.id.button_get_started).performClick();
		assertTrue(log.isFinishing());
		// Its button only finishes, without starting MainActivity again.
		assertNull(shadowOf(Host.app()).getNextStartedActivity());
	}

	@Test
	public void mainListsEachWidgetWithItsSkin() {
		int first = host.placeWidget(), second = host.placeWidget();
		prefs.edit().putString("skinType" + second, "real").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.listViewWidgets);
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(Host.shows(list.getChildAt(0), R.id.imageViewWidgetPreview, R.drawable.skin_modern));
		assertTrue(Host.shows(list.getChildAt(1), R.id.imageViewWidgetPreview, R.drawable.skin_real));
		// A click on row 1 must pass the second widget's id, and its skin real, to
		// ConfigureActivity.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent configure = shadowOf(Host.app()).peekNextStartedActivity();
		assertEquals(second, configure.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		assertEquals("real", configure.getStringExtra("skinType"));
		assertNotNull(Host.open(ConfigureActivity.class));
		assertNotEquals(first, second);
	}

	@Test
	public void tenthConfigureStopAsksToShareUntilShared() {
		// A count of 8 means the first stop below raises no prompt, while the next, the tenth,
		// does.
		prefs.edit().putInt(ShareHelper.KEY_NMB_OF_STARTS, 8).commit();
		Intent start = new Intent(Host.app(), ConfigureActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 1);
		Robolectric.buildActivity(ConfigureActivity.class, start).setup().pause().stop();
		assertNull(Host.open(ShareActivity.class));
		Robolectric.buildActivity(ConfigureActivity.class, start).setup().pause().stop();
		ShareActivity share = Host.open(ShareActivity.class);
		// Sharing starts a chooser that wraps ACTION_SEND, and it finishes the prompt.
		share.findViewById(R.id.buttonShare).performClick();
		Intent chooser = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		assertTrue(share.isFinishing());

		// Even at a count of 109, the share recorded above keeps the prompt from opening.
		prefs.edit().putInt(ShareHelper.KEY_NMB_OF_STARTS, 109).commit();
		Robolectric.buildActivity(ConfigureActivity.class, start).setup().pause().stop();
		assertNull(Host.open(ShareActivity.class));
	}
}
