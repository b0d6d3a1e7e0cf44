/*
 * Tests the Membership screen, with its fee, expiry date and PayPal payment, and the Share screen,
 * with its mail, SMS and Facebook sharing. Both screens are opened through the side menu with
 * homeAt. The membership test feeds one cancelled payment result and one confirmed payment result
 * to the screen and checks membership_status on the server after each. The share test waits until
 * the app URL is loaded, then checks the intent that each button starts.
 */
package com.ls.fumble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.facebook.Session;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MembershipShareTest extends ServerTest {

	/**
	 * Formats a date as the screen shows it, in the form "dd MMM,yyyy" with the default locale and
	 * time zone, for comparison with the expiry text.
	 */
	private static String shown(LocalDate d) {
		return new SimpleDateFormat("dd MMM,yyyy", Locale.getDefault()).format(Date.from(d.atStartOfDay(ZoneId.systemDefault()).toInstant()));
	}

	@Test
	public void membershipShowsPlanAndSavesConfirmedPayment() throws Exception {
		String id = logIn("ann@example.com");
		HomeActivity home = homeAt("Membership");
		TextView fee = home.findViewById(R.id.textView2), till = home.findViewById(R.id.textView1);
		// The plan loads in the background, so the fee text is awaited before it is read.
		waitUntil(() -> fee.getText().length() > 0);
		assertEquals("$95.85 \nper month", fee.getText().toString());
		// A user without membership sees today's date as the expiry.
		assertEquals("Membership will expire on \n\n" + shown(LocalDate.now()), till.getText().toString());

		home.findViewById(R.id.button1).performClick();
		Intent pay = shadowOf(home).getNextStartedActivity();
		assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
		// In this test the payment activity finishes at once with RESULT_CANCELED, and that result
		// is passed back to HomeActivity.
		Activity paypal = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
		assertTrue(paypal.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(paypal).getResultCode());
		shadowOf(home).receiveResult(pay, Activity.RESULT_CANCELED, shadowOf(paypal).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		// A cancelled payment leaves membership_status at "no".
		assertEquals("no", post("getMembershipPlans", "user_id", id).getJSONObject("description").getString("membership_status"));

		Fragment fragment = home.getSupportFragmentManager().findFragmentById(R.id.note_list_container);
		// A confirmed payment is handed straight to the fragment with request code 1 and
		// confirmation "PAY-1".
		fragment.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION, new PaymentConfirmation("PAY-1")));
		waitUntil(() -> till.getText().toString().contains("expired"));
		// After payment the expiry moves one month on from today, and the text's wording changes,
		// which is what the wait above looks for.
		assertEquals("Membership will expired on \n\n" + shown(LocalDate.now().plusMonths(1)), till.getText().toString());
		assertEquals("Your membership upgrade successfully.", toast());
		assertEquals("yes", post("getMembershipPlans", "user_id", id).getJSONObject("description").getString("membership_status"));
	}

	@Test
	public void shareSendsAppLinkByMailSmsAndFacebook() throws Exception {
		logIn("ann@example.com");
		// No Facebook user is signed in before the Share screen opens.
		Session.setSignedInUser(null);
		HomeActivity home = homeAt("Share");
		Share_Fragment share = (Share_Fragment) home.getSupportFragmentManager().findFragmentById(R.id.note_list_container);
		// Every share button uses app_url, so the test waits until the fragment has loaded it from
		// the server.
		waitUntil(() -> share.app_url != null);
		String link = post("getAppUrl").getString("description");

		home.findViewById(R.id.bt_mail).performClick();
		Intent mail = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, mail.getAction());
		// The mail intent puts "Fumble" as the subject and the link as the body of a mailto URI.
		assertEquals("mailto:?subject=Fumble&body=" + link, mail.getDataString());

		home.findViewById(R.id.bt_Message).performClick();
		Intent sms = shadowOf(home).getNextStartedActivity();
		// The SMS intent has an empty "sms:" address and carries the link in the sms_body extra.
		assertEquals("sms:", sms.getDataString());
		assertEquals(link, sms.getStringExtra("sms_body"));

		home.findViewById(R.id.bt_Facebook).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The Facebook button opens a session, then reports success with a toast.
		assertTrue(Session.getActiveSession().isOpened());
		assertEquals("Shared Successfully", toast());
	}
}
