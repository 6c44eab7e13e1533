/*
 * Starts ConfigureActivity for one placed widget. It passes the widget's id and the skin stored
 * for it in the shared "prefs" file, under "skinType" followed by the id.
 */
package com.telvovia.BrightnessBatterySaverWidget.app;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import com.telvovia.BrightnessBatterySaverWidget.ConfigureActivity;
import com.telvovia.BrightnessBatterySaverWidget.util.SkinType;

public class AppManager {

	private Context context;

	public AppManager(Context context) {
		this.context = context;
	}

	/**
	 * Opens ConfigureActivity for a placed widget, on the skin saved for it.
	 */
	public void reconfigureWidget(int appWidgetId) {
		// A widget with no saved skin opens on SKIN_0_MODERN, the same default that MainActivity
		// shows in its row.
		String skinType = context.getSharedPreferences("prefs", 0).getString("skinType" + appWidgetId, SkinType.SKIN_0_MODERN);
		Intent intent = new Intent(context, ConfigureActivity.class);
		// The caller may be a service, so the activity needs a task of its own.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		intent.putExtra("skinType", skinType);
		context.startActivity(intent);
	}
}
