/*
 * Exercises the feedback forms (report an issue, become a partner, suggestion and contact us)
 * against the in-process BackendServer that ServerTest starts and empties before each test. Each
 * test first stores a logged-in profile with logIn. It then fills an activity's text field, taps
 * its submit button and reads the outcome from the latest toast, from whether the activity is
 * finishing, or from the latest dialog. Success finishes the form and shows a thank-you toast. A
 * refusal, whether local or from the server, keeps the form open.
 */
package com.ls.fumble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import backend.BackendServer;

import com.ls.app.servicedata.InfoProfileData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class FormsTest extends ServerTest {

	/** Types the text into et_issue, taps submit and lets the answer arrive. */
	private Activity submit(Class<? extends Activity> c, String text) throws Exception {
		// setup() takes the activity through create, start and resume, so its views exist and can
		// be found before typing.
		Activity a = Robolectric.buildActivity(c).setup().get();
		((TextView) a.findViewById(R.id.et_issue)).setText(text);
		a.findViewById(R.id.bt_submit).performClick();
		// Either outcome ends the wait, so callers must check which one happened. After an earlier
		// toast in the same test the condition holds at once, so the asserts that follow rely on a
		// refusal toast being shown during the click itself.
		waitUntil(() -> a.isFinishing() || toast() != null);
		return a;
	}

	@Test
	public void reportIssue() throws Exception {
		logIn("ann@example.com");
		assertTrue(submit(ReportIssue.class, "Crash on chat").isFinishing());
		assertEquals("Your issue has been reported. Thank you.", toast());
	}

	@Test
	public void becomePartner() throws Exception {
		logIn("ann@example.com");
		assertTrue(submit(BecomePartner.class, "We run a cafe").isFinishing());
		assertEquals("Thank you for your interest in becoming a partner. We will contact you soon.", toast());
	}

	@Test
	public void suggestion() throws Exception {
		logIn("ann@example.com");
		assertTrue(submit(Suggestion.class, "Add dark mode").isFinishing());
		assertEquals("Thank you for your suggestion.", toast());
	}

	@Test
	public void contactUsPrefillsProfileAndSends() throws Exception {
		logIn("ann@example.com");
		// The profile is edited and stored again before ContactUs is built, so the form prefills
		// the first and last names joined by a space, and the email from signup.
		InfoProfileData p = storedProfile();
		p.setFirst_name("Ann");
		p.setLast_name("Lee");
		store(p);
		Activity a = Robolectric.buildActivity(ContactUs.class).setup().get();
		assertEquals("Ann Lee", ((TextView) a.findViewById(R.id.et_name)).getText().toString());
		assertEquals("ann@example.com", ((TextView) a.findViewById(R.id.et_email)).getText().toString());
		((TextView) a.findViewById(R.id.et_issue)).setText("How do I pay?");
		a.findViewById(R.id.bt_submit).performClick();
		// Unlike submit, this waits only for finishing, because the toast checked next is the
		// success message.
		waitUntil(a::isFinishing);
		assertEquals("Thank you for contacting us. We will get back to you soon.", toast());
	}

	@Test
	public void emptyTextFormsAreRefused() throws Exception {
		logIn("ann@example.com");
		// An empty text is refused locally, so the form stays open and nothing reaches the server.
		assertFalse(submit(ReportIssue.class, "").isFinishing());
		assertEquals("Please enter your issue", toast());
		submit(BecomePartner.class, "");
		assertEquals("Please enter your details", toast());
		submit(Suggestion.class, "");
		assertEquals("Please enter your suggestion", toast());
	}

	@Test
	public void contactUsChecksNameThenQuery() throws Exception {
		logIn("ann@example.com");
		Activity a = Robolectric.buildActivity(ContactUs.class).setup().get();
		TextView name = a.findViewById(R.id.et_name);
		// logIn stores no first or last name, so the name field starts empty.
		assertEquals("", name.getText().toString());
		a.findViewById(R.id.bt_submit).performClick();
		assertEquals("Please enter your name", toast());
		name.setText("Ann");
		a.findViewById(R.id.bt_submit).performClick();
		// The name is checked before the query, so filling only the name moves the refusal on to
		// the empty query field.
		assertEquals("Please enter your query", toast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void unknownUserIsShownTheServersRefusal() throws Exception {
		logIn("ann@example.com");
		// Emptying the server after the profile is stored leaves a logged-in id the server no
		// longer knows, and the server's answer is shown as the toast.
		BackendServer.reset();
		Activity a = submit(Suggestion.class, "Add dark mode");
		assertEquals("Invalid user", toast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void offlineFormShowsNoConnection() throws Exception {
		logIn("ann@example.com");
		// Clearing the active network info makes the app see no connection before any request is
		// sent.
		goOffline();
		Activity a = Robolectric.buildActivity(ReportIssue.class).setup().get();
		((TextView) a.findViewById(R.id.et_issue)).setText("Crash");
		a.findViewById(R.id.bt_submit).performClick();
		// Idling the main looper lets the click's work run so the no-connection dialog is created
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(a.getString(R.string.app_noConnection), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		assertFalse(a.isFinishing());
	}
}
