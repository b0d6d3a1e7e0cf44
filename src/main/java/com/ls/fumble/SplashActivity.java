/*
 * Shows a full-screen splash for DISPLAY_LENGTH milliseconds, then opens the home screen if the
 * saved profile says the user is logged in, or the login screen otherwise. Meanwhile it makes sure
 * the device has a GCM registration: it starts one when no id is stored and saves an existing id
 * as "device_id" in the "NOMO" preferences. The routing Runnable is posted on handler, and
 * onDestroy clears that handler so the jump can't fire after the screen is gone. Back presses are
 * ignored, so the splash is left only through routing.
 */
package com.ls.fumble;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.ls.app.gpstracker.GPSTracker;
import com.ls.app.internetconnection.CheckInternetConection;
import com.ls.app.servicedata.InfoProfileData;
import com.ls.app.staticinfo.DialogClasses;

public class SplashActivity extends Activity {
	
	String abc;
	
	/**
	 * 3000 ms, i.e. three seconds before routing.
	 */
	private final int DISPLAY_LENGTH = 3000;

	private SharedPreferences prefeMain;
	private String data;
	
	/**
	 * Defaults to false, so with no saved profile the route goes to login.
	 */
	Boolean islogin = false;
	
	GPSTracker gps;

	InfoProfileData infoData;
	// Holds the delayed routing, so that it is removed when the splash is destroyed first.
	private final Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		setContentView(R.layout.activity_splash);	
		
		prefeMain = getSharedPreferences("NOMO",
				Context.MODE_PRIVATE);
		data = prefeMain.getString("UserData", null);		
		
		// checkDevice and checkManifest throw when the device or the manifest can't support GCM,
		// before any registration is attempted.
		GCMRegistrar.checkDevice(this);

		GCMRegistrar.checkManifest(this);
		
		final String regId = GCMRegistrar.getRegistrationId(this);
		
		// An empty id means none is stored yet; register starts a registration whose result this
		// class doesn't receive, so it saves device_id only on a launch where an id already
		// exists.
		if (regId.equals("")) {
			GCMRegistrar.register(this, getResources().getString(R.string.sender_id));
		} else {
			System.out.println("regId = " + regId);

			SharedPreferences prefeMain = getSharedPreferences("NOMO",
					Context.MODE_PRIVATE);
			prefeMain.edit().putString("device_id", regId).commit();
		}
		
		if(data != null){
			
			Gson gson = new Gson();
			infoData = gson.fromJson(data, InfoProfileData.class);

			islogin = infoData.getIs_login();

			
		}
			
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				
				// The connection is checked when the delay ends, not at start; without one, a
				// dialog shows, no activity starts, and the splash stays since Back is ignored.
				if(CheckInternetConection.isInternetConnection(getApplicationContext())){
					
					if(islogin){

						Intent mainIntent = new Intent(SplashActivity.this,HomeActivity.class);
						// CLEAR_TOP together with finish keeps the splash out of the back stack.
						mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						SplashActivity.this.startActivity(mainIntent);
						SplashActivity.this.finish();
						}else{

									Intent mainIntent = new Intent(SplashActivity.this,LoginActivity.class);
									mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									SplashActivity.this.startActivity(mainIntent);
									SplashActivity.this.finish();
								}
						}
				else{
					
					DialogClasses.showDialog1(getResources().getString(R.string.app_noConnection), getResources().getString(R.string.app_name), getResources().getString(R.string.btn_ok), SplashActivity.this);
					
				}
				}
		}, DISPLAY_LENGTH);	
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A null token removes every pending callback and message on this handler, including the
		// routing Runnable.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * The empty body ignores Back, so the user can't leave during the delay.
	 */
	@Override
	public void onBackPressed() {

	}
}
