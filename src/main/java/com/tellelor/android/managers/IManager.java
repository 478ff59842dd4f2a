/*
 * Lifecycle contract shared by the list managers: setup, local XML load and save, and teardown.
 */
package com.tellelor.android.managers;

import android.content.Context;

public interface IManager 
{
	public void Initialize(Context ctx) throws Exception;
	public void ParseFromLocalXML() throws Exception;
	public void WriteToXML() throws Exception;
	public void Destruct();
}
