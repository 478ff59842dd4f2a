/*
 * Holds one process-wide instance that owns the four list managers and caches the stored user name
 * and password. The first getInstance(ctx) builds it. Until then, and again after Destruct, the
 * no-argument getInstance() returns null. Credentials are read lazily from the preference file
 * named by mPref, through a ConfigManager created on first use. Saving always writes both values
 * back together.
 */
package com.tellelor.android.data;

import android.content.Context;

import com.tellelor.android.managers.ConfigManager;
import com.tellelor.android.managers.MAPKListManager;
import com.tellelor.android.managers.MBannerManager;
import com.tellelor.android.managers.MSponsorListManager;
import com.tellelor.android.managers.MWebListManager;

public class DataSingleton 
{
	/**
	 * Set by the first getInstance(ctx) and cleared by Destruct.
	 */
	private static DataSingleton instance = null;
	
	public MWebListManager webManager;
	public MAPKListManager apkManager;
	public MSponsorListManager sponsorManager;
	public MBannerManager bannerManager;
	
	
	/**
	 * Cached credentials; null means not yet loaded from preferences.
	 */
	private String uname;
	private String pwd;
	public final String mPref = "TelleLorSetting";
	
	
	
	
	public ConfigManager configManager;
	public static DataSingleton getInstance(Context ctx) throws Exception
	{
		if (instance == null)
		{
			// Passes the application context, so the long-lived instance and its managers are not
			// tied to a single Activity.
			instance = new DataSingleton(ctx.getApplicationContext());
		}
		return instance;
	}
	
	public static DataSingleton getInstance()
	{
		return instance;
	}
	
	private DataSingleton(Context ctx) throws Exception
	{
		apkManager = new MAPKListManager(ctx);
		
		webManager = new MWebListManager(ctx);
		
		sponsorManager = new MSponsorListManager(ctx);
		
		bannerManager = new MBannerManager(ctx);
	}
	
	public void Destruct()
	{
		// Each manager is released before its reference is cleared, so Destruct needs a fresh
		// getInstance(ctx) before it can run again.
		apkManager.Destruct();
		apkManager = null;

		webManager.Destruct();
		webManager = null;

		sponsorManager.Destruct();
		sponsorManager = null;

		bannerManager.Destruct();
		bannerManager = null;
		// ...... final cleanup.
		configManager = null;
		instance = null;
	}
	
	/**
	 *  Save the UserName and PWD
	 */
	public void saveUserNamePWD(Context ctx, String un, String p)
	{
		// A null argument keeps the current value, so a caller can change just one of the two, but
		// both are still written.
		if (un!=null)
		{
			uname = un;
		}
		if (p!=null)
		{
			pwd = p;
		}
		saveConfigToPref(ctx);
	}
	
	public String getUserName(Context ctx)
	{
		if (uname == null)
		{
			// Reloads both fields from storage, replacing any cached value; a missing key comes
			// back as an empty string.
			fetchConfigFromPref(ctx);
		}
		return uname;
	}
	
	
	public String getUserPWD(Context ctx)
	{
		if (pwd == null)
		{
			fetchConfigFromPref(ctx);
		}
		return pwd;
	}
	
	private void saveConfigToPref(Context ctx)
	{
		if (configManager == null)
		{
			// Created on first save or fetch, whichever comes first, and reused after that.
			configManager = new ConfigManager(ctx, mPref);
		}
		configManager.setFieldValue("uname", uname);
		configManager.setFieldValue("pwd", pwd);
	}
	
	private void fetchConfigFromPref(Context ctx)
	{
		if (configManager== null)
		{
			configManager = new ConfigManager(ctx, mPref);
		}
		uname = configManager.getString("uname");
		pwd = configManager.getString("pwd");
	}
}
