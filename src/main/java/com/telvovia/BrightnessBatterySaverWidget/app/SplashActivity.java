/*
 * Shows the change log on launch and routes the user onward, or shows the full log when opened
 * from settings. On each start it resets bought service products and passes every space-separated
 * code stored under "codesSrv" in the "prefs" preferences to Code.compareCode. onCreate uses
 * ChangeLog to classify the launch as first run, update or normal. It stores that class's ordinal
 * in the "prefsVersion" preferences and points the get-started button at the tutorial or at
 * MainActivity. A "keepMe" flag in saved state stops this routing from running again when the
 * activity is recreated.
 */
package com.telvovia.BrightnessBatterySaverWidget.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.telvovia.BrightnessBatterySaverWidget.R;
import com.telvovia.BrightnessBatterySaverWidget.app.wizard.WelcomeTutorialWizardActivity;
import com.telvovia.BrightnessBatterySaverWidget.billing.Code;

public class SplashActivity extends HostActivity{
    // Shared preferences stuff
    public static final String PREFERENCES_ENVIRONMENT="prefsVersion";
    public static final String FIRST_RUN="firstRun";
    /**
     * The ordinals are what get stored: FIRST_RUN is 0, UPDATED is 1 and NORMAL is 2, so
     * reordering the constants changes the meaning of values already saved.
     */
    public static enum firstRun{FIRST_RUN, UPDATED, NORMAL};
    /**
     * Read from the launching intent before super.onCreate. When true, Up stays enabled, the full
     * log is shown and no run state is written.
     */
    boolean startFromSettings = false;
    
    @Override
    protected int getContentAreaLayoutId() {
        return R.layout.activity_change_log;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Any restored bundle carries keepMe as true, so onCreate skips classification on
        // recreation, for example after rotation. The button then keeps its plain finish listener.
        outState.putBoolean("keepMe", true);
    }
    
    @Override
    protected void onStart() {
    	// Products are reset before the stored codes are compared again, and both happen before
    	// super.onStart.
    	Code.resetBoughtServiceProducts(getApplicationContext());
    	SharedPreferences mPrefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
    	if (mPrefs.contains("codesSrv")) {
        	try{
        		// The string is trimmed and split on single spaces, so "a b" gives two codes. An
        		// empty stored value still gives one empty code, which is passed to compareCode.
        		String codesServ[] = mPrefs.getString("codesSrv", "").trim().split(" ");
        		for(String code: codesServ){
        				Code.compareCode(code, getApplicationContext());
        		}
        	}catch(NullPointerException e){ //codes list is empty or unavailable
        	}
    	}
    	super.onStart();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	if(getIntent().hasExtra("startFromSettings")){
    		try{    			
    			// getBoolean falls back to false when the extra is not a boolean.
    			startFromSettings = getIntent().getExtras().getBoolean("startFromSettings");
    		}catch(NullPointerException e){
    		}
    	}
    	super.onCreate(savedInstanceState);
        
        ActionBar bar=getSupportActionBar();
        if(!startFromSettings)
        	bar.setDisplayHomeAsUpEnabled(false);

        setTitle(getResources().getString(R.string.changelog_full_title));
        
        // The default action only closes the activity. The branches below replace it for launches
        // that are not from settings.
        findViewById(R.id.button_get_started).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});

        if (savedInstanceState == null || !savedInstanceState.getBoolean("keepMe")) {

            Log.e("Start from settings:"+startFromSettings, "");

            ChangeLog cl = new ChangeLog(getApplicationContext());
            if(!startFromSettings){
	
	            SharedPreferences userPrefs = getSharedPreferences(PREFERENCES_ENVIRONMENT, Activity.MODE_PRIVATE);
	
	            // A first run ever is checked before the update case, so a fresh install is never
	            // treated as an update.
	            if (cl.firstRunEver()) {
	                int whichRun = firstRun.FIRST_RUN.ordinal();
	                userPrefs.edit().putInt(FIRST_RUN, whichRun).commit();
	
	                showChangeLog(cl);
	                // The tutorial path receives the extra "firstRun" set to true.
	                findViewById(R.id.button_get_started).setOnClickListener(new onClickFinishAndStartTutorial());
	            } else if (cl.firstRun()) {
	                int whichRun = firstRun.UPDATED.ordinal();
	                userPrefs.edit().putInt(FIRST_RUN, whichRun).commit();
	
	                showChangeLog(cl);
	                findViewById(R.id.button_get_started).setOnClickListener(new onClickFinishAndStartHome());
	            } else {
	                int whichRun = firstRun.NORMAL.ordinal();
	                userPrefs.edit().putInt(FIRST_RUN, whichRun).commit();
	
	                findViewById(R.id.button_get_started).setOnClickListener(new onClickFinishAndStartHome());
	                
	                // A normal launch shows no log and goes straight on to MainActivity.
	                finishAndStartHome();
	            }
            }else{
            	showChangeFullLog(cl);
            }
        }
    }
    
    public void showChangeLog(ChangeLog changeLog) {
       
		WebView changeLogContent = (WebView) findViewById(R.id.webViewChangeLog);
		changeLogContent.setBackgroundColor(getResources().getColor(R.color.abs__background_holo_dark));
		changeLogContent.loadData(changeLog.getLog(), "text/html", "UTF-8");

    }
    
    public void showChangeFullLog(ChangeLog changeLog) {
        
		WebView changeLogContent = (WebView) findViewById(R.id.webViewChangeLog);
		changeLogContent.setBackgroundColor(getResources().getColor(R.color.abs__background_holo_dark));
		changeLogContent.loadData(changeLog.getFullLog(), "text/html", "UTF-8");

    }
    
    class onClickFinishAndStartTutorial implements OnClickListener{
    	@Override
    	public void onClick(View v) {
    		finishAndStartTutorial(true);
    	}
    }
    
    class onClickFinishAndStartHome implements OnClickListener{
    	@Override
    	public void onClick(View v) {
    		finishAndStartHome();
    	}
    }
    
    public void finishAndStartTutorial(boolean required){
    	// MainActivity is started and this activity finished first, then the tutorial is started
    	// after it, with the flag under the FIRST_RUN key.
    	finishAndStartHome();
		startActivity(new Intent(this, WelcomeTutorialWizardActivity.class).putExtra(FIRST_RUN, required));
    }
    
    public void finishAndStartHome(){
		startActivity(new Intent(this, MainActivity.class));
		finish();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is consumed without navigating only when the activity was not opened from settings;
        // otherwise it goes to the superclass.
        if(!startFromSettings)
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; consume it without navigating
                return true;
        }
        
        return super.onOptionsItemSelected(item);
    }
}
