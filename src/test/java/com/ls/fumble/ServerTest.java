package com.ls.fumble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import backend.BackendServer;

import com.google.gson.Gson;
import com.ls.app.servicedata.InfoProfileData;
import com.ls.app.webservices.GeneralWebService;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: the backend stand-in runs in-process and starts empty for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	protected static final String PASSWORD = "secret123";

	@Before
	public void startServer() {
		BackendServer.start();
		BackendServer.reset();
	}

	/** Runs the main looper until the condition holds, while background tasks finish. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(10);
		}
	}

	/** Runs the main looper for this long, while background tasks and timers go on. */
	protected static void runFor(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Posts to an endpoint as the app does; fields are key, value pairs. */
	protected static JSONObject post(String endpoint, String... fields) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Bundle bundle = new Bundle();
		bundle.putString("api_key", context.getString(R.string.api_key));
		for (int i = 0; i < fields.length; i += 2) {
			bundle.putString(fields[i], fields[i + 1]);
		}
		return GeneralWebService.getLoginDataPost(context.getString(R.string.base_url) + endpoint, bundle);
	}

	/** Signs a user up on the server and returns its profile. */
	protected static JSONObject signUp(String email) throws Exception {
		assertEquals("success", post("signup", "email_address", email, "password", PASSWORD, "signup_type", "normal", "u_id", "").getString("message"));
		return post("checkIfEmailExists", "email_address", email).getJSONObject("description");
	}

	/** Signs a user up and stores its profile as logged in, as LoginActivity does; returns its id. */
	protected static String logIn(String email) throws Exception {
		InfoProfileData profile = new Gson().fromJson(signUp(email).toString(), InfoProfileData.class);
		profile.setIs_login(true);
		store(profile);
		return profile.getId();
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("NOMO", Context.MODE_PRIVATE);
	}

	/** Stores the profile under "UserData", as the app does. */
	protected static void store(InfoProfileData profile) {
		prefs().edit().putString("UserData", new Gson().toJson(profile)).commit();
	}

	protected static InfoProfileData storedProfile() {
		return new Gson().fromJson(prefs().getString("UserData", null), InfoProfileData.class);
	}

	/** The stored profile as JSON, for the fields the app writes but the bean has no getter for. */
	protected static JSONObject storedJson() throws Exception {
		return new JSONObject(prefs().getString("UserData", null));
	}

	protected static void goOffline() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Starts HomeActivity (a profile must be stored) and opens the side menu item with this title. */
	protected static HomeActivity homeAt(String item) throws Exception {
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.note_list_container) != null);
		home.findViewById(R.id.btn_menu).performClick();
		ArrayList<View> found = new ArrayList<View>();
		home.getWindow().getDecorView().findViewsWithText(found, item, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/** The activity that the given one started last, or null. */
	protected static String started(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getShortClassName().replace(".", "");
	}
}
