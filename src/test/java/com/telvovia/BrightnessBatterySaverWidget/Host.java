/*
 * Test fixture that every Robolectric test builds first. Its constructor resets
 * Consts.isReceiverRunning and sets the system brightness to manual 128. Tests then drive the app
 * through placeWidget, removeWidget and runServices. They read results back through widgets, open,
 * text and shows.
 */
package com.telvovia.BrightnessBatterySaverWidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part that Robolectric leaves undone: the device's brightness settings, one
 * RefreshService instance that gets every start intent until it is stopped, and the widget host.
 */
public class Host {
	/**
	 * Null until a start intent arrives, and null again after the app stops the service; tests
	 * check it to see whether the service still runs.
	 */
	public ServiceController<RefreshService> service;
	/**
	 * Start ids count up over the whole test, so each startCommand gets a new, rising id.
	 */
	private int starts;

	public Host() {
		// Static state in Consts outlives a single test, so it is cleared here before each one.
		Consts.isReceiverRunning = false;
		ContentResolver resolver = app().getContentResolver();
		// A known manual level of 128 means the brightness assertions start from the same point in
		// every test.
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 128);
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static ShadowAppWidgetManager widgets() {
		return shadowOf(AppWidgetManager.getInstance(app()));
	}

	/** Runs the services that the app started, in order, on the one instance. */
	public Host runServices() {
		// Idling the main looper first delivers pending broadcasts and posted work, which may
		// start or stop the service.
		shadowOf(Looper.getMainLooper()).idle();
		// One recorded stop is enough to destroy the instance. The next start then builds a new
		// one and runs onCreate again.
		if (service != null && shadowOf(app()).getNextStoppedService() != null) {
			service.destroy();
			service = null;
		}
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			// The first queued intent creates the service; later intents reuse it, so only one
			// instance runs at a time.
			if (service == null) service = Robolectric.buildService(RefreshService.class, intent).create();
			service.withIntent(intent).startCommand(0, ++starts);
			// Idles after each start so that work posted by the command runs before the next
			// intent.
			shadowOf(Looper.getMainLooper()).idle();
		}
		return this;
	}

	public int placeWidget() {
		int id = widgets().createWidget(BrightnessBatterySaverWidget.class, R.layout.widget);
		runServices();
		return id;
	}

	/** Removes a widget as the home screen does: the id goes, then the provider hears of it. */
	public void removeWidget(int id) {
		AppWidgetProvider provider = widgets().getAppWidgetProviderFor(id);
		// The shadow keeps widget ids in a private widgetInfos map. Dropping the entry first means
		// getAppWidgetIds no longer lists the id by the time the provider hears of the deletion.
		ReflectionHelpers.<Map<Integer, ?>>getField(widgets(), "widgetInfos").remove(id);
		provider.onReceive(app(), new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		// DISABLED is sent only when no widget of the provider is left.
		if (AppWidgetManager.getInstance(app()).getAppWidgetIds(new ComponentName(app(), BrightnessBatterySaverWidget.class)).length == 0)
			provider.onReceive(app(), new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
		runServices();
	}

	/** Opens the activity that the app started last, or null when it started none. */
	public static <T extends Activity> T open(Class<T> type) {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		// getNextStartedActivity removes the intent even when it names a different class, so a
		// mismatch also uses it up.
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) return null;
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static boolean shows(View root, int id, int drawableId) {
		Drawable shown = ((ImageView) root.findViewById(id)).getDrawable();
		// Compares constant states because each getDrawable call builds a new Drawable object; two
		// drawables from the same resource share a constant state.
		return shown != null && shown.getConstantState().equals(app().getDrawable(drawableId).getConstantState());
	}
}
