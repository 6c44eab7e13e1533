/*
 * Lists the placed widgets of BrightnessBatterySaverWidget and opens the configure screen for the
 * one tapped. A menu leads to the full changelog and the two billing screens. The list is rebuilt
 * in every onResume from AppWidgetManager and the "prefs" file. This keeps the row order the same
 * as the id array that the click handler indexes into.
 */
package com.telvovia.BrightnessBatterySaverWidget.app;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.telvovia.BrightnessBatterySaverWidget.BrightnessBatterySaverWidget;
import com.telvovia.BrightnessBatterySaverWidget.R;
import com.telvovia.BrightnessBatterySaverWidget.billing.BillingComplaint;
import com.telvovia.BrightnessBatterySaverWidget.billing.ServiceBillingMenu;
import com.telvovia.BrightnessBatterySaverWidget.util.SkinType;
import com.telvovia.BrightnessBatterySaverWidget.util.WidgetArrayAdapter;

/**
 * Home screen: one row per placed widget; a tap on a row reconfigures that widget.
 */
public class MainActivity extends HostActivity {

	/**
	 * Item ids for the options menu. ScreensTest clicks items by these values, so they must stay
	 * distinct and match the cases in onOptionsItemSelected.
	 */
	static final int MENU_CHANGELOG = 1;
	static final int MENU_BILLING_COMPLAINT = 2;
	static final int MENU_SERVICE = 3;

	@Override
	protected int getContentAreaLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The home screen has nothing to go up to.
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Built here so that a skin changed in ConfigureActivity shows on return.
		final int[] appWidgetIds = AppWidgetManager.getInstance(getApplicationContext()).getAppWidgetIds(
				new ComponentName(getApplicationContext(), BrightnessBatterySaverWidget.class));
		SharedPreferences prefs = getSharedPreferences("prefs", 0);
		// Both arrays run parallel to appWidgetIds, so a row's title, preview and widget id all
		// share index i.
		String[] titles = new String[appWidgetIds.length];
		String[] previewIds = new String[appWidgetIds.length];
		for (int i = 0; i < appWidgetIds.length; i++) {
			// Titles count by position, not by widget id: with ids 7 and 12 the rows read as
			// widget 1 and widget 2.
			titles[i] = getString(R.string.widget_title, i + 1);
			// The stored skin name is handed to WidgetArrayAdapter as the preview key; a widget
			// never configured shows SKIN_0_MODERN.
			previewIds[i] = prefs.getString("skinType" + appWidgetIds[i], SkinType.SKIN_0_MODERN);
		}
		ListView list = (ListView) findViewById(R.id.listViewWidgets);
		list.setAdapter(new WidgetArrayAdapter(this, titles, previewIds));
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is the row index. It matches appWidgetIds because the adapter was built
				// from arrays in the same order. The application context is enough here because
				// AppManager adds FLAG_ACTIVITY_NEW_TASK.
				new AppManager(getApplicationContext()).reconfigureWidget(appWidgetIds[position]);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_CHANGELOG, Menu.NONE, R.string.changelog_full_title);
		menu.add(Menu.NONE, MENU_BILLING_COMPLAINT, Menu.NONE, R.string.make_inapp_billing_complaint);
		menu.add(Menu.NONE, MENU_SERVICE, Menu.NONE, R.string.service_menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case MENU_CHANGELOG:
				// Reopens SplashActivity with startFromSettings set. ScreensTest expects it to
				// show the log with the up button on and to start nothing when its button is
				// pressed.
				startActivity(new Intent(this, SplashActivity.class).putExtra("startFromSettings", true));
				return true;
			case MENU_BILLING_COMPLAINT:
				startActivity(new Intent(this, BillingComplaint.class));
				return true;
			case MENU_SERVICE:
				startActivity(new Intent(this, ServiceBillingMenu.class));
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
