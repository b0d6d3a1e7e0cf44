/*
 * Drives the three settings screens reached from HomeActivity (change password, discovery settings
 * and app settings) through their widgets. Each test checks the toasts the screen shows and also
 * what the backend then holds, by posting to its endpoints directly. A test logs a user in, opens
 * a screen by its menu title through homeAt, and reads the fragment placed in the
 * note_list_container slot. Password changes are confirmed by trying the login endpoint with the
 * old and the new password. Discovery and app settings are compared between the JSON from
 * storedJson and what the server's fetch endpoints return.
 */
package com.ls.fumble;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import backend.BackendServer;


import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends ServerTest {

	/**
	 * Toast text that the discovery and app settings screens show after a successful save; the
	 * tests wait for it before reading any saved values.
	 */
	private static final String DONE = "Setting updated successfully";

	/**
	 * The cast to T is unchecked, so each caller picks the fragment type it expects; a wrong type
	 * only fails as a ClassCastException at the caller's assignment.
	 */
	private static <T> T fragment(HomeActivity home) {
		return (T) home.getSupportFragmentManager().findFragmentById(R.id.note_list_container);
	}

	/**
	 * Calls the login endpoint with fixed device fields and returns only its message field, which
	 * the tests compare with "success" or "failure". The email and password are pasted into the
	 * JSON unescaped, so they must not contain quotes or backslashes.
	 */
	private static String login(String email, String password) throws Exception {
		return post("login", "data", "{\"device_type\":\"android\",\"device_id\":\"d\"}",
				"credential", "{\"email_address\":\"" + email + "\",\"password\":\"" + password + "\"}").getString("message");
	}

	/**
	 * Opens the Change Password screen, fills all three fields and presses submit once. The
	 * returned fragment stays on screen, so tests can edit its fields and submit again.
	 */
	private static ChangePAsswordFragment passwords(String old, String pw, String confirm) throws Exception {
		ChangePAsswordFragment f = fragment(homeAt("Change Password"));
		f.et_oldpassword.setText(old);
		f.et_newpassword.setText(pw);
		f.et_confirmpassword.setText(confirm);
		f.bt_submit.performClick();
		return f;
	}

	@Test
	public void changesPassword() throws Exception {
		logIn("pat@example.com");
		ChangePAsswordFragment f = passwords(PASSWORD, "newpass99", "newpass99");
		String ok = f.getString(R.string.message_passwordUpdated);
		// The server's answer arrives asynchronously, so the test waits for the success toast
		// instead of asserting right after the click.
		waitUntil(() -> ok.equals(toast()));
		// A successful change clears all three fields.
		assertEquals("", f.et_oldpassword.getText().toString());
		assertEquals("", f.et_newpassword.getText().toString());
		assertEquals("", f.et_confirmpassword.getText().toString());
		// The new password now logs in and the old one is refused, which shows that the server
		// stored the change.
		assertEquals("success", login("pat@example.com", "newpass99"));
		assertEquals("failure", login("pat@example.com", PASSWORD));

		// With the backend stopped, the same form shows the generic app_error toast instead of a
		// server message.
		BackendServer.stop();
		f.et_oldpassword.setText("newpass99");
		f.et_newpassword.setText("newpass77");
		f.et_confirmpassword.setText("newpass77");
		f.bt_submit.performClick();
		String error = f.getString(R.string.app_error);
		waitUntil(() -> error.equals(toast()));
	}

	@Test
	public void changePasswordChecksAndFailure() throws Exception {
		logIn("pat@example.com");
		// Local checks run before any request, in a fixed order: empty old password, empty new
		// password, length, then mismatch with the confirm field. Each toast is read right after
		// the click without waiting.
		ChangePAsswordFragment f = passwords("", "newpass99", "newpass99");
		assertEquals(f.getString(R.string.message_enter_oldpassword), toast());
		f.et_oldpassword.setText(PASSWORD);
		f.et_newpassword.setText("");
		f.bt_submit.performClick();
		assertEquals(f.getString(R.string.message_enter_newpassword), toast());
		// "short" has 5 characters, so the length message shows even though the confirm field,
		// still newpass99, also differs.
		f.et_newpassword.setText("short");
		f.bt_submit.performClick();
		assertEquals(f.getString(R.string.message_passwordlength), toast());
		// newpass88 passes the length check but still differs from the confirm field's newpass99.
		f.et_newpassword.setText("newpass88");
		f.bt_submit.performClick();
		assertEquals(f.getString(R.string.message_bothPass), toast());
		// A wrong old password passes every local check. The server rejects it, its message is
		// toasted, and unlike the success case the fields keep what was typed.
		f.et_oldpassword.setText("wrongpass");
		f.et_newpassword.setText("newpass99");
		f.bt_submit.performClick();
		waitUntil(() -> "Old password is incorrect".equals(toast()));
		assertEquals("wrongpass", f.et_oldpassword.getText().toString());
		// The stored password is unchanged after the rejected attempt.
		assertEquals("success", login("pat@example.com", PASSWORD));
	}

	@Test
	public void discoverySettingsLoadAndSave() throws Exception {
		String id = logIn("dee@example.com");
		// Saves discovery settings on the server before the screen opens (distance 50, ages 20-40,
		// interest female), so the screen must load them rather than show defaults.
		post("manageDiscovery", "user_id", id, "distance", "50", "age", "20-40", "intrest", "female");
		DiscoverySettingfragment f = fragment(homeAt("Discovery Settings"));
		// The distance bar reaching 50 marks the end of the asynchronous load.
		waitUntil(() -> f.sb_distance.getProgress() == 50);
		assertEquals("50", f.tv_distance.getText().toString());
		assertEquals("20-40", f.tv_age.getText().toString());
		assertEquals(22, f.sb_age.getProgress());
		assertFalse(f.ch_men.isChecked());
		assertTrue(f.ch_woman.isChecked());

		f.sb_distance.setProgress(30);
		// Clicking men while woman is already checked leaves both checked, which is saved as
		// interest "both".
		f.ch_men.performClick();
		f.bt_submit.performClick();
		waitUntil(() -> DONE.equals(toast()));
		JSONObject s = storedJson();
		JSONObject d = post("fetchDeiscovery", "user_id", id).getJSONObject("description");
		// The same values must appear both in the JSON from storedJson and in the server's
		// fetchDeiscovery answer, with the age range split into separate start and end values.
		for (JSONObject o : new JSONObject[] { s, d }) {
			assertEquals("30", o.getString("distance"));
			assertEquals("both", o.getString("intrest"));
			assertEquals("20", o.getString("start_age"));
			assertEquals("40", o.getString("end_age"));
		}
		// Dragging sets the lower bound to 18.
		f.sb_age.setProgress(12);
		assertEquals("18-30", f.tv_age.getText().toString());
	}

	@Test
	public void discoveryNeedsAnInterest() throws Exception {
		logIn("dee@example.com");
		DiscoverySettingfragment f = fragment(homeAt("Discovery Settings"));
		// With no saved discovery settings the screen starts with both interests checked.
		// Unchecking both must block the submit with a toast that is shown right away.
		waitUntil(() -> f.ch_men.isChecked() && f.ch_woman.isChecked());
		f.ch_men.performClick();
		f.ch_woman.performClick();
		f.bt_submit.performClick();
		assertEquals("You need to select at least one intrest option", toast());
	}

	@Test
	public void appSettingsLinksAndLogout() throws Exception {
		String id = logIn("al@example.com");
		// Seeds new matches off and the other two switches on, so the screen shows loaded values
		// rather than defaults.
		post("appSetting", "user_id", id, "new_matches", "0", "messages", "1", "moment_likes", "1");
		HomeActivity home = homeAt("App Settings");
		AppSettingFragment f = fragment(home);
		// The new matches switch turning off marks the end of the load.
		waitUntil(() -> !f.sw_new_matches.isChecked());
		assertTrue(f.sw_message.isChecked());
		assertTrue(f.sw_moment_like.isChecked());

		f.sw_message.performClick();
		// Saving goes through HomeActivity's static done button rather than a button in the
		// fragment. After toggling messages, both sides should hold new matches 0, messages 0 and
		// moment likes 1.
		HomeActivity.bt_done.performClick();
		waitUntil(() -> DONE.equals(toast()));
		JSONObject a = post("getappSettingData", "user_id", id).getJSONObject("description");
		for (JSONObject o : new JSONObject[] { storedJson(), a }) {
			assertEquals("0", o.getString("new_matches"));
			assertEquals("0", o.getString("messages"));
			assertEquals("1", o.getString("moment_likes"));
		}

		// The privacy and terms rows each start an ACTION_VIEW intent carrying the URL from the
		// matching string resource.
		f.ll_privacy_policy.performClick();
		Intent i = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(home.getString(R.string.url_privacy), i.getDataString());
		f.ll_term_of_servie.performClick();
		assertEquals(home.getString(R.string.url_terms), shadowOf(home).getNextStartedActivity().getDataString());

		// Logout asks for confirmation. The test presses the dialog's positive button and idles
		// the main looper so the logout runs; the stored profile is then marked logged out and
		// LoginActivity is started.
		f.bt_logout.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(storedProfile().getIs_login());
		assertEquals("LoginActivity", started(home));
	}
}
