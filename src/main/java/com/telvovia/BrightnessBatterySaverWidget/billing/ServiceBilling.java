/*
 * Service screen that fills one text view with Code.getProductsState. The text is computed once in
 * onCreate, so it shows the state as it was when the screen opened.
 */
package com.telvovia.BrightnessBatterySaverWidget.billing;

import android.os.Bundle;
import android.widget.TextView;

import com.telvovia.BrightnessBatterySaverWidget.R;
import com.telvovia.BrightnessBatterySaverWidget.app.HostActivity;

/**
 * Service screen: shows what is recorded as bought.
 */
public class ServiceBilling extends HostActivity
{
	@Override
	protected int getContentAreaLayoutId()
	{
		return R.layout.billing_service;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TextView productsState = (TextView) findViewById(R.id.textViewProductsState);
		// The application context is used, so the text does not depend on this activity's
		// lifetime.
		productsState.setText(Code.getProductsState(getApplicationContext()));
	}
}
