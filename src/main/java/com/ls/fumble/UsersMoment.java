/*
 * Shows another user's moments in a grid. It reads the signed-in user's id from stored profile
 * JSON and the other user's id from the launching intent, and sends both to the match-moment
 * endpoint. On success it fills the static al_mymoment list from the response's "description"
 * array and binds it to the grid. Tapping a cell opens MomentDetail with the list entry at that
 * position, so grid positions and list indexes must stay aligned.
 */
package com.ls.fumble;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ls.app.internetconnection.CheckInternetConection;
import com.ls.app.servicedata.InfoMyMoment;
import com.ls.app.servicedata.InfoProfileData;
import com.ls.app.staticinfo.DialogClasses;
import com.ls.app.staticinfo.MyCustomeToast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsersMoment extends FragmentActivity {

	ImageButton bt_back;
	GridView gv;
	private SharedPreferences prefeMain;
	ProgressDialog logDialog;
	private String data;
	InfoProfileData infoData;
	String user_id,id;
	public static MomentAdapter mAd;
	/**
	 * Static, so it outlives this activity; it is cleared before each request so entries from an
	 * earlier screen do not mix in.
	 */
	public static ArrayList<InfoMyMoment> al_mymoment = new ArrayList<InfoMyMoment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, otherwise Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.users_moment);

		bt_back = (ImageButton) findViewById(R.id.bt_back);
		gv = (GridView) findViewById(R.id.gridView1);
		
		Bundle extras = getIntent().getExtras();

		logDialog = new ProgressDialog(this);
		logDialog.setMessage(getResources().getString(R.string.app_please_wait));
		logDialog.setIndeterminate(true);
		// Not cancelable, so the user waits until onComplete dismisses it.
		logDialog.setCancelable(false);

		prefeMain = this.getSharedPreferences("NOMO", MODE_PRIVATE);
		// Without saved "UserData", user_id stays null and goes into the request bundle as null.
		data = prefeMain.getString("UserData", null);
		if(data != null)
		{
			Gson gson = new Gson();
			infoData = gson.fromJson(data, InfoProfileData.class);
			user_id = infoData.getId();
		}
		if(extras!=null)
		{
			// This extra becomes "other_user_id" in getBundleData, naming whose moments are
			// fetched.
			id = extras.getString("id");
		}

		if(CheckInternetConection.isInternetConnection(UsersMoment.this)) 
		{
			logDialog.show();
			al_mymoment.clear();
			new GetsSartTask(UsersMoment.this, getBundleData(), getResources()
					.getString(R.string.URL_viewMatchMoment)) 
			{
				@Override
				public void onComplete(JSONObject result) 
				{
					// Dismissed before any branch, so the dialog also closes on a null result or a
					// parse failure.
					logDialog.dismiss();
					
					if (result == null) 
					{
						showToast("No response from server");
					}
					else
					{
						try 
						{
							String responseMsg = result.getString("message");
							// Only the exact message "success" treats "description" as an array of
							// moments; any other message shows "description" as toast text.
							if (responseMsg.equals("success")) 
							{
								JSONArray des = result.getJSONArray("description");
								for (int i = 0; i < des.length(); i++) 
								{
									JSONObject obj = des.getJSONObject(i);
									Gson gson = new Gson();
									InfoMyMoment  event_data = gson.fromJson(obj.toString(),InfoMyMoment.class);
									
									al_mymoment.add(event_data);

									// The adapter is rebuilt and set on every item, so after the
									// loop the grid shows the whole list.
									mAd = new MomentAdapter(UsersMoment.this, al_mymoment);
									gv.setAdapter(mAd);
								}
							}
							else
							{
								showToast(result.getString("description"));
							}
						}
						catch (JsonSyntaxException e) 
						{
							e.printStackTrace();
						}
						catch (JSONException e) 
						{
							e.printStackTrace();
						}
					}
				}
			}.execute();
		}
		else
		{
			DialogClasses.showDialog1(getResources().getString(R.string.app_noConnection), getResources().getString(R.string.app_name),getResources().getString(R.string.btn_ok), UsersMoment.this);
		}
		bt_back.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		gv.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long rowId) 
			{
				Intent i = new Intent(UsersMoment.this, MomentDetail.class);
				Bundle extra = new Bundle();
				// The moment goes as a Serializable with tag "user" and its grid position, which
				// indexes the same static list.
				extra.putSerializable("object",al_mymoment.get(pos));
				i.putExtras(extra);
				i.putExtra("tag", "user");
				i.putExtra("pos", pos);
				startActivity(i);
			}
		});
	}
	
	/**
	 * Must run after user_id and id are set in onCreate, because it reads their current values.
	 */
	private Bundle getBundleData() 
	{
		Bundle bundle = new Bundle();
		bundle.putString("api_key",getResources().getString(R.string.api_key));
		bundle.putString("user_id", user_id);
		bundle.putString("other_user_id", id);

		return bundle;
	}


	private void showToast(String msg) 
	{
		MyCustomeToast customeToast = new MyCustomeToast();
		customeToast.showToast(UsersMoment.this, msg);

	}
}
