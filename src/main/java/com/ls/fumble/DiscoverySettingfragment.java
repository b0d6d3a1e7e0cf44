/*
 * Loads and edits the user's discovery settings: a distance, an age range and an interest of men,
 * women or both. On creation, when online, a GetsSartTask fetches the stored settings, and its
 * onComplete fills the labels, seek bars and checkboxes. After that, the seek bar listeners keep
 * each label in step with its bar. The labels are the state that submit reads: it takes distance
 * and age from their texts, derives intrest from the checkboxes, and posts them with an
 * UpdateDiscoverySettingTask. After a successful update it copies the values into infoData and
 * saves it back to the "NOMO" preferences.
 */
package com.ls.fumble;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ls.app.internetconnection.CheckInternetConection;
import com.ls.app.servicedata.InfoProfileData;
import com.ls.app.staticinfo.DialogClasses;
import com.ls.app.staticinfo.MyCustomeToast;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverySettingfragment extends Fragment {

	SeekBar sb_distance, sb_age;
	TextView tv_distance, tv_age;
	CheckBox ch_men, ch_woman;
	Button bt_submit;
	/**
	 * Values for the update request; distance and age are copied from the label texts at submit,
	 * not read from the seek bars.
	 */
	String distance, age, intrest;
	/**
	 * Shared by the fetch on creation and by every update; it is not cancelable, so each
	 * onComplete dismisses it.
	 */
	ProgressDialog logDialog;
	private String data;
	private SharedPreferences prefeMain;
	InfoProfileData infoData;
	String user_id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.discovery_setting, null);

		logDialog = new ProgressDialog(getActivity());
		logDialog.setMessage(getResources().getString(R.string.app_please_wait));
		logDialog.setIndeterminate(true);
		logDialog.setCancelable(false);

		tv_distance = (TextView) rootView.findViewById(R.id.tv_distance);
		tv_age = (TextView) rootView.findViewById(R.id.tv_age);
		ch_men = (CheckBox) rootView.findViewById(R.id.checkBox1);
		ch_woman = (CheckBox) rootView.findViewById(R.id.checkBox2);
		sb_age = (SeekBar) rootView.findViewById(R.id.sb_age);
		sb_distance = (SeekBar) rootView.findViewById(R.id.sb_distance);

		bt_submit = (Button) rootView.findViewById(R.id.bt_submit);
		
	


		// get saved user detail
		prefeMain = getActivity().getSharedPreferences("NOMO", Context.MODE_PRIVATE);
		data = prefeMain.getString("UserData", null);

		if (data != null) {
			infoData = new Gson().fromJson(data, InfoProfileData.class);
			user_id = infoData.getId();

		}
		
		// Settings are fetched only when online; offline, the widgets keep their layout defaults
		// and a dialog is shown instead.
		if (CheckInternetConection.isInternetConnection(getActivity())) 
		{
			logDialog.show();
			new GetsSartTask(getActivity(),getFetchdiscoveryBundleData(),getResources().getString(R.string.url_fetchDeiscovery)) {
				@Override
				public void onComplete(JSONObject response) {
					logDialog.dismiss();
					if (response == null) {
						showToast("No response from server");	
					} else {
						try {
							// On success, "description" is an object holding distance, start_age,
							// end_age and intrest as strings.
							if (response.getString("message").equals("success")) {
								
								// The seek bar listeners below are already attached when this
								// runs, and setProgress fires onProgressChanged, which rewrites the
								// age label with a lower bound of 18. So the label is set after it.
								tv_distance.setText(response.getJSONObject("description").getString("distance"));
								sb_distance.setProgress(Integer.parseInt(response.getJSONObject("description").getString("distance") ));
								// The age bar stores the end age minus 18. An end_age of 30 gives
								// progress 12 and the listener writes "18-30"; the next line then
								// replaces that with "21-30" when start_age is 21.
								sb_age.setProgress(Integer.parseInt(response.getJSONObject("description").getString("end_age"))-18);
								tv_age.setText(response.getJSONObject("description").getString("start_age")+"-"+response.getJSONObject("description").getString("end_age"));
								// Any interest other than "both" or "female" checks only the men
								// box.
								if(response.getJSONObject("description").getString("intrest").equals("both")){
									ch_men.setChecked(true);
									ch_woman.setChecked(true);									
								}
								else if(response.getJSONObject("description").getString("intrest").equals("female")){
									ch_men.setChecked(false);
									ch_woman.setChecked(true);
								}
								else{
									ch_men.setChecked(true);
									ch_woman.setChecked(false);
								}
							} else {
								showToast(response.getString("description"));
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}.execute();
		}
		else
		{
			DialogClasses.showDialog1(getResources().getString(R.string.app_noConnection), getResources().getString(R.string.app_name), getResources().getString(R.string.btn_ok), getActivity());
		}
		

		sb_distance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The distance label shows the raw progress, so progress 25 reads "25", and that
				// text is what gets sent.
				tv_distance.setText(String.valueOf(progress));
			}
		});

		sb_age.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Moving the bar resets the start age to 18: progress 12 reads "18-30".
				tv_age.setText("18-"+String.valueOf(progress + 18));

			}
		});

		bt_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				distance = tv_distance.getText().toString();
				age = tv_age.getText().toString();

				// If neither box is checked, intrest keeps its previous value, but the check below
				// stops the request anyway.
				if (ch_men.isChecked() && ch_woman.isChecked())
					intrest = "both";
				else if (ch_men.isChecked())
					intrest = "male";
				else if (ch_woman.isChecked())
					intrest = "female";
				
				System.out.println("interest = "+intrest);

				if (!ch_men.isChecked() && !ch_woman.isChecked())
					showToast("You need to select at least one intrest option");
				else {
					if (CheckInternetConection.isInternetConnection(getActivity())) 
					{
							logDialog.show();
							// Prints the request Bundle to standard output before sending.
							System.out.println(getBundleData());
							new UpdateDiscoverySettingTask(getActivity(),getBundleData(),getResources().getString(R.string.url_manageDiscovery)) {
								@Override
								public void onComplete(JSONObject response) {
									logDialog.dismiss();
									if (response == null) {
										showToast("No response from server");	
									} else {
										try {
											if (response.getString("message").equals("success")) {
												response.getJSONObject("description"); 
												// The saved profile is changed only after the server
												// reports success, and is then written back as JSON
												// under "UserData".
												infoData.setDistance(distance);
												infoData.setIntrest(intrest);
												// Relies on the label format "start-end": ages[0] is
												// the start age, ages[1] the end age.
												String[] ages = age.split("-");
												infoData.setStart_age(ages[0]);
												infoData.setEnd_age(ages[1]);
												// commit writes the preferences synchronously,
												// before the success toast is shown.
												prefeMain.edit().putString("UserData", new Gson().toJson(infoData)).commit();
												showToast("Setting updated successfully");
											} else {
												showToast(response.getString("description"));
											}
										} catch (JsonSyntaxException e) {
											e.printStackTrace();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
							}.execute();
					}
					else
					{
						DialogClasses.showDialog1(getResources().getString(R.string.app_noConnection), getResources().getString(R.string.app_name), getResources().getString(R.string.btn_ok), getActivity());
					}
				}
			}
		});
		return rootView;
	}

	/*
	 *  This method to get bundle
	 */
		private Bundle getBundleData()
		{	
			
			Bundle bundle=new Bundle();
			bundle.putString("api_key", getResources().getString(R.string.api_key));
			bundle.putString("user_id", user_id);
			bundle.putString("distance", distance);
			bundle.putString("age", age);
			bundle.putString("intrest", intrest);
			
			return bundle;
		}
		/*
		 *  This method to get bundle for fetch discovery settings
		 */
			private Bundle getFetchdiscoveryBundleData()
			{	
				
				// The fetch request carries only the API key and the user id.
				Bundle bundle=new Bundle();
				bundle.putString("api_key", getResources().getString(R.string.api_key));
				bundle.putString("user_id", user_id);
				
				return bundle;
			}
		/** This method to show toast */
		private void showToast(String msg) {
			new MyCustomeToast().showToast(getActivity(), msg);
		}
}
