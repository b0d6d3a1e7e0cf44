/*
 * Drives the Edit Profile screen against the test backend. The tests open it from the home screen,
 * pick an image through the camera or gallery route, set a date through its dialog and press
 * submit. They check that a profile saved on the server fills the form, that edits reach both the
 * stored profile and the server, that empty fields are refused in a fixed order, that an oversized
 * gallery file is refused, and how dates convert between the server's yyyy-MM-dd and the dd
 * MMM,yyyy form shown on screen.
 */
package com.ls.fumble;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import backend.BackendServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

public class EditProfileTest extends ServerTest {

	private EditProfile open() throws Exception {
		HomeActivity home = homeAt("Edit Profile");
		EditProfile f = (EditProfile) home.getSupportFragmentManager().findFragmentById(R.id.note_list_container);
		// The form counts as loaded once is_imageselected is no longer null. Before any pick it
		// reads false.
		waitUntil(() -> f.is_imageselected != null);
		return f;
	}

	/** Chooser item 0 (camera) or 1 (gallery), then the picker's result comes back. */
	private void choose(EditProfile f, int item, Intent result) {
		f.rl_image.performClick();
		// The chooser dialog must be open before one of its items can be clicked, and the click is
		// what starts the picker.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		Activity a = f.getActivity();
		// The result is delivered for the intent the screen started for result, so clicking the
		// item above has to happen first.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
	}

