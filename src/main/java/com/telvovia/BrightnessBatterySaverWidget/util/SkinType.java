/*
 * Maps a skin name to a set of drawable resource ids that a widget uses for its brightness icon,
 * battery icon and preview image. The constructor fills the skins list with twenty Skin entries,
 * one for each name constant, and then selects the first entry whose name equals the given string.
 * The three icon getters pass the request to that selected Skin. They return -1 when no skin has
 * been selected, so callers can get -1 instead of a resource id. Each instance builds its own
 * list, so making one per lookup repeats the full setup.
 */
package com.telvovia.BrightnessBatterySaverWidget.util;

import com.telvovia.BrightnessBatterySaverWidget.R;

import java.util.ArrayList;

public class SkinType {
	
	/**
	 * The name last passed to the constructor or setSkinType. It is stored even when no skin in
	 * the list has that name, so it can differ from currentSkin's name.
	 */
	String skinType = SKIN_0_MODERN;
	
	/**
	 * Skin names. setSkinType compares them with String.equals, so a stored or passed name must
	 * match one of these exactly, including case, to select a skin.
	 */
	public static final String SKIN_0_MODERN = "modern";
	public static final String SKIN_1_SYMBOL = "symbol";
	public static final String SKIN_2_REAL = "real";
	public static final String SKIN_3_COOL = "cool";
	public static final String SKIN_4_MONO = "mono";
	/**
	 * From here on the constant names and the drawable names are offset by one. SKIN_5 uses the
	 * skin_6 and skin6 drawables, and the same pattern holds up to SKIN_19, which uses skin_20.
	 */
	public static final String SKIN_5 = "skin_5";
	public static final String SKIN_6 = "skin_6";
	public static final String SKIN_7 = "skin_7";
	public static final String SKIN_8 = "skin_8";
	public static final String SKIN_9 = "skin_9";
	public static final String SKIN_10 = "skin_10";
	public static final String SKIN_11 = "skin_11";
	public static final String SKIN_12 = "skin_12";
	public static final String SKIN_13 = "skin_13";
	public static final String SKIN_14 = "skin_14";
	public static final String SKIN_15 = "skin_15";
	public static final String SKIN_16 = "skin_16";
	public static final String SKIN_17 = "skin_17";
	public static final String SKIN_18 = "skin_18";
	public static final String SKIN_19 = "skin_19";
	
	/**
	 * Stays null until setSkinType finds a match. Every getter checks for null and returns -1 in
	 * that case.
	 */
	Skin currentSkin = null;
	
	/**
	 * Holds the skins in the order setupSkins adds them. This order matters because setSkinType
	 * stops at the first matching name.
	 */
	ArrayList<Skin> skins = new ArrayList<Skin>();
	
	public SkinType(String skinType) {
		
		// Assigned here and again inside setSkinType, so the result is the same as the setSkinType
		// call alone.
		this.skinType = skinType;
		
		// Must run before setSkinType, because the lookup searches this list. With an empty list
		// every name would leave currentSkin null.
		setupSkins();
		setSkinType(skinType);
	}
	
	/**
	 * set the skin type and select the first skin with that name as the current skin
	 */
	public void setSkinType(String skinType){
		
		this.skinType = skinType;
		
		// Linear search from the start of the list. If nothing matches, currentSkin keeps its old
		// value, which is null right after construction. For example, "symbol" matches the second
		// entry and selects the skin_symbol preview, while "unknown" leaves every getter returning
		// -1.
		for(Skin skin : skins){
			// A null skinType never equals a name, so it selects nothing.
			if(skin.name.equals(skinType)){
				currentSkin = skin;
				break;
			}
		}
	}
	
	public int getBrightnessIcon(int brightness){

		// The brightness value is passed to Skin unchanged. How it becomes one of the five
		// brightness icons is decided by Skin.getBrightnessIcon.
		return currentSkin != null ? currentSkin.getBrightnessIcon(brightness) : -1;	
	}
	
	public int getPreview(){
		
		// Returns the preview drawable given as the second Skin constructor argument in
		// setupSkins.
		return currentSkin != null ? currentSkin.previewIcon : -1;
	}
	
	public int getPowerIcon(int power){
		
		// The power value goes unchanged to Skin.getPowerIcon, which picks from the six battery
		// icons set for the skin.
		return currentSkin != null ? currentSkin.getPowerIcon(power) : -1;
	}
	
