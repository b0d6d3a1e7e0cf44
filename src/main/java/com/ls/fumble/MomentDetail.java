/*
 * Shows one moment's full-size image and, for the owner's own view, offers a menu to delete it.
 * The moment, its list position and a tag come in as intent extras; the tag "user" hides the menu.
 * Deleting posts the moment and owner ids, and on success removes the row at pos from
 * MomentFragment's static list, refreshes its adapter and closes the screen.
 */
package com.ls.fumble;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.gson.JsonSyntaxException;
import com.ls.app.imageloader.ImageLoader;
import com.ls.app.internetconnection.CheckInternetConection;
import com.ls.app.servicedata.InfoMyMoment;
import com.ls.app.staticinfo.DialogClasses;
import com.ls.app.staticinfo.MyCustomeToast;

import org.json.JSONException;
import org.json.JSONObject;

public class MomentDetail extends Activity {
	ImageButton bt_back, bt_menu;
	String tag;
	int pos;
	InfoMyMoment obj;
	ProgressBar pb;
	ImageView iv;
	ProgressDialog logDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.moment_detail);
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_menu = (ImageButton) findViewById(R.id.bt_menu);
		pb = (ProgressBar) findViewById(R.id.pb);
		iv = (ImageView) findViewById(R.id.sp_image);
		logDialog = new ProgressDialog(MomentDetail.this);
		logDialog.setMessage(getResources().getString(R.string.app_please_wait));
		logDialog.setIndeterminate(true);
		logDialog.setCancelable(false);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// obj is read unconditionally below, so callers must pass an InfoMyMoment under
			// "object"; pos must be that moment's index in MomentFragment.al_mymoment.
			obj = (InfoMyMoment) extras.getSerializable("object");
			pos = extras.getInt("pos");
			tag = extras.getString("tag");
			if("user".equals(tag)){
				bt_menu.setVisibility(View.GONE);
			}
		}

		// The same full-image URL, prefix plus moment name, is set as the view's tag and passed to
		// the loader together with the progress bar.
		iv.setTag(getResources().getString(R.string.url_image_moment_full)
				+ obj.getMoment());
		ImageLoader.DisplayImage(
				getResources().getString(R.string.url_image_moment_full)
						+ obj.getMoment(), iv, pb);

		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseImage();
			}
		});

	}

	// ================= choose Image Popup ==================================
	public void chooseImage() {
		// Index 0 is "Delete Moment" and index 1 "Cancel"; -1 leaves neither preselected.
		final CharSequence[] items = { "Delete Moment", "Cancel" };

		AlertDialog.Builder builder = new AlertDialog.Builder(MomentDetail.this);
		builder.setTitle("Fumble");
		builder.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The chooser is dismissed before the request starts, and the blocking
						// progress dialog covers the wait.
						if (which == 0) {
							dialog.dismiss();
							if (CheckInternetConection
									.isInternetConnection(MomentDetail.this)) {
								logDialog.show();
								new GetsSartTask(MomentDetail.this,
										getBundleData(),
										getResources().getString(
												R.string.URL_deleteMoment)) {
									public void onComplete(JSONObject object) {
										logDialog.dismiss();
										if (object == null) {
											showToast("No response from server");
										} else {
											try {
												if (object.getString("message")
														.equals("success")) {
													
													
													showToast(object
															.getString("description"));
													// Removing by pos and refreshing the shared adapter
													// keeps the previous list in step without reloading
													// it; a shifted list would remove the wrong row.
													MomentFragment.al_mymoment.remove(pos);
													MomentFragment.mAd.notifyDataSetChanged();
													finish();
													
												}else{
													showToast(object
															.getString("description"));

												}
												
											} catch (JsonSyntaxException e) {
												e.printStackTrace();
												showToast(getResources().getString(R.string.app_error));
											} catch (JSONException e) {
												e.printStackTrace();
												showToast(getResources().getString(R.string.app_error));
											}
										}
									}
								}.execute();
							} else {
								DialogClasses.showDialog1(
										getResources().getString(
												R.string.app_noConnection),
										getResources().getString(
												R.string.app_name),
										getResources().getString(
												R.string.btn_ok),
										MomentDetail.this);
							}

						} else {
							dialog.dismiss();
						}
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * user_id comes from the moment's owner in obj, not from stored login data.
	 */
	private Bundle getBundleData() {
		Bundle bundle = new Bundle();
		bundle.putString("api_key", getResources().getString(R.string.api_key));
		bundle.putString("user_id", obj.getUser_id());
		bundle.putString("moment_id", obj.getId());
		return bundle;
	}
	private void showToast(String msg) {
		new MyCustomeToast().showToast(MomentDetail.this, msg);

	}

}