	/** Camera route: a square thumbnail of this side comes back. */
	private void camera(EditProfile f, int side) {
		// The bitmap is put in the "data" extra, where a camera thumbnail result carries it.
		choose(f, 0, new Intent().putExtra("data", Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888)));
	}

	private void pickImage(EditProfile f) throws Exception {
		// A 400-pixel side is accepted, while fieldChecksInOrder shows that 100 pixels is refused.
		camera(f, 400);
		waitUntil(() -> f.is_imageselected);
	}

	private void pickDate(EditProfile f, int y, int m, int d) {
		f.bt_dob.performClick();
		// updateDate takes a zero-based month, so 5 means June.
		f.dpd.updateDate(y, m, d);
		f.dpd.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the date callback run before the caller reads the button
		// text.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String submit(EditProfile f) {
		f.bt_submit.performClick();
		// Reading the toast at once works for checks made before any request is sent. Server
		// replies need waitUntil.
		return toast();
	}

	@Test
	public void loadsEditsAndSubmitsProfile() throws Exception {
		String id = logIn("ed@example.com");
		// The profile is saved on the server before the screen opens, so the form loads these
		// values.
		post("editProfile", "user_id", id, "first_name", "Ed", "last_name", "Old", "gender", "female",
				"date_of_birth", "1990-01-02", "short_description", "hello");
		EditProfile f = open();
		assertEquals("Ed", f.et_first_name.getText().toString());
		assertEquals("Old", f.et_last_name.getText().toString());
		assertEquals("hello", f.et_description.getText().toString());
		// The server's 1990-01-02 is shown as 02 Jan,1990.
		assertEquals("02 Jan,1990", f.bt_dob.getText().toString());
		assertTrue(f.rb_female.isChecked());
		assertFalse(f.is_imageselected);

		pickImage(f);
		pickDate(f, 2001, 5, 5);
		// Month index 5 gives 05 Jun,2001 on screen, and further down it is saved as 2001-06-05.
		assertEquals("05 Jun,2001", f.bt_dob.getText().toString());
		// A non-ASCII name checks that it survives form encoding and the stored JSON unchanged.
		f.et_first_name.setText("Zoë");
		f.et_last_name.setText("New");
		f.rb_male.performClick();
		f.et_description.setText("about me");
		f.bt_submit.performClick();
		waitUntil(() -> "Profile Details Updated Successfully".equals(toast()));

		assertEquals("Zoë", storedProfile().getFirst_name());
		assertEquals("New", storedProfile().getLast_name());
		assertEquals("2001-06-05", storedProfile().getDate_of_birth());
		assertEquals("male", storedProfile().getGender());
		// The upload gives the profile an image name, and viewDetails must return exactly that
		// name.
		assertFalse(storedProfile().getProfile_image().isEmpty());
		JSONObject p = post("viewDetails", "user_id", id, "other_user_id", id).getJSONObject("description");
		assertEquals("Zoë", p.getString("first_name"));
		assertEquals("New", p.getString("last_name"));
		assertEquals("2001-06-05", p.getString("date_of_birth"));
		assertEquals("about me", p.getString("short_description"));
		assertEquals(storedProfile().getProfile_image(), p.getString("profile_image"));

		// With the server stopped, the same submit has to fail and show the app_error text.
		BackendServer.stop();
		f.bt_submit.performClick();
		String error = f.getString(R.string.app_error);
		waitUntil(() -> error.equals(toast()));
	}

	@Test
	public void fieldChecksInOrder() throws Exception {
		logIn("ed@example.com");
		EditProfile f = open();
		// Each submit shows only the first failing check: image, first name, last name, gender,
		// date of birth, then description.
		assertEquals("Please Select Your Profile Image", submit(f));
		// A 100-pixel thumbnail is refused with message_uploadImage and leaves no image selected,
		// so the image check still fails.
		camera(f, 100);
		String small = f.getString(R.string.message_uploadImage);
		waitUntil(() -> small.equals(toast()));
		assertEquals("Please Select Your Profile Image", submit(f));
		pickImage(f);
		assertEquals("Please Enter Your First Name", submit(f));
		f.et_first_name.setText("Ed");
		assertEquals("Please Enter Your Last Name", submit(f));
		f.et_last_name.setText("Smith");
		assertEquals("Please Select Your Gender", submit(f));
		f.rb_male.performClick();
		assertEquals("Please Select Your Date of Birth", submit(f));
		pickDate(f, 2001, 5, 5);
		assertEquals("Please Enter Your Description", submit(f));
	}

	@Test
	public void cameraAfterGalleryFileOver2MBIsAccepted() throws Exception {
		logIn("ed@example.com");
		EditProfile f = open();
		File big = File.createTempFile("big", ".png");
		// 3 × 1024 × 1024 = 3,145,728 bytes, which is over 2 MB.
		Files.write(big.toPath(), new byte[3 * 1024 * 1024]);
		ShadowContentResolver.registerProviderInternal("media.test", new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
				MatrixCursor c = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
				// The DATA column points at the large file, while the stream registered below
				// holds a valid 400-pixel PNG, so the file size is the only thing that sets this
				// pick apart from an accepted one.
				c.addRow(new Object[] { big.getPath() });
				return c;
			}

			public String getType(Uri u) {
				return "image/png";
			}

			public Uri insert(Uri u, ContentValues v) {
				return null;
			}

			public int delete(Uri u, String s, String[] a) {
				return 0;
			}

			public int update(Uri u, ContentValues v, String s, String[] a) {
				return 0;
			}
		});
		Uri uri = Uri.parse("content://media.test/images/1");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(f.getActivity().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		// Item 1 takes the gallery route, and the result carries the provider's uri.
		choose(f, 1, new Intent().setData(uri));
		waitUntil(() -> "Large File".equals(toast()));
		// The refused pick must leave no image selected.
		assertFalse(f.is_imageselected);
		// A 200-pixel thumbnail is accepted, which shows the camera route still works after a
		// refused gallery file.
		camera(f, 200);
		waitUntil(() -> f.is_imageselected);
	}

	@Test
	public void dateConversionsAndFutureYearRefused() throws Exception {
		// The static helpers read the shown form back: year 2001, Jun as month 06, and day 05.
		assertEquals("05 Jun,2001", new EditProfile().changeDateFormat("2001-06-05"));
		assertEquals("2001", EditProfile.getYearFromYYYYMMDD("05 Jun,2001"));
		assertEquals("06", EditProfile.getMonthFromMM("05 Jun,2001"));
		assertEquals("05", EditProfile.getDayFromDD("05 Jun,2001"));

		String id = logIn("ed@example.com");
		post("editProfile", "user_id", id, "first_name", "Ed", "last_name", "Old", "gender", "male",
				"date_of_birth", "2001-06-05", "short_description", "hello");
		EditProfile f = open();
		assertEquals("05 Jun,2001", f.bt_dob.getText().toString());
		// January 1 of next year is in the future, so the pick is refused with a toast.
		pickDate(f, Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
		assertEquals("You can't select future date", toast());
		// The refused pick leaves the earlier date in place, and submitting sends it unchanged.
		assertEquals("05 Jun,2001", f.bt_dob.getText().toString());
		pickImage(f);
		f.bt_submit.performClick();
		waitUntil(() -> "Profile Details Updated Successfully".equals(toast()));
		assertEquals("2001-06-05", post("viewDetails", "user_id", id, "other_user_id", id).getJSONObject("description").getString("date_of_birth"));
	}
}
