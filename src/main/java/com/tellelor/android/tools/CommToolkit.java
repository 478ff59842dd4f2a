/*
 * Builds GET URLs against a configurable server and reads the whole text response, either blocking
 * the calling thread or through an AsyncTask. Both paths join the base URL, an endpoint prefix and
 * URL-encoded parameters the same way. The async path retries, then delivers the outcome as a
 * Message to the subclass's handleMessage, so subclasses must implement that method to receive
 * results.
 */
package com.tellelor.android.tools;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

public abstract class CommToolkit implements Handler.Callback {

	/**
	 * Read once at class load from the "appserver" system property, so it must be set before this
	 * class is first used.
	 */
	private static String UrlBase = System.getProperty("appserver", "http://www.appserver.example/");

	public static String PrefixLogin = "clientverify.asp";

	public static String PrefixRegister = "clientreg.asp";

	public static String PrefixAPK = "clientapk.asp";

	public static String PrefixWeblink = "clientweblink.asp";

	public static String PrefixSponsor = "clientsponsor.asp";

	public static String PrefixBanner = "clientbanner.asp";

	public static String PrefixSearch = "clientsearch.asp";

	public static String commInUiThread(Context ctx, String prefix,
			Hashtable<String, String> paraments) throws Exception {
		// A '?' is appended unless the prefix already ends with one, so parameters can follow
		// directly.
		String urls = UrlBase + prefix + (prefix.endsWith("?") ? "" : "?");
		if (paraments == null) {
			paraments = new Hashtable<String, String>();
		}
		// Hashtable enumeration order is unspecified, so parameter order in the query may vary
		// between runs.
		for (Enumeration<String> keys = paraments.keys(); keys
				.hasMoreElements();) {
			String key = keys.nextElement();
			String values = "";
			try {
				// If encoding fails, the key is still sent, with an empty value.
				values = URLEncoder.encode(paraments.get(key), "UTF-8");
			} catch (Exception e) {

			}
			urls += key + "=" + values + "&";
		}
		// Drops the last character, which is the trailing '&', or the lone '?' when there are no
		// parameters. Example: {q:"a b"} gives "...clientsearch.asp?q=a+b".
		urls = urls.substring(0, urls.length() - 1);

		// Logs only the base and prefix, leaving query values out of the log.
		Log.e("QueryAddr", UrlBase + prefix);

		URL url = new URL(urls);
		URLConnection urlc = url.openConnection();
		// Both timeouts are in milliseconds, so ten seconds each.
		urlc.setReadTimeout(10000);
		urlc.setConnectTimeout(10000);
		InputStream is = urlc.getInputStream();
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		String line;
		StringBuffer buffer = new StringBuffer();
		// readLine strips line terminators, so a multi-line response is joined without separators.
		while ((line = in.readLine()) != null) {
			buffer.append(line);
		}
		in.close();
		return buffer.toString();
	}

	// ////////// ASYNC COMMUNICATION WITH SERVER////////////////////
	public void commAsync(Context ctx, String prefix,
			Hashtable<String, String> paraments) {
		String urls = UrlBase + prefix + (prefix.endsWith("?") ? "" : "?");
		if (paraments == null) {
			paraments = new Hashtable<String, String>();
		}
		for (Enumeration<String> keys = paraments.keys(); keys
				.hasMoreElements();) {
			String key = keys.nextElement();
			String values = "";
			try {
				values = URLEncoder.encode(paraments.get(key), "UTF-8");
			} catch (Exception e) {
			}
			urls += key + "=" + values + "&";
		}
		urls = urls.substring(0, urls.length() - 1);

		MyTask task = new MyTask();
		task.execute(urls);
	}

	@Override
	public abstract boolean handleMessage(Message msg);

	// -------------------ASYNC TASK--------------------
	private class MyTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String error = "";
			// Up to five attempts; the first successful read returns at once.
			for (int i = 0; i < 5; i++)
				try {
					String urlStr = params[0];
					int queryStart = urlStr.indexOf('?');
					Log.e("URL", queryStart < 0 ? urlStr : urlStr.substring(0,
							queryStart));
					URL url = new URL(urlStr);
					InputStream is = url.openStream();
					BufferedReader in = new BufferedReader(
							new InputStreamReader(is));
					String line;
					StringBuffer buffer = new StringBuffer();
					while ((line = in.readLine()) != null) {
						buffer.append(line);
					}
					in.close();
					return buffer.toString();
				} catch (Exception e) {
					error = e.toString();
					Log.e("CommAsync", "::" + error);
				}
			// Reached only when all five attempts fail, carrying the last exception's text.
			return "Error:" + error;
		}

		@Override
		protected void onPostExecute(String result) {
			Bundle b = new Bundle();
			Message m = new Message();
			// Success is recognized by the absence of the "Error:" prefix produced in
			// doInBackground.
			if (result != null && !result.startsWith("Error:")) {
				m.what = 1;
				// result
				String keyStr = "";
				try {
					keyStr = new String(result.getBytes(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					b.putString("error", "UnsupportedEncodingException");
				}
				// Sent as what=1 with the response under "result".
				b.putString("result", keyStr);
				m.setData(b);
			} else {
				m.what = 0;

				// error
				if (result.startsWith("Error:"))
					b.putString("error", result.substring(6));
				else
					b.putString("error", "Unknown Error");
				m.setData(b);
			}
			// Runs on the UI thread and calls the subclass directly rather than going through a
			// Handler.
			handleMessage(m);
		}
	};
}
