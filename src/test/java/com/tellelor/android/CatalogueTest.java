/*
 * Checks the four tabs of MainTabActivity and what each tab's activity fetches, shows and opens,
 * against the in-process server of ClientTestBase. Lists are read through titles(), which builds
 * each adapter row. Paging is driven by clicking the trailing More… row and then awaiting replies.
 * Opened pages are read back from the ACTION_VIEW intent the activity starts, and toasts and
 * dialogs from Robolectric's shadows.
 */
package com.tellelor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TabHost;

import com.tellelor.android.data.DataSingleton;
import com.tellelor.android.managers.MBannerManager;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;
import org.xml.sax.InputSource;

/** The tabs and what each one fetches from the app server. */
public class CatalogueTest extends ClientTestBase 
{
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void theTabsShowTheUserAndOpenTheirActivities() 
	{
		// The saved user name is expected to appear in the window title below.
		ctx.getSharedPreferences("TelleLorSetting", Context.MODE_PRIVATE).edit().putString("uname", "alice").commit();

		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();

		assertEquals("App Store [alice]", tabs.getTitle().toString());
		ShadowTabHost host = shadowOf(tabs.getTabHost());
		// Each row is tab tag, indicator label and the class that the tab's content intent names.
		String[][] expected = {
				{ "TS1", "APKs", APKListActivity.class.getName() },
				{ "TS2", "Web links", WeblinkListActivity.class.getName() },
				{ "TS3", "Sponsors", SponsorsListActivity.class.getName() },
				{ "TS4", "About", AboutActivity.class.getName() },
		};
		for (String[] tab : expected) 
		{
			TabHost.TabSpec spec = host.getSpecByTag(tab[0]);
			assertEquals(tab[1], shadowOf(spec).getIndicatorLabel());
			assertEquals(tab[2], shadowOf(spec).getContentAsIntent().getComponent().getClassName());
			assertNotNull(shadowOf(spec).getIndicatorIcon());
		}
	}

	@Test
	public void theApkListPagesAndOpensAnApk() 
	{
		APKListActivity apks = openTab("TS1", APKListActivity.class).get();
		ListView list = apks.findViewById(R.id.alaList);
		awaitReplies();
		// The first page holds five APKs, so the list shows five rows plus More… at position 5.
		assertEquals(Arrays.asList("Chess Master", "Weather Now", "Photo Editor", "Chess Clock", "Music Player", "More…"), titles(list));

		// Clicking More… loads the next page: two more APKs give seven rows plus More… at position
		// 7.
		shadowOf(list).performItemClick(5);
		awaitReplies();
		assertEquals(Arrays.asList("Chess Master", "Weather Now", "Photo Editor", "Chess Clock", "Music Player", "Note Pad", "Map Finder", "More…"), titles(list));
		shadowOf(list).performItemClick(7);
		awaitReplies();
		// A third page comes back empty, so More… goes and seven rows remain.
		assertEquals(7, list.getAdapter().getCount());

		// Row 5 is now Note Pad, a row added by paging, so opening it also checks that the second
		// page kept its addresses.
		shadowOf(list).performItemClick(5);
		assertEquals("http://www.apkstore.example/apk/note-pad.apk", openedPage(apks));
	}

