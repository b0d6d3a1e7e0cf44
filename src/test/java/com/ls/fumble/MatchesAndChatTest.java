/*
 * Tests the matches list and the chat screen against the BackendServer. Mutual likes made through
 * the server produce a match row, and clicking the row opens Message_Activity with the other
 * user's id. The chat test checks how messages are laid out, sends one, makes a send fail, and
 * checks polling, including that polling stops once the chat is closed. MessageAdapter is also
 * tested directly for when a row shows its date.
 */
package com.ls.fumble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MatchesAndChatTest extends ServerTest {

	private ActivityController<Message_Activity> chat(String id) {
		// The chat partner's id is passed as the "id" extra; setup() starts the activity, which
		// begins loading the history.
		return Robolectric.buildActivity(Message_Activity.class, new Intent().putExtra("id", id)).setup();
	}


	/**
	 * Reads a row child's text by view id, for rows the adapter builds.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int shown(View row, int id) {
		return row.findViewById(id).getVisibility();
	}

	@Test
	public void matchesListRowOpensChat() throws Exception {
		String me = logIn("me@x.com");
		String o = signUp("ann@x.com").getString("id");
		// A birth date exactly 30 years before today gives an age of "30".
		post("editProfile", "user_id", o, "first_name", "Ann", "last_name", "Lee", "date_of_birth", LocalDate.now().minusYears(30).toString());
		// Likes in both directions make the two users a match.
		post("likeUser", "user_id", me, "other_user_id", o);
		post("likeUser", "user_id", o, "other_user_id", me);
		HomeActivity home = homeAt("All Matches");
		ListView lv = (ListView) home.findViewById(R.id.listView1);
		// The adapter is set after the server answers, so both the adapter and the count are
		// awaited.
		waitUntil(() -> lv.getAdapter() != null && lv.getCount() == 1);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("Ann Lee", text(row, R.id.tv_name));
		assertEquals("30", text(row, R.id.tv_age));
		// The click starts Message_Activity with the other user's id.
		lv.performItemClick(row, 0, 0);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(Message_Activity.class.getName(), next.getComponent().getClassName());
		assertEquals(o, next.getStringExtra("id"));
	}

	@Test
	public void chatShowsHistorySendsAndPolls() throws Exception {
		String me = logIn("me@x.com");
		String o = signUp("ann@x.com").getString("id");
		// The first message is from the other user and the second from the logged-in user, so the
		// two rows show both layouts.
		post("messageSending", "user_id", o, "other_user_id", me, "message", "hi");
		post("messageSending", "user_id", me, "other_user_id", o, "message", "hello");
		ActivityController<Message_Activity> ctl = chat(o);
		Message_Activity a = ctl.get();
		ListView lv = (ListView) a.findViewById(R.id.listView1);
		waitUntil(() -> lv.getCount() == 2);
		View r0 = lv.getAdapter().getView(0, null, lv), r1 = lv.getAdapter().getView(1, null, lv);
		assertEquals("hi", text(r0, R.id.comment1));
		// A message from the other user fills wrapper with its text in comment1 and hides
		// wrapper1.
		assertEquals(View.VISIBLE, shown(r0, R.id.wrapper));
		assertEquals(View.GONE, shown(r0, R.id.wrapper1));
		assertEquals("hello", text(r1, R.id.comment));
		assertEquals(View.GONE, shown(r1, R.id.wrapper));
		// A message of one's own is the opposite: wrapper1 shows with comment and wrapper is
		// hidden.
		assertEquals(View.VISIBLE, shown(r1, R.id.wrapper1));

		EditText et = (EditText) a.findViewById(R.id.et_msg);
		et.setText("how are you");
		a.findViewById(R.id.bt_send).performClick();
		// After a send succeeds the row is added and the input is cleared.
		waitUntil(() -> lv.getCount() == 3 && et.getText().length() == 0);
		assertEquals("how are you", text(lv.getAdapter().getView(2, null, lv), R.id.comment));
		// The server stores the sent message as the third in the conversation.
		assertEquals("how are you", post("getMessageByUser", "user_id", me, "other_user_id", o)
				.getJSONArray("description").getJSONObject(2).getString("message"));
		BackendServer.stop();
		et.setText("again");
		a.findViewById(R.id.bt_send).performClick();
		String error = a.getString(R.string.app_error);
		// With the server stopped, the send fails with the app_error toast.
		waitUntil(() -> error.equals(toast()));
		assertEquals(3, lv.getCount());
		// A failed send adds no row and leaves the text in the input.
		assertEquals("again", et.getText().toString());
		BackendServer.start();

		Thread.sleep(1100);
		post("messageSending", "user_id", o, "other_user_id", me, "message", "fine");
		// The new message appears without any tap, so it came from polling.
		waitUntil(() -> lv.getCount() == 4);
		View r3 = lv.getAdapter().getView(3, null, lv);
		assertEquals("fine", text(r3, R.id.comment1));
		assertEquals(View.VISIBLE, shown(r3, R.id.wrapper));

		// Past the next 5 s poll each time: a failed poll adds nothing, and a closed chat polls no more.
		BackendServer.stop();
		// 5.5 s of looper time passes the next poll while the server is down.
		runFor(5500);
		assertEquals(4, lv.getCount());
		BackendServer.start();
		// Destroying the chat ends polling, so the message posted after it is not added.
		ctl.pause().stop().destroy();
		post("messageSending", "user_id", o, "other_user_id", me, "message", "bye");
		runFor(5500);
		assertEquals(4, lv.getAdapter().getCount());
	}

	@Test
	public void dateShownPerFiveMinutesAndEmptyMessageRefused() throws Exception {
		MessageAdapter ad = new MessageAdapter(RuntimeEnvironment.getApplication(), R.layout.message_row_selector);
		// Rows 0 to 3 are 09:00:00, 09:05:00, 09:09:59 and 10:11:59 on the same day.
		ad.add(new OneComment(true, "a", "", "2024-03-07 09:00:00"));
		ad.add(new OneComment(false, "b", "", "2024-03-07 09:05:00"));
		ad.add(new OneComment(true, "c", "", "2024-03-07 09:09:59"));
		ad.add(new OneComment(true, "d", "", "2024-03-07 10:11:59"));
		FrameLayout p = new FrameLayout(RuntimeEnvironment.getApplication());
		View r0 = ad.getView(0, null, p), r1 = ad.getView(1, null, p), r2 = ad.getView(2, null, p);
		assertEquals(View.VISIBLE, shown(ad.getView(3, null, p), R.id.tv_date));
		assertEquals(View.VISIBLE, shown(r0, R.id.tv_date));
		assertEquals("07-Mar-2024 09:00 AM", text(r0, R.id.tv_date));
		assertEquals(View.VISIBLE, shown(r1, R.id.tv_date));
		assertEquals("07-Mar-2024 09:05 AM", text(r1, R.id.tv_date));
		// Row 2 comes 4 min 59 s after row 1, under five minutes, so its date is hidden. Row 1 is
		// exactly five minutes after row 0 and row 3 is more than an hour later, so both show
		// theirs.
		assertEquals(View.GONE, shown(r2, R.id.tv_date));
		// A 24-hour time of 21:00 is shown as 09:00 PM, with the month written as a short name.
		assertEquals("07-Mar-2024 09:00 PM", ad.changeDateFormat("2024-03-07 21:00:00"));

		logIn("me@x.com");
		Message_Activity a = chat(signUp("ann@x.com").getString("id")).get();
		((EditText) a.findViewById(R.id.et_msg)).setText("   ");
		a.findViewById(R.id.bt_send).performClick();
		assertEquals("Please enter message", toast());
	}
}
