/*
 * Shows a translucent, title-less activity that sets its own window's brightness from the
 * Consts.BRIGHTNESS float extra, then closes itself after LIFE_TIME milliseconds. Without the
 * extra it finishes at once.
 */
package com.telvovia.BrightnessBatterySaverWidget;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import java.util.Timer;
import java.util.TimerTask;

public class RegulationBrightness extends Activity{
	final int LIFE_TIME=150; //ms
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so the window is built translucent.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		if (!getIntent().hasExtra(Consts.BRIGHTNESS)) {super.onCreate(savedInstanceState); finish();}
		else{
			float brightness = getIntent().getExtras().getFloat(Consts.BRIGHTNESS);
			setWindowBrightness(brightness);
			startFinishTimer();
			super.onCreate(savedInstanceState);
		}
	}
	
	public void startFinishTimer() {
		final Timer timerMakeChange = new Timer();
		timerMakeChange.schedule(
			new TimerTask() {
			@Override
			public void run() {
				finish();
				// Its one task has run, so the timer's thread ends with it.
				timerMakeChange.cancel();
			}
		}, LIFE_TIME);
	}
	
	public void setWindowBrightness(float brightness){
	    //Set the brightness of this window
	    WindowManager.LayoutParams lp = getWindow().getAttributes();
	    // screenBrightness takes 0 to 1, so the extra is read as a percentage: 40 becomes 0.4.
	    lp.screenBrightness = brightness / 100;
	    getWindow().setAttributes(lp);
	}
}
