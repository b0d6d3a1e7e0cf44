/*
 * Checks where SplashActivity routes after its delay by idling the main looper for 3 seconds: to
 * LoginActivity when no user is logged in, to HomeActivity after logIn, and nowhere when offline,
 * where a dialog shows the app_noConnection text.
 */
package com.ls.fumble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SplashActivityTest extends ServerTest {

	private SplashActivity splashFor3Seconds() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Advancing 3000 ms of main-looper time runs the delayed work without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		return splash;
	}

	@Test
	public void routesToLoginWithoutProfileAndHomeWhenLoggedIn() throws Exception {
		assertEquals("LoginActivity", started(splashFor3Seconds()));
		logIn("ann@example.com");
		assertEquals("HomeActivity", started(splashFor3Seconds()));
	}

	@Test
	public void offlineShowsNoConnectionAndStays() {
		goOffline();
		SplashActivity splash = splashFor3Seconds();
		assertNull(started(splash));
		assertEquals(splash.getString(R.string.app_noConnection), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
	}
}
