/*
 * Shared Robolectric setup for the app's tests. It runs one HTTP server on a free loopback port
 * and puts that address in the appserver system property. It also gives helpers to type, open
 * tabs, read list titles and read opened pages. awaitReplies is the sync point every test calls
 * after an action that sends a request and before asserting. After each test the data singleton is
 * destroyed, so cached lists don't leak into the next test.
 */
package com.tellelor.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tellelor.android.data.DataSingleton;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.AppServer;

/**
 * Runs the app under Robolectric against the stand-in app server of stubs/, started in-process
 * once, before CommToolkit is loaded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ClientTestBase 
{
	/**
	 * Static and started only while null, so the test classes share one server; withServerDown
	 * swaps in a new instance on the same port.
	 */
	private static HttpServer server;

	@BeforeClass
	public static void startServer() throws Exception 
	{
		if (server == null) 
		{
			server = AppServer.start(0);
			// Port 0 lets the system choose; the chosen port is read back from the bound address.
			System.setProperty("appserver", "http://localhost:" + server.getAddress().getPort() + "/");
		}
	}

	/** Stops the server while the request runs, then starts it again on its port. */
	protected static void withServerDown(Runnable request) throws Exception 
	{
		// Restarting on the same port keeps the address in the appserver property valid. The new
		// instance reloads only the data file, so users registered before are gone.
		int port = server.getAddress().getPort();
		server.stop(0);
		try 
		{
			request.run();
		}
		finally 
		{
			server = AppServer.start(port);
		}
	}

	@After
	public void forgetData() 
	{
		// the singleton lives as long as the process: each test starts the app afresh
		if (DataSingleton.getInstance() != null) 
		{
			DataSingleton.getInstance().Destruct();
		}
	}

	/** Waits until every request started so far has been answered, then delivers the answers. */
	protected static void awaitReplies() 
	{
		CountDownLatch done = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks one at a time in order, so this countdown runs only after
		// every task queued on it earlier has finished.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		try 
		{
			// The 20-second limit turns a hung request into a test failure.
			assertTrue("no answer in time", done.await(20, TimeUnit.SECONDS));
		}
		catch (InterruptedException e) 
		{
			throw new AssertionError(e);
		}
		// Idling the main looper runs what the finished tasks posted to it, such as their
		// onPostExecute work, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity activity, int id, String text) 
	{
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The tab activity that MainTabActivity's tab names, started as the tab starts it. */
	protected static <T extends Activity> ActivityController<T> openTab(String tag, Class<T> type) 
	{
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// The intent is read from the tab spec itself, so the activity starts with exactly what
		// the tab holds.
		Intent content = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		return Robolectric.buildActivity(type, content).setup();
	}

	/** The titles the rows of a list show. */
	protected static List<String> titles(ListView list) 
	{
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) 
		{
			// Each row is built afresh with no convertView and read through its lr_title view.
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.lr_title)).getText().toString());
		}
		return titles;
	}

	/** The address of the page the activity opened last. */
	protected static String openedPage(Activity activity) 
	{
		Intent view = shadowOf(activity).getNextStartedActivity();
		// getNextStartedActivity removes the intent from the queue, so a second call for the same
		// start returns null.
		assertTrue(Intent.ACTION_VIEW.equals(view.getAction()));
		return view.getDataString();
	}
}
