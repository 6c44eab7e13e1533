/*
 * Reads the release notes resource and renders it as a small HTML page of version headings and
 * bulleted change lines. The constructor first takes a snapshot of the version seen before, then
 * overwrites it with the installed version. As a result, firstRun and firstRunEver describe the
 * launch before this object was made. A second ChangeLog built in the same run always reports no
 * news, because the stored version then equals the current one.
 */
package com.telvovia.BrightnessBatterySaverWidget.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;

import com.telvovia.BrightnessBatterySaverWidget.Consts;
import com.telvovia.BrightnessBatterySaverWidget.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Release notes from res/raw/changelog: releases newest first, each a line naming its version,
 * then its change lines, then a blank line. Creating one records the current version as seen.
 */
public class ChangeLog {

	private static final String PREFS = "changelog";
	private static final String KEY_LAST_VERSION = "lastVersion";

	private Context context;
	private String lastVersion;
	/**
	 * Stays empty when the package lookup fails, and that empty string is then stored as the last
	 * seen version.
	 */
	private String currentVersion = "";

	public ChangeLog(Context context) {
		this.context = context;
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		lastVersion = prefs.getString(KEY_LAST_VERSION, "");
		try {
			currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			Log.e(Consts.LOG_TAG, e + " ");
		}
		// Written before any log is read, so getLog still uses the old lastVersion held in the
		// field.
		prefs.edit().putString(KEY_LAST_VERSION, currentVersion).commit();
	}

	public boolean firstRunEver() {
		return lastVersion.equals("");
	}

	public boolean firstRun() {
		return !lastVersion.equals(currentVersion);
	}

	/**
	 * The releases newer than the last seen version; on the first run ever, the newest release.
	 */
	public String getLog() {
		return getLog(false);
	}

	public String getFullLog() {
		return getLog(true);
	}

	private String getLog(boolean full) {
		StringBuilder html = new StringBuilder("<html><body>");
		BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.changelog)));
		try {
			int releases = 0;
			boolean versionLine = true;
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// A blank line ends a release, so the next non-blank line is read as a version
				// heading.
				if (line.length() == 0) {
					versionLine = true;
				} else if (versionLine) {
					// Outside full mode, reading stops at the heading equal to the last seen
					// version, or at the second heading on a first run ever. Example: headings
					// 1.0, 0.9 and 0.8 with lastVersion 0.9 emit only the 1.0 section, and an
					// empty lastVersion also emits only 1.0.
					if (!full && (line.equals(lastVersion) || (firstRunEver() && releases > 0))) break;
					releases++;
					versionLine = false;
					html.append("<h3>").append(line).append("</h3>");
				} else {
					html.append("&bull; ").append(line).append("<br/>");
				}
			}
			reader.close();
		} catch (IOException e) {
			Log.e(Consts.LOG_TAG, e + " ");
		}
		return html.append("</body></html>").toString();
	}
}
