/*
 * Launches the app as a home screen would and prints its first screen. The launch intent comes
 * from the package manager, and its activity class is built and set up. The content tree is then
 * walked and each TextView printed. It asserts nothing; the output is for reading.
 */
package com.tellelor.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Android is played here by Robolectric. Like a device, it asks the package manager
 * for the activity of the manifest's MAIN/LAUNCHER filter, starts it and prints its screen.<br>
 * mvn -q test -Dtest=StartApp -Dappserver=http://localhost:8080/
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp 
{
	@Test
	public void start() throws Exception 
	{
		Context ctx = RuntimeEnvironment.getApplication();
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		// The intent names the launcher class only as a string, so it is loaded by name;
		// asSubclass throws ClassCastException if it is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println(activity.getTitle());
		print(activity.findViewById(android.R.id.content));
	}

	private static void print(View view) 
	{
		if (view instanceof TextView) 
		{
			TextView tv = (TextView) view;
			// EditText is a TextView too, so an empty input field prints its hint instead of its
			// text; children print depth-first in layout order.
			System.out.println(view.getClass().getSimpleName() + ": " + (tv.getText().length() > 0 ? tv.getText() : tv.getHint()));
		}
		if (view instanceof ViewGroup) 
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) 
			{
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
