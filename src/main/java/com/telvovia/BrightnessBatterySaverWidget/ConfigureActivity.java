/*
 * Lets the user pick five screen-brightness levels for a home-screen widget, previewing each on
 * this window as its slider moves, and saves them when OK is pressed. onCreate loads the saved
 * levels and the skin, then wires five near-identical slider listeners, the OK and Cancel buttons,
 * the one-level toggle and the skin button. All of these read and write the shared brightnessSet
 * fields and isOneLevelOn. Slider previews go through setScrBrightness, which throttles window
 * updates with a 400 ms handler callback. The levels reach SharedPreferences only on OK, which
 * also restarts RefreshService for every widget instance and returns RESULT_OK.
 */
package com.telvovia.BrightnessBatterySaverWidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.view.MenuItem;
import com.telvovia.BrightnessBatterySaverWidget.app.HostActivity;
import com.telvovia.BrightnessBatterySaverWidget.app.skin.IconSelect;
import com.telvovia.BrightnessBatterySaverWidget.util.HardwareUtil;
import com.telvovia.BrightnessBatterySaverWidget.util.ShareHelper;
import com.telvovia.BrightnessBatterySaverWidget.util.SkinType;

/**
 * The five brightnessSet fields hold percentages in 1..100 once a slider has been released, and OK
 * writes these fields. OK does not read the slider positions.
 */
