/*
 * Entry screen that sets up DataSingleton and goes straight to MainTabActivity if a user name is
 * already stored. Otherwise the login button checks the two fields and sends uname and pwd through
 * CommToolkit with PrefixLogin, and any reply starting with "1" counts as success. ProceedForward
 * saves the credentials, starts the tab screen and finishes this activity. The register button
 * opens RegisterActivity for a result, and RESULT_OK closes this screen because RegisterActivity
 * has already started the tabs.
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

public class LoginActivity extends Activity 
{
	private static final int DIALOG_LOADING = 1;
	private static final int REQUEST_REGISTER = 1;
	
	Button btnLog, btnReg;
	String uname, pwd;
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setTitle(R.string.tab_title);
        
        setContentView(R.layout.login_activity);
        
        try
        {
        	// Must run before the no-argument getInstance calls below, which depend on the
        	// singleton already existing.
        	DataSingleton.getInstance( getApplicationContext() ); // initialize the singleton
        }
        catch(Exception e)
        {
        	Log.e("AppStoreClient", e.toString());
        }
        
        btnLog = findViewById(R.id.btnLogin);
        btnLog.setOnClickListener(new View.OnClickListener() 
        {
			public void onClick(View v) 
			{
				uname = ((EditText)findViewById(R.id.etUsername)).getEditableText().toString();
				pwd = ((EditText)findViewById(R.id.etPwd)).getEditableText().toString();
				
				// Blocks empty fields on the client side with a toast, and no request is sent.
				if( uname == null || pwd == null || uname.length() == 0 || pwd.length() == 0 )
				{
					Toast.makeText(LoginActivity.this, getResources().getString(R.string.cannotbeempty), Toast.LENGTH_LONG).show();
				}
				else
					StartLogin();
			}
		});
        
        btnReg = findViewById(R.id.btnReg);
        btnReg.setOnClickListener(new View.OnClickListener() 
        {
			public void onClick(View v) 
			{				
				Intent it = new Intent(LoginActivity.this, RegisterActivity.class);
				startActivityForResult(it, REQUEST_REGISTER);
			}
		});
        
        uname = DataSingleton.getInstance().getUserName( getApplicationContext() );
        pwd = DataSingleton.getInstance().getUserPWD( getApplicationContext() );
        
        // Only the stored user name is checked; the stored password is not sent to the server
        // again before going on.
        if( uname != null && uname.length() > 0 )
        	ProceedForward();
    }
    
    private void StartLogin()
    {
    	// Shown before the request starts; LoginTask removes it first thing when the reply
    	// arrives, on every path.
    	showDialog(DIALOG_LOADING);
    	
    	LoginTask task = new LoginTask();
    	Hashtable<String,String> param = new Hashtable<String,String>();	
    	param.put("uname", uname);
    	param.put("pwd", pwd);    	
    	
    	task.commAsync(LoginActivity.this, CommToolkit.PrefixLogin, param);
    }
    
    private class LoginTask extends CommToolkit 
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			removeDialog(DIALOG_LOADING);
			try
			{
			    String res = msg.getData().getString("result");
			    Log.e("LoginHandleMsg", "Res:" + res);
			    // A null reply or one not starting with "1" gives login_error, while an exception
			    // while reading the message gives comm_error.
			    if ( res != null && res.startsWith("1") )
			    {
			    	ProceedForward();
			    }
			    else
			    {
			    	Toast.makeText(LoginActivity.this, getResources().getString(R.string.login_error), Toast.LENGTH_LONG).show();
			    }
			}
			catch(Exception e)
			{
				Toast.makeText(LoginActivity.this, getResources().getString(R.string.comm_error), Toast.LENGTH_LONG).show();
				Log.e("LoginHandleMsg", e.toString());
			}
			
			return false;
		}

	}
    
    private void ProceedForward()
    {
    	// Saving before leaving lets the next launch skip the login through the stored-name check
    	// in onCreate.
    	DataSingleton.getInstance().saveUserNamePWD( getApplicationContext(), uname, pwd );
    	
    	Intent it = new Intent(this, MainTabActivity.class);
	    startActivity(it);
	    // Finishing keeps the login screen out of the back stack, so Back from the tabs does not
	    // return here.
	    finish();
    }
    
    @Override
	protected Dialog onCreateDialog(int id) 
	{
		// Built the first time showDialog asks for it; since removeDialog throws it away, the next
		// showDialog builds it again.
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

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
		super.onActivityResult(requestCode, resultCode, data);
    	
		// RegisterActivity sets RESULT_OK only after a successful registration, once it has
		// started MainTabActivity, so this screen just closes.
		if( REQUEST_REGISTER == requestCode &&  RESULT_OK == resultCode)
		{
			finish();
		}
    }
}
