/*
 * Hosts four tabs, each running its own activity through an Intent: the APK list, web links,
 * sponsors and about. The window title shows the stored user name. DataSingleton is set up with
 * the application context in both onCreate and onStart, and Destruct is called on it in onDestroy.
 * Each singleton call is wrapped so that its failure is only logged.
 */
package com.tellelor.android;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TabHost;

import com.tellelor.android.data.DataSingleton;

public class MainTabActivity extends TabActivity 
{
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tab_activity);
        
        try
        {
        	// Must come before getUserName below, which uses the no-argument getInstance.
        	DataSingleton.getInstance( getApplicationContext() ); // initialize the singleton
        }
        catch(Exception e)
        {
        	Log.e("AppStoreClient", e.toString());
        }
        
        String un = DataSingleton.getInstance().getUserName(this);
        
        // If no name is stored, Java string joining writes "null" inside the brackets.
        String title = getResources().getString(R.string.tab_title_un) + " [" + un + "]";
        
        setTitle(title);
        
        TabHost tabHost = getTabHost(); 

	    TabHost.TabSpec spec; 
	    Intent intent;

	    intent = new Intent(this, APKListActivity.class);
	    
	    // Each tab gets a tag (TS1 to TS4), a label, an icon and the Intent whose activity fills
	    // it.
	    spec = tabHost.newTabSpec("TS1").setIndicator(getResources().getString(R.string.tab1_des), getResources().getDrawable(R.drawable.apk)).setContent(intent);
	    tabHost.addTab(spec);

	    intent = new Intent(this, WeblinkListActivity.class);
	    spec = tabHost.newTabSpec("TS2").setIndicator(getResources().getString(R.string.tab2_des), getResources().getDrawable(R.drawable.web)).setContent(intent);
	    tabHost.addTab(spec);
	    
	    intent = new Intent(this, SponsorsListActivity.class);
	    spec = tabHost.newTabSpec("TS3").setIndicator(getResources().getString(R.string.tab3_des), getResources().getDrawable(R.drawable.sponsor)).setContent(intent);
	    tabHost.addTab(spec);
	    
	    intent = new Intent(this, AboutActivity.class);
	    spec = tabHost.newTabSpec("TS4").setIndicator(getResources().getString(R.string.tab4_des), getResources().getDrawable(R.drawable.about)).setContent(intent);
	    tabHost.addTab(spec);
    }
    
    @Override
    protected void onDestroy() 
    {
    	try
    	{
    		// Wrapped so that a failure in Destruct still lets super.onDestroy run.
    		DataSingleton.getInstance().Destruct();
    	}
        catch(Exception e)
        {
        	Log.e("AppStoreClient", e.toString());
        }
    	
    	super.onDestroy();
    }
    
    @Override
    protected void onStart() 
    {
    	super.onStart();
    	
    	try
    	{
    		// Runs every time the activity becomes visible, not only when it is created.
    		DataSingleton.getInstance( getApplicationContext() );
    	}
        catch(Exception e)
        {
        	Log.e("AppStoreClient", e.toString());
        }
    }
}