	public String getSkinType(){
		// May hold a name that selected no skin. Check getPreview() != -1 to see whether the name
		// resolved.
		return skinType;
	}
	
	/**
	 * add all skins to the list of supported skins
	 */
	public void setupSkins() {
		// Every block below follows the same pattern: create a Skin from a name and a preview
		// drawable, set five brightness ids and six battery ids in order, then append it to skins.
		// Calling this again appends duplicates, but the lookup still stops at the earlier copies.
		Skin skin;
		
		// The first entry has the same name as skinType's default value, SKIN_0_MODERN.
		skin = new Skin(SKIN_0_MODERN, R.drawable.skin_modern);
		// Exactly five ids are passed, ordered _1 to _5. Changing the count or order changes which
		// icon Skin returns for a given brightness.
		skin.setBrightnessIcons(R.drawable.brightness_modern_1, R.drawable.brightness_modern_2, R.drawable.brightness_modern_3, R.drawable.brightness_modern_4, R.drawable.brightness_modern_5);
		// Exactly six battery ids are passed, ordered _1 to _6.
		skin.setPowerIcons(R.drawable.battery_modern_1, R.drawable.battery_modern_2, R.drawable.battery_modern_3, R.drawable.battery_modern_4, R.drawable.battery_modern_5, R.drawable.battery_modern_6);
		skins.add(skin);
		
		skin = new Skin(SKIN_1_SYMBOL, R.drawable.skin_symbol);
		skin.setBrightnessIcons(R.drawable.brightness_symbol_1, R.drawable.brightness_symbol_2, R.drawable.brightness_symbol_3, R.drawable.brightness_symbol_4, R.drawable.brightness_symbol_5);
		skin.setPowerIcons(R.drawable.battery_symbol_1, R.drawable.battery_symbol_2, R.drawable.battery_symbol_3, R.drawable.battery_symbol_4, R.drawable.battery_symbol_5, R.drawable.battery_symbol_6);
		skins.add(skin);
		
		skin = new Skin(SKIN_2_REAL, R.drawable.skin_real);
		skin.setBrightnessIcons(R.drawable.brightness_real_1, R.drawable.brightness_real_2, R.drawable.brightness_real_3, R.drawable.brightness_real_4, R.drawable.brightness_real_5);
		skin.setPowerIcons(R.drawable.battery_real_1, R.drawable.battery_real_2, R.drawable.battery_real_3, R.drawable.battery_real_4, R.drawable.battery_real_5, R.drawable.battery_real_6);
		skins.add(skin);
		
		skin = new Skin(SKIN_3_COOL, R.drawable.skin_cool);
		skin.setBrightnessIcons(R.drawable.brightness_icon_cool_1, R.drawable.brightness_icon_cool_2, R.drawable.brightness_icon_cool_3, R.drawable.brightness_icon_cool_4, R.drawable.brightness_icon_cool_5);
		skin.setPowerIcons(R.drawable.battery_icon_cool_1, R.drawable.battery_icon_cool_2, R.drawable.battery_icon_cool_3, R.drawable.battery_icon_cool_4, R.drawable.battery_icon_cool_5, R.drawable.battery_icon_cool_6);
		skins.add(skin);
		
		skin = new Skin(SKIN_4_MONO, R.drawable.skin_mono);
		skin.setBrightnessIcons(R.drawable.brightness_mono_1, R.drawable.brightness_mono_2, R.drawable.brightness_mono_3, R.drawable.brightness_mono_4, R.drawable.brightness_mono_5);
		skin.setPowerIcons(R.drawable.battery_mono_1, R.drawable.battery_mono_2, R.drawable.battery_mono_3, R.drawable.battery_mono_4, R.drawable.battery_mono_5, R.drawable.battery_mono_6);
		skins.add(skin);	
		
		skin = new Skin(SKIN_5, R.drawable.skin_6);
		skin.setBrightnessIcons(R.drawable.brightness_skin6_1, R.drawable.brightness_skin6_2, R.drawable.brightness_skin6_3, R.drawable.brightness_skin6_4, R.drawable.brightness_skin6_5);
		skin.setPowerIcons(R.drawable.battery_skin6_1, R.drawable.battery_skin6_2, R.drawable.battery_skin6_3, R.drawable.battery_skin6_4, R.drawable.battery_skin6_5, R.drawable.battery_skin6_6);
		skins.add(skin);	
		
		skin = new Skin(SKIN_6, R.drawable.skin_7);
		skin.setBrightnessIcons(R.drawable.brightness_skin7_1, R.drawable.brightness_skin7_2, R.drawable.brightness_skin7_3, R.drawable.brightness_skin7_4, R.drawable.brightness_skin7_5);
		// SKIN_6 reuses the skin6 battery drawables of SKIN_5. Editing those drawables changes
		// both skins.
		skin.setPowerIcons(R.drawable.battery_skin6_1, R.drawable.battery_skin6_2, R.drawable.battery_skin6_3, R.drawable.battery_skin6_4, R.drawable.battery_skin6_5, R.drawable.battery_skin6_6);
		skins.add(skin);	
		
		skin = new Skin(SKIN_7, R.drawable.skin_8);
		skin.setBrightnessIcons(R.drawable.brightness_skin8_1, R.drawable.brightness_skin8_2, R.drawable.brightness_skin8_3, R.drawable.brightness_skin8_4, R.drawable.brightness_skin8_5);
		skin.setPowerIcons(R.drawable.battery_skin8_1, R.drawable.battery_skin8_2, R.drawable.battery_skin8_3, R.drawable.battery_skin8_4, R.drawable.battery_skin8_5, R.drawable.battery_skin8_6);
		skins.add(skin);	
		
		skin = new Skin(SKIN_8, R.drawable.skin_9);
		skin.setBrightnessIcons(R.drawable.brightness_skin9_1, R.drawable.brightness_skin9_2, R.drawable.brightness_skin9_3, R.drawable.brightness_skin9_4, R.drawable.brightness_skin9_5);
		skin.setPowerIcons(R.drawable.battery_skin9_1, R.drawable.battery_skin9_2, R.drawable.battery_skin9_3, R.drawable.battery_skin9_4, R.drawable.battery_skin9_5, R.drawable.battery_skin9_6);
		skins.add(skin);	
		
		skin = new Skin(SKIN_9, R.drawable.skin_10);
		skin.setBrightnessIcons(R.drawable.brightness_skin10_1, R.drawable.brightness_skin10_2, R.drawable.brightness_skin10_3, R.drawable.brightness_skin10_4, R.drawable.brightness_skin10_5);
		// SKIN_9 reuses the skin9 battery drawables of SKIN_8.
		skin.setPowerIcons(R.drawable.battery_skin9_1, R.drawable.battery_skin9_2, R.drawable.battery_skin9_3, R.drawable.battery_skin9_4, R.drawable.battery_skin9_5, R.drawable.battery_skin9_6);
		skins.add(skin);	
		
		skin = new Skin(SKIN_10, R.drawable.skin_11);
		skin.setBrightnessIcons(R.drawable.brightness_skin11_1, R.drawable.brightness_skin11_2, R.drawable.brightness_skin11_3, R.drawable.brightness_skin11_4, R.drawable.brightness_skin11_5);
		skin.setPowerIcons(R.drawable.battery_skin11_1, R.drawable.battery_skin11_2, R.drawable.battery_skin11_3, R.drawable.battery_skin11_4, R.drawable.battery_skin11_5, R.drawable.battery_skin11_6);
		skins.add(skin);	
		
		skin = new Skin(SKIN_11, R.drawable.skin_12);
		skin.setBrightnessIcons(R.drawable.brightness_skin12_1, R.drawable.brightness_skin12_2, R.drawable.brightness_skin12_3, R.drawable.brightness_skin12_4, R.drawable.brightness_skin12_5);
		skin.setPowerIcons(R.drawable.battery_skin12_1, R.drawable.battery_skin12_2, R.drawable.battery_skin12_3, R.drawable.battery_skin12_4, R.drawable.battery_skin12_5, R.drawable.battery_skin12_6);
		skins.add(skin);	
		
		skin = new Skin(SKIN_12, R.drawable.skin_13);
		skin.setBrightnessIcons(R.drawable.brightness_skin13_1, R.drawable.brightness_skin13_2, R.drawable.brightness_skin13_3, R.drawable.brightness_skin13_4, R.drawable.brightness_skin13_5);
		// SKIN_12 reuses the skin12 battery drawables of SKIN_11.
		skin.setPowerIcons(R.drawable.battery_skin12_1, R.drawable.battery_skin12_2, R.drawable.battery_skin12_3, R.drawable.battery_skin12_4, R.drawable.battery_skin12_5, R.drawable.battery_skin12_6);
		skins.add(skin);	
		
		skin = new Skin(SKIN_13, R.drawable.skin_14);
		skin.setBrightnessIcons(R.drawable.brightness_skin14_1, R.drawable.brightness_skin14_2, R.drawable.brightness_skin14_3, R.drawable.brightness_skin14_4, R.drawable.brightness_skin14_5);
		skin.setPowerIcons(R.drawable.battery_skin14_1, R.drawable.battery_skin14_2, R.drawable.battery_skin14_3, R.drawable.battery_skin14_4, R.drawable.battery_skin14_5, R.drawable.battery_skin14_6);
		skins.add(skin);	
		
		skin = new Skin(SKIN_14, R.drawable.skin_15);
		skin.setBrightnessIcons(R.drawable.brightness_skin15_1, R.drawable.brightness_skin15_2, R.drawable.brightness_skin15_3, R.drawable.brightness_skin15_4, R.drawable.brightness_skin15_5);
		// SKIN_14 reuses the skin14 battery drawables of SKIN_13.
		skin.setPowerIcons(R.drawable.battery_skin14_1, R.drawable.battery_skin14_2, R.drawable.battery_skin14_3, R.drawable.battery_skin14_4, R.drawable.battery_skin14_5, R.drawable.battery_skin14_6);
		skins.add(skin);	
		
		skin = new Skin(SKIN_15, R.drawable.skin_16);
		// SKIN_15 has its own preview and battery drawables but reuses the skin11 brightness
		// drawables of SKIN_10.
		skin.setBrightnessIcons(R.drawable.brightness_skin11_1, R.drawable.brightness_skin11_2, R.drawable.brightness_skin11_3, R.drawable.brightness_skin11_4, R.drawable.brightness_skin11_5);
		skin.setPowerIcons(R.drawable.battery_skin16_1, R.drawable.battery_skin16_2, R.drawable.battery_skin16_3, R.drawable.battery_skin16_4, R.drawable.battery_skin16_5, R.drawable.battery_skin16_6);
		skins.add(skin);	
		
		skin = new Skin(SKIN_16, R.drawable.skin_17);
		skin.setBrightnessIcons(R.drawable.brightness_skin17_1, R.drawable.brightness_skin17_2, R.drawable.brightness_skin17_3, R.drawable.brightness_skin17_4, R.drawable.brightness_skin17_5);
		skin.setPowerIcons(R.drawable.battery_skin17_1, R.drawable.battery_skin17_2, R.drawable.battery_skin17_3, R.drawable.battery_skin17_4, R.drawable.battery_skin17_5, R.drawable.battery_skin17_6);
		skins.add(skin);	
		
		skin = new Skin(SKIN_17, R.drawable.skin_18);
		skin.setBrightnessIcons(R.drawable.brightness_skin18_1, R.drawable.brightness_skin18_2, R.drawable.brightness_skin18_3, R.drawable.brightness_skin18_4, R.drawable.brightness_skin18_5);
		// SKIN_17 reuses the skin17 battery drawables of SKIN_16.
		skin.setPowerIcons(R.drawable.battery_skin17_1, R.drawable.battery_skin17_2, R.drawable.battery_skin17_3, R.drawable.battery_skin17_4, R.drawable.battery_skin17_5, R.drawable.battery_skin17_6);
		skins.add(skin);	
		
		skin = new Skin(SKIN_18, R.drawable.skin_19);
		skin.setBrightnessIcons(R.drawable.brightness_skin19_1, R.drawable.brightness_skin19_2, R.drawable.brightness_skin19_3, R.drawable.brightness_skin19_4, R.drawable.brightness_skin19_5);
		skin.setPowerIcons(R.drawable.battery_skin19_1, R.drawable.battery_skin19_2, R.drawable.battery_skin19_3, R.drawable.battery_skin19_4, R.drawable.battery_skin19_5, R.drawable.battery_skin19_6);
		skins.add(skin);	
		
		// Last entry. A new skin needs its own name constant and a block like this one before
		// setSkinType can select it.
		skin = new Skin(SKIN_19, R.drawable.skin_20);
		skin.setBrightnessIcons(R.drawable.brightness_skin20_1, R.drawable.brightness_skin20_2, R.drawable.brightness_skin20_3, R.drawable.brightness_skin20_4, R.drawable.brightness_skin20_5);
		skin.setPowerIcons(R.drawable.battery_skin20_1, R.drawable.battery_skin20_2, R.drawable.battery_skin20_3, R.drawable.battery_skin20_4, R.drawable.battery_skin20_5, R.drawable.battery_skin20_6);
		skins.add(skin);	
		
	}

}
