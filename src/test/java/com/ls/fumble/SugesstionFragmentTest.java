/*
 * Tests the suggestion card stack on HomeActivity: cards loaded from getSuggestion, voting by the
 * like and dislike buttons or by swiping a card's face, the info screen, and the refresh path once
 * no cards are left. Each test logs in a user and seeds other users through backend endpoints. It
 * then builds HomeActivity through the controller kept in ctl and advances the main looper 3
 * seconds before waiting for cards. Votes are confirmed on the server through getSuggestion and
 * viewMatchesList. The After hook destroys the activity built by the test.
 */
package com.ls.fumble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import backend.BackendServer;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class SugesstionFragmentTest extends ServerTest {

	/**
	 * Controller of the HomeActivity built by home(); it is kept so the After hook can destroy
	 * that activity.
	 */
	private ActivityController<HomeActivity> ctl;
	/**
	 * Id of the logged-in user, used by suggestions() and by the match checks.
	 */
	private String me;

	@After
	public void stopTimers() {
		if (ctl != null) {
			ctl.destroy();
		}
	}

	/** Logs in a user at 48.0, 2.0 (others are seeded at 48.5, 2.0: 55.60 km away). */
	private void logInPlaced() throws Exception {
		me = logIn("ann@example.com");
		post("gpsPosition", "user_id", me, "latitude", "48.0", "longitude", "2.0");
	}

	private String seed(String name) throws Exception {
		String id = signUp(name + "@example.com").getString("id");
		post("editProfile", "user_id", id, "first_name", name);
		post("gpsPosition", "user_id", id, "latitude", "48.5", "longitude", "2.0");
		return id;
	}

	/** HomeActivity after the fragment's 3 s delay, with n cards loaded. */
	private HomeActivity home(int n) throws Exception {
		ctl = Robolectric.buildActivity(HomeActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		ViewGroup cards = ctl.get().findViewById(R.id.layoutview);
		// With n > 0 the wait ends once n cards are attached. With n == 0 the refresh button must
		// also be showing, since an empty stack alone does not prove that loading has finished.
		waitUntil(() -> cards.getChildCount() == n && (n > 0 || ctl.get().findViewById(R.id.bt_refresh).getVisibility() == View.VISIBLE));
		return ctl.get();
	}

	/**
	 * Sends a synthetic touch at (x, 100), with zero down and event times, straight to v rather
	 * than through the window.
	 */
	private static void touch(View v, int action, int x) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 100, 0));
	}

	/**
	 * Drags across the card's sp_color face: down at from, one move and up at to. As these tests
	 * use it, a drag to the left edge dislikes and a drag to the right edge likes.
	 */
	private static void swipe(View card, int from, int to) {
		View v = card.findViewById(R.id.sp_color);
		touch(v, MotionEvent.ACTION_DOWN, from);
		touch(v, MotionEvent.ACTION_MOVE, to);
		touch(v, MotionEvent.ACTION_UP, to);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private JSONArray suggestions() throws Exception {
		// optJSONArray gives null when description is missing or is not an array, which the tests
		// read as no suggestions left.
		return post("getSuggestion", "user_id", me, "record_key", "1").optJSONArray("description");
	}

	@Test
	public void cardsLoadAndVotesByButtonsAndSwipesReachServer() throws Exception {
		logInPlaced();
		String[] ids = new String[4];
		String[] names = { "Bea", "Cid", "Dot", "Eve" };
		// Each seeded user likes the logged-in user first, so every like back creates a match.
		for (int i = 0; i < 4; i++) {
			ids[i] = seed(names[i]);
			post("likeUser", "user_id", ids[i], "other_user_id", me);
		}
		HomeActivity home = home(4);
		int w = home.getWindowManager().getDefaultDisplay().getWidth();
		ViewGroup cards = home.findViewById(R.id.layoutview);
		// The last child is the top card. With Bea to Eve seeded in order, Eve is on top and Bea
		// is at index 0.
		View top = cards.getChildAt(3);
		assertEquals("Eve", text(top, R.id.tv_name));
		// Half a degree of latitude between 48.0 and 48.5 is about 55.60 km, shown with two
		// decimals and no space.
		assertEquals("55.60km", text(top, R.id.tv_distance));
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_bottom_bar).getVisibility());
		// Votes in turn: dislike Eve by button, dislike Dot by a left swipe, like Cid by a right
		// swipe, then like Bea by button. Each vote removes the top card.
		home.findViewById(R.id.bt_dislike).performClick();
		swipe(cards.getChildAt(2), w / 2, 5);
		swipe(cards.getChildAt(1), w / 2, w - 5);
		assertEquals("Bea", text(cards.getChildAt(0), R.id.tv_name));
		home.findViewById(R.id.bt_like).performClick();
		assertEquals(0, cards.getChildCount());
		assertEquals(View.GONE, home.findViewById(R.id.rl_bottom_bar).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.bt_refresh).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.tv_no_user).getVisibility());
		// Votes reach the server asynchronously, so the test waits until no suggestions remain
		// before reading the matches.
		waitUntil(() -> suggestions() == null);
		JSONArray m = post("viewMatchesList", "user_id", me).getJSONArray("description");
		// Only the two liked users, Bea and Cid, become matches. Their order is not fixed, so the
		// test compares sets.
		assertEquals(2, m.length());
		assertEquals(new HashSet<String>(Arrays.asList(ids[0], ids[1])), new HashSet<String>(Arrays.asList(m.getJSONObject(0).getString("to_id"), m.getJSONObject(1).getString("to_id"))));
	}

	@Test
	public void infoScreenShowsNameDistanceAndPhoto() throws Exception {
		logInPlaced();
		String id = seed("Bea");
		Context app = RuntimeEnvironment.getApplication();
		byte[] png;
		// Downloads ad1.png from the ad image URL to get real PNG bytes to upload as Bea's profile
		// picture.
		try (InputStream in = new URL(app.getString(R.string.url_image_ad) + "ad1.png").openStream()) {
			png = in.readAllBytes();
		}
		// Multipart POST to editProfile with the api_key, user_id and the PNG as profile_image.
		HttpPost up = new HttpPost(app.getString(R.string.base_url) + "editProfile");
		MultipartEntity form = new MultipartEntity();
		form.addPart("api_key", new StringBody(app.getString(R.string.api_key)));
		form.addPart("user_id", new StringBody(id));
		form.addPart("profile_image", new ByteArrayBody(png, "bea.png"));
		up.setEntity(form);
		new DefaultHttpClient().execute(up);
		// Reads the image name the server assigned back from viewDetails, so the photo URL can be
		// checked.
		String image = post("viewDetails", "user_id", me, "other_user_id", id).getJSONObject("description").getString("profile_image");
		HomeActivity home = home(1);
		home.findViewById(R.id.bt_info).performClick();
		// The info button's intent is replayed into a new UserInfo activity.
		Intent next = shadowOf(home).getNextStartedActivity();
		UserInfo info = Robolectric.buildActivity(UserInfo.class, next).setup().get();
		assertEquals("Bea", text(info.getWindow().getDecorView(), R.id.tv_name));
		// The info screen shows the same 55.60 distance in words.
		assertEquals("55.60 Kilometers Away", text(info.getWindow().getDecorView(), R.id.tv_distance));
		ImageView photo = info.findViewById(R.id.sp_image);
		// The image view's tag holds the full-size URL. Once its drawable loads, the progress bar
		// is hidden.
		assertEquals(info.getString(R.string.url_image_full) + image, photo.getTag());
		waitUntil(() -> photo.getDrawable() != null);
		assertEquals(View.GONE, info.findViewById(R.id.pb).getVisibility());
		info.findViewById(R.id.bt_back).performClick();
		assertTrue(info.isFinishing());
	}

	@Test
	public void swipeVotesOnlyPastTheVoteThreshold() throws Exception {
		logInPlaced();
		seed("Bea");
		String cid = seed("Cid");
		post("likeUser", "user_id", cid, "other_user_id", me);
		HomeActivity home = home(2);
		int w = home.getWindowManager().getDefaultDisplay().getWidth();
		ViewGroup cards = home.findViewById(R.id.layoutview);
		View top = cards.getChildAt(1);
		ViewGroup face = top.findViewById(R.id.sp_color);
		// From the w/2 start, 13/16 and 3/16 of the width are each 5/16 of the width away; for w =
		// 480 that is 240 to 390 or 90. That is far enough to show an overlay at full alpha but
		// short of voting.
		int[] between = { w * 13 / 16, w * 3 / 16 };
		for (int i = 0; i < 2; i++) {
			touch(face, MotionEvent.ACTION_DOWN, w / 2);
			touch(face, MotionEvent.ACTION_MOVE, between[i]);
			// Face child 3 is the overlay for a right drag and child 4 the one for a left drag.
			// While dragged, the card is off its rest x of 40.
			assertEquals(1f, face.getChildAt(3 + i).getAlpha(), 0);
			assertTrue(top.getX() != 40);
			// Releasing short of the threshold hides the overlay, snaps the card back to 40, 40
			// with no rotation, and keeps both cards.
			touch(face, MotionEvent.ACTION_UP, between[i]);
			assertEquals(0f, face.getChildAt(3 + i).getAlpha(), 0);
			assertEquals(40f, top.getX(), 0);
			assertEquals(40f, top.getY(), 0);
			assertEquals(0f, top.getRotation(), 0);
			assertEquals(2, cards.getChildCount());
		}
		// Gives any stray vote request time to arrive before checking that the server still offers
		// both users.
		Thread.sleep(500);
		assertEquals(2, suggestions().length());
		// A right swipe to w - 5 passes the threshold and likes Cid, the top card, who liked back
		// first, so one match appears.
		swipe(top, w / 2, w - 5);
		assertEquals(1, cards.getChildCount());
		waitUntil(() -> post("viewMatchesList", "user_id", me).getJSONArray("description").length() == 1);
		assertEquals(1, suggestions().length());
		View next = cards.getChildAt(0).findViewById(R.id.sp_color);
		// A tap with no movement on the remaining card neither votes nor removes it.
		touch(next, MotionEvent.ACTION_DOWN, w / 2);
		touch(next, MotionEvent.ACTION_UP, w / 2);
		assertEquals(1, cards.getChildCount());
	}

	@Test
	public void infoWithoutDistanceShowsItBlank() throws Exception {
		// No GPS position is posted for this user, so the distance text is empty on the card and
		// on the info screen.
		me = logIn("ann@example.com");
		seed("Bea");
		HomeActivity home = home(1);
		assertEquals("", text(home.findViewById(R.id.layoutview), R.id.tv_distance));
		home.findViewById(R.id.bt_info).performClick();
		UserInfo info = Robolectric.buildActivity(UserInfo.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("Bea", text(info.getWindow().getDecorView(), R.id.tv_name));
		assertEquals("", text(info.getWindow().getDecorView(), R.id.tv_distance));
	}

	@Test
	public void refreshAfterAllVotedLoadsNewUsers() throws Exception {
		logInPlaced();
		seed("Bea");
		HomeActivity home = home(1);
		View refresh = home.findViewById(R.id.bt_refresh), none = home.findViewById(R.id.tv_no_user);
		// Dislikes the only card, then waits for the vote to reach the server before stopping it.
		home.findViewById(R.id.bt_dislike).performClick();
		assertEquals(View.VISIBLE, none.getVisibility());
		waitUntil(() -> suggestions() == null);
		// With the backend stopped, refresh shows the no-response toast and the button stays
		// visible for another try.
		BackendServer.stop();
		refresh.performClick();
		waitUntil(() -> "No response from server".equals(toast()));
		assertEquals(View.VISIBLE, refresh.getVisibility());
		// Cid, seeded after the restart, is the only user not yet voted on.
		BackendServer.start();
		seed("Cid");
		refresh.performClick();
		ViewGroup cards = home.findViewById(R.id.layoutview);
		waitUntil(() -> cards.getChildCount() == 1);
		assertEquals("Cid", text(cards.getChildAt(0), R.id.tv_name));
		// Once cards load, the refresh button and the no-user text are hidden again.
		assertEquals(View.GONE, refresh.getVisibility());
		assertEquals(View.GONE, none.getVisibility());
	}
}
