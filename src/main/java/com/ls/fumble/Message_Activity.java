/*
 * Shows a chat between the logged-in user and one other user, sends new messages and polls for
 * replies. onCreate reads the user from the "UserData" JSON in the "NOMO" preferences and the
 * other user's id from the "id" extra, then loads the message history. Only when that first load
 * succeeds does it start a timer that runs GetRepeateMessage, which asks for messages newer than
 * str_lasttime. Each load and each poll appends rows to the adapter and moves str_lasttime to the
 * created value of the last row received. SendMessage posts the typed text and, on success,
 * appends it locally with a timestamp built on the device.
 */
package com.ls.fumble;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ls.app.hidekeyboard.HideKeyboard;
import com.ls.app.internetconnection.CheckInternetConection;
import com.ls.app.servicedata.InfoMessageData;
import com.ls.app.servicedata.InfoProfileData;
import com.ls.app.staticinfo.DialogClasses;
import com.ls.app.staticinfo.MyCustomeToast;
import com.ls.app.webservices.GeneralWebService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Dictionary;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message_Activity extends Activity{
	ImageButton bt_back;
	Button bt_moment,bt_send;
	private MessageAdapter adapter;
	ListView listview1;
	/**
	 * id holds the other user's id from the "id" extra and is sent as other_user_id in every
	 * request.
	 */
	String id = "",date = "";
	 private SharedPreferences prefeMain;
	 private String data;
	 ProgressDialog logDialog;
	 String user_id;
	 /**
	  * Rebuilt from scratch by the first load and by each poll, so it only ever holds the latest
	  * batch, not the whole conversation.
	  */
	 ArrayList<InfoMessageData> al_message;
	EditText et_msg;
	InfoProfileData infoData;
	 /**
	  * message is written on the UI thread before SendMessage starts and read in its background
	  * step; str_lasttime is the created value of the newest row shown and becomes date_time for
	  * the next poll.
	  */
	 String message,str_lasttime;
	 Date date1,date2;
	 /**
	  * Written in SendMessage's background step and read in its onPostExecute.
	  */
	 private Dictionary<String, String> msgResponse;
	 String user_img;
	 /**
	  * Reply of the current poll, written in the background step and read in onPostExecute.
	  */
	 private JSONObject jsonObject;
	 private Timer timer;
	 /**
	  * Last poll started; the timer tick checks its status so polls do not overlap.
	  */
	 private GetRepeateMessage poll;
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_activity);
		new HideKeyboard().setupUI(findViewById(R.id.rl_outer),
				Message_Activity.this);
		bt_back = (ImageButton)findViewById(R.id.bt_back);
		bt_moment = (Button)findViewById(R.id.bt_moment);
		et_msg = (EditText)findViewById(R.id.et_msg);
		bt_send = (Button)findViewById(R.id.bt_send);
		listview1 = (ListView) findViewById(R.id.listView1);
		adapter = new MessageAdapter(getApplicationContext(),R.layout.message_row_selector);
		// The list jumps to the bottom whenever the adapter gains rows.
		listview1.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		listview1.setAdapter(adapter);
		
		 logDialog = new ProgressDialog(Message_Activity.this);
	     logDialog.setMessage(getResources().getString(R.string.app_please_wait));
	     logDialog.setIndeterminate(true);
	     logDialog.setCancelable(false);
		prefeMain = getSharedPreferences("NOMO", MODE_PRIVATE);
		// With no stored "UserData", user_id and user_img stay null; String.equalsIgnoreCase(null)
		// returns false, so every row is then added with true.
		data = prefeMain.getString("UserData", null);
		if (data != null) {
			infoData = new Gson().fromJson(data,InfoProfileData.class);
			user_id = infoData.getId();
			user_img = getResources().getString(R.string.url_image_thumb)+infoData.getProfile_image();
			
		}
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {

			id = extras.getString("id");
			System.out.println(id + " , " + user_id);
		}
		
		bt_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (CheckInternetConection.isInternetConnection(Message_Activity.this)) {
					// The text is trimmed first, so input of only spaces counts as empty and shows
					// the toast instead of sending.
					message = et_msg.getText().toString().trim();
					if (message.length()==0) {
						showToast("Please enter message");
						
					}else {
							new SendMessage().execute();
							
					}
				}else {
					DialogClasses
					.showDialog1(
							getResources().getString(R.string.app_noConnection),
							getResources().getString(R.string.app_name),
							getResources().getString(R.string.btn_ok),
							Message_Activity.this);
				}
				
			}
		});
		
		if(CheckInternetConection.isInternetConnection(Message_Activity.this)){
			logDialog.show();
			// Requests the history with api_key, user_id and other_user_id; the dialog shown just
			// above is dismissed first thing in onComplete, whatever the reply.
			new GetsSartTask(Message_Activity.this, getBundleData(),getResources().getString(R.string.url_getMessageByUser)) {
				public void onComplete(JSONObject object) {
				logDialog.dismiss();

				if (object == null) {
					showToast("No response from server");
				} else {
					try {
						// A reply is taken as success only when "message" is exactly "success";
						// then "description" is an array of messages, otherwise it is a text shown
						// as a toast.
						if (object.getString("message").equals("success")) {
							JSONArray des = object.getJSONArray("description");
							al_message = new ArrayList<InfoMessageData>();
							for (int i = 0; i < des.length(); i++) {
								JSONObject obj = des.getJSONObject(i);
								
								InfoMessageData event_data = new Gson()
										.fromJson(obj.toString(),InfoMessageData.class);
								al_message.add(event_data);
							}
							ArrayList<InfoMessageData> tempElements = null;
							if(al_message != null){
							 tempElements = new ArrayList<InfoMessageData>(al_message);
							}
							for (int i = 0; i < tempElements.size(); i++) {
								 // Rows sent by the current user are added with false, all others
								 // with true; the image URL is the thumbnail prefix plus the
								 // sender's image name.
								 if(tempElements.get(i).getSender_id().equalsIgnoreCase(user_id)){
								 adapter.add(new OneComment(false,tempElements.get(i).getMessage(),getResources().getString(R.string.url_image_thumb)+tempElements.get(i).getSender_image(),tempElements.get(i).getCreated()));
								 }else {
										 adapter.add(new OneComment(true,tempElements.get(i).getMessage(),getResources().getString(R.string.url_image_thumb)+tempElements.get(i).getSender_image(),tempElements.get(i).getCreated()));
								}
							}
							if(tempElements != null && !tempElements.isEmpty()){
								 // If the history is empty, str_lasttime stays null and is placed
								 // in the poll bundle as null.
								 str_lasttime = tempElements.get(tempElements.size()-1).getCreated();
							}
							listview1.setVisibility(View.VISIBLE);
							listview1.setSelection(listview1.getAdapter().getCount() - 1);

							// Polling starts only here, after str_lasttime has been set from the
							// history, so the first poll asks for messages after the last one
							// already shown.
							callAsynchronousTask();
							
						} else {
							showToast(object.getString("description"));
						}

					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						showToast(getResources().getString(R.string.app_error));
					} catch (JSONException e) {
						e.printStackTrace();
						showToast(getResources().getString(R.string.app_error));
					}
				}}
			}.execute();
		}else {
			DialogClasses
			.showDialog1(
					getResources().getString(R.string.app_noConnection),
					getResources().getString(R.string.app_name),
					getResources().getString(R.string.btn_ok),
					Message_Activity.this);
		}
		
		
		bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		bt_moment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Message_Activity.this,UsersMoment.class);
				i.putExtra("id", id);
				startActivity(i);
				
			}
		});
		 
		

	}
	/**
	 * The three bundle builders share api_key, user_id and other_user_id; the send and poll
	 * variants each add one field read from the activity's state at call time.
	 */
	private Bundle getBundleData() {
		Bundle bundle = new Bundle();
		bundle.putString("api_key", getResources().getString(R.string.api_key));
		bundle.putString("user_id", user_id);
		bundle.putString("other_user_id",id);

		return bundle;
	}
	public Bundle getSendBundleData() {
		Bundle bundle = new Bundle();
		bundle.putString("api_key", getResources().getString(R.string.api_key));
		bundle.putString("user_id", user_id);
		bundle.putString("other_user_id",id);
		bundle.putString("message",message);
		return bundle;
	}
	/**
	 * Called from the poll's background step, so date_time is whatever str_lasttime holds when
	 * that poll starts.
	 */
	public Bundle getBundleRepeateMessageData() {
		Bundle bundle = new Bundle();
		bundle.putString("api_key", getResources().getString(R.string.api_key));
		bundle.putString("user_id", user_id);
		bundle.putString("other_user_id",id);
		bundle.putString("date_time",str_lasttime);
		return bundle;
	}
	
	
	 public class SendMessage extends  AsyncTask<Void, Void, Void> {
		ProgressDialog ListreqDialog = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			ListreqDialog = new ProgressDialog(Message_Activity.this);
			ListreqDialog.setMessage(getResources().getString(R.string.app_please_wait));
			ListreqDialog.setIndeterminate(true);
			ListreqDialog.setCancelable(false);
			ListreqDialog.show();
		}
		@Override
		protected Void doInBackground(Void... params) {
			
			try {
				String URL = getResources().getString(R.string.base_url) + getResources().getString(R.string.url_messageSending);
				System.out.println("getBundleData:- "+getSendBundleData());
				// Cleared first, so a failed post shows the generic error.
				msgResponse = null;
				msgResponse = GeneralWebService.CreateGroup(URL, getSendBundleData());
				System.out.println("msgResponse:- "+msgResponse);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (ListreqDialog != null) {
				ListreqDialog.dismiss();
			}
			 try {
			// A null or empty dictionary gives the generic error; a reply whose "message" is not
			// "success" shows its "description" instead.
			if(msgResponse != null && !msgResponse.isEmpty()){
			if(msgResponse.get("message").equalsIgnoreCase("success")){
				
				Calendar c = Calendar.getInstance(); 
				
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH);
				int day = c.get(Calendar.DAY_OF_MONTH);
				int hour = c.get(Calendar.HOUR_OF_DAY);
				int minute = c.get(Calendar.MINUTE);
				int seconds = c.get(Calendar.SECOND);
				String m;
				// Calendar.MONTH is zero-based
				if(month + 1 < 10) {
					 m = "0"+String.valueOf(month + 1);
				} else {
					 m = String.valueOf(month + 1);
				}
				
				
				// Only the month is zero-padded; for month index 2, day 5, 9:07:03 the result is
				// "<year>-03-5 9:7:3".
				String date = String.valueOf(year)+"-"+m+"-"+String.valueOf(day)+" "+String.valueOf(hour)+":"+String.valueOf(minute)+":"+String.valueOf(seconds);
				// The sent message is added as the user's own row with false and the stored
				// profile thumbnail, without waiting for a poll to return it.
				adapter.add(new OneComment(false, message,user_img,date));
				listview1.setVisibility(View.VISIBLE);
				if(listview1.getAdapter().getCount() != 0)
				listview1.setSelection(listview1.getAdapter()
						.getCount() - 1); 
				et_msg.setText("");
				// Both the field and the box are cleared only on success, so a failed send keeps
				// the text for another try.
				message = "";
			}else{
				showToast(msgResponse.get("description"));
				}
			} else {
				showToast(getResources().getString(R.string.app_error));
			}
			 } catch (Exception e) {
				e.printStackTrace();
			}

		}

		}
	 
	 private void showToast(String msg) {
			new MyCustomeToast().showToast(Message_Activity.this, msg);

		}
	 
	 /**
	  * The Handler is created on the calling thread, which is the UI thread here, so each tick
	  * starts the AsyncTask from that thread. The first tick runs right away. A tick starts a new
	  * poll every 5 seconds, unless the previous one has not finished. The timer is cancelled when
	  * the screen is destroyed.
	  */
	 public void callAsynchronousTask() {
		    final Handler handler = new  Handler();
		    // callAsynchronousTask runs only from the first load's success branch, so each screen
		    // creates at most one timer.
		    timer = new Timer();
		    // polls for new messages every 5 seconds
		    TimerTask doAsynchronousTask = new   TimerTask() {       
		      @Override
		      public void run() {
		        handler.post(new Runnable() {
		          public void run() {       
		                  try {
		                	  if (poll == null || poll.getStatus() == AsyncTask.Status.FINISHED) {
		                		  poll = new GetRepeateMessage();
		                		  poll.execute();
		                	  }
		                  } catch (Exception e) {
		                  }
		              }
		         });
		      }
		   };
		   timer.schedule(doAsynchronousTask, 0, 5000); 
		  }
	 
	 
	 @Override
	protected void onResume() {
		 super.onResume();
		 // Constant.is_Forground is true only between onResume and onPause of this screen.
		 Constant.is_Forground = true;
	}

	 @Override
	protected void onPause() {
		 super.onPause();
		 Constant.is_Forground = false;
	}

	 @Override
	protected void onDestroy() {
		 super.onDestroy();
		 if (timer != null) {
			 timer.cancel();
		 }
	}
	 public class GetRepeateMessage extends AsyncTask<Void, Void, Void>{
	    	@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			
			
			@Override
			protected Void doInBackground(Void... params) {
				// Cleared first, so a failed request is skipped instead of handling the previous reply again.
				jsonObject = null;
				try {
					// Asks for the conversation's messages newer than str_lasttime, sent as
					// date_time.
					String URL = getResources().getString(R.string.base_url) + getResources().getString(R.string.URL_getMessageByDateTime);
					System.out.println("getBundleRepeateMessageData:- "+getBundleRepeateMessageData());
					jsonObject = GeneralWebService.getGroupData(URL, getBundleRepeateMessageData());
					System.out.println("msgResponse:- "+msgResponse);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				try {
					// Rows are mapped to OneComment with the same sender rule as the first load.
					if (jsonObject.getString("message").equals("success")) {
						JSONArray des = jsonObject.getJSONArray("description");
						al_message = new ArrayList<InfoMessageData>();
						for (int i = 0; i < des.length(); i++) {
							JSONObject obj = des.getJSONObject(i);
							InfoMessageData group_members = new Gson().fromJson(obj.toString(),InfoMessageData.class);
							al_message.add(group_members);
						}
						ArrayList<InfoMessageData> tempElements = null;
						if(al_message != null){
						 tempElements = new ArrayList<InfoMessageData>(al_message);
						}
						for (int i = 0; i < tempElements.size(); i++) {
						 if(tempElements.get(i).getSender_id().equalsIgnoreCase(user_id)){
						 adapter.add(new OneComment(false,tempElements.get(i).getMessage(),getResources().getString(R.string.url_image_thumb)+tempElements.get(i).getSender_image(),tempElements.get(i).getCreated()));
						 }else {
						 adapter.add(new OneComment(true,tempElements.get(i).getMessage(),getResources().getString(R.string.url_image_thumb)+tempElements.get(i).getSender_image(),tempElements.get(i).getCreated()));
					     }
					  }
						listview1.setVisibility(View.VISIBLE);
						listview1.setSelection(listview1.getAdapter().getCount() - 1);
						// str_lasttime moves only when rows arrived; an empty batch keeps the old
						// value, so the next poll asks from the same point.
						if(tempElements != null && !tempElements.isEmpty()){
							 str_lasttime = tempElements.get(tempElements.size()-1).getCreated();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		 
	 }
}
