/*
 * Mutable holder for one web link or banner: name, URL and type, all defaulting to empty strings.
 */
package com.tellelor.android.data.elements;

public class SingleWeblinkRecord 
{
	public String webName = "";
	public String webURLLink = "";
	public String webType = "";
	
	public SingleWeblinkRecord()
	{
		
	}
	
	/**
	 * Argument order is link, name, type.
	 */
	public SingleWeblinkRecord(String link, String name, String type)
	{
		webName = name;
		webURLLink = link;
		webType = type;
	}
}
