/*
 * Holds a skin's name, its preview icon and two icon sets, one for five brightness bands and one
 * for six battery bands, and picks the icon for a given percent; every icon stays -1 until its
 * setter runs.
 */
package com.telvovia.BrightnessBatterySaverWidget.util;

public class Skin {
	
	public String name = "";
	public int previewIcon = -1;
	
	public int iconBrightness20 = -1;
	public int iconBrightness40 = -1;
	public int iconBrightness60 = -1;
	public int iconBrightness80 = -1;
	public int iconBrightness100 = -1;
	
	public int iconPower0 = -1;
	public int iconPower20 = -1;
	public int iconPower40 = -1;
	public int iconPower60 = -1;
	public int iconPower80 = -1;
	public int iconPower100 = -1;
	
	public Skin(String name, int previewIcon){
		this.name = name;
		this.previewIcon = previewIcon;
	}
	
	public void setBrightnessIcons(int icon20, int icon40, int icon60, int icon80, int icon100){
		this.iconBrightness20 = icon20;
		this.iconBrightness40 = icon40;
		this.iconBrightness60 = icon60;
		this.iconBrightness80 = icon80;
		this.iconBrightness100 = icon100;
	}
	
	public void setPowerIcons(int power0, int power20, int power40, int power60, int power80, int power100){
		this.iconPower0 = power0;
		this.iconPower20 = power20;
		this.iconPower40 = power40;
		this.iconPower60 = power60;
		this.iconPower80 = power80;
		this.iconPower100 = power100;
	}
	
	/**
	 * The bands are below 20, 20–39, 40–59, 60–79 and 80–100; for example 45 gives
	 * iconBrightness60, and any value above 100 falls back to iconBrightness20.
	 */
	public int getBrightnessIcon(int brightness){
		return brightness < 20 ? iconBrightness20: 
				brightness >= 20 && brightness < 40 ? iconBrightness40: 
				brightness >= 40 && brightness < 60 ? iconBrightness60: 
				brightness >= 60 && brightness < 80 ? iconBrightness80: 
				brightness >= 80 && brightness <= 100 ? iconBrightness100 : iconBrightness20;
	}
	
	/**
	 * Any value up to 5, negatives included, gives iconPower0, and 15 gives iconPower20; the rest
	 * follow 20-point bands up to 100, and anything above 100 gives iconPower0.
	 */
	public int getPowerIcon(int power){
		return power <= 5 ? iconPower0: 
			power > 5 && power < 20 ? iconPower20: 
			power >= 20 && power < 40 ? iconPower40: 
			power >= 40 && power < 60 ? iconPower60: 
			power >= 60 && power < 80 ? iconPower80: 
			power >= 80 && power <= 100 ? iconPower100 : iconPower0;
	}
	
}