	/** Opens search from the APK list's button, and searches. */
	private SearchActivity search(String keyword) 
	{
		APKListActivity apks = openTab("TS1", APKListActivity.class).get();
		apks.findViewById(R.id.alaSearch).performClick();
		// Robolectric records a started activity without creating it, so the search screen is
		// built by hand from the intent the button sent.
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(apks).getNextStartedActivity()).setup().get();
		awaitReplies();
		// search is called twice in one test, so dialogs are counted before the click and the
		// check below sees only one raised by that click.
		int dialogs = ShadowDialog.getShownDialogs().size();
		type(search, R.id.saText, keyword);
		search.findViewById(R.id.saSearch).performClick();
		// an empty keyword sends nothing: no loading dialog
		assertEquals(!keyword.isEmpty(), ShadowDialog.getShownDialogs().size() > dialogs);
		awaitReplies();
		return search;
	}

	@Test
	public void searchListsTheMatchingApksAndOpensOne() 
	{
		SearchActivity search = search("chess");

		ListView list = search.findViewById(R.id.saList);
		// Search results have no More… row: the two matches are the whole list.
		assertEquals(Arrays.asList("Chess Master", "Chess Clock"), titles(list));
		shadowOf(list).performItemClick(1);
		// Row 1 is Chess Clock.
		assertEquals("http://www.downloads.example/apk/chess-clock.apk", openedPage(search));
	}

	@Test
	public void searchSendsNothingWithoutAKeywordAndSaysWhenNothingMatches() 
	{
		search("");
		// No toast at all, so an empty keyword is dropped without any message.
		assertNull(ShadowToast.getTextOfLatestToast());

		SearchActivity none = search("no such app");
		assertEquals("Empty", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) none.findViewById(R.id.saList)).getAdapter().getCount());
	}

	@Test
	public void webLinksPageAndOpenALink() 
	{
		WeblinkListActivity web = openTab("TS2", WeblinkListActivity.class).get();
		ListView list = web.getListView();
		awaitReplies();
		assertEquals(Arrays.asList("Daily News", "Game Zone", "Recipe Book", "Travel Guide", "Tech Blog", "More…"), titles(list));
		// A row built with no convertView can be read without the list being laid out; row 1 shows
		// the link's address and type.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("http://games.example/", ((TextView) row.findViewById(R.id.lr_URL)).getText().toString());
		assertEquals("Games", ((TextView) row.findViewById(R.id.lr_type)).getText().toString());

		// Five links plus More… at position 5; the next page adds two, giving eight rows.
		shadowOf(list).performItemClick(5);
		awaitReplies();
		assertEquals(Arrays.asList("Daily News", "Game Zone", "Recipe Book", "Travel Guide", "Tech Blog", "Sports Live", "Movie Times", "More…"), titles(list));

		// Row 6 is Movie Times, the second link of the second page.
		shadowOf(list).performItemClick(6);
		assertEquals("http://movies.example/", openedPage(web));
	}

	@Test
	public void sponsorsOfTypeOnePageAndOpen() 
	{
		SponsorsListActivity sponsors = openTab("TS3", SponsorsListActivity.class).get();
		ListView list = sponsors.getListView();
		awaitReplies();
		assertEquals(Arrays.asList("Green Phone", "Fast Net", "Cloud Box", "Pixel Shop", "More…"), titles(list));

		// More… sits at position 4 here, after four sponsors; the next page adds one.
		shadowOf(list).performItemClick(4);
		awaitReplies();
		assertEquals(Arrays.asList("Green Phone", "Fast Net", "Cloud Box", "Pixel Shop", "Star Games", "More…"), titles(list));

		// Position 4 is now Star Games, and More… has moved to 5.
		shadowOf(list).performItemClick(4);
		assertEquals("http://stargames.example/", openedPage(sponsors));
	}

	@Test
	public void aboutScrollsTheFirstBannerOnceAndOpensIt() throws Exception 
	{
		ActivityController<AboutActivity> about = openTab("TS4", AboutActivity.class);
		awaitReplies();

		// The first banner's name is the marquee's text.
		TextView banner = about.get().findViewById(R.id.aaMarq);
		assertEquals("Welcome to the app catalogue: new APKs every week", banner.getText().toString());
		banner.performClick();
		assertEquals("http://www.banners.example/weekly", openedPage(about.get()));

		// back on the tab, the banners are not fetched again
		about.pause().resume();
		awaitReplies();
		// The server sends the banner list unpaged, so two is the full list from the first fetch.
		assertEquals(2, DataSingleton.getInstance().bannerManager.mBanners.size());
		// ParseContent counts the banners it read
		assertEquals(1, new MBannerManager(ctx).ParseContent(new InputSource(new StringReader("<banners><banner name=\"n\" url=\"u\"/></banners>")), false));
	}

	@Test
	public void aFailedRequestShowsTheCommunicationErrorAndIsSentAgainOnResume() throws Exception 
	{
		List<ActivityController<APKListActivity>> apks = new ArrayList<ActivityController<APKListActivity>>();
		// The tab is built and awaited while the server is stopped, so its request fails. The
		// controller goes into a list because a lambda may only capture effectively final locals.
		withServerDown(() -> {
			apks.add(openTab("TS1", APKListActivity.class));
			awaitReplies();
		});
		assertEquals(ctx.getString(R.string.comm_error), ShadowToast.getTextOfLatestToast());

		// Resuming the same activity sends the request again to the restarted server. Its first
		// page of five plus More… gives six rows.
		apks.get(0).pause().resume();
		awaitReplies();
		assertEquals(6, ((ListView) apks.get(0).get().findViewById(R.id.alaList)).getAdapter().getCount());
	}
}
