/*
 * Tests moments, the pictures users upload: the grid of another user's moments, the full-size
 * view, uploading from a picked image, deleting, and how failure answers are shown. Moments are
 * put on the server through ChangeImageTask with a small generated PNG. Server state is read back
 * through viewMatchMoment. MomentDetail is built straight from the intent that a grid click
 * starts. Deleting goes through the detail screen's menu dialog, and its result is checked both in
 * the static MomentFragment.al_mymoment list and on the server.
 */
package com.ls.fumble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.ls.app.servicedata.InfoMyMoment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Dictionary;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MomentTest extends ServerTest {

	/**
	 * Encodes a blank 4 by 4 ARGB bitmap as PNG, which is enough for an upload.
	 */
	private static byte[] png() {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, b);
		return b.toByteArray();
	}

	private static void addMoment(String user) throws Exception {
		// A one-element array lets the anonymous callback hand its result back to the waiting
		// code.
		final Object[] r = { null };
		new ChangeImageTask(RuntimeEnvironment.getApplication(), user, png(), "m") {
			public void onComplet(Dictionary<String, String> d) {
				r[0] = d.get("message");
			}
		}.execute();
		// The task answers through onComplet, so the test waits for its message before checking it
		// was "success".
		waitUntil(() -> r[0] != null);
		assertEquals("success", r[0]);
	}

	private static JSONArray moments(String user) throws Exception {
		// Passing the same id as both users lists a user's own moments.
		return post("viewMatchMoment", "user_id", user, "other_user_id", user).getJSONArray("description");
	}

	private static MomentDetail detail(Intent i) {
		return Robolectric.buildActivity(MomentDetail.class, i).setup().get();
	}

	private static void delete(MomentDetail d) {
		// The menu button opens a dialog whose first item is the delete choice.
		d.findViewById(R.id.bt_menu).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
	}

	@Test
	public void matchMomentsGridThenFullSize() throws Exception {
		logIn("me@x.com");
		String o = signUp("ann@x.com").getString("id");
		addMoment(o);
		addMoment(o);
		UsersMoment a = Robolectric.buildActivity(UsersMoment.class, new Intent().putExtra("id", o)).setup().get();
		GridView gv = (GridView) a.findViewById(R.id.gridView1);
		waitUntil(() -> gv.getAdapter() != null && gv.getCount() == 2);
		String url = a.getString(R.string.url_image_moment_full) + moments(o).getJSONObject(1).getString("moment");
		// Grid cells tag their image with the full-size moment URL, the url_image_moment_full
		// prefix followed by the moment file name.
		assertEquals(url, gv.getAdapter().getView(1, null, gv).findViewById(R.id.imageView1).getTag());
		gv.performItemClick(null, 1, 1);
		Intent i = shadowOf(a).getNextStartedActivity();
		// Moments opened from another user's grid carry tag "user", and their detail screen hides
		// the delete menu.
		assertEquals("user", i.getStringExtra("tag"));
		MomentDetail d = detail(i);
		assertEquals(View.GONE, d.findViewById(R.id.bt_menu).getVisibility());
		ImageView iv = (ImageView) d.findViewById(R.id.sp_image);
		assertEquals(url, iv.getTag());
		waitUntil(() -> iv.getDrawable() != null);
	}

	@Test
	public void myMomentsAddOpenAndDelete() throws Exception {
		String me = logIn("me@x.com");
		addMoment(me);
		HomeActivity home = homeAt("My Moment");
		GridView gv = (GridView) home.findViewById(R.id.gridView1);
		waitUntil(() -> gv.getCount() == 1);

		home.findViewById(R.id.bt_add).performClick();
		Intent pick = shadowOf(home).getNextStartedActivity();
		File f = File.createTempFile("pick", ".png");
		Files.write(f.toPath(), png());
		// The picked file is returned as an OK result with a file URI, which starts the upload.
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		waitUntil(() -> gv.getCount() == 2);
		assertEquals("Moment uploaded successfully", toast());
		assertEquals(2, moments(me).length());

		gv.performItemClick(null, 1, 1);
		Intent i = shadowOf(home).getNextStartedActivity();
		assertEquals(MomentDetail.class.getName(), i.getComponent().getClassName());
		MomentDetail d = detail(i);
		// Opened from the user's own grid, the detail screen shows the delete menu.
		assertEquals(View.VISIBLE, d.findViewById(R.id.bt_menu).getVisibility());
		delete(d);
		waitUntil(() -> d.isFinishing());
		assertEquals("Moment deleted successfully", toast());
		// Deleting removes the entry from the static al_mymoment list as well as from the server,
		// and the grid shrinks to match.
		assertEquals(1, MomentFragment.al_mymoment.size());
		assertEquals(1, gv.getCount());
		JSONArray left = moments(me);
		assertEquals(1, left.length());
		// The remaining local entry must be the one that is still on the server.
		assertEquals(MomentFragment.al_mymoment.get(0).getId(), left.getJSONObject(0).getString("id"));
	}

	@Test
	public void failureAnswersShownAsDescription() throws Exception {
		String me = logIn("me@x.com");
		// Moment 99 belongs to the logged-in user but was never uploaded, so the server has no
		// such moment.
		InfoMyMoment gone = new Gson().fromJson("{\"id\":\"99\",\"user_id\":\"" + me + "\",\"moment\":\"x.png\"}", InfoMyMoment.class);
		MomentDetail d = detail(new Intent().putExtra("object", gone));
		assertEquals(View.VISIBLE, d.findViewById(R.id.bt_menu).getVisibility());
		delete(d);
		// The server's failure description is shown as a toast, and the detail screen stays open.
		waitUntil(() -> "Moment not found".equals(toast()));
		assertEquals(false, d.isFinishing());

		// No user has id "404", so loading that user's moments fails with the server's
		// description.
		Robolectric.buildActivity(UsersMoment.class, new Intent().putExtra("id", "404")).setup();
		waitUntil(() -> "User not found".equals(toast()));
	}
}
