/*
 * Holds keys, defaults and one shared flag read across the widget provider, RefreshService and
 * BatteryInfo. The one mutable flag, isReceiverRunning, is set by RefreshService.onStart and
 * cleared in its onDestroy. BrightnessBatterySaverWidget.onUpdate checks it to decide whether to
 * start the service without a widget id.
 */
package com.telvovia.BrightnessBatterySaverWidget;

import android.os.Build;

public class Consts {
	public final static boolean 			DEBUG					= BuildConfig.DEBUG;
	public final static String 				LOG_TAG 				= BrightnessBatterySaverWidget.class.getSimpleName();
	public final static String 				BANNER_ID 				= "YOUR_BANNER_ID";
	public final static int 				SDK_VERSION 			= Build.VERSION.SDK_INT;
	/**
	 * Static, so it lasts only as long as the process; a new process starts with it false again.
	 */
	public static boolean 					isReceiverRunning 		= false;
	
	/**
	 * Names the preferences file for battery level, status and scale; the brightness mode and skin
	 * settings live in a separate file named "prefs".
	 */
	public static String 					PREFS_NAME 				= "BATWIDG_PREFS"; 
	public static final String 				KEY_SCALE 				= "KEY_SCALE";
	public static String 					KEY_LEVEL 				= "BATWIDG_LEVEL";
	public static String 					KEY_CHARGING 			= "BATWIDG_CHARGING";
	public static String 					KEY_VOLTAGE 			= "BATWIDG_VOLTAGE";
	public static final String 				KEY_SKIN_TYPE 			= "KEY_SKIN_TYPE";
	public static final String 				KEY_REFRESH_ANYTIME 	= "KEY_REFRESH_ANYTIME";
	public static String 					COMMAND 				= "command_srv";
	public static final String				BRIGHTNESS_MODE_LAST 	= "brightnessChangeMode";
	public static final String				BRIGHTNESS 				= "brightness";
	public static final String 				KEY_LAST_BRIGHTNESS 	= "last_brightness";
	public static final String 				LEVEL_LAST 				= "brightnessChangeLevel";
	public static final int 				CMD_REFRESH 			= 1; 
	public static final int 				CMD_CONFIG 				= 2; 
	public static final boolean 			DEFAULT_REFRESH_ANYTIME = true;
	public static final int 				CODE_SELECT_SKIN 		= 100;
	/**
	 * Marks an intent without a widget id.
	 */
	public static final int 				NONE 					= -1;	
}
