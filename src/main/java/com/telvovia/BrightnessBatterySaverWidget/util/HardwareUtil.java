/*
 * Turns the stored battery level into a screen brightness percent and writes it to the system
 * settings. updateScrBrightness compares the scaled level and the mode with the last values saved
 * in "prefs". Only on a change or a forced refresh does it ask getBrightness for a percent. If
 * that percent differs from the last saved brightness, it is saved and applied by
 * setGlobalBrightness, and when allowed it is also passed to RegulationBrightness.
 */
package com.telvovia.BrightnessBatterySaverWidget.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.Display;

import com.telvovia.BrightnessBatterySaverWidget.Consts;
import com.telvovia.BrightnessBatterySaverWidget.RegulationBrightness;

public class HardwareUtil {

	/**
	 * Reads the configured orientation; if that is undefined it reads the configuration again,
	 * then falls back to the display size: equal sides give square, a 720×1280 display gives
	 * portrait, and a wider one landscape.
	 */
	public static int getScrOrientation(Context ctx, Activity actv){
        Display getOrient = actv.getWindowManager().getDefaultDisplay();
        int orientation = ctx.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_UNDEFINED) {
            Configuration config = ctx.getResources().getConfiguration();
            orientation = config.orientation;
            if (orientation == Configuration.ORIENTATION_UNDEFINED) {
              if (getOrient.getWidth()==getOrient.getHeight()) {
                  orientation = Configuration.ORIENTATION_SQUARE;
              } else {
                  if (getOrient.getWidth() < getOrient.getHeight()) {
                      orientation = Configuration.ORIENTATION_PORTRAIT;
                  } else { 
                       orientation = Configuration.ORIENTATION_LANDSCAPE;
                  }
              }
            }
          }
        return orientation;
    }
	
	/**
	 * Does not force a refresh, so brightness is reapplied only when the level or mode changed,
	 * and RegulationBrightness starts only if the refresh-anytime preference is on.
	 */
	public static void updateScrBrightness(Context ctx){
		updateScrBrightness(ctx, false);
	}

	//updates brightness if needed:
	public static void updateScrBrightness(Context ctx, boolean refresh){
		SharedPreferences prefs = ctx.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		String brightnessMode = prefs.getString("brightnessMode", "auto");

		// The level is kept as a percent of scale; a scale of zero or less counts as 100 so there
		// is no division by zero, and integer division truncates: level 150 of scale 200 gives 75,
		// and 1 of 3 gives 33.
		int level = 0;
		SharedPreferences settings = ctx.getSharedPreferences(Consts.PREFS_NAME, 0);
        if (settings != null) {
            level = settings.getInt(Consts.KEY_LEVEL, 0);
            int scale = settings.getInt(Consts.KEY_SCALE, 100);
            if (scale != 100){
            	scale = (scale > 0) ? scale : 100;
            	level = (100 * level) / scale;
            }
        }

		
		//we should know previously saved level and previously saved brightnessMode. If we reopen activity with the same config, that dint need to change (so no refreshBrightness would be needed)
		int lastLevel = 100;
		// With nothing saved yet, the last values default to 100 and "auto", so a first call at
		// level 100 in auto mode counts as unchanged unless refresh is set.
		if (prefs.contains(Consts.LEVEL_LAST)){
			lastLevel = prefs.getInt(Consts.LEVEL_LAST, 100);
		}
		String lastMode = "auto";
		if (prefs.contains(Consts.BRIGHTNESS_MODE_LAST)){
			lastMode = prefs.getString(Consts.BRIGHTNESS_MODE_LAST, "auto");
		}
		
		// The new level and mode are committed before the brightness check, so a repeat call with
		// the same inputs is skipped even when the computed brightness matched the last one.
		if (lastLevel != level || !brightnessMode.equals(lastMode) || refresh){
			SharedPreferences.Editor edit = prefs.edit();
			edit.putInt(Consts.LEVEL_LAST, level);
			edit.putString(Consts.BRIGHTNESS_MODE_LAST, brightnessMode);
			edit.commit();
			float brightness = HardwareUtil.getBrightness(ctx);
			float lastBright = HardwareUtil.getLastBrightness(ctx);
			// The stored last brightness is -1 when absent, and getBrightness only returns
			// positive values, so the first computed brightness is always applied.
			if (brightness != lastBright){
				saveBrightness(ctx, brightness);
				HardwareUtil.setGlobalBrightness(brightness, ctx);

				boolean refreshAnyTime = Consts.DEFAULT_REFRESH_ANYTIME;
				if (prefs.contains(Consts.KEY_REFRESH_ANYTIME)){
					refreshAnyTime = prefs.getBoolean(Consts.KEY_REFRESH_ANYTIME, Consts.DEFAULT_REFRESH_ANYTIME);
				}
				if (refresh || refreshAnyTime){
					refreshBrightness(ctx, level, brightnessMode, brightness);
				}		

			} 
		}
	}

	private static void saveBrightness(Context ctx, float brightness) {
		SharedPreferences prefs = ctx.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putFloat(Consts.KEY_LAST_BRIGHTNESS, brightness);
		edit.commit();
	}
	
	private static float getLastBrightness(Context ctx) {
		float last = -1f;
		SharedPreferences prefs = ctx.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		if (prefs.contains(Consts.KEY_LAST_BRIGHTNESS)){
			last = prefs.getFloat(Consts.KEY_LAST_BRIGHTNESS, last);
		}
		return last;
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is what allows the activity to be started from a Context that is not
	 * an Activity.
	 */
	public static void refreshBrightness(Context ctx, int level, String brightnessMode, float brightness) {
		Intent i = new Intent(ctx, RegulationBrightness.class);
		i.putExtra("level", level);
		i.putExtra("brightnessMode", brightnessMode);
		i.putExtra(Consts.BRIGHTNESS, brightness);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(i);
	}

	/**
	 * Modify global brightness value of device
	 * 
	 * @param brightness
	 *            float value, in percent form 0 to 100
	 */
	public static void setGlobalBrightness(float brightness, Context c) {
		// Automatic mode is switched to manual first, so the value written below is the one the
		// screen uses; if the mode setting is missing, the trace is printed and the brightness is
		// still written.
		try {
			if (Settings.System.getInt(c.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
				Settings.System.putInt(c.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL); // change to manual brightness
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		// Converts the percent to the 0–255 settings scale with rounding: 100 gives 255, 20 gives
		// 51, and the "min" value 0.5 gives 1.
		Settings.System.putInt(c.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS,
				Math.round((2.55f * brightness))); // set brightness
	}

	/**
	 * Computes the target percent from the same scaled level. In "auto" mode the level picks one
	 * of five user thresholds, and any threshold of zero or less falls back to its default. "min"
	 * and "max" give fixed values, and any other mode string gives 50.
	 */
	public static float getBrightness(Context ctx){
		int level = 0;
		SharedPreferences settings = ctx.getSharedPreferences(Consts.PREFS_NAME, 0);
        if (settings != null) {
        	level = settings.getInt(Consts.KEY_LEVEL, 0);
            int scale = settings.getInt(Consts.KEY_SCALE, 100);
            if (scale != 100){
            	scale = (scale > 0) ? scale : 100;
            	level = (100 * level) / scale;
            }
        }
		
		SharedPreferences prefs = ctx.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		int bright100 = prefs.getInt("brightnessSet100", 100);
		int bright80 = prefs.getInt("brightnessSet80", 80);
		int bright60 = prefs.getInt("brightnessSet60", 60);
		int bright40 = prefs.getInt("brightnessSet40", 40);
		int bright20 = prefs.getInt("brightnessSet20", 20);
		String brightnessMode = prefs.getString("brightnessMode", "auto");

		bright100 = bright100 > 0 ? bright100 : 100;
		bright80 = bright80 > 0 ? bright80 : 80;
		bright60 = bright60 > 0 ? bright60 : 60;
		bright40 = bright40 > 0 ? bright40 : 40;
		bright20 = bright20 > 0 ? bright20 : 20;
		
		if (brightnessMode.equals("auto")){
			// Every level falls in exactly one band, so auto mode always returns here; for
			// example, level 45 falls in 40–59 and returns bright60, which is 60 by default.
			if (level >= 80)
				return bright100;
			else if (level < 80 && level >= 60)
				return bright80;
			else if (level < 60 && level >= 40)
				return bright60;
			else if (level < 40 && level >= 20)
				return bright40;
			else if (level < 20)
				return bright20;
		}else if (brightnessMode.equals("min")){
			return 0.5f;
		}else if (brightnessMode.equals("max")){
			return 100f;
		}
		
		return 50f;
	}
	
	/**
	 * Removes the level, charging and scale entries, after which getBrightness reads level 0,
	 * which in auto mode selects bright20; a null context does nothing.
	 */
	public static void clearSettings(Context context) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(Consts.PREFS_NAME, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.remove(Consts.KEY_LEVEL);
            editor.remove(Consts.KEY_CHARGING);
            editor.remove(Consts.KEY_SCALE);
            editor.commit();
        }
    }
	
}
