/*
 * Collects the registration fields, checks them on the client side in a fixed order, and sends
 * them through CommToolkit with PrefixRegister. A reply starting with "1" means success, "2" means
 * the user already exists, and anything else, including null, shows a general error. On success it
 * saves the credentials, starts MainTabActivity and returns RESULT_OK, so the LoginActivity that
 * opened it finishes too.
 */
package com.tellelor.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tellelor.android.data.DataSingleton;
import com.tellelor.android.tools.CommToolkit;

import java.util.Hashtable;

public class RegisterActivity extends Activity 
{
	private static final int DIALOG_LOADING = 1;
	
	Button btnReg;
	/**
	 * Kept as fields so ProceedForward can save the credentials that were sent once the reply
	 * arrives.
	 */
	String uname, pwd;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setTitle(R.string.tab_title);
		
		setContentView(R.layout.register_activity);
		
		btnReg = findViewById(R.id.btnDoReg);
		btnReg.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{				
				StartRegister();
			}
		});
	}
	
	private void StartRegister() 
	{
		uname = ((EditText)findViewById(R.id.etRegUser)).getEditableText().toString();
		pwd = ((EditText)findViewById(R.id.etRegPwd)).getEditableText().toString();
		String pwdcfm = ((EditText)findViewById(R.id.etRegConfPwd)).getEditableText().toString();
		String email = ((EditText)findViewById(R.id.etRegEmail)).getEditableText().toString();
		String country = ((EditText)findViewById(R.id.etRegCountry)).getEditableText().toString();
		String mobile = ((EditText)findViewById(R.id.etRegMobile)).getEditableText().toString();
		
		// Only the first failing check is reported. The match test comes first, so two empty
		// password fields pass it and then fail the empty-field check, and country is never
		// required.
		if( !pwd.equals(pwdcfm) )
		{
			Toast.makeText(RegisterActivity.this, getResources().getString(R.string.reg_error_pwd_not_match), Toast.LENGTH_LONG).show();
		}
		else if( uname.length()==0 || pwd.length() == 0 || email.length() == 0 || mobile.length() == 0 ) 
		{
			Toast.makeText(RegisterActivity.this, getResources().getString(R.string.cannotbeempty), Toast.LENGTH_LONG).show();
		} 
		else if( uname.length() < 4 ) 
		{
			Toast.makeText(RegisterActivity.this, getResources().getString(R.string.reg_error_unlen), Toast.LENGTH_LONG).show();
		} 
		else if( pwd.length() < 6 || pwd.length() > 20 ) 
		{
			Toast.makeText(RegisterActivity.this, getResources().getString(R.string.reg_error_pwd_len), Toast.LENGTH_LONG).show();
		} 
		else 
		{
			showDialog(DIALOG_LOADING);

			RegTask task = new RegTask();
			Hashtable<String, String> param = new Hashtable<String, String>();
			param.put("uname", uname);
			param.put("pwd",   pwd);
			param.put("email", email);
			// Fields this form does not collect are sent as empty strings, so every request
			// carries the same set of keys.
			param.put("truename", "");
			param.put("tel", "");
			param.put("sex", "");
			param.put("qq", "");
			param.put("postcode", "");
			param.put("address", "");
			param.put("company", "");
			param.put("country", country);
			param.put("areacode", "");
			param.put("mobile", mobile);
			
			task.commAsync(RegisterActivity.this, CommToolkit.PrefixRegister, param);
		}
	}
	
	private class RegTask extends CommToolkit 
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			removeDialog(DIALOG_LOADING);
			try
			{
			    String res = msg.getData().getString("result");
			    Log.e("LoginHandleMsg", "Res:" + res);			    
			    // A null reply gives reg_error_other, not comm_error; comm_error is shown only
			    // when an exception is thrown.
			    if (res == null) 
			    {
					Toast.makeText(RegisterActivity.this, getResources().getString(R.string.reg_error_other),
							Toast.LENGTH_LONG).show();
				} 
			    else if (res.startsWith("1")) 
				{
					ProceedForward();
				} 
			    else if (res.startsWith("2")) 
				{
					Toast.makeText(RegisterActivity.this, getResources().getString(R.string.reg_error_exists),
							Toast.LENGTH_LONG).show();
				} 
			    else 
				{
					Toast.makeText(RegisterActivity.this, getResources().getString(R.string.reg_error_other),
							Toast.LENGTH_LONG).show();
				}
			}
			catch(Exception e)
			{
				Toast.makeText(RegisterActivity.this, getResources().getString(R.string.comm_error),
						Toast.LENGTH_LONG).show();
				Log.e("LoginHandleMsg", e.toString());
			}
			
			return false;
		}
	}

	private void ProceedForward()
	{
    	// Saved so LoginActivity finds a stored user name on the next launch and skips the login
    	// screen.
    	DataSingleton.getInstance().saveUserNamePWD( getApplicationContext(), uname, pwd );
    	
    	Intent it = new Intent(this, MainTabActivity.class);
	    startActivity(it);
	    // The result must be set before finish so LoginActivity.onActivityResult receives
	    // RESULT_OK and closes itself.
	    setResult(RESULT_OK);
	    finish();
    }
	
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog;
		switch(id) 
		{
		case DIALOG_LOADING:
			
			LayoutInflater factory = LayoutInflater.from(this);
			final View loadingView = factory.inflate(R.layout.loading_dialog, null);
			
			AlertDialog.Builder loadDlg = new AlertDialog.Builder(this).setView(loadingView);
			
			dialog = loadDlg.create();
			break;
		default:
			dialog = null;
		}		
		return dialog;
	}
}
