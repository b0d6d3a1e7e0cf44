/*
 * Runs the app's main screen. It has a slide-in side menu whose items swap fragments into one
 * container and set the header, a footer ad that flips between two images, and a location upload
 * that repeats on a timer. onCreate loads the saved profile to get the user id, then builds the
 * menu and the first fragment through setUpMenu. It then sends an ad request, whose reply starts
 * adTimer, and starts timer for location. Menu clicks go through onClick to changeFragment, which
 * closes the menu and replaces the fragment when a connection is present, and onDestroy cancels
 * both timers.
 */
package com.ls.fumble;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.Session;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ls.app.gpstracker.GPSTracker;
import com.ls.app.imageloader.ImageLoader;
import com.ls.app.internetconnection.CheckInternetConection;
import com.ls.app.servicedata.InfoProfileData;
import com.ls.app.staticinfo.DialogClasses;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns the side menu and the fragment container, and is itself the click listener
 * for every menu item, so all item clicks land in onClick.
 */
@SuppressLint("NewApi")
public class HomeActivity extends FragmentActivity implements View.OnClickListener {
	Share_Fragment fragmentTab;
	private SharedPreferences prefeMain;
	private String data;
	InfoProfileData infoData;
	String user_id;
	/**
	 * Static, so it holds the done button of whichever HomeActivity ran onCreate last; within this
	 * class only the App Settings branch of onClick makes it visible.
	 */
	public static Button bt_done;
	TextView tv_logo, tv_title;
	/**
	 * display chooses the first fragment; lat and lang hold the last fix as strings and stay null
	 * until the location timer gets one, so an upload before then would carry null.
	 */
	String display = "", lat, lang;
	GPSTracker gps;
	/**
	 * Repeats the location upload; set in onCreate and cancelled in onDestroy.
	 */
	Timer timer;
	ImageView iv_ad1;
	ProgressBar pb;
	LinearLayout ll_ad;
	Timer adTimer;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result that has a non-null Intent to the active Facebook session,
		// whatever the request code; any exception thrown there is discarded and the activity
		// carries on.
		if (data != null) { // For facebook
			try {
				boolean currentSession = Session.getActiveSession().onActivityResult(HomeActivity.this, requestCode, resultCode, data);
				System.out.println("FB_session:- " + currentSession);
			} catch (Exception e) {
			}
		}
	}

	private ResideMenu resideMenu;
	private ResideMenuItem itemHome;
	private ResideMenuItem itemChangePassword;
	private ResideMenuItem itemAllMatches;
	private ResideMenuItem itemEditProfile;
	private ResideMenuItem itemDiscoverySettings;
	private ResideMenuItem itemAppSettings;
	private ResideMenuItem itemMyMoment, itemMembership, itemShare;
	ImageButton ib_menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.homepage);

		ib_menu = (ImageButton) findViewById(R.id.btn_menu);
		tv_logo = (TextView) findViewById(R.id.title);
		tv_title = (TextView) findViewById(R.id.tv_title);
		bt_done = (Button) findViewById(R.id.bt_done);
		ll_ad = (LinearLayout) findViewById(R.id.ll_ad);
		iv_ad1 = (ImageView) findViewById(R.id.iv_ad1);
		pb = (ProgressBar) findViewById(R.id.pb);

		// Bundle.getString returns null for a missing key, leaving display null, which setUpMenu's
		// check treats as not ALLMATCHES.
		if (getIntent().getExtras() != null) {
			display = getIntent().getExtras().getString("DIPLAY");
		}

		prefeMain = getSharedPreferences("NOMO", MODE_PRIVATE);
		// The profile is stored as Gson JSON under UserData; when it is absent, user_id stays null
		// and the location bundle carries null for it.
		data = prefeMain.getString("UserData", null);
		if (data != null) {
			Gson gsons = new Gson();
			infoData = gsons.fromJson(data, InfoProfileData.class);
			user_id = infoData.getId();
		}

		// Must run after the views and display are set, since it uses both to set up the header
		// and choose the first fragment.
		setUpMenu();

		new GetsSartTask(this, getAdBundleData(), getResources().getString(R.string.URL_getAdvertisements)) {

			@Override
			public void onComplete(JSONObject result) {
				try {
					// A reply that arrives after the screen was closed starts no timer, since
					// onDestroy has already run.
					if (result != null && !isFinishing()) {
						// getString and getJSONArray throw JSONException when message or
						// description is missing, as getJSONObject(0) does on an empty array; the
						// catch below absorbs it, so no ad shows and adTimer stays null.
						if (result.getString("message").equals("success")) {
							final JSONArray des = result.getJSONArray("description");
							// The tag records the full URL now shown, and the timer task compares
							// against it to know which of the two images is up; with entries a.png
							// and b.png the tag starts as the ad URL prefix plus a.png.
							iv_ad1.setTag(getResources().getString(R.string.url_image_ad) + des.getJSONObject(0).getString("footer_image"));
							ImageLoader.DisplayImage(getResources().getString(R.string.url_image_ad) + des.getJSONObject(0).getString("footer_image"), iv_ad1, pb);

							adTimer = new Timer();
							// Timer runs its task on its own background thread, so the view work
							// is posted through this handler to the thread that created it.
							final Handler handler = new Handler();
							// Alternates the footer ad between the first two entries
							TimerTask doAsynchronousTask = new TimerTask() {
								@Override
								public void run() {
									handler.post(new Runnable() {
										public void run() {
											try {
												// Ticks at 3 s, 6 s and 9 s show b.png, a.png and
												// b.png in turn. With a single entry,
												// getJSONObject(1) throws before setTag, so the tag
												// stays on the first URL, the first image stays, and
												// each tick logs a JSONException.
												if (iv_ad1.getTag().equals(getResources().getString(R.string.url_image_ad) + des.getJSONObject(0).getString("footer_image"))) {
													iv_ad1.setTag(getResources().getString(R.string.url_image_ad) + des.getJSONObject(1).getString("footer_image"));
													ImageLoader.DisplayImage(getResources().getString(R.string.url_image_ad) + des.getJSONObject(1).getString("footer_image"), iv_ad1, pb);
												} else {
													iv_ad1.setTag(getResources().getString(R.string.url_image_ad) + des.getJSONObject(0).getString("footer_image"));
													ImageLoader.DisplayImage(getResources().getString(R.string.url_image_ad) + des.getJSONObject(0).getString("footer_image"), iv_ad1, pb);
												}
											} catch (Resources.NotFoundException e) {
												e.printStackTrace();
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
								}
							};
							adTimer.schedule(doAsynchronousTask, 3000, 3000); // execute every 3 seconds
						}
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		// Created on the main thread inside onCreate, so the GPS read and the task launch run
		// there while timer only supplies the schedule.
		Handler handler = new Handler();
		timer = new Timer();
		TimerTask doAsynchronousTask = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						// Any exception inside is discarded, so a failed tick skips its upload and
						// later ticks still run.
						try {
							// A new GPSTracker is built each tick, and lat and lang are written
							// before getBundleData reads them, so the task sends this fix; a
							// latitude of 12.5 is sent as the string 12.5.
							gps = new GPSTracker(HomeActivity.this);
							if (gps.canGetLocation()) {

								Double latd = gps.getLatitude();
								Double langd = gps.getLongitude();

								lat = String.valueOf(latd);
								lang = String.valueOf(langd);
								new UpdateLoactionTask(HomeActivity.this, getBundleData()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

							}
						} catch (Exception e) {
						}
					}
				});
			}
		};
		// 1000 * 60 * 3 is 180000 ms; a delay of 0 fires the first tick at once, and its posted
		// work waits in the main thread queue until onCreate returns.
		timer.schedule(doAsynchronousTask, 0, 1000 * 60 * 3); // execute every 3 minutes
	}

	private void setUpMenu() {

		resideMenu = new ResideMenu(this);
		resideMenu.attachToActivity(this);
		// menuListener is already set here, because field initializers run when the activity is
		// constructed, before onCreate.
		resideMenu.setMenuListener(menuListener);
		// create menu items;

		itemHome = new ResideMenuItem(this, R.drawable.ic_icon_home, "Fumble");
		itemAllMatches = new ResideMenuItem(this, R.drawable.ic_heart, "All Matches");
		itemEditProfile = new ResideMenuItem(this, R.drawable.ic_edit_profile, "Edit Profile");
		itemChangePassword = new ResideMenuItem(this, R.drawable.ic_password, "Change Password");
		itemDiscoverySettings = new ResideMenuItem(this, R.drawable.ic_discoversetting, "Discovery Settings");
		itemAppSettings = new ResideMenuItem(this, R.drawable.ic_appsetting, "App Settings");
		itemMyMoment = new ResideMenuItem(this, R.drawable.ic_moment1, "My Moment");
		itemMembership = new ResideMenuItem(this, R.drawable.ic_membership, "Membership");
		itemShare = new ResideMenuItem(this, R.drawable.ic_share, "Share");

		// Items appear on the left side in the order they are added.
		resideMenu.addMenuItem(itemHome, ResideMenu.DIRECTION_LEFT);
		resideMenu.addMenuItem(itemAllMatches, ResideMenu.DIRECTION_LEFT);
		resideMenu.addMenuItem(itemEditProfile, ResideMenu.DIRECTION_LEFT);
		resideMenu.addMenuItem(itemChangePassword, ResideMenu.DIRECTION_LEFT);
		resideMenu.addMenuItem(itemDiscoverySettings, ResideMenu.DIRECTION_LEFT);
		resideMenu.addMenuItem(itemAppSettings, ResideMenu.DIRECTION_LEFT);
		resideMenu.addMenuItem(itemMyMoment, ResideMenu.DIRECTION_LEFT);
		resideMenu.addMenuItem(itemMembership, ResideMenu.DIRECTION_LEFT);
		resideMenu.addMenuItem(itemShare, ResideMenu.DIRECTION_LEFT);

		itemHome.setSelected(true);

		// With swiping disabled in both directions, the menu is opened through the ib_menu click
		// handler below.
		resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);

		resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);

		resideMenu.setBackground(getResources().getColor(R.color.white));

		ib_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
			}
		});

		itemHome.setOnClickListener(this);
		itemChangePassword.setOnClickListener(this);
		itemAllMatches.setOnClickListener(this);
		itemEditProfile.setOnClickListener(this);
		itemDiscoverySettings.setOnClickListener(this);
		itemAppSettings.setOnClickListener(this);
		itemMyMoment.setOnClickListener(this);
		itemMembership.setOnClickListener(this);
		itemShare.setOnClickListener(this);

		tv_logo.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.GONE);
		bt_done.setVisibility(View.GONE);

		if (CheckInternetConection.isInternetConnection(getApplicationContext())) {
			// The literal comes first, so a null display is simply no match, and any other value,
			// including the empty default, shows SugesstionFragment. Offline, no fragment is
			// placed and only the dialog appears.
			if ("ALLMATCHES".equalsIgnoreCase(display)) {
				getSupportFragmentManager().beginTransaction().replace(R.id.note_list_container, new MatchesFragment(), "fragment").setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
						.commit();
				ll_ad.setVisibility(View.VISIBLE);
			} else {
				getSupportFragmentManager().beginTransaction().replace(R.id.note_list_container, new SugesstionFragment(), "fragment").setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
						.commit();
				ll_ad.setVisibility(View.VISIBLE);
			}
		} else {
			DialogClasses.showDialog1(getResources().getString(R.string.app_noConnection), getResources().getString(R.string.app_name), getResources().getString(R.string.btn_ok),
					HomeActivity.this);
		}

	}

	private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
		@Override
		public void openMenu() {
			ll_ad.setVisibility(View.GONE);
		}

		@Override
		public void closeMenu() {
			// On close the ad strip returns only when the container holds SugesstionFragment; for
			// other screens it stays hidden from openMenu.
			Fragment frag_prev = getSupportFragmentManager().findFragmentById(R.id.note_list_container);
			if (frag_prev instanceof SugesstionFragment) {
				ll_ad.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void onClick(View view) {
		// Each branch marks its own item selected and clears the other eight, then sets the
		// header, the done button and the ad strip for that screen. changeFragment uses tv_title's
		// text as the fragment tag, and every branch that sets a title does so after calling it,
		// so the tag is the title shown before the click: opening Share from All Matches tags the
		// Share fragment "All Matches".
		if (view == itemHome) {
			itemHome.setSelected(true);
			itemChangePassword.setSelected(false);
			itemAllMatches.setSelected(false);
			itemEditProfile.setSelected(false);
			itemDiscoverySettings.setSelected(false);
			itemAppSettings.setSelected(false);
			itemMyMoment.setSelected(false);
			itemMembership.setSelected(false);
			itemShare.setSelected(false);
			tv_logo.setVisibility(View.VISIBLE);
			tv_title.setVisibility(View.GONE);
			bt_done.setVisibility(View.GONE);
			changeFragment(new SugesstionFragment());
			ll_ad.setVisibility(View.VISIBLE);
		} else if (view == itemAllMatches) {
			itemHome.setSelected(false);
			itemChangePassword.setSelected(false);
			itemAllMatches.setSelected(true);
			itemEditProfile.setSelected(false);
			itemDiscoverySettings.setSelected(false);
			itemAppSettings.setSelected(false);
			itemMyMoment.setSelected(false);
			itemMembership.setSelected(false);
			itemShare.setSelected(false);
			changeFragment(new MatchesFragment());
			tv_title.setText("All Matches");
			tv_logo.setVisibility(View.GONE);
			tv_title.setVisibility(View.VISIBLE);
			bt_done.setVisibility(View.GONE);
			ll_ad.setVisibility(View.GONE);

		} else if (view == itemEditProfile) {
			itemHome.setSelected(false);
			itemChangePassword.setSelected(false);
			itemAllMatches.setSelected(false);
			itemEditProfile.setSelected(true);
			itemDiscoverySettings.setSelected(false);
			itemAppSettings.setSelected(false);
			itemMyMoment.setSelected(false);
			itemMembership.setSelected(false);
			itemShare.setSelected(false);
			changeFragment(new EditProfile());
			tv_title.setText("Edit Profile");
			tv_logo.setVisibility(View.GONE);
			tv_title.setVisibility(View.VISIBLE);
			bt_done.setVisibility(View.GONE);
			ll_ad.setVisibility(View.GONE);
		} else if (view == itemChangePassword) {
			itemHome.setSelected(false);
			itemAllMatches.setSelected(false);
			itemEditProfile.setSelected(false);
			itemDiscoverySettings.setSelected(false);
			itemAppSettings.setSelected(false);
			itemMyMoment.setSelected(false);
			itemMembership.setSelected(false);
			itemShare.setSelected(false);
			itemChangePassword.setSelected(true);
			changeFragment(new ChangePAsswordFragment());
			tv_logo.setVisibility(View.GONE);
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText("Change Password");
			bt_done.setVisibility(View.GONE);
			ll_ad.setVisibility(View.GONE);
		} else if (view == itemDiscoverySettings) {
			itemHome.setSelected(false);
			itemAllMatches.setSelected(false);
			itemEditProfile.setSelected(false);
			itemDiscoverySettings.setSelected(true);
			itemAppSettings.setSelected(false);
			itemMyMoment.setSelected(false);
			itemMembership.setSelected(false);
			itemShare.setSelected(false);
			itemChangePassword.setSelected(false);
			changeFragment(new DiscoverySettingfragment());
			tv_logo.setVisibility(View.GONE);
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText("Discovery Settings");
			bt_done.setVisibility(View.GONE);
			ll_ad.setVisibility(View.GONE);
		} else if (view == itemAppSettings) {
			itemHome.setSelected(false);
			itemAllMatches.setSelected(false);
			itemEditProfile.setSelected(false);
			itemDiscoverySettings.setSelected(false);
			itemAppSettings.setSelected(true);
			itemMyMoment.setSelected(false);
			itemMembership.setSelected(false);
			itemShare.setSelected(false);
			itemChangePassword.setSelected(false);
			tv_logo.setVisibility(View.GONE);
			tv_title.setVisibility(View.VISIBLE);
			changeFragment(new AppSettingFragment());
			tv_logo.setVisibility(View.GONE);
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText("App Settings");
			bt_done.setVisibility(View.VISIBLE);
			ll_ad.setVisibility(View.GONE);
		} else if (view == itemMyMoment) {
			itemHome.setSelected(false);
			itemAllMatches.setSelected(false);
			itemEditProfile.setSelected(false);
			itemDiscoverySettings.setSelected(false);
			itemAppSettings.setSelected(false);
			itemMyMoment.setSelected(true);
			itemMembership.setSelected(false);
			itemShare.setSelected(false);
			itemChangePassword.setSelected(false);
			tv_logo.setVisibility(View.GONE);
			tv_title.setVisibility(View.VISIBLE);
			ll_ad.setVisibility(View.GONE);
			bt_done.setVisibility(View.GONE);
			changeFragment(new MomentFragment());
			tv_title.setText("My Moment");
		} else if (view == itemMembership) {
			itemHome.setSelected(false);
			itemAllMatches.setSelected(false);
			itemEditProfile.setSelected(false);
			itemDiscoverySettings.setSelected(false);
			itemAppSettings.setSelected(false);
			itemMyMoment.setSelected(false);
			itemMembership.setSelected(true);
			itemShare.setSelected(false);
			itemChangePassword.setSelected(false);
			tv_logo.setVisibility(View.GONE);
			tv_title.setVisibility(View.VISIBLE);
			ll_ad.setVisibility(View.GONE);
			bt_done.setVisibility(View.GONE);
			changeFragment(new MemberShipFragment());
			tv_title.setText("Membership");
		} else if (view == itemShare) {
			itemHome.setSelected(false);
			itemAllMatches.setSelected(false);
			itemEditProfile.setSelected(false);
			itemDiscoverySettings.setSelected(false);
			itemAppSettings.setSelected(false);
			itemMyMoment.setSelected(false);
			itemMembership.setSelected(false);
			itemShare.setSelected(true);
			itemChangePassword.setSelected(false);
			tv_logo.setVisibility(View.GONE);
			tv_title.setVisibility(View.VISIBLE);
			ll_ad.setVisibility(View.GONE);
			bt_done.setVisibility(View.GONE);
			changeFragment(new Share_Fragment());
			tv_title.setText("Share");
		}
	}

	/**
	 * Clears the menu's ignored views and closes it before swapping. Offline, it shows the dialog
	 * and the previous fragment stays, while the header and selection changes the caller already
	 * made still apply.
	 */
	private void changeFragment(Fragment targetFragment) {

		resideMenu.clearIgnoredViewList();
		resideMenu.closeMenu();
		if (CheckInternetConection.isInternetConnection(getApplicationContext())) {
			getSupportFragmentManager().beginTransaction().replace(R.id.note_list_container, targetFragment, tv_title.getText().toString()).setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
					.commit();
		} else {
			DialogClasses.showDialog1(getResources().getString(R.string.app_noConnection), getResources().getString(R.string.app_name), getResources().getString(R.string.btn_ok),
					HomeActivity.this);
		}
	}

	/**
	 * Built at each location tick, after lat and lang are set; user_id comes from the saved
	 * profile.
	 */
	private Bundle getBundleData() {
		Bundle bundle = new Bundle();
		bundle.putString("api_key", getResources().getString(R.string.api_key));
		bundle.putString("user_id", user_id);
		bundle.putString("latitude", lat);
		bundle.putString("longitude", lang);
		return bundle;
	}

	private Bundle getAdBundleData() {
		Bundle bundle = new Bundle();
		bundle.putString("api_key", getResources().getString(R.string.api_key));
		return bundle;
	}

	@Override 
	protected void onDestroy() {
		super.onDestroy();
		// adTimer is null when the ad response failed, lacked "success", or had not arrived yet;
		// a later response then starts none.
		// timer is always set by onCreate.
		if (timer != null) {
			// cancel stops future ticks, but a Runnable already posted to a handler can still run
			// afterwards.
			timer.cancel();
		}
		if (adTimer != null) {
			adTimer.cancel();
		}
	}
}
