/*
 * Builds the share screen: it reads the saved profile from the "NOMO" preferences, asks the server
 * for a link to share, and wires three buttons that hand that link to an email app, an SMS app or
 * a Facebook feed dialog. The link lives in app_url, which only the server callback fills in, so
 * each share action sends whatever value app_url holds when the button is tapped. The Facebook
 * path loops once: publishFeedDialog shows the dialog when the active session is open, otherwise
 * fbLogin opens a session and calls publishFeedDialog again from its callback. onActivityResult
 * forwards login results to the active session so that callback can run.
 */
package com.ls.fumble;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ls.app.internetconnection.CheckInternetConection;
import com.ls.app.servicedata.InfoProfileData;
import com.ls.app.staticinfo.DialogClasses;
import com.ls.app.staticinfo.MyCustomeToast;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Share_Fragment extends Fragment{

	Button bt_mail,bt_facebook,bt_message ;

	private SharedPreferences prefeMain;
	private String data;
	
	InfoProfileData infoData;
	ProgressDialog logDialog;
	
	String user_id;
	String app_url;
	
	/**
	 * Set in the login callback to the active session and read only there.
	 */
	Session mysession;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.share_fragment, null);

		bt_mail  = (Button)rootView.findViewById(R.id.bt_mail); 
		bt_facebook = (Button)rootView.findViewById(R.id.bt_Facebook);
		bt_message  = (Button)rootView.findViewById(R.id.bt_Message);
		
		// Same preferences file and "UserData" key that UpdateLoactionTask reads and rewrites; the
		// value is the profile as JSON.
		prefeMain = getActivity().getSharedPreferences("NOMO", Context.MODE_PRIVATE);
		//user input details
		data = prefeMain.getString("UserData", null);

		logDialog = new ProgressDialog(getActivity());
		logDialog.setMessage(getResources().getString(R.string.app_please_wait));
		logDialog.setIndeterminate(true);
		// Not cancelable, so the dialog stays up until onComplete dismisses it.
		logDialog.setCancelable(false);
		
		// Without a saved profile, infoData and user_id stay null.
		if(data != null){
			
			Gson gson = new Gson();
			infoData = gson.fromJson(data, InfoProfileData.class);
			
			user_id = infoData.getId();
		}	


		// The link request is sent only when a connection is reported; otherwise the no-connection
		// dialog shows and app_url keeps its initial null.
		if(CheckInternetConection.isInternetConnection(getActivity())){
			logDialog.show();
			new GetsSartTask(getActivity(), getBundleData(), getResources().getString(R.string.URL_getAppUrl)) {

				@Override
				public void onComplete(JSONObject object) {
					logDialog.dismiss();

					// A null object means no usable reply reached the callback.
					if(object == null){
						showToast("No response from server");
					}else{
						try {
							// Only the exact string "success" counts; on success "description" is
							// stored as the link, on any other message it is shown to the user
							// instead.
							if(object.getString("message").equals("success")){

								app_url = object.getString("description");



							}
							else{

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
		}
		else{

			DialogClasses.showDialog1(getResources().getString(R.string.app_noConnection), getResources().getString(R.string.app_name), getResources().getString(R.string.btn_ok), getActivity());
		}


		//share mail		
		bt_mail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Of the three share buttons, only email checks the connection again before
				// acting.
				if(CheckInternetConection.isInternetConnection(getActivity())){
					Intent intent = new Intent(Intent.ACTION_VIEW);

		            // Builds a mailto URI with no recipient, a fixed subject and app_url as the
		            // body, so the mail app opens a draft for the user to address.
		            Uri data = Uri.parse("mailto:?subject=Fumble&body=" + app_url);
		            intent.setData(data);
		            startActivity(intent);
				}else{
					DialogClasses.showDialog1(getResources().getString(R.string.app_noConnection), getResources().getString(R.string.app_name), getResources().getString(R.string.btn_ok), getActivity());
				}
	            
			}
		});

		//share message
		bt_message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
		        // The "sms:" URI carries no number, so the messaging app asks for one; "sms_body"
		        // pre-fills the text with app_url.
		        Intent intentsms = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
		        intentsms.putExtra("sms_body", app_url);
		        startActivity(intentsms);
			}
		});
		
		//share face book
		
		bt_facebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				publishFeedDialog();
				
			}
		});
		return rootView;
	}

	/**
	 * The link request sends only the API key, no user data.
	 */
	private Bundle getBundleData() {

		Bundle bundle = new Bundle();
		bundle.putString("api_key", getResources().getString(R.string.api_key));
		return bundle;

	}

	private void showToast(String msg){

		new MyCustomeToast().showToast(getActivity(), msg);
	}
	
	
	//fb work
			
	private void publishFeedDialog() {
		
		// The feed dialog needs an open session; any other state, including no active session,
		// goes to login.
		Session session= Session.getActiveSession();
		
		if (session != null && session.isOpened()) {
			System.out.println("feed dialog called");
			Bundle params = new Bundle();
			// The same app_url is used as both the description and the link of the post.
			params.putString("description", app_url);
			params.putString("link", app_url);

			WebDialog feedDialog = (
					new WebDialog.FeedDialogBuilder(getActivity(),
							Session.getActiveSession(),
							params))
							.setOnCompleteListener(new WebDialog.OnCompleteListener() {

								@Override
								public void onComplete(Bundle values, FacebookException error) {
									// With no error, post_id tells a posted story apart from the
									// Cancel button, since it is present only when a story was
									// posted.
									if (error == null) {
										// When the story is posted, confirm the share.
										final String postId = values.getString("post_id");
										if (postId != null) {
											Toast.makeText(getActivity(),
													"Shared Successfully",
													Toast.LENGTH_SHORT).show();
										} else {
											// User clicked the Cancel button
											Toast.makeText(getActivity(), 
													"Share cancelled", 
													Toast.LENGTH_SHORT).show();
										}
									} else if (error instanceof FacebookOperationCanceledException) {
										// User clicked the "x" button
										Toast.makeText(getActivity(), 
												"Share cancelled", 
												Toast.LENGTH_SHORT).show();
									} else {
										// Generic, ex: network error
										Toast.makeText(getActivity(), 
												"Error posting story", 
												Toast.LENGTH_SHORT).show();
									}
								}
							})
							.build();
			feedDialog.show();			
		}
		else
		{
			
			fbLogin();
		}
	}

	
	/**
	 * Opens or resumes the active session with the public_profile and email permissions, allowing
	 * the login UI. The callback runs on session state changes; whenever the active session is
	 * then open it calls publishFeedDialog, which now shows the dialog instead of coming back
	 * here.
	 */
	private void fbLogin(){
		
		List<String> permissions = Arrays.asList("public_profile","email");
		Session.openActiveSession(getActivity(), true, permissions,new Session.StatusCallback() {
            // callback when session changes state
            @Override
            public void call(Session session, SessionState state, Exception exception) 
            {
                mysession = Session.getActiveSession();
                if (mysession.isOpened()){
                	
                	publishFeedDialog();
                }else{

                	System.out.println("Session not open");
                	}
 
            }
        });
		
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Hands the login result to the active session; without this step the StatusCallback in
        // fbLogin doesn't see the login finish. The returned boolean is only printed.
        boolean FB_session = Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
        
        System.out.println("FB_session:- "+FB_session);
    }
}
