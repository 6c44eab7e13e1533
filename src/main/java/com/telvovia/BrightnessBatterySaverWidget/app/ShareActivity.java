/*
 * Shows the share prompt. The share button sends the app name and share text through a chooser,
 * then records in "prefs" that the prompt must not come back. The close button only leaves the
 * screen.
 */
package com.telvovia.BrightnessBatterySaverWidget.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telvovia.BrightnessBatterySaverWidget.R;
import com.telvovia.BrightnessBatterySaverWidget.util.ShareHelper;

/**
 * Asks the user to share the app. Once shared, ShareHelper opens it no more.
 */
public class ShareActivity extends HostActivity {

	@Override
	protected int getContentAreaLayoutId() {
		return R.layout.share;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.buttonShare).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				send.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				send.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
				startActivity(Intent.createChooser(send, getString(R.string.share)));
				// Written as soon as the chooser starts, whether or not the user completes a
				// share, so the flag turns off on the first press of the button.
				getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
						.putBoolean(ShareHelper.KEY_SHOW_SHARE_ACTV, false).commit();
				finish();
			}
		});
		// Closing leaves the flag untouched, so the prompt can appear again later.
		findViewById(R.id.buttonShareClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
