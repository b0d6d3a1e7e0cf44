/*
 * Drives HomeActivity: its side menu, the footer ads, and the location it saves. Each screen is
 * reached by opening the menu, finding an entry by its visible text and clicking it, then checking
 * which fragment fills note_list_container and how the title bar looks. Ad and location tests wait
 * on the main looper while the app fetches data from the BackendServer in the background. The
 * activity built by home() is kept in ctl so that it is destroyed after the test.
 */
package com.ls.fumble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class HomeActivityTest extends ServerTest {

	/**
	 * Set only by home(); activities built in other ways are not destroyed by stopTimers.
	 */
	private ActivityController<HomeActivity> ctl;

	private HomeActivity home() {
		ctl = Robolectric.buildActivity(HomeActivity.class).setup();
		return ctl.get();
	}

	@After
	public void stopTimers() {
		// Tests that never call home() leave ctl null.
		if (ctl != null) {
			ctl.destroy();
		}
	}

	@Test
	public void menuOpensAndEachItemShowsItsScreenAndTitle() throws Exception {
		logIn("ann@example.com");
		HomeActivity home = home();
		shadowOf(Looper.getMainLooper()).idle();
		// titles and screens are parallel arrays: the entry at index i must open the fragment
		// class at the same index.
		String[] titles = { "All Matches", "Edit Profile", "Change Password", "Discovery Settings", "App Settings", "My Moment", "Membership", "Share", "Fumble" };
		Class<?>[] screens = { MatchesFragment.class, EditProfile.class, ChangePAsswordFragment.class, DiscoverySettingfragment.class, AppSettingFragment.class,
				MomentFragment.class, MemberShipFragment.class, Share_Fragment.class, SugesstionFragment.class };
		TextView title = home.findViewById(R.id.tv_title);
		View logo = home.findViewById(R.id.title);
		for (int i = 0; i < titles.length; i++) {
			home.findViewById(R.id.btn_menu).performClick();
			ArrayList<View> found = new ArrayList<View>();
			// findViewsWithText matches any view whose text contains the title, ignoring case, so
			// more than one view can be found and the last match is taken as the menu entry.
			home.getWindow().getDecorView().findViewsWithText(found, titles[i], View.FIND_VIEWS_WITH_TEXT);
			View item = found.get(found.size() - 1);
			assertTrue(titles[i], item.isShown());
			item.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertSame(titles[i], screens[i], home.getSupportFragmentManager().findFragmentById(R.id.note_list_container).getClass());
			// A hidden entry after the click shows that the menu closed.
			assertTrue(titles[i], !item.isShown());
			// Only the first eight entries put their name in the title bar and hide the logo; the
			// last entry, index 8, shows the logo instead.
			if (i < 8) {
				assertEquals(titles[i], title.getText().toString());
				assertEquals(View.VISIBLE, title.getVisibility());
				assertEquals(View.GONE, logo.getVisibility());
			} else {
				assertEquals(View.GONE, title.getVisibility());
				assertEquals(View.VISIBLE, logo.getVisibility());
			}
		}
	}

	@Test
	public void footerAdsLoadAndAlternate() throws Exception {
		logIn("ann@example.com");
		// The server must return at least two ads, since both index 0 and index 1 are read.
		JSONArray ads = post("getAdvertisements").getJSONArray("description");
		HomeActivity home = home();
		String url = home.getString(R.string.url_image_ad);
		// The ImageView's tag holds the full image URL, the url_image_ad prefix followed by
		// footer_image.
		String first = url + ads.getJSONObject(0).getString("footer_image"), second = url + ads.getJSONObject(1).getString("footer_image");
		ImageView ad = home.findViewById(R.id.iv_ad1);
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_ad).getVisibility());
		// A tag match alone could come before the image loads, so a non-null drawable is awaited
		// as well.
		waitUntil(() -> first.equals(ad.getTag()) && ad.getDrawable() != null);
		Drawable d1 = ad.getDrawable();
		// Waiting for a different drawable object, and later for the first URL again, shows that
		// the two ads take turns and wrap around.
		waitUntil(() -> second.equals(ad.getTag()) && ad.getDrawable() != d1);
		Drawable d2 = ad.getDrawable();
		waitUntil(() -> first.equals(ad.getTag()) && ad.getDrawable() != d2);
	}

	@Test
	public void adsArrivingAfterCloseStartNoTimer() throws Exception {
		logIn("ann@example.com");
		// Only create() runs, then the activity is finished and destroyed before the ad request
		// can answer.
		ActivityController<HomeActivity> closed = Robolectric.buildActivity(HomeActivity.class).create();
		closed.get().finish();
		closed.destroy();
		// A second of looper time lets the ad answer arrive after the close.
		runFor(1000);
		assertNull(closed.get().adTimer);
	}

	@Test
	public void locationUpdateStoresServersPosition() throws Exception {
		String id = logIn("ann@example.com");
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.5);
		fix.setLongitude(2.25);
		// The GPS provider is enabled and given a last known fix at 48.5, 2.25 before HomeActivity
		// starts.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		home();
		// The stored profile keeps latitude and longitude as strings, so "48.5" is compared as
		// text.
		waitUntil(() -> "48.5".equals(storedJson().getString("latitude")));
		assertEquals("2.25", storedJson().getString("longitude"));
		// Viewing the user's own details shows that the position reached the server too, not only
		// the local profile.
		JSONObject p = post("viewDetails", "user_id", id, "other_user_id", id).getJSONObject("description");
		assertEquals("48.5", p.getString("latitude"));
		assertEquals("2.25", p.getString("longitude"));
	}
}
