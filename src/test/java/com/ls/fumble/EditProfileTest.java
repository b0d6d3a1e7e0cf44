package com.ls.fumble;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class EditProfileTest extends ServerTest {

	private EditProfile open() throws Exception {
		HomeActivity home = homeAt("Edit Profile");
		EditProfile f = (EditProfile) home.getSupportFragmentManager().findFragmentById(R.id.note_list_container);
		waitUntil(() -> f.is_imageselected != null);
		return f;
	}

	/** Camera route: the chooser's first item, then the camera's 400x400 thumbnail comes back. */
	private void pickImage(EditProfile f) throws Exception {
		f.rl_image.performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Activity a = f.getActivity();
		Intent cam = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", cam.getAction());
		shadowOf(a).receiveResult(cam, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
		waitUntil(() -> f.is_imageselected);
	}

	private void pickDate(EditProfile f, int y, int m, int d) {
		f.bt_dob.performClick();
		f.dpd.updateDate(y, m, d);
		f.dpd.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String submit(EditProfile f) {
		f.bt_submit.performClick();
		return toast();
	}

	@Test
	public void loadsEditsAndSubmitsProfile() throws Exception {
		String id = logIn("ed@example.com");
		post("editProfile", "user_id", id, "first_name", "Ed", "last_name", "Old", "gender", "female",
				"date_of_birth", "1990-01-02", "short_description", "hello");
		EditProfile f = open();
		assertEquals("Ed", f.et_first_name.getText().toString());
		assertEquals("Old", f.et_last_name.getText().toString());
		assertEquals("hello", f.et_description.getText().toString());
		assertEquals("02 Jan,1990", f.bt_dob.getText().toString());
		assertTrue(f.rb_female.isChecked());
		assertFalse(f.is_imageselected);

		pickImage(f);
		pickDate(f, 2001, 5, 5);
		assertEquals("05 Jun,2001", f.bt_dob.getText().toString());
		f.et_first_name.setText("Edna");
		f.et_last_name.setText("New");
		f.rb_male.performClick();
		f.et_description.setText("about me");
		f.bt_submit.performClick();
		waitUntil(() -> "Profile Details Updated Successfully".equals(toast()));

		assertEquals("Edna", storedProfile().getFirst_name());
		assertEquals("New", storedProfile().getLast_name());
		assertEquals("2001-06-05", storedProfile().getDate_of_birth());
		assertEquals("male", storedProfile().getGender());
		assertFalse(storedProfile().getProfile_image().isEmpty());
		JSONObject p = post("viewDetails", "user_id", id, "other_user_id", id).getJSONObject("description");
		assertEquals("Edna", p.getString("first_name"));
		assertEquals("New", p.getString("last_name"));
		assertEquals("2001-06-05", p.getString("date_of_birth"));
		assertEquals("about me", p.getString("short_description"));
		assertEquals(storedProfile().getProfile_image(), p.getString("profile_image"));
	}

	@Test
	public void fieldChecksInOrder() throws Exception {
		logIn("ed@example.com");
		EditProfile f = open();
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
	public void dateConversionsAndFutureYearRefused() throws Exception {
		assertEquals("05 Jun,2001", new EditProfile().changeDateFormat("2001-06-05"));
		assertEquals("2001", EditProfile.getYearFromYYYYMMDD("05 Jun,2001"));
		assertEquals("06", EditProfile.getYearFromMM("05 Jun,2001"));
		assertEquals("05", EditProfile.getYearFromDD("05 Jun,2001"));

		String id = logIn("ed@example.com");
		post("editProfile", "user_id", id, "first_name", "Ed", "last_name", "Old", "gender", "male",
				"date_of_birth", "2001-06-05", "short_description", "hello");
		EditProfile f = open();
		assertEquals("05 Jun,2001", f.bt_dob.getText().toString());
		pickDate(f, Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
		assertEquals("You can't select future date", toast());
		assertEquals("05 Jun,2001", f.bt_dob.getText().toString());
		pickImage(f);
		f.bt_submit.performClick();
		waitUntil(() -> "Profile Details Updated Successfully".equals(toast()));
		assertEquals("2001-06-05", post("viewDetails", "user_id", id, "other_user_id", id).getJSONObject("description").getString("date_of_birth"));
	}
}
