/*
 * Derives short unlock codes from an MD5 hash and keeps the resulting service purchase state in
 * the "prefs" shared preferences. compareCode passes the package name, the ad-removal product id
 * and each e-mail-shaped device account name through codeText, and a match sets
 * isBoughtDisableAdsSrv. resetBoughtServiceProducts and resetCodes clear that flag and the stored
 * codesSrv string, while getProductsState reports both purchase flags. The store flag
 * isBoughtDisableAds is only read here, never written.
 */
package com.telvovia.BrightnessBatterySaverWidget.billing;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * Service class
 *
 */
public class Code
{
	static final String APP_PACKAGE = "com.telvovia.BrightnessBatterySaverWidget";
	static final String DISABLE_ADS = "disable_ads_001";
	
	/**
	 * Hex-encodes the MD5 of the UTF-8 text through a positive BigInteger, which drops leading
	 * zeros, so the hex string can be shorter than 32 characters. With all 32 characters present,
	 * the picked indices are 0, 31, 2, 29, 4, 27, 6, 25, 8 and 23. If hashing fails, the result is
	 * an empty string.
	 */
	public static String codeText(String plainText)
	{
		String finalCode = "";
		try
		{
			MessageDigest digester = MessageDigest.getInstance("MD5");
		    digester.reset();
		    digester.update(plainText.getBytes("UTF-8"));
		    byte[] digest = digester.digest();
		    BigInteger bigInt = new BigInteger(1,digest);
		    String hashtext = bigInt.toString(16);
		    
		    // Take up to 10 chars, alternating from the start and the end of the hash
		    for (int i = 0; i < 10 && i < hashtext.length(); i++)
		    {
		    	if (i % 2 == 0)
		    		finalCode += Character.toString(hashtext.charAt(i));
		    	else
		    		finalCode += Character.toString(hashtext.charAt(hashtext.length() - i));
		    }		    
		    return finalCode;
		}
	    catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    } catch (UnsupportedEncodingException e) {}
	    
	    return finalCode;		
	}
	
	/**
	 * Only accounts whose names pass the same e-mail pattern as the complaint form are candidates.
	 * The input must equal the code of one of them exactly, with case and spacing included. The
	 * first match stores the service flag and returns DISABLE_ADS; no accounts or no match returns
	 * an empty string.
	 */
	public static String compareCode(String inputCode, Context ctx)
	{
		Account[] accounts = AccountManager.get(ctx).getAccounts();
        Pattern emailPattern = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        ArrayList<String> accountEmailsList=new ArrayList<String>();
        for (Account account : accounts) 
        {
            if(emailPattern.matcher(account.name).matches()) 
            {
                accountEmailsList.add(account.name);
            }
        }
		
		Iterator<String> accountsiterator = accountEmailsList.iterator();
        while (accountsiterator.hasNext())
        {
        	String email = accountsiterator.next().trim();
        	
        	if (inputCode.equals(codeText((Code.APP_PACKAGE + Code.DISABLE_ADS + email).trim()).trim()))
        	{
        		// If user bought disable ads code
        		SharedPreferences mPrefs = ctx.getSharedPreferences("prefs", ctx.MODE_PRIVATE);
        		SharedPreferences.Editor edit = mPrefs.edit();
        		edit.putBoolean("isBoughtDisableAdsSrv", true);
        		edit.commit();
        		
        		return Code.DISABLE_ADS;
        	}
        }
        return "";
	}
	public static void resetBoughtServiceProducts(Context ctx)
	{
		SharedPreferences mPrefs = ctx.getSharedPreferences("prefs", ctx.MODE_PRIVATE);
		SharedPreferences.Editor edit = mPrefs.edit();
		edit.putBoolean("isBoughtDisableAdsSrv", false);
		edit.commit();
	}
	public static String getProductsState(Context ctx)
	{
		String productState = "";
		try
		{
			SharedPreferences mPrefs = ctx.getSharedPreferences("prefs", ctx.MODE_PRIVATE);
			boolean isBoughtDisableAds = mPrefs.getBoolean("isBoughtDisableAds", false);
			boolean isBoughtDisableAdsSrv = mPrefs.getBoolean("isBoughtDisableAdsSrv", false);		
			
			// Two lines, one per flag, each false when it has never been stored.
			productState ="isBoughtDisableAds: " + isBoughtDisableAds + "\nisBoughtDisableAdsSrv: " + isBoughtDisableAdsSrv;
		}
		catch (NullPointerException ex)
		{
		}
		return productState;
	}
	/**
	 * Clears the stored code history as well as the service purchase flag; the store purchase flag
	 * is left untouched.
	 */
	public static void resetCodes(Context ctx)
	{
		SharedPreferences mPrefs = ctx.getSharedPreferences("prefs", ctx.MODE_PRIVATE);
		SharedPreferences.Editor edit = mPrefs.edit();
		edit.putString("codesSrv", "");
		edit.commit();
		
		Code.resetBoughtServiceProducts(ctx);
	}
}
