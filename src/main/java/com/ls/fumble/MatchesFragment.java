/*
 * Shows the signed-in user's matches in a list and opens a message screen for the tapped match. On
 * view creation it reads the saved profile JSON from the "NOMO" preferences to get the user id. If
 * a connection is available, it then sends the API key and that id to the matches URL while a
 * non-cancelable progress dialog is shown. The reply's description array is parsed item by item
 * into al_allMataches. That list backs the list adapter and is also what the click handler indexes
 * into, so list rows and click positions refer to the same entries.
 */
package com.ls.fumble;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ls.app.internetconnection.CheckInternetConection;
import com.ls.app.servicedata.InfoAllMatches;
import com.ls.app.servicedata.InfoProfileData;
import com.ls.app.staticinfo.DialogClasses;
import com.ls.app.staticinfo.MyCustomeToast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchesFragment extends Fragment{

	public MatchesFragment(){}
	private String data;
	InfoProfileData infoData;
	private SharedPreferences prefeMain;
	String user_id;
	ListView lv;
	ProgressDialog logDialog;
    /**
     * Filled only by the matches callback; the adapter wraps this same list object, so a row's
     * position is also its index here.
     */
    ArrayList<InfoAllMatches> al_allMataches= new ArrayList<InfoAllMatches>();
	MatchesAdapter mAd;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView=inflater.inflate(R.layout.matches_fragment, null);
		
		logDialog=new ProgressDialog(getActivity());
		logDialog.setMessage(getResources().getString(R.string.app_please_wait));
		logDialog.setIndeterminate(true);
		logDialog.setCancelable(false);	
		prefeMain = getActivity().getSharedPreferences("NOMO", Context.MODE_PRIVATE);
		lv=(ListView)rootView.findViewById(R.id.listView1);
		
		// With no saved profile, user_id stays null and the request is still sent, carrying a null
		// user_id.
		data = prefeMain.getString("UserData", null);
		if(data!=null){
			Gson gson = new Gson();
			infoData = gson.fromJson(data, InfoProfileData.class);
			user_id=infoData.getId();
		}
		
		//////Get all matches list
		if(CheckInternetConection.isInternetConnection(getActivity())){
			logDialog.show();
			 new GetsSartTask(getActivity(), getBundleData(), getResources().getString(R.string.url_viewMatchesList)) {
			    	
			    	@Override
			    	public void onComplete(JSONObject object) {
			    		// Dismissed before any checks so the dialog closes on every outcome,
			    		// including a null reply or a parse failure below.
			    		logDialog.dismiss();
			    		
			    		if(object==null){
			    			showToast("No response from server");
			    		}else{
			    		
			    		try {
			    			
			    			// A missing message key throws JSONException, which the catch below
			    			// only logs; any value other than success shows the server's
			    			// description as a toast.
			    			if(object.getString("message").equals("success")){
			    				JSONArray obj = object.getJSONArray("description");
			    				InfoAllMatches event_data;
			    			
			    				for(int i=0;i<obj.length();i++){
			    					JSONObject jobj = obj.getJSONObject(i);
			    					 Gson gson = new Gson();
			    					 event_data = gson.fromJson(jobj.toString(), InfoAllMatches.class);								
								     al_allMataches.add(event_data);
								     
								     // Each new adapter wraps the same growing list, so the
								     // adapter left after the loop covers every parsed match.
								     mAd=new MatchesAdapter(getActivity(), al_allMataches);
								     lv.setAdapter(mAd);
								     
			    				}
			    				
			    			}
			    			else{
			    				showToast(object.getString("description"));
			    			}

						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
			    	}
			    	}
			    }.execute();
		}else{
			DialogClasses.showDialog1(getResources().getString(R.string.app_noConnection), getResources().getString(R.string.app_name), getResources().getString(R.string.btn_ok), getActivity());
		}
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, 
		                            int position, long id) {
		    	Intent i=new Intent(getActivity(), Message_Activity.class);
		    	// The tapped match's to_id goes to Message_Activity under the key id.
		    	i.putExtra("id", al_allMataches.get(position).getTo_id());
		    	startActivity(i);
		    	
		    }
		});
		
		return rootView;
	}
	
	private Bundle getBundleData() {
	    Bundle bundle = new Bundle();
	    
	    bundle.putString("api_key", getResources().getString(R.string.api_key));
	    bundle.putString("user_id", user_id);
	    return bundle;
	}
	private void showToast(String msg){
		new MyCustomeToast().showToast(getActivity(), msg);
	}
	
}
