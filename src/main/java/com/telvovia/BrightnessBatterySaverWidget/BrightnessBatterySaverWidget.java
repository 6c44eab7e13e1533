package com.telvovia.BrightnessBatterySaverWidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telvovia.BrightnessBatterySaverWidget.util.HardwareUtil;

public class BrightnessBatterySaverWidget extends AppWidgetProvider {
	
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		// onEnabled runs when the first instance is placed and onDisabled when the last is
		// removed, so settings are cleared at both ends.
		HardwareUtil.clearSettings(context);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		try{
			context.stopService(new Intent(context, RefreshService.class));
    	}catch(Exception e){
    		Log.d("BatteryWidget", "Exception on disable:"+e);
    	}
    	HardwareUtil.clearSettings(context);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		try{
    		// Widgets still placed keep the service; onDisabled stops it with the last one.
    		if(AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, BrightnessBatterySaverWidget.class)).length == 0)
    			context.stopService(new Intent(context, RefreshService.class));
    	}catch(Exception e){
    		Log.d("BatteryWidget", "Exception on delete: "+e);
    	}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds) {
		
		// The flag is set in RefreshService.onStart and cleared in its onDestroy. Being static, it
		// also starts out false in a new process.
		if(!Consts.isReceiverRunning){
			// Start the service without a widget id so it registers the battery receiver
	    	Intent intent = new Intent(context, RefreshService.class);
	    	// With Consts.NONE onStartCommand draws nothing and only onStart runs, which registers
	    	// the receiver.
	    	intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, Consts.NONE);
	    	intent.setAction("");
	    	
        	context.startService(intent);
        }
		
		for (int i = 0; i < appWidgetIds.length; i++) {
			// Ask the service to refresh this widget
	    	Intent intent = new Intent(context, RefreshService.class);
	    	intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
	    	intent.setAction("");
	    	
        	context.startService(intent);
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}	
}
