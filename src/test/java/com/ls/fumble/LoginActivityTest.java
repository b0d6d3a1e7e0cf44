/*
 * Tests LoginActivity's email and password login and its Facebook login against the BackendServer.
 * The login helper fills the fields and taps the button without waiting. The facebook helper sets
 * a signed-in Facebook user and waits until the activity starts another one. Outcomes are checked
 * through started, which gives the next started activity's short name or null, and through the
 * profile stored in shared preferences.
 */
package com.ls.fumble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.facebook.Session;
import com.facebook.model.GraphUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LoginActivityTest extends ServerTest {

	@After
	public void signOutFacebook() {
		// Resets the signed-in user that facebook() sets, so it does not carry into later tests.
		Session.setSignedInUser(null);
	}

	private LoginActivity login(String email, String password) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_email)).setText(email);
		((EditText) a.findViewById(R.id.et_password)).setText(password);
		a.findViewById(R.id.bt_login).performClick();
		return a;
	}

	private LoginActivity facebook(String email) throws Exception {
		// The user's id is 77 and the email is put into the JSON text, so the email is the only
		// part that changes between tests.
		Session.setSignedInUser(new GraphUser(new JSONObject("{\"id\":\"77\",\"name\":\"Bo Fb\",\"email\":\"" + email + "\"}")));
		final LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.findViewById(R.id.bt_facebook).performClick();
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		return a;
	}

	@Test
	public void logsInWithEmailAndPassword() throws Exception {
		String id = signUp("ann@example.com").getString("id");
		final LoginActivity a = login("ann@example.com", PASSWORD);
		// The login request answers in the background, so the test waits until an activity has
		// been started.
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals("HomeActivity", started(a));
		// The stored id must equal the one the server gave at signup.
		assertEquals(id, storedProfile().getId());
		assertEquals("ann@example.com", storedProfile().getEmail_address());
		assertTrue(storedProfile().getIs_login());
	}

	@Test
	public void facebookSignsUpNewUserThenLogsIn() throws Exception {
		assertEquals("HomeActivity", started(facebook("bo@example.com")));
		assertEquals("bo@example.com", storedProfile().getEmail_address());
		assertTrue(storedProfile().getIs_login());
		// The email was never signed up, so a success here shows that the Facebook path created
		// the account; the id must match the stored profile.
		JSONObject r = post("checkIfEmailExists", "email_address", "bo@example.com");
		assertEquals("success", r.getString("message"));
		assertEquals(storedProfile().getId(), r.getJSONObject("description").getString("id"));
	}

	@Test
	public void facebookExistingUserGoesStraightIn() throws Exception {
		String id = signUp("cy@example.com").getString("id");
		assertEquals("HomeActivity", started(facebook("cy@example.com")));
		assertEquals(id, storedProfile().getId());
		assertTrue(storedProfile().getIs_login());
	}

	@Test
	public void fieldChecksRefuseWithToast() {
		// Each refusal is a toast shown during the click, so no waiting is needed between the
		// three tries.
		LoginActivity a = login("", PASSWORD);
		// Fields are checked in the order of an empty email, then a malformed one such as "ann@",
		// then an empty password.
		assertEquals("Please Enter Your Email Address", toast());
		login("ann@", PASSWORD);
		assertEquals("Please Enter valid Email Address", toast());
		login("ann@example.com", "");
		assertEquals("Please Enter Your Password", toast());
		assertNull(started(a));
		// No stored "UserData" means nothing was saved locally.
		assertNull(storedProfile());
	}

	@Test
	public void wrongPasswordShowsServerDescription() throws Exception {
		signUp("ann@example.com");
		final LoginActivity a = login("ann@example.com", "wrong-one");
		// The server's description is shown as the toast, and nothing is stored or started.
		waitUntil(() -> "Invalid email or password".equals(toast()));
		assertNull(started(a));
		assertNull(storedProfile());
	}

	@Test
	public void offlineShowsNoConnectionDialog() throws Exception {
		signUp("ann@example.com");
		goOffline();
		LoginActivity a = login("ann@example.com", PASSWORD);
		// The no-connection dialog is read without idling, so it is shown during the click.
		assertEquals(a.getString(R.string.app_noConnection), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		assertNull(started(a));
	}
}
