/*
 * Collects a billing complaint form, checks that every field is filled and that the e-mail looks
 * well formed, then hands the issue text to an e-mail app with a diagnostic log attached. The send
 * button runs isFormValid and, only when it passes, calls send. send writes getLogContent's text
 * into the cache directory through getTextFile and exposes it by a content URI built from the file
 * name. The log bundles the form values, the app version, two purchase flags from the "prefs"
 * preferences and the device's account names. If no app can handle the chooser, the developer
 * website is opened instead.
 */
package com.telvovia.BrightnessBatterySaverWidget.billing;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.telvovia.BrightnessBatterySaverWidget.R;
import com.telvovia.BrightnessBatterySaverWidget.app.HostActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BillingComplaint extends HostActivity
{
	static final String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

	@Override
	protected int getContentAreaLayoutId()
	{
		return R.layout.billing_complaint;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		/**
		 * Send button on click listener
		 */
		ImageButton sendBtn = (ImageButton)findViewById(R.id.imageButtonSend);
		sendBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (isFormValid())
				{				
					send();
				}
			}
		});
		// Focus starts on the name field, the first field isFormValid checks.
		EditText nameIn = (EditText) findViewById(R.id.editTextComplaintName);
		nameIn.requestFocus();
	}
	
	/**
	 * Checks the six fields in form order and collects a bulleted line with the lower-cased label
	 * of each blank one. The e-mail format is tested only when that field is not blank, so a
	 * missing e-mail is reported once, as missing. On failure one toast shows the missing-field
	 * list after a fixed heading, then the format message after a blank line. For example, a blank
	 * name plus "a@b" gives the heading, "\n * name", "\n\n" and the format text. Returns true
	 * only when both parts stay empty.
	 */
	private boolean isFormValid()
	{
		boolean valid = false;
		String msgErr = "";
		String mailNotValid = "";
		// Name
		EditText nameIn = (EditText) findViewById(R.id.editTextComplaintName);
		if (nameIn.getText().toString().trim().length() == 0)
			msgErr += ("\n * "+ getResources().getString(R.string.name).toLowerCase());
		// Surname
		EditText surnameIn = (EditText) findViewById(R.id.editTextComplaintSurname);
		if (surnameIn.getText().toString().trim().length() == 0)
			msgErr += ("\n * "+ getResources().getString(R.string.surname).toLowerCase());
		// Country
		EditText countryIn = (EditText) findViewById(R.id.editTextComplaintCountry);
		if (countryIn.getText().toString().trim().length() == 0)
			msgErr += ("\n * "+ getResources().getString(R.string.country).toLowerCase());
		
		// Product name
		EditText productNameIn = (EditText) findViewById(R.id.editTextComplaintProductName);
		if (productNameIn.getText().toString().trim().length() == 0)
			msgErr += ("\n * "+ getResources().getString(R.string.product_name).toLowerCase());
		
		// E-mail
		EditText emailIn = (EditText) findViewById(R.id.editTextComplaintEmail);	
		if (emailIn.getText().toString().trim().length() == 0)
			msgErr += ("\n * "+ getResources().getString(R.string.email).toLowerCase());
		// Check valid mail format
		else if(!isEmailValid(emailIn.getText().toString().trim()))
			mailNotValid = getResources().getString(R.string.email_format);
		
		// issue
		EditText issueIn = (EditText) findViewById(R.id.editTextComplaintIssue);
		if (issueIn.getText().toString().trim().length() == 0)
			msgErr += ("\n * "+ getResources().getString(R.string.issue).toLowerCase());
		
		if (msgErr.trim().equals("") && mailNotValid.trim().equals(""))
			valid = true;
		else
		{
			if (!msgErr.trim().equals(""))
				msgErr = getResources().getString(R.string.begining_form_not_valid) + msgErr;
			if (!mailNotValid.trim().equals(""))
			{
				// With no missing fields, the format message stands alone without the heading.
				if (msgErr.trim().equals(""))
					msgErr = mailNotValid;
				else
					msgErr += ("\n\n" + mailNotValid);
			}
			Toast.makeText(getBaseContext(), msgErr, Toast.LENGTH_SHORT).show();
		}
		
		return valid;
	}
	
	/**
	 * Builds a plain-text send intent addressed to the developer e-mail string, with the trimmed
	 * issue text as the body and the app name in the subject.
	 */
	private void send()
	{	
		// Get text from Issue field
		EditText issueIn = (EditText) findViewById(R.id.editTextComplaintIssue);
		String content = issueIn.getText().toString().trim();		
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.developer_email)});
		i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " - " + getResources().getString(R.string.make_inapp_billing_complaint));
		i.putExtra(Intent.EXTRA_TEXT, content);
		// Write log into a file to attach it
		File log = getTextFile("log.txt", getLogContent());
		// getTextFile returns the File even when writing failed, so existence and readability
		// decide whether the attachment is added; otherwise nothing is sent and only an error
		// toast appears.
		if (log.exists() && log.canRead() && !log.equals(null))
		{
			// The URI path carries only the file name, not the cache directory path.
			i.putExtra(
					Intent.EXTRA_STREAM, 
					Uri.parse("content://com.telvovia.BrightnessBatterySaverWidget.billing.CachedFileProvider/"+log.getName())
					);
			// Delete file when the VM exits
			log.deleteOnExit();
			
			try
			{
			    startActivity(Intent.createChooser(i, getResources().getString(R.string.send_email_info)));
			    // The complaint screen closes once the chooser has been launched.
			    finish();
			}
			catch (ActivityNotFoundException ex)
			{
				Toast.makeText(this, getResources().getString(R.string.no_email_clients),Toast.LENGTH_SHORT).show();
				// When no app can take the send chooser, the user is taken to the developer
				// website and this screen closes.
				Intent getDevWeb= new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.developer_website_complaint)));
				startActivity(getDevWeb);
				finish();
			}
			catch(Exception e)
		    {
				// Any other failure leaves the screen open, so the user can try again.
				Toast.makeText(getApplicationContext(), "Err:" + e.getCause() + " " + e.getMessage(), Toast.LENGTH_SHORT).show();
		    }
		}
		else
		{
			Toast.makeText(this, "Attachment Error", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Compiles EMAIL_PATTERN on every call and requires the whole string to match, not just a
	 * substring.
	 */
	private boolean isEmailValid(String email)
	{
		Pattern pattern = Pattern.compile(EMAIL_PATTERN);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}
	/**
	 * Writes content into a fresh file of the given name in the app cache directory, deleting any
	 * earlier copy first. Every exception is printed and swallowed, and the File is returned
	 * either way, so callers must check whether it exists.
	 */
	private File getTextFile(String name, String content)
	{
		File log = new File(this.getCacheDir() + File.separator + name);
		try
		{
			// Recreate log file
			if (log != null)
			{
				log.delete();				
			}
			FileOutputStream fOut = new FileOutputStream(log);
			OutputStreamWriter osw = new OutputStreamWriter(fOut);
			osw.write(content);
			osw.flush();
			osw.close();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return log;
	}
	/**
	 * Assembles the attachment text: app name, version name and code, each form field untrimmed,
	 * the two purchase flags (false when unset) and every device account on its own line. The text
	 * is assigned only after all lookups succeed, so any exception, such as a failed package
	 * lookup, yields an empty string that is still written and attached.
	 */
	public String getLogContent()
	{
		String logContent = "";
		// Get fields from form
		EditText nameIn = (EditText) findViewById(R.id.editTextComplaintName);
		EditText surnameIn = (EditText) findViewById(R.id.editTextComplaintSurname);
		EditText countryIn = (EditText) findViewById(R.id.editTextComplaintCountry);
		EditText productNameIn = (EditText) findViewById(R.id.editTextComplaintProductName);
		EditText emailIn = (EditText) findViewById(R.id.editTextComplaintEmail);
		EditText issueIn = (EditText) findViewById(R.id.editTextComplaintIssue);
		try
		{
			// App info
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			// Get phone accounts
			Account[] accounts = AccountManager.get(getApplicationContext()).getAccounts();
	        String accountsFull = "";
	        for (int i = 0; i < accounts.length; i++)
	        {
	        	accountsFull += (accounts[i] +"\n");
	        }
	        // Get billing data
	        SharedPreferences mPrefs = this.getSharedPreferences("prefs", MODE_PRIVATE);
	        boolean isBoughtDisableAds = mPrefs.getBoolean("isBoughtDisableAds", false);
	        boolean isBoughtDisableAdsSrv = mPrefs.getBoolean("isBoughtDisableAdsSrv", false);
	        logContent +=
	        		getResources().getString(R.string.app_name) + " - v." + 
	        		info.versionName + " - code nr" + info.versionCode +"\n"+
	        		"Values filled:\n" +
	        		"Name: " + nameIn.getText().toString() +"\n" +
	        		"Surname: " + surnameIn.getText().toString() +"\n" +
	        		"Country: " + countryIn.getText().toString() +"\n" +
	        		"Product name: " + productNameIn.getText().toString() +"\n" +
	        		"E-mail: " + emailIn.getText().toString() +"\n" +
	        		"Msg: " + issueIn.getText().toString() +"\n\n" +
	        		"Values obtained from app:" + "\n" +
	        		"Bought status: " + "\n"+
	        		"isBoughtDisableAds: " + isBoughtDisableAds + "\n" +
	        		"isBoughtDisableAdsSrv: " + isBoughtDisableAdsSrv + "\n" +
	        		"Accounts emails:\n" + accountsFull;
		}
		catch(Exception e)
		{
		}
		return logContent;
	}
}
