/*
 * Starts a purchase of the first catalog entry as soon as it is created, then shows an information
 * screen that closes when its OK button is pressed. setOrientation lays the main LinearLayout out
 * side by side in landscape and stacked otherwise. It is applied at creation from HardwareUtil's
 * reported orientation and again whenever the activity receives a configuration change.
 */
package com.telvovia.BrightnessBatterySaverWidget.billing;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.telvovia.BrightnessBatterySaverWidget.R;
import com.telvovia.BrightnessBatterySaverWidget.util.HardwareUtil;

import net.robotmedia.billing.BillingController;

public class BillingInfo extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The purchase request runs before the layout is set, on every creation of this activity.
		CatalogEntry mSelectedItem = CatalogEntry.CATALOG[0];
		BillingController.requestPurchase(this, mSelectedItem.sku, true, null);
		
		this.setContentView(R.layout.billing_info);
		/**
		 * Dialog ok button on click listener
		 */
		Button btnOk = (Button)findViewById(R.id.buttonBillingInfoOk);
		btnOk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{				
				finish();
			}
		});

		setOrientation(HardwareUtil.getScrOrientation(getApplicationContext(), this));
		super.onCreate(savedInstanceState);
	}
	@Override
    public void onConfigurationChanged(Configuration newConfig)
	{		
		setOrientation(newConfig.orientation);
		super.onConfigurationChanged(newConfig);
	}

	public void setOrientation(int orientation)
	{
		LinearLayout mainLayout = (LinearLayout) this.findViewById(R.id.linbearlayoutBillingInfoMain);
		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			mainLayout.setOrientation(LinearLayout.HORIZONTAL);
		}
		else
		{
			mainLayout.setOrientation(LinearLayout.VERTICAL);
		}
	}
}