public class ConfigureActivity
	extends HostActivity
{

	/**
	 * Widget id from the launch extras, or AppWidgetManager.INVALID_APPWIDGET_ID when absent. It
	 * keys the saved skin and is put into both result intents.
	 */
	private int appWidgetId;
	CheckBox cbRefreshAnytime;
	/**
	 * Activity reference kept for the anonymous listeners, which use it to open the "prefs" store
	 * on OK.
	 */
	private Context self = this;

	/**
	 * Defaults used when "prefs" holds no saved levels. Each is a percent that the matching slider
	 * (max 100) shows directly.
	 */
	private int brightnessSet100 = 100;
	private int brightnessSet80 = 80;
	private int brightnessSet60 = 60;
	private int brightnessSet40 = 40;
	private int brightnessSet20 = 20;
	private String brighntessMode = "auto";
	private SkinType skinType = new SkinType(SkinType.SKIN_0_MODERN);
	/**
	 * When true, moving any slider drags the other four along, and OK saves the level-100 value
	 * into all five fields.
	 */
	private boolean isOneLevelOn = false;
	/**
	 * Throttle flag for setScrBrightness. It is false for 400 ms after a window brightness change,
	 * then allowToChangeBrightness resets it on the handler.
	 */
	boolean isAllowedToChangeBrightness = true;
	private Handler brightnessHandler = new Handler();
	private Runnable allowToChangeBrightness = new Runnable() {
		@Override
		public void run() {
			isAllowedToChangeBrightness = true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Up navigation is turned off, and onOptionsItemSelected also swallows the home item.
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		// When Consts.isReceiverRunning is false, RefreshService is started with the launch widget
		// id and an empty action before the UI is built.
		if(!Consts.isReceiverRunning){
			Intent refreshIntent = new Intent(getApplicationContext(), RefreshService.class);
			refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID));
			refreshIntent.setAction("");
			startService(refreshIntent);
		}

		// Keeps the display awake while the user previews brightness on this screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Intent launchIntent = getIntent();
		Bundle bnd = launchIntent.getExtras();

		// bnd is dereferenced directly, so the activity expects its launch intent to carry extras.
		appWidgetId = bnd.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

		// RESULT_CANCELED is set first, so leaving through Cancel, Back or any path other than OK
		// reports a canceled configuration to the widget host.
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		setResult(RESULT_CANCELED, resultValue);

		// initUi must run before setUi, which uses the cbRefreshAnytime field that initUi fills.
		initUi();
		setUi();

		// --- initialization ---

		SharedPreferences prefs = getApplicationContext()
				.getSharedPreferences("prefs", 0);
		// The presence of "brightnessSet100" is taken to mean that OK saved all five levels and
		// the one-level flag together. Without it, the field defaults stay.
		if (prefs.contains("brightnessSet100")) {
			brightnessSet100 = prefs.getInt("brightnessSet100", 100);
			brightnessSet80 = prefs.getInt("brightnessSet80", 80);
			brightnessSet60 = prefs.getInt("brightnessSet60", 60);
			brightnessSet40 = prefs.getInt("brightnessSet40", 40);
			brightnessSet20 = prefs.getInt("brightnessSet20", 20);
			prefs.getString("brightnessMode", "auto");
			isOneLevelOn = prefs.getBoolean("isOneLevelOn", false);
		}

		// The skin comes only from the launch intent's "skinType" extra. The per-widget key that
		// OK writes is not read here, so without the extra the modern default is shown.
		if (launchIntent.getExtras().containsKey("skinType")) {
			String skinTypeName = launchIntent.getExtras().getString("skinType");
			skinType.setSkinType(skinTypeName);
		}

		// Runs after the levels and skin are loaded, so the labels and lamp icons show the loaded
		// values instead of the defaults.
		updateSkin();

		// --- Create seek bar Listeners ---

		final SeekBar seekBar100 = (SeekBar) findViewById(R.id.seekBar100);
		seekBar100.setMax(100);
		// setProgress runs before the listener is attached, so the starting position triggers no
		// preview or label update. updateSkin has already drawn the labels.
		seekBar100.setProgress(brightnessSet100);
		seekBar100.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			TextView textViewLamp100 = (TextView) findViewById(R.id.TextViewLamp100);
			ImageView imageViewLamp100 = (ImageView) findViewById(R.id.ImageViewLamp100);

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				float brightnessValue = seekBar.getProgress();
				float brightnessMax = seekBar.getMax();

				// On release, the window brightness is pointed back at the system
				// SCREEN_BRIGHTNESS value, scaled from 0..255 to 0..1 (128 becomes about 0.502).
				// This undoes the drag preview.
				String settingBrightness = android.provider.Settings.System.getString(
						getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);

				float scrBrightness = Float.parseFloat(settingBrightness) / 255;
				// A system value of 0 would give a window brightness of 0, so it is raised to
				// 0.004f.
				if (scrBrightness == 0) scrBrightness = 0.004f;
				// For this slider the restore goes through setScrBrightness, so the 400 ms
				// throttle and the 0.004f offset apply to it.
				setScrBrightness(scrBrightness);

				// The stored level is the slider's truncated percent, e.g. progress 57 of max 100
				// gives 57. A result of 0 is stored as 1, so a saved level is never zero.
				brightnessSet100 = (int) (brightnessValue / brightnessMax * 100);
				if (brightnessSet100 == 0) brightnessSet100 = 1;

				// In one-level mode all five fields follow the released slider, so they stay equal
				// for the save.
				if (isOneLevelOn) {
					brightnessSet80 = brightnessSet100;
					brightnessSet60 = brightnessSet100;
					brightnessSet40 = brightnessSet100;
					brightnessSet20 = brightnessSet100;
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				// Previews the slider's fraction on this window, e.g. progress 30 of 100 gives
				// 0.3, which setScrBrightness applies as 0.304 unless throttled.
				float brightnessValue = seekBar.getProgress();
				float brightnessMax = seekBar.getMax();
				float brightnessSet = brightnessValue / brightnessMax;

				setScrBrightness(brightnessSet);

				// Mirrors this position to the other four sliders. Their own onProgressChanged
				// listeners then run as well, updating their labels and icons.
				if (isOneLevelOn) {
					SeekBar seekBar80 = (SeekBar) findViewById(R.id.seekBar80);
					seekBar80.setProgress(seekBar.getProgress());

					SeekBar seekBar60 = (SeekBar) findViewById(R.id.seekBar60);
					seekBar60.setProgress(seekBar.getProgress());

					SeekBar seekBar40 = (SeekBar) findViewById(R.id.seekBar40);
					seekBar40.setProgress(seekBar.getProgress());

					SeekBar seekBar20 = (SeekBar) findViewById(R.id.seekBar20);
					seekBar20.setProgress(seekBar.getProgress());
				}

				// The label shows the truncated percent, but shows "1%" at position 0 to match the
				// minimum stored level. The icon lookup below still receives 0 in that case.
				int procentBrightnessInteger = (int) (brightnessValue / brightnessMax * 100);
				String procentBrightness = Integer.toString(procentBrightnessInteger) + "%";
				if (brightnessValue / brightnessMax == 0) {
					procentBrightness = "1%";
				}
				textViewLamp100.setText(procentBrightness);

				int imgId = skinType.getBrightnessIcon(procentBrightnessInteger);
				imageViewLamp100.setImageResource(imgId);
			}

		});

		// Same pattern as the level-100 slider. Here release sets the window attributes directly
		// instead of through setScrBrightness, and one-level mode mirrors into seekBar100 and the
		// remaining bars.
		final SeekBar seekBar80 = (SeekBar) findViewById(R.id.seekBar80);
		seekBar80.setMax(100);
		seekBar80.setProgress(brightnessSet80);
		seekBar80.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			TextView textViewLamp80 = (TextView) findViewById(R.id.TextViewLamp80);
			ImageView imageViewLamp80 = (ImageView) findViewById(R.id.ImageViewLamp80);

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				float brightnessValue = seekBar.getProgress();
				float brightnessMax = seekBar.getMax();

				// Restores the system brightness on release without the throttle or the 0.004f
				// offset.
				String settingBrightness = android.provider.Settings.System.getString(
						getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
				WindowManager.LayoutParams lp = getWindow().getAttributes();

				float scrBrightness = Float.parseFloat(settingBrightness) / 255;
				if (scrBrightness == 0) scrBrightness = 0.004f;
				lp.screenBrightness = scrBrightness;

				getWindow().setAttributes(lp);

				// Stores the truncated percent, with 0 raised to 1 as for the other levels.
				brightnessSet80 = (int)(brightnessValue/brightnessMax*100);
				if (brightnessSet80 == 0) brightnessSet80 = 1;

				if (isOneLevelOn) {
					brightnessSet100 = brightnessSet80;
					brightnessSet60 = brightnessSet80;
					brightnessSet40 = brightnessSet80;
					brightnessSet20 = brightnessSet80;
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				float brightnessValue = seekBar.getProgress();
				float brightnessMax = seekBar.getMax();
				float brightnessSet = brightnessValue / brightnessMax;

				setScrBrightness(brightnessSet);

				if (isOneLevelOn) {
					seekBar100.setProgress(seekBar.getProgress());

					SeekBar seekBar60 = (SeekBar) findViewById(R.id.seekBar60);
					seekBar60.setProgress(seekBar.getProgress());

					SeekBar seekBar40 = (SeekBar) findViewById(R.id.seekBar40);
					seekBar40.setProgress(seekBar.getProgress());

					SeekBar seekBar20 = (SeekBar) findViewById(R.id.seekBar20);
					seekBar20.setProgress(seekBar.getProgress());
				}

				int procentBrightnessInteger = (int)(brightnessValue / brightnessMax * 100);
				String procentBrightness = Integer.toString(procentBrightnessInteger) + "%";
				if (brightnessValue / brightnessMax == 0) {
					procentBrightness = "1%";
				}
				textViewLamp80.setText(procentBrightness);

				int imgId = skinType.getBrightnessIcon(procentBrightnessInteger);

				imageViewLamp80.setImageResource(imgId);
			}

		});

		// Level-60 copy of the slider listener pattern. Release restores the system brightness
		// directly and stores brightnessSet60.
		final SeekBar seekBar60 = (SeekBar) findViewById(R.id.seekBar60);
		seekBar60.setMax(100);
		seekBar60.setProgress(brightnessSet60);
		seekBar60.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			TextView textViewLamp60 = (TextView) findViewById(R.id.TextViewLamp60);
			ImageView imageViewLamp60 = (ImageView) findViewById(R.id.ImageViewLamp60);

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				float brightnessValue = seekBar.getProgress();
				float brightnessMax = seekBar.getMax();

				String settingBrightness = android.provider.Settings.System.getString(
						getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);

				WindowManager.LayoutParams lp = getWindow().getAttributes();

				float scrBrightness = Float.parseFloat(settingBrightness) / 255;
				if (scrBrightness == 0) scrBrightness = 0.004f;
				lp.screenBrightness = scrBrightness;

				getWindow().setAttributes(lp);

				brightnessSet60 = (int)(brightnessValue/brightnessMax*100);
				if (brightnessSet60==0) brightnessSet60 = 1;

				if (isOneLevelOn) {
					brightnessSet100 = brightnessSet60;
					brightnessSet80 = brightnessSet60;
					brightnessSet40 = brightnessSet60;
					brightnessSet20 = brightnessSet60;
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				float brightnessValue = seekBar.getProgress();
				float brightnessMax = seekBar.getMax();
				float brightnessSet = brightnessValue / brightnessMax;

				setScrBrightness(brightnessSet);

				if (isOneLevelOn) {
					seekBar100.setProgress(seekBar.getProgress());

					seekBar80.setProgress(seekBar.getProgress());

					SeekBar seekBar40 = (SeekBar) findViewById(R.id.seekBar40);
					seekBar40.setProgress(seekBar.getProgress());

					SeekBar seekBar20 = (SeekBar) findViewById(R.id.seekBar20);
					seekBar20.setProgress(seekBar.getProgress());
				}

				int procentBrightnessInteger = (int) (brightnessValue / brightnessMax * 100);
				String procentBrightness = Integer.toString(procentBrightnessInteger) + "%";
				if (brightnessValue / brightnessMax == 0) {
					procentBrightness = "1%";
				}
				textViewLamp60.setText(procentBrightness);

				int imgId = skinType.getBrightnessIcon(procentBrightnessInteger);

				imageViewLamp60.setImageResource(imgId);
			}

		});

		// Level-40 slider, wired the same way. Its mirror list reaches seekBar100, seekBar80 and
		// seekBar60 through the final locals and looks up seekBar20 by id.
		final SeekBar seekBar40 = (SeekBar) findViewById(R.id.seekBar40);
		seekBar40.setMax(100);
		seekBar40.setProgress(brightnessSet40);
		seekBar40.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			TextView textViewLamp40 = (TextView) findViewById(R.id.TextViewLamp40);
			ImageView imageViewLamp40 = (ImageView) findViewById(R.id.ImageViewLamp40);

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				float brightnessValue = seekBar.getProgress();
				float brightnessMax = seekBar.getMax();

				String settingBrightness = android.provider.Settings.System.getString(
						getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);

				WindowManager.LayoutParams lp = getWindow().getAttributes();

				float scrBrightness = Float.parseFloat(settingBrightness) / 255;
				if (scrBrightness == 0) scrBrightness = 0.004f;
				lp.screenBrightness = scrBrightness;

				getWindow().setAttributes(lp);

				brightnessSet40 = (int)(brightnessValue/brightnessMax*100);
				if (brightnessSet40 == 0) brightnessSet40 = 1;

				if (isOneLevelOn) {
					brightnessSet100 = brightnessSet40;
					brightnessSet80 = brightnessSet40;
					brightnessSet60 = brightnessSet40;
					brightnessSet20 = brightnessSet40;
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				float brightnessValue = seekBar.getProgress();
				float brightnessMax = seekBar.getMax();
				float brightnessSet = brightnessValue / brightnessMax;

				setScrBrightness(brightnessSet);

				if (isOneLevelOn) {
					seekBar100.setProgress(seekBar.getProgress());

					seekBar80.setProgress(seekBar.getProgress());

					seekBar60.setProgress(seekBar.getProgress());
					
					SeekBar seekBar20 = (SeekBar) findViewById(R.id.seekBar20);
					seekBar20.setProgress(seekBar.getProgress());
				}

				int procentBrightnessInteger = (int)(brightnessValue/brightnessMax*100);
				String procentBrightness = Integer.toString(procentBrightnessInteger) + "%";
				if (brightnessValue / brightnessMax == 0) {
					procentBrightness = "1%";
				}
				textViewLamp40.setText(procentBrightness);

				int imgId = skinType.getBrightnessIcon(procentBrightnessInteger);

				imageViewLamp40.setImageResource(imgId);
			}

		});

		// Level-20 slider. It is created last, so it can mirror to all four earlier sliders
		// through their final locals.
		final SeekBar seekBar20 = (SeekBar) findViewById(R.id.seekBar20);
		seekBar20.setMax(100);
		seekBar20.setProgress(brightnessSet20);
		seekBar20.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			TextView textViewLamp20 = (TextView) findViewById(R.id.TextViewLamp20);
			ImageView imageViewLamp20 = (ImageView) findViewById(R.id.ImageViewLamp20);

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				float brightnessValue = seekBar.getProgress();
				float brightnessMax = seekBar.getMax();

				String settingBrightness = android.provider.Settings.System.getString(
						getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);

				WindowManager.LayoutParams lp = getWindow().getAttributes();

				float scrBrightness = Float.parseFloat(settingBrightness) / 255;
				if (scrBrightness == 0) scrBrightness = 0.004f;
				lp.screenBrightness = scrBrightness;

				getWindow().setAttributes(lp);

				brightnessSet20 = (int)(brightnessValue/brightnessMax*100);
				if (brightnessSet20 == 0) brightnessSet20 = 1;

				if (isOneLevelOn) {
					brightnessSet100 = brightnessSet20;
					brightnessSet80 = brightnessSet20;
					brightnessSet60 = brightnessSet20;
					brightnessSet40 = brightnessSet20;
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				float brightnessValue = seekBar.getProgress();
				float brightnessMax = seekBar.getMax();
				float brightnessSet = brightnessValue / brightnessMax;

				setScrBrightness(brightnessSet);

				if (isOneLevelOn) {
					seekBar100.setProgress(seekBar.getProgress());

					seekBar80.setProgress(seekBar.getProgress());

					seekBar60.setProgress(seekBar.getProgress());

					seekBar40.setProgress(seekBar.getProgress());
				}

				int procentBrightnessInteger = (int) (brightnessValue / brightnessMax * 100);
				String procentBrightness = Integer.toString(procentBrightnessInteger) + "%";
				if (brightnessValue / brightnessMax == 0) {
					procentBrightness = "1%";
				}
				textViewLamp20.setText(procentBrightness);

				int imgId = skinType.getBrightnessIcon(procentBrightnessInteger);

				imageViewLamp20.setImageResource(imgId);
			}

		});

		// --- Create button listeners ---

		ImageButton btnOk = (ImageButton) findViewById(R.id.imageButtonOk);
		// OK settles the levels, switches system brightness to manual, saves, refreshes every
		// widget instance and reports success.
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Covers the case where the toggle was switched on but no slider was released
				// afterwards. In that case the toggle leaves the four fields at their earlier
				// values.
				if (isOneLevelOn) {
					brightnessSet80 = brightnessSet100;
					brightnessSet60 = brightnessSet100;
					brightnessSet40 = brightnessSet100;
					brightnessSet20 = brightnessSet100;
				}

				// Reading SCREEN_BRIGHTNESS_MODE throws SettingNotFoundException when the setting
				// is missing. The mode is then left alone and saving goes on.
				try {
					int brightnessMode = android.provider.Settings.System.getInt(
							getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE);

					// Only automatic mode is changed to manual; a manual mode is left as it is.
					if (brightnessMode == android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
						android.provider.Settings.System.putInt(
								getContentResolver(),
								android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
								android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
					}
				} catch (Settings.SettingNotFoundException e) {
					e.printStackTrace();
				}

				// The levels and the one-level flag go into the shared "prefs" store, which
				// onCreate reads back.
				SharedPreferences prefs = self.getSharedPreferences("prefs", 0);
				SharedPreferences.Editor edit = prefs.edit();

				edit.putInt("brightnessSet100", brightnessSet100);
				edit.putInt("brightnessSet80", brightnessSet80);
				edit.putInt("brightnessSet60", brightnessSet60);
				edit.putInt("brightnessSet40", brightnessSet40);
				edit.putInt("brightnessSet20", brightnessSet20);
				// "brightnessMode" is written as "auto" only when it is missing, so an existing
				// value is never overwritten here.
				if (!prefs.contains("brightnessMode")) edit.putString("brightnessMode", "auto");
				// The skin is stored per widget, e.g. widget id 12 gives the key "skinType12".
				edit.putString("skinType" + appWidgetId, skinType.getSkinType());
				edit.putBoolean("isOneLevelOn", isOneLevelOn);
				// commit writes synchronously, so the values are stored before the refresh
				// services below start.
				edit.commit();

				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());

				// Every instance of BrightnessBatterySaverWidget is refreshed, not just the one
				// being configured, because the level keys are shared by all instances.
				int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new
						ComponentName(getApplicationContext(),BrightnessBatterySaverWidget.class));				
				
				for (int widgetId : appWidgetIds) {
					Intent cIntent = new Intent(getApplicationContext(), RefreshService.class);
					cIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
					cIntent.setAction("");
					getApplicationContext().startService(cIntent);
				}

				// Replaces the RESULT_CANCELED set in onCreate, so the host treats the
				// configuration as completed.
				Intent resultValue = new Intent();
				resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
				setResult(RESULT_OK, resultValue);				
				
				// Runs after the result is set and before finish, and receives the application
				// context rather than the activity.
				HardwareUtil.updateScrBrightness(getApplicationContext(), true);

				finish();
			}

		});

		// Cancel only finishes. This leaves the RESULT_CANCELED set in onCreate and discards all
		// slider changes.
		ImageButton btnCancel = (ImageButton) findViewById(R.id.imageButtonCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}

		});

		// The toggle state is set before its listener is attached, so restoring a saved "on" state
		// does not run the switch-on logic.
		ToggleButton toggleButtonOneLevel = (ToggleButton) findViewById(R.id.toggleButtonOneLevel);
		if (isOneLevelOn) {
			toggleButtonOneLevel.setChecked(true);
		} else {
			toggleButtonOneLevel.setChecked(false);
		}

		toggleButtonOneLevel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {

					// The flag is set before the bars move, so their listeners mirror positions in
					// one-level mode.
					isOneLevelOn = true;

					// Only the sliders move to level 100. The four fields are copied to
					// temporaries and set to level 100 just long enough for updateSkin to draw
					// matching labels and icons. They are then restored, so switching back off can
					// return the bars to them.
					seekBar80.setProgress(brightnessSet100);
					seekBar60.setProgress(brightnessSet100);
					seekBar40.setProgress(brightnessSet100);
					seekBar20.setProgress(brightnessSet100);

					int brightnessSet80temp = brightnessSet80;
					int brightnessSet60temp = brightnessSet60;
					int brightnessSet40temp = brightnessSet40;
					int brightnessSet20temp = brightnessSet20;

					brightnessSet80 = brightnessSet100;
					brightnessSet60 = brightnessSet100;
					brightnessSet40 = brightnessSet100;
					brightnessSet20 = brightnessSet100;

					updateSkin();

					// Example: with level 100 at 70 and level 20 at 20, the level-20 bar shows 70,
					// but brightnessSet20 stays 20 until a release or OK.
					brightnessSet80 = brightnessSet80temp;
					brightnessSet60 = brightnessSet60temp;
					brightnessSet40 = brightnessSet40temp;
					brightnessSet20 = brightnessSet20temp;

					// After the mirrored bars have previewed, the window is set back to the system
					// brightness, with 0 raised to 0.004f.
					String settingBrightness = android.provider.Settings.System.getString(
							getContentResolver(),
							android.provider.Settings.System.SCREEN_BRIGHTNESS);

					WindowManager.LayoutParams lp = getWindow().getAttributes();

					float scrBrightness = Float.parseFloat(settingBrightness) / 255;
					if (scrBrightness == 0) scrBrightness = 0.004f;
					lp.screenBrightness = scrBrightness;

					getWindow().setAttributes(lp);
				}

				if (!isChecked) {

					isOneLevelOn = false;

					// Switching off returns each lower bar to its own stored level. isOneLevelOn
					// is already false, so these moves are not mirrored.
					seekBar80.setProgress(brightnessSet80);
					seekBar60.setProgress(brightnessSet60);
					seekBar40.setProgress(brightnessSet40);
					seekBar20.setProgress(brightnessSet20);

					// Redraws the labels and icons from the now independent fields.
					updateSkin();

					String settingBrightness = Settings.System.getString(getContentResolver(),
							android.provider.Settings.System.SCREEN_BRIGHTNESS);

					WindowManager.LayoutParams lp = getWindow().getAttributes();

					float scrBrightness = Float.parseFloat(settingBrightness) / 255;
					if (scrBrightness == 0) scrBrightness = 0.004f;
					lp.screenBrightness = scrBrightness;

					getWindow().setAttributes(lp);
				}
			}
		});

		ImageButton btnSkin = (ImageButton) findViewById(R.id.imageButtonSkin);
		btnSkin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectSkin();
			}
		});

	}

	/**
	 * Caches the refresh-anytime checkbox for setUi.
	 */
	public void initUi() {

		cbRefreshAnytime = (CheckBox) findViewById(R.id.cbRefreshAnyTime);
	}

	/**
	 * Shows the refresh-anytime option, using Consts.DEFAULT_REFRESH_ANYTIME when the key is
	 * missing.
	 */
	public void setUi() {

		final SharedPreferences prefs = getApplicationContext().getSharedPreferences("prefs", 0);
		boolean refreshAnyTime = Consts.DEFAULT_REFRESH_ANYTIME;
		if (prefs.contains(Consts.KEY_REFRESH_ANYTIME)) {
			refreshAnyTime = prefs.getBoolean(Consts.KEY_REFRESH_ANYTIME, refreshAnyTime);
		}
		cbRefreshAnytime.setChecked(refreshAnyTime);

		// Unlike the levels, this option is saved on each change, so Cancel does not undo it.
		cbRefreshAnytime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences.Editor edit = prefs.edit();
				edit.putBoolean(Consts.KEY_REFRESH_ANYTIME, isChecked);
				edit.commit();
			}
		});
	}

	/**
	 * Redraws the skin preview button, the five percentage labels and lamp icons, and the five
	 * battery icons. It reads the brightnessSet fields, not the slider positions.
	 */
	public void updateSkin() {

		ImageButton imageButtonSkin = (ImageButton) findViewById(R.id.imageButtonSkin);
		ImageView imageViewLamp100 = (ImageView) findViewById(R.id.ImageViewLamp100);
		ImageView imageViewLamp80 = (ImageView) findViewById(R.id.ImageViewLamp80);
		ImageView imageViewLamp60 = (ImageView) findViewById(R.id.ImageViewLamp60);
		ImageView imageViewLamp40 = (ImageView) findViewById(R.id.ImageViewLamp40);
		ImageView imageViewLamp20 = (ImageView) findViewById(R.id.ImageViewLamp20);
		ImageView imageViewBattery100 = (ImageView) findViewById(R.id.ImageViewBattery100);
		ImageView imageViewBattery80 = (ImageView) findViewById(R.id.ImageViewBattery80);
		ImageView imageViewBattery60 = (ImageView) findViewById(R.id.ImageViewBattery60);
		ImageView imageViewBattery40 = (ImageView) findViewById(R.id.ImageViewBattery40);
		ImageView imageViewBattery20 = (ImageView) findViewById(R.id.ImageViewBattery20);
		TextView textViewLamp100 = (TextView) findViewById(R.id.TextViewLamp100);
		TextView textViewLamp80 = (TextView) findViewById(R.id.TextViewLamp80);
		TextView textViewLamp60 = (TextView) findViewById(R.id.TextViewLamp60);
		TextView textViewLamp40 = (TextView) findViewById(R.id.TextViewLamp40);
		TextView textViewLamp20 = (TextView) findViewById(R.id.TextViewLamp20);

		textViewLamp100.setText(Integer.toString(brightnessSet100) + "%");
		textViewLamp80.setText(Integer.toString(brightnessSet80) + "%");
		textViewLamp60.setText(Integer.toString(brightnessSet60) + "%");
		textViewLamp40.setText(Integer.toString(brightnessSet40) + "%");
		textViewLamp20.setText(Integer.toString(brightnessSet20) + "%");

		// skinType supplies the drawable resource ids for the current skin.
		int previewImgId = skinType.getPreview();
		imageButtonSkin.setImageResource(previewImgId);

		int img100Id = skinType.getBrightnessIcon(brightnessSet100);
		imageViewLamp100.setImageResource(img100Id);

		int img80Id = skinType.getBrightnessIcon(brightnessSet80);
		imageViewLamp80.setImageResource(img80Id);

		int img60Id = skinType.getBrightnessIcon(brightnessSet60);
		imageViewLamp60.setImageResource(img60Id);

		int img40Id = skinType.getBrightnessIcon(brightnessSet40);
		imageViewLamp40.setImageResource(img40Id);

		int img20Id = skinType.getBrightnessIcon(brightnessSet20);
		imageViewLamp20.setImageResource(img20Id);

		// Each battery icon gets a fixed value one below its row's level (99, 79, 59, 39, 19),
		// whatever brightness was chosen.
		imageViewBattery100.setImageResource(skinType.getPowerIcon(99));
		imageViewBattery80.setImageResource(skinType.getPowerIcon(79));
		imageViewBattery60.setImageResource(skinType.getPowerIcon(59));
		imageViewBattery40.setImageResource(skinType.getPowerIcon(39));
		imageViewBattery20.setImageResource(skinType.getPowerIcon(19));

	}

	/**
	 * Opens IconSelect; its answer arrives in onActivityResult under Consts.CODE_SELECT_SKIN.
	 */
	public void selectSkin() {

		Intent intent = new Intent(getApplicationContext(), IconSelect.class);
		startActivityForResult(intent, Consts.CODE_SELECT_SKIN);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
			case Consts.CODE_SELECT_SKIN: {
				// The skin changes only when the picker returns OK with a KEY_SKIN_TYPE extra.
				if (resultCode == RESULT_OK && data.hasExtra(Consts.KEY_SKIN_TYPE)) {
					skinType.setSkinType(data.getStringExtra(Consts.KEY_SKIN_TYPE));
					// Only the skin changes here. The levels are kept, and nothing is saved until
					// OK.
					updateSkin();
				}
				break;
			}
		}

		// Other request codes pass to the superclass unchanged.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStop() {
		// Runs whenever the activity stops, before the superclass onStop.
		ShareHelper.startShareActv(true, getApplicationContext());
		super.onStop();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item is consumed with no action; other items go to the superclass.
		switch (item.getItemId()) {
			case android.R.id.home:
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected int getContentAreaLayoutId() {
		return R.layout.configure;
	}

	/**
	 * Applies a preview brightness at most once per 400 ms. Calls in between are dropped, not
	 * queued.
	 */
	void setScrBrightness(float brightnessSet) {
		if (isAllowedToChangeBrightness) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// The 0.004f offset keeps the preview above zero, e.g. progress 0 gives 0.004 and 50
			// of 100 gives 0.504.
			lp.screenBrightness = 0.004f + brightnessSet;
			getWindow().setAttributes(lp);
			// Example: of calls at 0 ms and 100 ms, only the first applies. The flag returns at
			// 400 ms, so a call at 450 ms applies.
			isAllowedToChangeBrightness = false;

			// Removing any pending reset before posting keeps only one reset callback scheduled.
			brightnessHandler.removeCallbacks(allowToChangeBrightness);
			brightnessHandler.postDelayed(allowToChangeBrightness, 400);
		}
	}

}
