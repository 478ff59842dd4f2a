/*
 * Mutable holder for one APK entry; both fields default to empty strings.
 */
package com.tellelor.android.data.elements;

public class SingleAPKRecord 
{
	public String apkName = "";
	public String apkURLSuffix = "";
	
	
	public SingleAPKRecord()
	{
		
	}
	
	/**
	 * Argument order is url, then name.
	 */
	public SingleAPKRecord(String url, String name)
	{
		apkName = name;
		apkURLSuffix = url;
	}
}
