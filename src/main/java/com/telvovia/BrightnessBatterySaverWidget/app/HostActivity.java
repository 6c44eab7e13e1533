/*
 * Subclasses must call super.onCreate before any findViewById, since the content view is only set
 * there. They may switch the up button off after that call.
 */
package com.telvovia.BrightnessBatterySaverWidget.app;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * Base of the app's screens: an action bar activity whose content is the layout that the screen
 * names in getContentAreaLayoutId. The up button shows and closes the screen unless the screen
 * turns it off.
 */
public abstract class HostActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContentAreaLayoutId());
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// android.R.id.home is the id the action bar gives the up button; every other item goes to
		// the base handling.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected abstract int getContentAreaLayoutId();
}
