/*
 * Shows the app settings screen: three notification toggles, links to the report, partner,
 * suggestion and contact screens, the privacy and terms pages, and a logout button. onCreateView
 * reads the saved user record from the "NOMO" preferences to preset the toggles and user_id. It
 * then asks the server for the current values and overwrites the toggles when the server answers.
 * Pressing the shared done button on HomeActivity turns the toggles back into "1"/"0" strings,
 * posts them through getBundleData, and on success writes them into the saved user record. The
 * string fields new_matches, messages and moment_likes carry state between these steps, so they
 * must be set before a bundle is built.
 */
package com.ls.fumble;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ls.app.internetconnection.CheckInternetConection;
import com.ls.app.servicedata.InfoProfileData;
import com.ls.app.staticinfo.DialogClasses;
import com.ls.app.staticinfo.MyCustomeToast;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSettingFragment extends Fragment {
	/*
	 * This is the setting fragment which contain the app setting option. On
	 * this fragment user can setup their setting for the app.
	 */

	ToggleButton sw_new_matches, sw_message, sw_moment_like;
	Button bt_logout;
	LinearLayout ll_make_suggestion, ll_report_issue, ll_privacy_policy,
			ll_term_of_servie, ll_contact_us, ll_become_partner;
	/**
	 * Each holds a toggle value as a string; the done handler writes "1" or "0", and getBundleData
	 * sends whatever is stored here at that moment.
	 */
	String new_matches, messages, moment_likes;
	/**
	 * Read from the saved user record; it stays null when no record is saved, and both server
	 * requests send it.
	 */
	String user_id;
	/**
	 * Shared by the load and save requests; each onComplete dismisses it before looking at the
	 * reply.
	 */
	ProgressDialog logDialog;
	/**
	 * Raw JSON of the saved user record, reread in the logout handler so that later saves are
	 * kept.
	 */
	private String data;
	private SharedPreferences prefeMain;
	/**
	 * Decoded saved user record; the save and logout paths change it and write it back as JSON
	 * under "UserData".
	 */
	InfoProfileData infoData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.app_setting, null);

		logDialog = new ProgressDialog(getActivity());
		logDialog.setMessage(getResources().getString(R.string.app_please_wait));
		logDialog.setIndeterminate(true);
		// Not cancelable, so the screen stays blocked until onComplete dismisses the dialog.
		logDialog.setCancelable(false);

		sw_new_matches = (ToggleButton) rootView
				.findViewById(R.id.switch_new_matches);
		sw_message = (ToggleButton) rootView.findViewById(R.id.switch_all_message);
		sw_moment_like = (ToggleButton) rootView
				.findViewById(R.id.switch_moment);

		ll_become_partner = (LinearLayout) rootView
				.findViewById(R.id.ll_become_partner);

		ll_contact_us = (LinearLayout) rootView.findViewById(R.id.ll_contact_us);

		ll_make_suggestion = (LinearLayout) rootView
				.findViewById(R.id.ll_make_suggestion);

		ll_privacy_policy = (LinearLayout) rootView
				.findViewById(R.id.ll_privacy_policy);

		ll_report_issue = (LinearLayout) rootView
				.findViewById(R.id.ll_report_issue);

		ll_term_of_servie = (LinearLayout) rootView
				.findViewById(R.id.ll_term_of_services);

		bt_logout = (Button) rootView.findViewById(R.id.bt_logout);

		// The toggle states are shown from the stored user data first, then
		// refreshed from the server; they are sent when done is pressed.

		prefeMain = getActivity().getSharedPreferences("NOMO",
				Context.MODE_PRIVATE);
		// Null when no user record was saved; the toggles then keep their layout defaults until
		// the server replies.
		data = prefeMain.getString("UserData", null);

		if (data != null) {
			infoData = new Gson().fromJson(data, InfoProfileData.class);
			user_id = infoData.getId();
			new_matches = infoData.getNew_matches();
			messages = infoData.getMessages();
			moment_likes = infoData.getMoment_likes();

			// Only the exact string "1" checks a toggle; "0" or any other value, e.g. "true",
			// leaves it unchecked.
			if (new_matches.equals("1")) {
				sw_new_matches.setChecked(true);
			} else {
				sw_new_matches.setChecked(false);
			}

			if (messages.equals("1")) {
				sw_message.setChecked(true);
			} else {
				sw_message.setChecked(false);
			}

			if (moment_likes.equals("1")) {
				sw_moment_like.setChecked(true);
			} else {
				sw_moment_like.setChecked(false);
			}
		}

		// The refresh runs only when a connection is available; otherwise a dialog explains this
		// and the stored values stay on screen.
		if (CheckInternetConection.isInternetConnection(getActivity())) {
			logDialog.show();

			// The load request sends only api_key and user_id; the three settings come back inside
			// the reply's description object.
			new GetsSartTask(getActivity(), getAppSettingBundleData(),
					getResources().getString(R.string.url_getappSettingData)) {

				@Override
				public void onComplete(JSONObject object) {
					logDialog.dismiss();
					// The progress dialog is already dismissed at this point, so a null reply only
					// needs a toast.
					if (object == null) {
						showToast("No response from server");
					} else {
						try {
							// The check is case-sensitive: only "success" updates the toggles, and
							// on failure description is read as a plain string for the toast.
							if (object.getString("message").equals("success")) {
								// Server values go through the same "1" rule as the stored record,
								// so they replace the states shown from preferences.
								new_matches = object.getJSONObject(
										"description").getString("new_matches");
								messages = object.getJSONObject("description")
										.getString("messages");

								moment_likes = object.getJSONObject(
										"description").getString("moment_likes");

								if (new_matches.equals("1")) {
									sw_new_matches.setChecked(true);
								} else {
									sw_new_matches.setChecked(false);
								}

								if (messages.equals("1")) {
									sw_message.setChecked(true);
								} else {
									sw_message.setChecked(false);
								}

								if (moment_likes.equals("1")) {
									sw_moment_like.setChecked(true);
								} else {
									sw_moment_like.setChecked(false);
								}

							} else {
								showToast(object.getString("description"));
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

			}.execute();
		} else {
			DialogClasses
					.showDialog1(
							getResources()
									.getString(R.string.app_noConnection),
							getResources().getString(R.string.app_name),
							getResources().getString(R.string.btn_ok),
							getActivity());
		}

		bt_logout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Logout never happens directly; the user must confirm it in a dialog first.
				logoutConfirmation();
			}
		});

		ll_report_issue.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each support link checks connectivity before opening its screen and shows the
				// same no-connection dialog otherwise.
				if (CheckInternetConection.isInternetConnection(getActivity())) {

					Intent i = new Intent(getActivity(), ReportIssue.class);
					startActivity(i);

				} else {
					DialogClasses
							.showDialog1(
									getResources().getString(
											R.string.app_noConnection),
									getResources()
											.getString(R.string.app_name),
									getResources().getString(R.string.btn_ok),
									getActivity());

				}

			}
		});

		ll_become_partner.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (CheckInternetConection.isInternetConnection(getActivity())) {

					Intent i = new Intent(getActivity(), BecomePartner.class);
					startActivity(i);

				} else {
					DialogClasses
							.showDialog1(
									getResources().getString(
											R.string.app_noConnection),
									getResources()
											.getString(R.string.app_name),
									getResources().getString(R.string.btn_ok),
									getActivity());

				}

			}
		});

		ll_make_suggestion.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (CheckInternetConection.isInternetConnection(getActivity())) {

					Intent i = new Intent(getActivity(), Suggestion.class);
					startActivity(i);

				} else {
					DialogClasses
							.showDialog1(
									getResources().getString(
											R.string.app_noConnection),
									getResources()
											.getString(R.string.app_name),
									getResources().getString(R.string.btn_ok),
									getActivity());

				}

			}
		});

		ll_contact_us.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (CheckInternetConection.isInternetConnection(getActivity())) {

					Intent i = new Intent(getActivity(), ContactUs.class);
					startActivity(i);

				} else {
					DialogClasses
							.showDialog1(
									getResources().getString(
											R.string.app_noConnection),
									getResources()
											.getString(R.string.app_name),
									getResources().getString(R.string.btn_ok),
									getActivity());

				}

			}
		});

		ll_privacy_policy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (CheckInternetConection.isInternetConnection(getActivity())) {

					// Opens the privacy page URL from resources in whichever app handles
					// ACTION_VIEW for it.
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(getResources().getString(
							R.string.url_privacy)));
					startActivity(i);
				} else {
					DialogClasses
							.showDialog1(
									getResources().getString(
											R.string.app_noConnection),
									getResources()
											.getString(R.string.app_name),
									getResources().getString(R.string.btn_ok),
									getActivity());

				}

			}
		});

		ll_term_of_servie.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (CheckInternetConection.isInternetConnection(getActivity())) {

					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(getResources().getString(
							R.string.url_terms)));
					startActivity(i);
				} else {
					DialogClasses
							.showDialog1(
									getResources().getString(
											R.string.app_noConnection),
									getResources()
											.getString(R.string.app_name),
									getResources().getString(R.string.btn_ok),
									getActivity());

				}

			}
		});

		// HomeActivity.bt_done is a static button shared across screens; setOnClickListener
		// replaces its previous listener, so once this view is created, done saves these settings.
		HomeActivity.bt_done.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Toggle states become strings before the task is built, because getBundleData
				// reads the fields at construction; e.g. messages on, new matches off and likes on
				// give messages=1, new_matches=0, moment_likes=1.
				if (sw_message.isChecked()) {
					messages = "1";
				} else {
					messages = "0";
				}

				if (sw_new_matches.isChecked()) {
					new_matches = "1";
				} else {
					new_matches = "0";
				}

				if (sw_moment_like.isChecked()) {
					moment_likes = "1";
				} else {
					moment_likes = "0";
				}

				// When offline, nothing is sent and the saved record is left unchanged.
				if (CheckInternetConection.isInternetConnection(getActivity())) {
					logDialog.show();

					new UpdateDiscoverySettingTask(
							getActivity(),
							getBundleData(),
							getResources().getString(R.string.url_appSetting)) {

						@Override
						public void onComplete(JSONObject object) {
							logDialog.dismiss();

							if (object == null) {
								showToast("No response from server");
							} else {
								try {
									if (object.getString("message").equals(
											"success")) {
										// The values are copied into the saved record only after
										// the server accepts them, so the next onCreateView
										// presets the toggles to match.
										infoData.setMessages(messages);
										infoData.setMoment_likes(moment_likes);
										infoData.setNew_matches(new_matches);

										// commit writes synchronously, so the record is stored
										// before the toast appears.
										prefeMain
												.edit()
												.putString(
														"UserData",
														new Gson().toJson(infoData))
												.commit();

										showToast("Setting updated successfully");
									} else {
										showToast(object.getString("description"));
									}
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

					}.execute();
				} else {
					DialogClasses
							.showDialog1(
									getResources().getString(
											R.string.app_noConnection),
									getResources()
											.getString(R.string.app_name),
									getResources().getString(R.string.btn_ok),
									getActivity());
				}
			}

		});

		return rootView;
	}

	/**
	 * Called while the save task is being constructed, so it captures the field values at that
	 * moment.
	 */
	private Bundle getBundleData() {
		/*
		 * Function to set the bundle. And send the data to AsyncTask class.
		 * AsynTask class will send the bundle to server as raw request. We send
		 * Api_key, user id and the notification settings of the user.
		 */
		Bundle bundle = new Bundle();
		bundle.putString("api_key", getResources().getString(R.string.api_key));
		bundle.putString("user_id", user_id);
		bundle.putString("new_matches", new_matches);
		bundle.putString("messages", messages);
		bundle.putString("moment_likes", moment_likes);
		return bundle;
	}

	/**
	 * Builds the load request's parameters: only api_key and user_id, with no setting values.
	 */
	private Bundle getAppSettingBundleData() {
		Bundle bundle = new Bundle();
		bundle.putString("api_key", getResources().getString(R.string.api_key));
		bundle.putString("user_id", user_id);
		return bundle;
	}

	/**
	 * Wraps the app's custom toast and uses the hosting activity as its context.
	 */
	private void showToast(String msg) {
		MyCustomeToast mct = new MyCustomeToast();
		mct.showToast(getActivity(), msg);
	}

	/**
	 * Asks for confirmation; only the Yes button logs out, while No or a back press just closes
	 * the dialog.
	 */
	public void logoutConfirmation() {

		AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
		builder1.setMessage("Are you sure you want to logout?");
		builder1.setCancelable(true);

		builder1.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();

						// The record is reread from preferences instead of reusing infoData, so it
						// reflects the latest saved copy, including settings saved on this screen.
						data = prefeMain.getString("UserData", null);

						// With no saved record, Yes only closes the dialog.
						if (data != null) {
							infoData = new Gson().fromJson(data,
									InfoProfileData.class);
							// Logging out only clears the is_login flag; the rest of the saved
							// user record is kept and written back.
							infoData.setIs_login(false);

							prefeMain
									.edit()
									.putString("UserData",
											new Gson().toJson(infoData))
									.commit();

							Intent i = new Intent(getActivity(),
									LoginActivity.class);
							// These flags start LoginActivity in a fresh task and clear the
							// existing one, so back does not return to this screen.
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(i);
							showToast("Logout successfully");
						}

					}
				});

		builder1.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alert11 = builder1.create();
		alert11.show();
	}

}
