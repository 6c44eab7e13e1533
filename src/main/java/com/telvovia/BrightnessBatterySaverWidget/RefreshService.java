/*
 * Runs the widget's work as a started service, where each start command either reconfigures a
 * widget, cycles the brightness mode or redraws one widget. Its first start registers a
 * BatteryInfo receiver. On battery and configuration broadcasts that receiver starts this service
 * again with an empty action for each widget id, so most redraws come back through onStartCommand.
 * Brightness mode and per-widget skin live in the "prefs" preferences, while the battery values
 * come from BatteryInfo's Consts.PREFS_NAME file. refreshWidget builds RemoteViews from both,
 * wiring the battery views to the configure command and the brightness views to the mode cycle.
 */
package com.telvovia.BrightnessBatterySaverWidget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.telvovia.BrightnessBatterySaverWidget.app.AppManager;
import com.telvovia.BrightnessBatterySaverWidget.util.HardwareUtil;
import com.telvovia.BrightnessBatterySaverWidget.util.SkinType;

public class RefreshService extends Service {
	
	/**
	 * Created and registered once per service instance in onStart, and unregistered in onDestroy.
	 */
	BatteryInfo mBI = null;
	/**
	 * Loaded in onStart and, before onStart has run, at the top of onStartCommand.
	 */
	SharedPreferences prefs;
	public final String CONFIGURE = "configure";
	public final String BRIGHTNESS = "brightnessChange";

	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null)
		{
		    //get the App Widget ID from the Intent that launched this service

			int appWidgetId = Consts.NONE;
			// The id is read only when the extra is present; otherwise it stays Consts.NONE and
			// only the configure or brightness command can act.
			if (intent.getExtras().containsKey(AppWidgetManager.EXTRA_APPWIDGET_ID))
				appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
			
	        // The base onStartCommand at the end is what calls onStart, so on the first start
	        // prefs would still be null when brightnessChanged or refreshWidget reads it; this
	        // loads it first.
	        if(!Consts.isReceiverRunning) prefs = getSharedPreferences("prefs", 0);
	        String command = intent.getAction();
	        if(command.equals(CONFIGURE)){
	        	AppManager manager = new AppManager(this.getApplicationContext());
	        	manager.reconfigureWidget(appWidgetId);
	        }else if(command.equals(BRIGHTNESS)){
	        	brightnessChanged();
	        }else if(appWidgetId != Consts.NONE){
	        	refreshWidget(appWidgetId, command);
	        }
		}
		// Calls onStart, which registers the receiver and reloads prefs, and returns the base
		// class's start mode.
		return super.onStartCommand(intent, flags, startId);
	}
	/**
	 * Advances the stored brightness mode one step and asks every placed widget to redraw with it.
	 */
	public void brightnessChanged(){
		String newMode="auto";
		String currentBrightnessMode = "auto";
		if(prefs.contains("brightnessMode")) currentBrightnessMode = prefs.getString("brightnessMode", "auto");
		int mode = 0;
		// An unrecognized stored value leaves mode 0, so it advances to "min" as auto would;
		// stored "min" gives mode 1 and becomes "max".
		if(currentBrightnessMode.equals("auto")) mode = 0;
		if(currentBrightnessMode.equals("min")) mode = 1;
		if(currentBrightnessMode.equals("max")) mode = 2;
		// Cycle auto -> min -> max -> auto
		switch(mode){
		case 0:
			newMode = "min";
			break;
		case 1:
			newMode = "max";
			break;
		case 2:
			newMode = "auto";
			break;
		default:
			newMode = "auto";
		}
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("brightnessMode", newMode);
        // Committed before the refresh starts so each refreshWidget reads the new mode.
        editor.commit();
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this.getApplicationContext());
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this.getApplicationContext(), BrightnessBatterySaverWidget.class));
		for (int i = 0; i < allWidgetIds.length; i++)
    	{
            Intent forceUpIntent = new Intent(this.getApplicationContext(), RefreshService.class);	
            forceUpIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, allWidgetIds[i]);
            forceUpIntent.setAction("");
            this.getApplicationContext().startService(forceUpIntent);
    	}
	}
	
	@Override
	public void onStart(Intent intent, final int startId)
    {
		// Set on every start so onUpdate stops sending id-less starts once any start has reached
		// here.
		Consts.isReceiverRunning = true;
		// onStart runs on every start command; the null check keeps a single registration for the
		// service's life.
		if( mBI == null ) {
			mBI = new BatteryInfo();
			IntentFilter mIntentFilter = new IntentFilter();
			
			mIntentFilter.addAction("android.intent.action.BATTERY_CHANGED");
		    mIntentFilter.addAction("android.intent.action.CONFIGURATION_CHANGED");
		    mIntentFilter.addAction("android.intent.action.PACKAGE_RESTARTED");
			registerReceiver(mBI,mIntentFilter);
			
		}
		prefs = getSharedPreferences("prefs", 0);
		super.onStart(intent, startId);

    }
	@Override
	public void onDestroy() {		
		super.onDestroy();
		try{
			// Cleared before unregistering, so even if that throws, the next onUpdate starts the
			// service again.
			Consts.isReceiverRunning = false;
			if( mBI != null ) unregisterReceiver(mBI);
		}catch(Exception e){
			Log.e("Widget" , "Failed to unregister"+e);
		}		
	}
	
	public void refreshWidget( int appWidgetId, String command){
		RemoteViews updateViews = new RemoteViews( this.getApplicationContext().getPackageName(), R.layout.widget);
    	try{
    		// The skin key is per widget, e.g. "skinType7" for id 7, while the brightness settings
    		// below are shared by all widgets.
    		String skintype = prefs.getString("skinType"+appWidgetId, SkinType.SKIN_0_MODERN); 
    		int brightnessSet100 = 100, brightnessSet80 = 80, brightnessSet60 = 60, brightnessSet40 = 40, brightnessSet20 = 20; 
    		String currentBrightnessMode = "auto";
    		int mode = 0;
    		// A value of the wrong type stops the reads at that point; the ones before it keep
    		// their stored values and the rest keep the defaults.
    		try{
    			skintype = prefs.getString("skinType"+appWidgetId, SkinType.SKIN_0_MODERN);
				brightnessSet100 = prefs.getInt("brightnessSet100", 100);
				brightnessSet80 = prefs.getInt("brightnessSet80", 80);
				brightnessSet60 = prefs.getInt("brightnessSet60", 60);
				brightnessSet40 = prefs.getInt("brightnessSet40", 40);
				brightnessSet20 = prefs.getInt("brightnessSet20", 20);
				currentBrightnessMode = prefs.getString("brightnessMode", "auto");
				if(currentBrightnessMode.equals("auto")) mode = 0;
				if(currentBrightnessMode.equals("min")) mode = 1;
				if(currentBrightnessMode.equals("max")) mode = 2;
    		}catch(ClassCastException e){
    			Log.e("ERROR: ClassCastException - UpdateService", "ERROR: ClassCastException - UpdateService");
    		}
			
			SkinType styles = new SkinType(skintype);
			
			// Mode 0 also covers any unrecognized stored string, which shows as "Auto".
			switch(mode){
			case 0:
				updateViews.setTextViewText(R.id.textViewBrightnessModeWidget, "Auto");
				break;
			case 1:
				updateViews.setTextViewText(R.id.textViewBrightnessModeWidget, "1%");
				break;
			case 2:
				updateViews.setTextViewText(R.id.textViewBrightnessModeWidget, "100%");
				break;
			}

			// Tapping the battery icon or its text sends CONFIGURE; tapping the brightness icon or
			// its label sends the mode-cycle command.
			updateViews.setOnClickPendingIntent(R.id.imageViewBatteryWidget, makeControlPendingIntent(this.getApplicationContext(), CONFIGURE, appWidgetId));
			updateViews.setOnClickPendingIntent(R.id.textViewBatteryWidget, makeControlPendingIntent(this.getApplicationContext(), CONFIGURE, appWidgetId));
			updateViews.setOnClickPendingIntent(R.id.imageViewBrightnessWidget, brightnessPendingIntent(this.getApplicationContext(), BRIGHTNESS, appWidgetId));
			updateViews.setOnClickPendingIntent(R.id.textViewBrightnessModeWidget, brightnessPendingIntent(this.getApplicationContext(), BRIGHTNESS, appWidgetId));
			
			
        	try {
            	Log.d("BatteryWidget", "Updating Views");
            	int current = 0;
                boolean isCharging = false;
                
                // Attempt to fetch info from the battery info receiver
                SharedPreferences settings = this.getSharedPreferences(Consts.PREFS_NAME, 0);                
                if( settings != null ) {
                	current = settings.getInt(Consts.KEY_LEVEL, 0);  
                	int scale = settings.getInt(Consts.KEY_SCALE, 100);
                	// The level becomes a percent of scale, e.g. level 150 with scale 200 gives
                	// 75; a non-positive scale is treated as 100 so the division never runs on
                	// zero or flips sign.
                	if( scale != 100 ) {
                		if( scale <= 0 ) scale = 100;
                		current = (current * 100) / scale;
                	}
            
                	// The default, unknown, reads as not charging.
                	isCharging = ( settings.getInt(Consts.KEY_CHARGING, BatteryManager.BATTERY_STATUS_UNKNOWN) == BatteryManager.BATTERY_STATUS_CHARGING );                
                }   
                int imgBattId = styles.getPowerIcon(current); 
                updateViews.setImageViewResource(R.id.imageViewBatteryWidget, imgBattId);
                
                // Check the possible system levels and set the brightness image appropriately
                int brightness = (Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) * 100) / 255;
                
                // In auto mode the battery band picks a configured value instead: a battery at 65%
                // uses brightnessSet80 (default 80), and one under 20% uses brightnessSet20.
                if(currentBrightnessMode.equals("auto")) {
                	if( current >= 80 ) brightness = brightnessSet100;
                	if( current < 80 && current >= 60 ) brightness = brightnessSet80;
                	if( current < 60 && current >= 40 ) brightness = brightnessSet60;
                	if( current < 40 && current >= 20 ) brightness = brightnessSet40;
                	if( current < 20 ) brightness = brightnessSet20;
                } 
                try {
                	// Min and max override both the system value and the battery bands, picking
                	// the icon for 0 or 100.
                	if(currentBrightnessMode.equals("min")) brightness = 0;
                	if(currentBrightnessMode.equals("max")) brightness = 100;
                	
                    int imgBrigId = styles.getBrightnessIcon(brightness); 
                    updateViews.setImageViewResource(R.id.imageViewBrightnessWidget, imgBrigId);
                } catch (NullPointerException e) {
                	Log.e(e.getClass() +", "+ e.getMessage(),e.getClass() +", "+ e.getMessage());
                }                                
            
                // If the phone is charging then show the charging indicator
                if( isCharging ) {
                	updateViews.setViewVisibility(R.id.imageViewCharge, View.VISIBLE);
                } else {
                	updateViews.setViewVisibility(R.id.imageViewCharge, View.GONE);
                }                    
                               
                String batteryText = current+"%";
                // Zero gets a leading space, so it reads " 0%".
                if( current == 0 ) batteryText = " 0%";
                updateViews.setTextViewText(R.id.textViewBatteryWidget, batteryText);        		
        	} catch (Exception e) {
        		Log.e("BatteryWidget",  "Error Updating Views"+e);
        	}   		
        	
        	// Update this Widget
	    	if (updateViews != null) {
	    		try{
			    	// Sent even when building the views stopped part way, so the widget still gets
			    	// its mode label and click handlers.
			    	AppWidgetManager manager = AppWidgetManager.getInstance(this.getApplicationContext());
			    	
			    	if (manager != null && updateViews != null) {    	
			    		manager.updateAppWidget(appWidgetId, updateViews);
			    	}    
				}catch(Exception e){
		    		Log.e("Widget", "Update Service Failed to Start"+e);
	    		}	
	    	}
    			
    	}catch (NullPointerException e){
    		Log.e(e.getMessage() +"",e.getMessage() +"");
    	}catch(Exception e){
    		Log.e(e.getMessage() +"",e.getMessage() +"");
    	}

	}
	
	public PendingIntent makeControlPendingIntent(Context context, String cmd, int appWidgetId) {
        Intent active = new Intent(context, RefreshService.class);
        active.setAction(cmd);
        active.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId); 
        // Unique data Uri keeps the PendingIntents of each widget and command apart
        Uri data = Uri.withAppendedPath(Uri.parse("brrightnesswidget://widget/id/#"+cmd+appWidgetId), String.valueOf(appWidgetId));
        active.setData(data);
        // Request code 0 is shared by every intent here, so only the differing data Uri keeps
        // FLAG_UPDATE_CURRENT from overwriting one widget's extras with another's.
        return(PendingIntent.getService(context, 0, active, PendingIntent.FLAG_UPDATE_CURRENT));
      }
	public PendingIntent brightnessPendingIntent(Context context, String cmd, int appWidgetId) {
        Intent active = new Intent(context, RefreshService.class);      
        // Runs each time this intent is built, which is twice per refreshWidget because both
        // brightness views get one.
        HardwareUtil.updateScrBrightness(context,true);
        active.setAction(cmd);
        active.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId); 
        // Unique data Uri keeps the PendingIntents of each widget and command apart
        Uri data = Uri.withAppendedPath(Uri.parse("brrightnessModeWidget://widget/id/#"+cmd+appWidgetId), String.valueOf(appWidgetId));
        active.setData(data);
        return(PendingIntent.getService(context, 0, active, PendingIntent.FLAG_UPDATE_CURRENT));
      }
	
}
