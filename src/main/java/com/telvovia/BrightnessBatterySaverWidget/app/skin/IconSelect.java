/*
 * Lets the user pick a widget skin and sends the choice back as the activity result. Each time the
 * panel is prepared, it reads purchase state and shows three buy rows as either locked or
 * unlocked. Locked rows close the screen and start the purchase; unlocked rows are hidden and not
 * clickable. It also wires twenty image buttons: the first five always select their skin, and the
 * rest go through setSkinIfBought. Every exit through finish shows a loading dialog, which
 * onDestroy dismisses.
 */
package com.telvovia.BrightnessBatterySaverWidget.app.skin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.telvovia.BrightnessBatterySaverWidget.Consts;
import com.telvovia.BrightnessBatterySaverWidget.R;
import com.telvovia.BrightnessBatterySaverWidget.billing.CatalogEntry;

public class IconSelect extends IconSelectContainer{
	
	/**
	 * Both flags always receive the same value, and every check requires both to be false before
	 * treating the app as not bought.
	 */
	boolean isBougthFullApp = false, isBougthFullAppSrv = false;
	
	/**
	 * Stays null until finish runs.
	 */
	ProgressDialog dialog;
	CatalogEntry mSelectedItem;
	
	@Override
	public boolean onPreparePanel(int featureId, View view, Menu menu) {
		// The superclass result is ignored; this method always returns true.
		super.onPreparePanel(featureId, view, menu);
		
			// Purchase state is read again on each prepare, so a purchase made elsewhere unlocks
			// the rows the next time the panel is prepared.
			isBougthFullApp = CatalogEntry.isAppBought(this); 
			isBougthFullAppSrv = isBougthFullApp;
			
		TextView tvBuy = (TextView) findViewById(R.id.tvBuy2);
		ImageView ivLock = (ImageView) findViewById(R.id.ivlock2);
		LinearLayout llBuyBtn = (LinearLayout) findViewById(R.id.llBuyBtn2);
		TextView tvBuy1 = (TextView) findViewById(R.id.tvBuy3);
		ImageView ivLock1 = (ImageView) findViewById(R.id.ivlock3);
		LinearLayout llBuyBtn1 = (LinearLayout) findViewById(R.id.llBuyBtn3);
		TextView tvBuy2 = (TextView) findViewById(R.id.tvBuy4);
		ImageView ivLock2 = (ImageView) findViewById(R.id.ivlock4);
		LinearLayout llBuyBtn2 = (LinearLayout) findViewById(R.id.llBuyBtn4);
		
			if(!isBougthFullApp && !isBougthFullAppSrv) {
				tvBuy.setVisibility(View.VISIBLE);
				ivLock.setImageResource(R.drawable.lock);
				llBuyBtn.setClickable(true);
				llBuyBtn.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						// finish runs before buyApp, so the loading dialog appears and the screen
						// closes. The purchase is started with the application context, not this
						// activity.
						finish();
						CatalogEntry.buyApp(getApplicationContext());
						
					}
					
				});
				
				tvBuy1.setVisibility(View.VISIBLE);
				ivLock1.setImageResource(R.drawable.lock);
				llBuyBtn1.setClickable(true);
				llBuyBtn1.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						finish();
						CatalogEntry.buyApp(getApplicationContext());
						
					}
					
				});
				
				
				tvBuy2.setVisibility(View.VISIBLE);
				ivLock2.setImageResource(R.drawable.lock);
				llBuyBtn2.setClickable(true);
				llBuyBtn2.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						finish();
						CatalogEntry.buyApp(getApplicationContext());
						
					}
					
				});
				
				
			}else{
				// When bought, the buy text is removed from layout, the lock image becomes the
				// unlock image and the rows stop accepting clicks.
				tvBuy.setVisibility(View.GONE);
				ivLock.setImageResource(R.drawable.unlock);
				llBuyBtn.setClickable(false);
				
				tvBuy1.setVisibility(View.GONE);
				ivLock1.setImageResource(R.drawable.unlock);
				llBuyBtn1.setClickable(false);
				
				tvBuy2.setVisibility(View.GONE);
				ivLock2.setImageResource(R.drawable.unlock);
				llBuyBtn2.setClickable(false);
			}

		// Twenty buttons are wired below. The named buttons map to the five free skins, and the
		// numbered buttons ibSkin6 to ibSkin20 map to "skin_5" to "skin_19", one lower than their
		// id.
		ImageButton ivIcon0 = (ImageButton) findViewById(R.id.imageButtonSkinModern);
		ImageButton ivIcon1 = (ImageButton) findViewById(R.id.imageButtonSkinSymbol);
		ImageButton ivIcon2 = (ImageButton) findViewById(R.id.imageButtonSkinReal);
		ImageButton ivIcon3 = (ImageButton) findViewById(R.id.imageButtonSkinCool);
		ImageButton ivIcon4 = (ImageButton) findViewById(R.id.imageButtonSkinMono);
		ImageButton ivIcon5 = (ImageButton) findViewById(R.id.ibSkin6);
		ImageButton ivIcon6 = (ImageButton) findViewById(R.id.ibSkin7);
		ImageButton ivIcon7 = (ImageButton) findViewById(R.id.ibSkin8);
		ImageButton ivIcon8 = (ImageButton) findViewById(R.id.ibSkin9);
		ImageButton ivIcon9 = (ImageButton) findViewById(R.id.ibSkin10);
		ImageButton ivIcon10 = (ImageButton) findViewById(R.id.ibSkin11);
		ImageButton ivIcon11 = (ImageButton) findViewById(R.id.ibSkin12);
		ImageButton ivIcon12 = (ImageButton) findViewById(R.id.ibSkin13);
		ImageButton ivIcon13 = (ImageButton) findViewById(R.id.ibSkin14);
		ImageButton ivIcon14 = (ImageButton) findViewById(R.id.ibSkin15);
		ImageButton ivIcon15 = (ImageButton) findViewById(R.id.ibSkin16);
		ImageButton ivIcon16 = (ImageButton) findViewById(R.id.ibSkin17);
		ImageButton ivIcon17 = (ImageButton) findViewById(R.id.ibSkin18);
		ImageButton ivIcon18 = (ImageButton) findViewById(R.id.ibSkin19);
		ImageButton ivIcon19 = (ImageButton) findViewById(R.id.ibSkin20);
		
		// The five free skins call setSkin directly, with no purchase check.
		ivIcon0.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setSkin("modern");
			}
		});
		ivIcon1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setSkin("symbol");
			}
		});
		ivIcon2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setSkin("real");
			}
		});
		ivIcon3.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setSkin("cool");
			}
		});
		ivIcon4.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setSkin("mono");
			}
		});
		// The paid skins check purchase state at click time, using the flags set in the latest
		// onPreparePanel.
		ivIcon5.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setSkinIfBought("skin_5");
			}
		});
		ivIcon6.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setSkinIfBought("skin_6");
			}
		});
		ivIcon7.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setSkinIfBought("skin_7");
			}
		});
		ivIcon8.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setSkinIfBought("skin_8");
			}
		});
		ivIcon9.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setSkinIfBought("skin_9");
			}
		});
		ivIcon10.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setSkinIfBought("skin_10");
			}
		});
		ivIcon11.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setSkinIfBought("skin_11");
			}
		});
		ivIcon12.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setSkinIfBought("skin_12");
			}
		});
		ivIcon13.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setSkinIfBought("skin_13");
			}
		});
		ivIcon14.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setSkinIfBought("skin_14");
			}
		});
		ivIcon15.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setSkinIfBought("skin_15");
			}
		});
		ivIcon16.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setSkinIfBought("skin_16");
			}
		});
		ivIcon17.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setSkinIfBought("skin_17");
			}
		});
		ivIcon18.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setSkinIfBought("skin_18");
			}
		});
		ivIcon19.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setSkinIfBought("skin_19");
			}
		});
		
		// Returning true lets the panel be shown.
		return true;
	}
	
	/**
	 * The result Intent carries the skin name under Consts.KEY_SKIN_TYPE with RESULT_OK. When the
	 * activity is hosted inside a parent, the result is set on the parent instead.
	 */
	public void setSkin(String skinType){
		Intent data = new Intent();
		data.putExtra(Consts.KEY_SKIN_TYPE, skinType);
		if(getParent()==null)
			setResult(RESULT_OK, data);
		else
			getParent().setResult(RESULT_OK, data);
		finish();
	}
	
	@Override
	public void finish() {
		// The dialog is indeterminate, has an empty title and shows the loading string followed by
		// "...". It covers every close, including buy taps and skin picks.
		dialog = ProgressDialog.show( IconSelect.this, "", getResources().getString(R.string.loading)+"...", true);
		super.finish();
	}
	
	/**
	 * Unlike the buy rows, a locked skin starts the purchase without closing the screen.
	 */
	public void setSkinIfBought(String skinType){
		if(!isBougthFullApp && !isBougthFullAppSrv)
			CatalogEntry.buyApp(getApplicationContext());
		else{
			setSkin(skinType);
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// If finish never ran, dialog is null. The NullPointerException is caught and its
			// message logged, so super.onDestroy still runs.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (NullPointerException e) {
			Log.e(e.getMessage()+" ", e.getMessage()+" ");
		}
		super.onDestroy();
	}
	
}
