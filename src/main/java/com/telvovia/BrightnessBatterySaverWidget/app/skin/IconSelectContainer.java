/*
 * Supplies only the skin picker's layout. It is abstract and adds nothing beyond HostActivity, so
 * the picker's buttons are handled in a subclass.
 */
package com.telvovia.BrightnessBatterySaverWidget.app.skin;

import com.telvovia.BrightnessBatterySaverWidget.R;
import com.telvovia.BrightnessBatterySaverWidget.app.HostActivity;

/**
 * Hosts the skin picker's layout: the five free skins, then three buy rows each above five
 * skins of the full app.
 */
public abstract class IconSelectContainer extends HostActivity {

	@Override
	protected int getContentAreaLayoutId() {
		return R.layout.icon_select;
	}
}
