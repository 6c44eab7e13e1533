/*
 * Robolectric tests of the widget flow: placing widgets, sending battery broadcasts, tapping the
 * widget's two images and running the configure activity. The tests check the settings in "prefs",
 * the battery cache in Consts.PREFS_NAME, the system brightness and the widget views. Every helper
 * that sends something calls runServices afterwards, because the work only happens once
 * RefreshService receives the queued starts.
 */
package com.telvovia.BrightnessBatterySaverWidget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The widget, its service, its receiver and its configuration. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	Host host = new Host();
	/**
	 * User settings written by the configure activity: band levels, skin and refresh flag.
	 */
	SharedPreferences prefs = Host.app().getSharedPreferences("prefs", 0);
	/**
	 * The battery cache that the service keeps, separate from the user settings in "prefs".
	 */
	SharedPreferences cache = Host.app().getSharedPreferences(Consts.PREFS_NAME, 0);

	/**
	 * Sends ACTION_BATTERY_CHANGED with level, scale and status, then lets the service react.
	 */
	void battery(int level, int scale, int status) {
		Intent changed = new Intent(Intent.ACTION_BATTERY_CHANGED);
		changed.putExtra("level", level).putExtra(BatteryManager.EXTRA_SCALE, scale).putExtra("status", status);
		Host.app().sendBroadcast(changed);
		host.runServices();
	}

	int systemBrightness() throws Exception {
		return Settings.System.getInt(Host.app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
	}

	/**
	 * setup runs create, start and resume, so the returned activity already has its listeners in
	 * place.
	 */
	ActivityController<ConfigureActivity> configure(int id) {
		Intent start = new Intent(Host.app(), ConfigureActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		return Robolectric.buildActivity(ConfigureActivity.class, start).setup();
	}

	@Test
	public void configureSavesLevelsAndRedrawsEveryWidget() {
		// Two widgets, so the test can check that a change to one redraws the other as well.
		int id = host.placeWidget(), other = host.placeWidget();
		battery(10, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
		ConfigureActivity activity = configure(id).get();
		SeekBar bar = (SeekBar) activity.findViewById(R.id.seekBar100);
		bar.setProgress(30);
		// Moving the bar previews the level on this window before anything is saved; progress 30
		// is expected to give about 0.304.
		assertEquals(0.304f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
		// Called by hand because setProgress alone does not simulate lifting the finger, which is
		// when the value is taken.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		((CheckBox) activity.findViewById(R.id.cbRefreshAnyTime)).setChecked(false);
		// Unchecking the box writes false to KEY_REFRESH_ANYTIME at once, before OK is pressed.
		assertFalse(prefs.getBoolean(Consts.KEY_REFRESH_ANYTIME, true));
		((ToggleButton) activity.findViewById(R.id.toggleButtonOneLevel)).setChecked(true);
		// With one level switched on, OK writes the single value to all five bands, as the loop
		// below checks.
		activity.findViewById(R.id.imageButtonOk).performClick();

		for (String band : new String[] {"100", "80", "60", "40", "20"}) assertEquals(30, prefs.getInt("brightnessSet" + band, 0));
		// No skin was picked, so OK stores the default modern for this widget.
		assertEquals("modern", prefs.getString("skinType" + id, null));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		assertTrue(activity.isFinishing());
		// Redraws queued by OK only happen once the services run.
		host.runServices();
		for (int each : new int[] {id, other})
			assertTrue(Host.shows(Host.widgets().getViewFor(each), R.id.imageViewBrightnessWidget, R.drawable.brightness_modern_2));

		ConfigureActivity cancelled = configure(id).get();
		// Cancel is expected to finish with RESULT_CANCELED.
		cancelled.findViewById(R.id.imageButtonCancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
		assertTrue(cancelled.isFinishing());
	}

	@Test
	public void widgetShowsCachedBatteryInItsSkin() {
		host.placeWidget();
		// The first widget's onEnabled clears the cache, so it is filled after that.
		cache.edit().putInt(Consts.KEY_LEVEL, 30).putInt(Consts.KEY_SCALE, 60).putInt(Consts.KEY_CHARGING, BatteryManager.BATTERY_STATUS_CHARGING).commit();
		int id = host.placeWidget();
		View widget = Host.widgets().getViewFor(id);
		assertEquals("50%", Host.text(widget, R.id.textViewBatteryWidget));
		assertEquals("Auto", Host.text(widget, R.id.textViewBrightnessModeWidget));
		assertTrue(Host.shows(widget, R.id.imageViewBatteryWidget, R.drawable.battery_modern_4));
		assertTrue(Host.shows(widget, R.id.imageViewBrightnessWidget, R.drawable.brightness_modern_4));
		assertEquals(View.VISIBLE, widget.findViewById(R.id.imageViewCharge).getVisibility());

		// The skin is read again on each redraw, so changing it in "prefs" shows on the next
		// battery update.
		prefs.edit().putString("skinType" + id, "cool").commit();
		// Scale 0 is expected to show 3%, the level itself. Discharging hides the charge mark, and
		// the cool skin picks its own battery image.
		battery(3, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);
		widget = Host.widgets().getViewFor(id);
		assertEquals("3%", Host.text(widget, R.id.textViewBatteryWidget));
		assertTrue(Host.shows(widget, R.id.imageViewBatteryWidget, R.drawable.battery_icon_cool_1));
		assertEquals(View.GONE, widget.findViewById(R.id.imageViewCharge).getVisibility());
	}

	@Test
	public void batteryChangeSetsTheBandsBrightness() throws Exception {
		int id = host.placeWidget();
		// Placing the widget may have queued activities. Clearing them lets the checks below see
		// only what this broadcast starts.
		shadowOf(Host.app()).clearNextStartedActivities();
		battery(45, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
		// The broadcast's level and scale are cached as sent.
		assertEquals(45, cache.getInt(Consts.KEY_LEVEL, 0));
		assertEquals(100, cache.getInt(Consts.KEY_SCALE, 0));
		assertEquals("45%", Host.text(Host.widgets().getViewFor(id), R.id.textViewBatteryWidget));
		// Level 45 must set system brightness to 153, and the RegulationBrightness window shows
		// 0.6, which is 153 of 255.
		assertEquals(153, systemBrightness());
		RegulationBrightness regulation = Host.open(RegulationBrightness.class);
		assertEquals(0.6f, regulation.getWindow().getAttributes().screenBrightness, 0.001f);
		// The regulation window finishes itself later, so the test polls up to 40 times 50 ms, two
		// seconds in all, before requiring it to finish.
		for (int wait = 0; wait < 40 && !regulation.isFinishing(); wait++) Thread.sleep(50);
		assertTrue(regulation.isFinishing());

		// The same level and status again change nothing.
		battery(45, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertNull(shadowOf(Host.app()).getNextStartedActivity());
		// Without refresh-anytime the brightness is written but no window is opened for it.
		prefs.edit().putBoolean(Consts.KEY_REFRESH_ANYTIME, false).commit();
		// Level 15 must set brightness 51 in the system settings.
		battery(15, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertEquals(51, systemBrightness());
		assertNull(shadowOf(Host.app()).getNextStartedActivity());
	}

	@Test
	public void brightnessTapCyclesTheMode() throws Exception {
		int id = host.placeWidget();
		// Each tap moves to the next mode: 1%, then 100%, then Auto, with system brightness 1, 255
		// and 51 in turn.
		String[] modes = {"1%", "100%", "Auto"};
		int[] brightness = {1, 255, 51};
		for (int i = 0; i < modes.length; i++) {
			// The click fires the widget's pending intent, and runServices delivers it before the
			// views are read.
			Host.widgets().getViewFor(id).findViewById(R.id.imageViewBrightnessWidget).performClick();
			host.runServices();
			assertEquals(modes[i], Host.text(Host.widgets().getViewFor(id), R.id.textViewBrightnessModeWidget));
			assertEquals(brightness[i], systemBrightness());
		}
	}

	@Test
	public void batteryTapReconfiguresTheWidgetOnItsSkin() {
		int id = host.placeWidget();
		// A skin stored before the tap is the one the configure activity must open with.
		prefs.edit().putString("skinType" + id, "mono").commit();
		Host.widgets().getViewFor(id).findViewById(R.id.imageViewBatteryWidget).performClick();
		host.runServices();
		// peek leaves the intent queued, so Host.open can still build the activity from it.
		Intent started = shadowOf(Host.app()).peekNextStartedActivity();
		assertEquals(id, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		ConfigureActivity activity = Host.open(ConfigureActivity.class);
		assertTrue(Host.shows(activity.getWindow().getDecorView(), R.id.imageButtonSkin, R.drawable.skin_mono));
	}

	@Test
	public void removingAWidgetKeepsTheOthersUpdatingUntilTheLastGoes() {
		int id = host.placeWidget(), other = host.placeWidget();
		// Charging at 45 first makes the later discharging broadcast at 30 a real change, which
		// must reach the remaining widget.
		battery(45, 100, BatteryManager.BATTERY_STATUS_CHARGING);
		host.removeWidget(id);
		battery(30, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertEquals("30%", Host.text(Host.widgets().getViewFor(other), R.id.textViewBatteryWidget));
		host.removeWidget(other);
		// After the last widget goes, the service is destroyed and the cached level and charging
		// state are removed.
		assertNull(host.service);
		assertFalse(cache.contains(Consts.KEY_LEVEL));
		assertFalse(cache.contains(Consts.KEY_CHARGING));
	}
}
