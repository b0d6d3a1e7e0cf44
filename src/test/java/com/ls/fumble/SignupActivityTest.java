/*
 * Exercises SignupActivity and ForgotPassword by filling their EditTexts and clicking their
 * buttons, then checks the toasts, the started activities and the backend's state through direct
 * posts. A successful sign-up must pass the server's description to LoginActivity, which shows it
 * in a dialog. The field checks must toast in a fixed order and start nothing.
 */
package com.ls.fumble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SignupActivityTest extends ServerTest {

	/**
	 * Builds a fresh activity on each call, so repeated calls in one test each start from empty
	 * fields, and only the latest toast is read.
	 */
	private SignupActivity signup(String email, String pw, String confirm) {
		SignupActivity a = Robolectric.buildActivity(SignupActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_email)).setText(email);
		((EditText) a.findViewById(R.id.et_password)).setText(pw);
		((EditText) a.findViewById(R.id.et_confirm_password)).setText(confirm);
		a.findViewById(R.id.bt_signup).performClick();
		return a;
	}

	/**
	 * Same pattern for the forgot-password screen, pressing its button once.
	 */
	private ForgotPassword forgot(String email) {
		ForgotPassword a = Robolectric.buildActivity(ForgotPassword.class).setup().get();
		((EditText) a.findViewById(R.id.et_email)).setText(email);
		a.findViewById(R.id.bt_forgot_pw).performClick();
		return a;
	}

	@Test
	public void signsUpThenLoginShowsServerMessage() throws Exception {
		final SignupActivity a = signup("ann@example.com", "12345678", "12345678");
		// The next activity starts only after the server replies. The test polls with peek, which
		// leaves the intent in place for getNextStartedActivity.
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		String message = next.getStringExtra("description");
		assertEquals("You have registered successfully. Please login to continue.", message);
		// Starting LoginActivity with that intent shows its description extra in an AlertDialog.
		Robolectric.buildActivity(LoginActivity.class, next).setup();
		assertEquals(message, shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		// The account now exists on the server with the chosen password.
		assertEquals("success", post("login", "data", "{}", "credential",
				"{\"email_address\":\"ann@example.com\",\"password\":\"12345678\"}").getString("message"));
	}

	@Test
	public void fieldChecksToastInOrder() throws Exception {
		// Each check is toasted right after the click, in this order: empty email, invalid email,
		// empty password, password under 8 characters, empty confirm field, mismatch.
		SignupActivity a = signup("", "12345678", "12345678");
		assertEquals("Please Enter Your Email Address", toast());
		signup("ann@x", "12345678", "12345678");
		assertEquals("Please Enter Valid Email Address", toast());
		signup("ann@example.com", "", "");
		assertEquals("Please Enter Your Password", toast());
		// Seven characters fail the length check before the empty confirm field is looked at.
		signup("ann@example.com", "1234567", "");
		assertEquals("Password Should be at least 8 Characters in Length", toast());
		signup("ann@example.com", "12345678", "");
		assertEquals("Confirm Password Can't be Blank", toast());
		signup("ann@example.com", "12345678", "12345679");
		assertEquals("Password and Confirm Password Should be Same", toast());
		// No attempt started another activity, and the server answers failure for
		// checkIfEmailExists on this address.
		assertNull(started(a));
		assertEquals("failure", post("checkIfEmailExists", "email_address", "ann@example.com").getString("message"));
	}

	@Test
	public void takenEmailShowsServerDescription() throws Exception {
		// The address is registered first, so the form's attempt toasts the server's description
		// and stays on screen.
		signUp("ann@example.com");
		final SignupActivity a = signup("ann@example.com", "12345678", "12345678");
		waitUntil(() -> "Email already exists".equals(toast()));
		assertNull(started(a));
	}

	@Test
	public void forgotPasswordToastsAndFinishes() throws Exception {
		signUp("ann@example.com");
		final ForgotPassword a = forgot("ann@example.com");
		// On success the screen finishes itself and toasts the server's message naming the
		// address.
		waitUntil(() -> a.isFinishing());
		assertEquals("Password reset instructions have been sent to ann@example.com", toast());
	}

	@Test
	public void forgotPasswordChecksAndUnknownEmail() throws Exception {
		forgot("");
		assertEquals("Please Enter Your Email Address", toast());
		forgot("ann.example.com");
		assertEquals("Please Enter Valid Email Address", toast());
		// An unknown address toasts the server's message and leaves the screen open.
		final ForgotPassword a = forgot("nobody@example.com");
		waitUntil(() -> "No account found with this email address".equals(toast()));
		assertFalse(a.isFinishing());
	}
}
