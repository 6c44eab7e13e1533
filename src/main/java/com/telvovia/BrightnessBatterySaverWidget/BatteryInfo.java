/*
 * Receives battery, configuration-change and package-restart broadcasts once RefreshService
 * registers it, and turns them into widget refreshes. For a battery change it compares the level
 * and status with those last stored in the Consts.PREFS_NAME preferences. Only when either differs
 * does it store level, status and scale, start RefreshService once per placed widget and call
 * HardwareUtil.updateScrBrightness. The other two actions skip the comparison and storage and go
 * straight to the refreshes. RefreshService.refreshWidget later reads the stored values to draw
 * the battery icon and text.
 */
package com.telvovia.BrightnessBatterySaverWidget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.util.Log;

import com.telvovia.BrightnessBatterySaverWidget.util.HardwareUtil;

public class BatteryInfo extends BroadcastReceiver{  	

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any exception, such as a null action failing equals, is logged and dropped so the
		// broadcast ends quietly.
		try{
			String action = intent.getAction();		
			if( action.equals("android.intent.action.BATTERY_CHANGED") ) {
	            SharedPreferences settings = context.getSharedPreferences(Consts.PREFS_NAME, 0);
	            if( settings != null ) {
	            	// The -1 defaults differ from BATTERY_STATUS_UNKNOWN and the other status
	            	// constants, so with nothing stored the first battery broadcast normally
	            	// passes the change check.
	            	int prevLevel = settings.getInt(Consts.KEY_LEVEL, -1);
	            	int prevStatus = settings.getInt(Consts.KEY_CHARGING, -1);
	            
	            	// A missing level reads as 0 and a missing status as unknown.
	            	int currentLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
	                int currentStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
	            
	                // Check if anything's actually happened & needs to push an update
	                if( prevLevel != currentLevel || prevStatus != currentStatus ) {
	                	SharedPreferences.Editor editor = settings.edit();
	                	editor.putInt(Consts.KEY_LEVEL, currentLevel);
	                	editor.putInt(Consts.KEY_CHARGING, currentStatus);
	                
	                	// Scale is the value of a full battery, and RefreshService turns the
	                	// stored pair into a percent, so level 150 with scale 200 shows as 75%.
	                	int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);	                
	                	editor.putInt(Consts.KEY_SCALE, scale);
	                
	                	// The synchronous commit lands before the refresh services start, so
	                	// refreshWidget reads this broadcast's values rather than the previous
	                	// ones.
	                	editor.commit();
	                
	                	AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
	                	int[] allWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getApplicationContext(), BrightnessBatterySaverWidget.class));
	                
	                	for (int i = 0; i < allWidgetIds.length; i++)
	                	{    			
	                        Intent forceUpIntent = new Intent(context, RefreshService.class);	
	                        forceUpIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, allWidgetIds[i]);
	                        // An empty action matches neither CONFIGURE nor the brightness command
	                        // in RefreshService.onStartCommand, so it takes the refresh branch; a
	                        // null action would make command.equals throw there.
	                        forceUpIntent.setAction("");
	                        context.startService(forceUpIntent);
	                	}                     
	                	HardwareUtil.updateScrBrightness(context); 
	                }
	            }
	        } else if( action.equals("android.intent.action.BATTERY_CHANGED") ||
	        		   action.equals("android.intent.action.CONFIGURATION_CHANGED") ||
	        		   action.equals("android.intent.action.PACKAGE_RESTARTED")){
	        	
	        	// Configuration-change and package-restart broadcasts land here, since battery
	        	// changes take the first branch; nothing is stored, and every placed widget is
	        	// simply redrawn from the stored values.
	        	AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
	        	int[] allWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getApplicationContext(), BrightnessBatterySaverWidget.class));
	        	for (int i = 0; i < allWidgetIds.length; i++)
	        	{
	        		Intent forceUpIntent = new Intent(context, RefreshService.class);	                        
	        		forceUpIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, allWidgetIds[i]);
	        		forceUpIntent.setAction("");
	        		context.startService(forceUpIntent);
	        	}
	        	HardwareUtil.updateScrBrightness(context);
	        }
		}catch(Exception e){Log.e(Consts.LOG_TAG, e+" ");}
	}
}
