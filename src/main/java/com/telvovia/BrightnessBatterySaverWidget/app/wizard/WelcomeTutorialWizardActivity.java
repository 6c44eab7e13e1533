/*
 * Shows the tutorial layout. Its close button finishes the screen, and so does the up button
 * inherited from HostActivity.
 */
package com.telvovia.BrightnessBatterySaverWidget.app.wizard;

import android.os.Bundle;
import android.view.View;

import com.telvovia.BrightnessBatterySaverWidget.R;
import com.telvovia.BrightnessBatterySaverWidget.app.HostActivity;

/**
 * Tells how to place the widget, set its levels and use its two taps.
 */
public class WelcomeTutorialWizardActivity extends HostActivity {

	@Override
	protected int getContentAreaLayoutId() {
		return R.layout.tutorial;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Closing saves nothing, so the tutorial can be opened again.
		findViewById(R.id.buttonTutorialClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
