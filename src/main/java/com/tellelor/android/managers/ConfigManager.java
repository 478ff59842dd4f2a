/*
 * Thin wrapper over one named private SharedPreferences file that stores and reads typed values by
 * key. Each call looks the file up again by name. Each setter commits synchronously, so the write
 * has finished before the setter returns. Getters fall back to fixed defaults when a key is
 * missing: true, empty string, 0 and 0.
 */
package com.tellelor.android.managers;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigManager 
{
	private String prefName;
	private Context mCtx;
	public ConfigManager(Context ctx, String pn)
	{
		// Checked only when assertions are enabled; otherwise a null context fails at the first
		// preference access.
		assert (ctx!=null); 
		prefName = pn;
		mCtx = ctx;
	}
	
	public void setFieldValue(String fieldname, boolean bval)
	{
		SharedPreferences sp = mCtx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		sp.edit().putBoolean(fieldname, bval).commit();
	}
	
	public boolean getBoolean(String fieldname)
	{
		SharedPreferences sp = mCtx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return sp.getBoolean(fieldname, true);
	}

	public void setFieldValue(String fieldname, String sval)
	{
		SharedPreferences sp = mCtx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		sp.edit().putString(fieldname, sval).commit();
	}
	
	public String getString(String fieldname)
	{
		SharedPreferences sp = mCtx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return sp.getString(fieldname, "");
	}
	

	public void setFieldValue(String fieldname, long lval)
	{
		SharedPreferences sp = mCtx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		sp.edit().putLong(fieldname, lval).commit();
	}
	
	public long getLong(String fieldname)
	{
		SharedPreferences sp = mCtx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return sp.getLong(fieldname, 0);
	}

	
	public void setFieldValue(String fieldname, double dval)
	{
		SharedPreferences sp = mCtx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		// Doubles are narrowed to float, so extra precision is lost; read the value back with
		// getFloat, not getLong.
		sp.edit().putFloat(fieldname, (float)dval).commit();
	}
	
	public float getFloat(String fieldname)
	{
		SharedPreferences sp = mCtx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return sp.getFloat(fieldname, 0);
	}	
}
