/*
 * Walks the app through a first use: the launcher activity, its get-started button, placing and
 * confirming a widget, a battery broadcast, then the home screen. It prints each screen and the
 * widget's state along the way. After every step that can start something, runServices hands
 * queued starts to RefreshService and runActivities opens queued activities. The order of these
 * calls therefore decides what gets shown and printed.
 */
package com.telvovia.BrightnessBatterySaverWidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.ListView;

import com.telvovia.BrightnessBatterySaverWidget.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android would, with Robolectric as the host, and prints each screen it lands
 * on: mvn -q test -Dtest=AppStart. Not part of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	/**
	 * Building Host resets the receiver flag and sets manual brightness 128 before anything of the
	 * app runs.
	 */
	Host host = new Host();

	/** Opens every activity that the app started, as the host would, and prints it. */
	void runActivities() throws Exception {
		Intent intent;
		// Robolectric only records startActivity calls. This loop drains them, building each
		// activity with its own intent, until none is left. Activities started by those activities
		// are therefore opened too.
		while ((intent = shadowOf(Host.app()).getNextStartedActivity()) != null) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			show(Robolectric.buildActivity(type, intent).setup().get());
		}
	}

	Activity show(Activity activity) {
		System.out.println("screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\""
				+ (activity.isFinishing() ? " (finished)" : ""));
		return activity;
	}

	@Test
	public void start() throws Exception {
		Intent launcher = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
		// The launcher activity is looked up from the manifest rather than named, so the walk
		// follows whatever the manifest declares.
		Activity splash = show(Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get());
		splash.findViewById(R.id.button_get_started).performClick();
		runActivities();

		// createWidget only binds an id. Running the services afterwards lets the provider's
		// update reach RefreshService.
		int id = Host.widgets().createWidget(BrightnessBatterySaverWidget.class, R.layout.widget);
		host.runServices();
		// The configure activity that res/xml/widget_info.xml names
		Intent place = new Intent(Host.app(), ConfigureActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		Activity config = show(Robolectric.buildActivity(ConfigureActivity.class, place).setup().get());
		// OK is expected to finish the configure activity with RESULT_OK; the printed result shows
		// which way it ended.
		config.findViewById(R.id.imageButtonOk).performClick();
		System.out.println("placed widget " + id + ", result " + (shadowOf(config).getResultCode() == Activity.RESULT_OK ? "OK" : "CANCELED"));
		host.runServices();
		runActivities();

		// Level 45 of scale 100 should print as 45%, and the charging status should make the
		// charge mark show.
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra(BatteryManager.EXTRA_SCALE, 100)
				.putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING);
		System.out.println("battery broadcast: level 45 of 100, charging");
		Host.app().sendBroadcast(battery);
		host.runServices();
		runActivities();
		View widget = Host.widgets().getViewFor(id);
		System.out.println("widget " + id + ": battery " + Host.text(widget, R.id.textViewBatteryWidget) + ", brightness "
				+ Host.text(widget, R.id.textViewBrightnessModeWidget) + ", charging mark "
				+ (widget.findViewById(R.id.imageViewCharge).getVisibility() == View.VISIBLE ? "shown" : "hidden"));

		Activity main = show(Robolectric.buildActivity(MainActivity.class).setup().get());
		ListView rows = (ListView) main.findViewById(R.id.listViewWidgets);
		// getChildCount counts only rows already laid out. With the single widget placed above,
		// that is one row.
		for (int i = 0; i < rows.getChildCount(); i++)
			System.out.println("  row: " + Host.text(rows.getChildAt(i), R.id.textViewWidgetTitle));
	}
}
