/*
 * Takes a typed code and either records an ad-removal purchase, runs one of three fixed service
 * commands, or plays a short reptile animation for an unknown code. checkCode first asks
 * Code.compareCode whether the input is a valid unlock code for a device account, and a match is
 * added to the space-separated codesSrv history. Otherwise "srv" opens ServiceBilling, "reset"
 * clears the codes and the service flag, and "show" toasts the purchase flags. funnyReptileAnim is
 * shared between showReptileToung, which takes it from the image background, and Starter, which
 * plays and then hides it.
 */
package com.telvovia.BrightnessBatterySaverWidget.billing;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.telvovia.BrightnessBatterySaverWidget.R;
import com.telvovia.BrightnessBatterySaverWidget.app.HostActivity;

import java.util.Timer;
import java.util.TimerTask;

public class ServiceBillingMenu extends HostActivity
{
	final private String CODE_SERVICE_MENU = "srv";
	final private String CODE_RESET_SRV_CODES = "reset";
	final private String CODE_SHOW_PRODUCTS_STATE = "show";
	/**
	 * Set by showReptileToung before Starter runs; it stays null until the first unknown code.
	 */
	AnimationDrawable funnyReptileAnim = null;

	public ServiceBillingMenu()
	{
		super();
	}
	@Override
	protected int getContentAreaLayoutId()
	{
		return R.layout.billing_service_menu;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Button okBtn = (Button)findViewById(R.id.okServiceMenu);
		okBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				EditText editTextServiceCode = (EditText) findViewById(R.id.editTextServiceMenu);
				String inputCode=editTextServiceCode.getText().toString();
				if(!checkCode(inputCode))
				{
					showReptileToung();
				}
			}
		});
	}
	
	/**
	 * Returns false only when the input is neither an unlock code nor a service command. For
	 * example, "show" returns true after its toast, while "abc" returns false and triggers the
	 * animation. The input is compared untrimmed, so " srv" counts as unknown.
	 */
	public boolean checkCode(String inputCode)
	{
		boolean valid = true;
		String boughtproduct = Code.compareCode(inputCode, getApplicationContext());
		if (!boughtproduct.equals(""))
		{
			SharedPreferences mPrefs = this.getSharedPreferences("prefs", this.MODE_PRIVATE);
			SharedPreferences.Editor edit = mPrefs.edit();
			// Get codes from preferences
			if (mPrefs.contains("codesSrv"))
			{
				try
				{
					// Append previously stored codes
					inputCode += (" " + mPrefs.getString("codesSrv", ""));
				}
				catch (NullPointerException ex)
				{
				}
			}
			edit.putString("codesSrv", inputCode);
			edit.commit();
			
			Toast.makeText(getApplicationContext(), "Bought: " + boughtproduct, Toast.LENGTH_SHORT).show();
		}
		// SERVICE CODES
		else
		{
			// Open service billing screen
			if (inputCode.equals(CODE_SERVICE_MENU))
			{
				// This menu is finished before the service billing screen is started.
				ServiceBillingMenu.this.finish();
				Intent serviceBilling = new Intent(getApplicationContext(), ServiceBilling.class);
				startActivity(serviceBilling);
			}
			else if (inputCode.equals(CODE_RESET_SRV_CODES))
			{
				// Resets stored service codes and bought products
				Code.resetCodes(getApplicationContext());
				Toast.makeText(getApplicationContext(), "Codes reset!", Toast.LENGTH_SHORT).show();
			}
			else if (inputCode.equals(CODE_SHOW_PRODUCTS_STATE))
			{
				// Show products state
				String productState = Code.getProductsState(getApplicationContext());
				Toast.makeText(getApplicationContext(), productState, Toast.LENGTH_LONG).show();
			}
			else
			{
				valid = false;
			}
		}
		return valid;
	}
	
	public void showReptileToung()
	{
		ImageView funnyReptile = (ImageView) findViewById(R.id.imageViewFunnyReptile);
				
		funnyReptileAnim = (AnimationDrawable) funnyReptile.getBackground();
	    // Posting to the view runs Starter later on the UI thread through the view's message
	    // queue, not inside the click handler itself.
	    funnyReptile.post(new Starter());
	}
	
	class Starter implements Runnable
	{
	  @Override
	  public void run()
	  {
		  // Only when the animation is not already running does it schedule a one-shot timer. That
		  // timer hides the animation on the UI thread 1100 ms later and then cancels itself, so
		  // repeated taps during playback add no further timers.
		  if(! funnyReptileAnim.isRunning())
		  {
			  final Timer timer = new Timer();		

			  timer.schedule(new TimerTask() {
				  @Override
				  public void run() {
					  runOnUiThread(new Runnable() {
						  @Override
						  public void run() {
							  // Hide the animation on the UI thread
							  funnyReptileAnim.setVisible(false, true);
						  }
					  });
					  timer.cancel();
				  }
			  }, 1100);
		  }		  
		  funnyReptileAnim.start();				
	  }
	}	
}
