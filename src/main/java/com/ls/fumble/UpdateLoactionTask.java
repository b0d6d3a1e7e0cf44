/*
 * Sends a location update on a background thread and, when the server confirms it, stores the
 * returned coordinates in the saved profile. The constructor reads and parses "UserData" from the
 * "NOMO" preferences. doInBackground posts the bundle to base_url plus url_gpsPosition.
 * onPostExecute, back on the UI thread, copies "latitude" and "longitude" from the reply into that
 * parsed profile and writes it back as JSON. A failed request leaves jsonObject null, and then
 * nothing is saved.
 */
package com.ls.fumble;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ls.app.servicedata.InfoProfileData;
import com.ls.app.webservices.GeneralWebService;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateLoactionTask extends AsyncTask<Void, Void, Void> {
	
	Bundle mbundle;
	
	Context mcontext;
	
	JSONObject jsonObject;
	
	private SharedPreferences prefeMain;
	private String data;

	InfoProfileData infoData;
	

	public UpdateLoactionTask(Context context, Bundle bundle) {

		mcontext = context;
		mbundle = bundle;
		
		// The profile is read once here, so the object written back in onPostExecute is this snapshot. Any
		// "UserData" change made while the task runs is overwritten.
		prefeMain = mcontext.getSharedPreferences("NOMO",Context.MODE_PRIVATE);
		//user input details
		data = prefeMain.getString("UserData", null);

		
		if(data != null){
			Gson gson = new Gson();
			infoData = gson.fromJson(data, InfoProfileData.class);
			
		}
		
		System.out.println(mbundle);
	}
	
	
	
	@Override
	protected Void doInBackground(Void... params) {
		
		// The URL is built from resources when the task runs.
		String log_URL = mcontext.getResources().getString(R.string.base_url)+mcontext.getResources().getString(R.string.url_gpsPosition);
		
		
				try {
					// A MalformedURLException or IOException is logged and leaves jsonObject null,
					// which skips the save below.
					jsonObject = GeneralWebService.getLoginDataPost(log_URL, mbundle);
					

				}
				 catch (MalformedURLException e) {
						e.printStackTrace();
					}
					catch (IOException e) {
						e.printStackTrace();             


					}
		
		return null;
	}
	
	
	@Override
	protected void onPostExecute(Void result) {
			super.onPostExecute(result);
				
			if(jsonObject != null){

				try {
					// Without a stored profile there is nothing to update.
					if(jsonObject.getString("message").equals("success") && infoData != null){
						
						// The coordinates come from the server reply, not from the bundle that was
						// sent, and are stored as strings.
						infoData.setLatitude(jsonObject.getString("latitude"));
						infoData.setLongitude(jsonObject.getString("longitude"));
						
						// commit writes synchronously on the UI thread, and the Gson output
						// replaces the whole stored profile.
						prefeMain.edit().putString("UserData", new Gson().toJson(infoData)).commit();
						
					}
				
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
					
			}
	}

}
