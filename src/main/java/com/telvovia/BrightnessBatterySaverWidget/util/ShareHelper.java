/*
 * Decides whether to open ShareActivity. When counting is requested, it increments a start counter
 * in "prefs" and opens the activity on the 10th counted start and every 100 starts after that
 * (110, 210, …), unless the show flag is stored as false. Without counting, it always opens it.
 */
package com.telvovia.BrightnessBatterySaverWidget.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.telvovia.BrightnessBatterySaverWidget.app.ShareActivity;

public class ShareHelper {

	public static final String KEY_NMB_OF_STARTS = "KEY_NMB_OF_STARTS";
	public static final String KEY_SHOW_SHARE_ACTV = "KEY_SHOW_SHARE_ACTV";
	public static final int STARTS_TO_FIRST_SHOW = 10;
	public static final int STARTS_TO_NEXT_SHOW = 100;
	
	public static void startShareActv(boolean checkHowManyStarts, Context ctx){
		boolean showShareActv = false;
		if (checkHowManyStarts){
			SharedPreferences prefs = ctx.getSharedPreferences("prefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			boolean shareActvEnabled = true;
			if (prefs.contains(ShareHelper.KEY_SHOW_SHARE_ACTV)){
				shareActvEnabled = prefs.getBoolean(ShareHelper.KEY_SHOW_SHARE_ACTV, shareActvEnabled);
			}
			// A disabled flag returns before the counter is touched, so starts made while it is
			// disabled are not counted.
			if (!shareActvEnabled)
				return;
			
			int nmbOfStarts = 0;
			if (prefs.contains(ShareHelper.KEY_NMB_OF_STARTS)){
				nmbOfStarts = prefs.getInt(ShareHelper.KEY_NMB_OF_STARTS, nmbOfStarts);
			}
			nmbOfStarts++;
			edit.putInt(ShareHelper.KEY_NMB_OF_STARTS, nmbOfStarts);
			edit.commit();
			
			if (nmbOfStarts == ShareHelper.STARTS_TO_FIRST_SHOW) 
				showShareActv = true;
			else {
				// For counts below 10 the difference is negative and Java's remainder keeps its
				// sign: 5 − 10 gives −5, and −5 % 100 is −5, so nothing shows before the 10th
				// start.
				int startsSinceFirstShow = nmbOfStarts - ShareHelper.STARTS_TO_FIRST_SHOW;
				if (startsSinceFirstShow % ShareHelper.STARTS_TO_NEXT_SHOW == 0)
					showShareActv = true;
			}
		}else{
			showShareActv = true;
		}

		
		if (showShareActv){
			Intent i = new Intent(ctx, ShareActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(i);
		}
	}
	
	
}
