/*
 * Shows a change-password form and sends the change to the server. A click on submit checks the
 * three fields in order, stops at the first failure with a toast and focus on that field, and
 * starts a Changepassword task only when all checks pass and a connection exists. The task builds
 * its request Bundle on the UI thread in onPreExecute, posts it in doInBackground, and handles the
 * reply in onPostExecute through the shared msgResponse field. The user id sent with the request
 * comes from the "UserData" JSON saved in the "NOMO" preferences.
 */
package com.ls.fumble;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.ls.app.hidekeyboard.HideKeyboard;
import com.ls.app.internetconnection.CheckInternetConection;
import com.ls.app.servicedata.InfoProfileData;
import com.ls.app.staticinfo.DialogClasses;
import com.ls.app.staticinfo.MyCustomeToast;
import com.ls.app.webservices.GeneralWebService;

import java.util.Dictionary;

public class ChangePAsswordFragment extends Fragment {
	Button bt_submit;
	EditText et_newpassword,et_oldpassword,et_confirmpassword;
	String str_confirmPassword,str_newPassword,str_currentPassword;
	InfoProfileData infoData;
	/**
	 * user_id stays null when no "UserData" is saved, and is then put into the request as null.
	 */
	String user_id,old_Password="";
	private String data;
	/**
	 * Holds the parsed server reply: doInBackground writes it and onPostExecute reads it after the
	 * background work ends.
	 */
	private Dictionary<String, String> msgResponse;
	private SharedPreferences prefeMain;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.change_password, null);
		new HideKeyboard().setupUI(rootView.findViewById(R.id.rl_MainOuter),
				getActivity());
		
		et_newpassword = (EditText) rootView.findViewById(R.id.et_newpassword);
		et_oldpassword = (EditText) rootView.findViewById(R.id.et_oldpassword);
		et_confirmpassword = (EditText) rootView.findViewById(R.id.et_confirmpassword);
		bt_submit = (Button) rootView.findViewById(R.id.bt_submit);
		
    	
    	// get saved user detail
     		prefeMain = getActivity().getSharedPreferences("NOMO", Context.MODE_PRIVATE);
     		// Null when nothing has been saved yet, in which case the parsing below is skipped.
     		data = prefeMain.getString("UserData", null);

     		if (data != null) {
     			infoData = new Gson().fromJson(data, InfoProfileData.class); 
     			old_Password = infoData.getPassword();
     			user_id = infoData.getId();
     		}

		

		bt_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				str_currentPassword = et_oldpassword.getText().toString();
				str_newPassword=et_newpassword.getText().toString();
				str_confirmPassword=et_confirmpassword.getText().toString();
				
				if (str_currentPassword.length() == 0) {
					et_oldpassword.requestFocus();
					showToast(getResources().getString(
							R.string.message_enter_oldpassword));
				} else if (str_newPassword.length() == 0) {
					et_newpassword.requestFocus();
					showToast(getResources().getString(
							R.string.message_enter_newpassword));
				} else if (str_newPassword.length() > 0 && str_newPassword.length() < 8) {
					et_newpassword.requestFocus();
					showToast(getResources().getString(
							R.string.message_passwordlength));
				}else if (!str_confirmPassword.equals(str_newPassword)) {
					et_confirmpassword.requestFocus();
					showToast(getResources().getString(
							R.string.message_bothPass));
				} else {
					if (CheckInternetConection.isInternetConnection(getActivity())) 
			        {
						
						 // A new task is made for every submit, since one AsyncTask instance can
						 // be executed only once.
						 new Changepassword().execute();
			        } 
			        else 
			        {
			        	DialogClasses.showDialog1(getResources().getString(R.string.app_noConnection), 
									getResources().getString(R.string.app_name), getResources().getString(R.string.btn_ok), getActivity());
			        }
					
					
				}
			}
		});
		
		
		
		
		

		
		return rootView;
	}

	/** This method to show toast */
	private void showToast(String msg) {
		new MyCustomeToast().showToast(getActivity(), msg);
	}
	
	/*
	 *  This method to get bundle
	 */
		private Bundle getBundleData()
		{	
			// The fields are read again when the request is built. This runs from onPreExecute, on
			// the UI thread right after onClick has checked them.
			str_currentPassword = et_oldpassword.getText().toString();
			str_newPassword=et_newpassword.getText().toString();
			
			Bundle bundle=new Bundle();
			bundle.putString("api_key", getResources().getString(R.string.api_key));
			bundle.putString("user_id", user_id);
			bundle.putString("old_password", str_currentPassword);
			bundle.putString("new_password", str_newPassword);
			
			return bundle;
		}
	
	//Async task that posts the password change
		private class Changepassword extends AsyncTask<Void, Void, Void>
		{
			
			private ProgressDialog regDialog=null;
			private Bundle bundle;
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				 bundle = getBundleData();
				 regDialog = new ProgressDialog(getActivity());
	             regDialog.setTitle(getResources().getString(R.string.app_name));
	             regDialog.setMessage(getResources().getString(R.string.app_please_wait));
	             regDialog.setIndeterminate(true);
	             // Cancelling the dialog only hides it; the request keeps running and
	             // onPostExecute still handles the reply.
	             regDialog.setCancelable(true);
	 	         regDialog.show();
			}
							
			@Override
			protected Void doInBackground(Void... params)
			{
				try {
					// The endpoint is the base URL with the change-password path appended
					// directly, with no separator added here.
					String reg_URL=getResources().getString(R.string.base_url)+getResources().getString(R.string.URL_changePassword);
					// An exception is only logged. msgResponse is cleared first, so onPostExecute
					// then shows the generic error.
					msgResponse = null;
					msgResponse = GeneralWebService.registerUserPost(reg_URL, bundle);
					System.out.println("msgResponse:- "+msgResponse);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result)
			{
				super.onPostExecute(result);
				
				if(regDialog!=null)
					regDialog.dismiss();
				try {
				// A null reply (no reply, or an exception during the post) and an empty one both
				// end in the generic error toast.
				if (msgResponse != null && !msgResponse.isEmpty()) {
					// The success check ignores case. If the reply has no "message" key, get
					// returns null and the call throws; the catch below logs it and no toast
					// appears.
					if (msgResponse.get("message").equalsIgnoreCase("success")) {
						
							showToast(getResources().getString(R.string.message_passwordUpdated));
							// The form is cleared only after a successful update; on failure the
							// typed values stay for another try.
							et_oldpassword.setText("");
							et_newpassword.setText("");
							et_confirmpassword.setText("");
						
						
					} else {
						// Any other message shows the server's "description" text as the toast.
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

}
