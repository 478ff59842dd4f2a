/*
 * Shows a banner line that opens a web link when tapped. On each resume, unless bannerManager
 * reports itself loaded, a CommToolkit request with no parameters fetches banner data. The reply
 * is parsed into bannerManager, and refreshUI posts a Runnable that takes the first banner into
 * mSr and shows its name. Tapping the banner does nothing until that Runnable has set mSr.
 */
package com.tellelor.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.tellelor.android.data.DataSingleton;
import com.tellelor.android.data.elements.SingleWeblinkRecord;
import com.tellelor.android.tools.CommToolkit;
import com.tellelor.android.ui.MarqueeTextView;

import java.io.StringReader;

import org.xml.sax.InputSource;

public class AboutActivity extends Activity 
{
	
	/**
	 * Created during construction, so it is tied to the thread that built the activity, and
	 * refreshUI's Runnable runs there.
	 */
	final Handler mHandler = new Handler();
	private MarqueeTextView tvBanner;
	/**
	 * Stays null until the first banner is loaded, so the click listener checks it before use.
	 */
	private SingleWeblinkRecord mSr;
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
    
        setContentView(R.layout.about_activity);
        
        tvBanner = findViewById(R.id.aaMarq);
        tvBanner.setOnClickListener(new View.OnClickListener() 
        {
			public void onClick(View v) 
			{
				if(mSr != null)
				{
					Uri uri = Uri.parse(mSr.webURLLink);
					startActivity( new Intent(Intent.ACTION_VIEW, uri) );
				}
			}
		});
    }
    
    private class GetTask extends CommToolkit 
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			try
			{
				int cnt = DataSingleton.getInstance().bannerManager.ParseContent
				(
						new InputSource(new StringReader(msg.getData().getString("result"))), false
				);
				
				refreshUI(cnt);
			}
			catch(Exception e)
			{
				Toast.makeText(AboutActivity.this, R.string.comm_error, Toast.LENGTH_LONG).show();
				Log.e("AboutHandleMsg", e.toString());
			}
			
			return false;
		}

	}
    
    private void refreshUI(int cnt)
    {
    	Runnable r = new Runnable()
        {
			public void run() 
			{
				try
				{
        			// When the banner list is empty, get(0) throws; the exception is only logged,
        			// and mSr and the text stay as they were.
        			mSr = DataSingleton.getInstance().bannerManager.mBanners.get(0);
        			tvBanner.setText(mSr.webName);
				}
    			catch(Exception e)
    			{
    				Log.e("BANNER", e.toString());
    			}
			}  	        	
        };
        mHandler.post(r);
    }
    
    @Override
    protected void onResume() 
    {
    	super.onResume();
    	
    	// Checked on every resume, so a failed or skipped load is tried again the next time this
    	// tab comes back.
    	if( !DataSingleton.getInstance().bannerManager.loaded )
    	{    		
    		GetTask task = new GetTask();
        	task.commAsync(getApplicationContext(), CommToolkit.PrefixBanner, null);
    	}
    }
}
