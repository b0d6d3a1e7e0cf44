/*
 * Shows the user's membership expiry and fee and lets them pay that fee through the PayPal SDK. On
 * view creation it loads the user id from the saved profile, fetches the plan from the server,
 * fills the fee and expiry texts and stores the server fee in fees. The button builds a PayPal
 * sale for fees in USD and starts PaymentActivity for a result. onActivityResult takes the
 * transaction id from the confirmation and starts SavePaymentTask, which posts user id, fee and
 * transaction id to savePayment and refreshes the expiry text on success. Until the plan reply
 * arrives, fees keeps its default, and that is the amount charged and saved.
 */
package com.ls.fumble;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ls.app.internetconnection.CheckInternetConection;
import com.ls.app.servicedata.InfoProfileData;
import com.ls.app.staticinfo.DialogClasses;
import com.ls.app.staticinfo.MyCustomeToast;
import com.ls.app.webservices.GeneralWebService;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberShipFragment extends Fragment{

	public MemberShipFragment(){}
	
	
	TextView tv_mebership,tv_fee;
	Button bt_subscribe;
	private SharedPreferences prefeMain;
	String user_id;
	private String data;
	InfoProfileData infoData;
	ProgressDialog logDialog;
	/**
	 * - Client ID of the PayPal app.
	 */
	private static final String CONFIG_CLIENT_ID = "YOUR_PAYPAL_CLIENT_ID";
	
	/**
	 * Replaced by the plan reply's fees; it is parsed by BigDecimal for the PayPal amount and sent
	 * unchanged to savePayment, so a non-numeric value makes new BigDecimal throw
	 * NumberFormatException when the button is pressed.
	 */
	String fees="95.85";
	
	/**
	 * - PayPal environment used for the SDK service calls (live).
	 */
	 private static final String CONFIG_ENVIRONMENT = PayPalConfiguration.ENVIRONMENT_PRODUCTION;
		
	/**
	 * - "merchantName" is the name under which the payment is recorded.
	 * - "merchantPrivacyPolicyUri" and "merchantUserAgreementUri" link to the merchant's privacy policy and user agreement.
	 */
	private static PayPalConfiguration config = new PayPalConfiguration()
	        .environment(CONFIG_ENVIRONMENT)
	        .clientId(CONFIG_CLIENT_ID)
	        
	        .merchantName("Membership Plan")
	        .merchantPrivacyPolicyUri(
	                Uri.parse("https://www.example.com/privacy"))
	        .merchantUserAgreementUri(
	                Uri.parse("https://www.example.com/legal"));

	 /**
	  * Lets onActivityResult tell the PayPal result apart from any other activity result delivered
	  * to this fragment.
	  */
	 private static final int REQUEST_CODE_PAYMENT = 1;
	 /**
	  * Set from the PayPal confirmation in onActivityResult and read by getSavePaymentBundleData;
	  * it is null until a payment has been confirmed.
	  */
	 String transaction_id;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView=inflater.inflate(R.layout.membership_fragment, null);
		
		bt_subscribe=(Button) rootView.findViewById(R.id.button1);
		tv_mebership=(TextView) rootView.findViewById(R.id.textView1);
		tv_fee=(TextView) rootView.findViewById(R.id.textView2);
		logDialog=new ProgressDialog(getActivity());
		logDialog.setMessage(getResources().getString(R.string.app_please_wait));
		logDialog.setIndeterminate(true);
		logDialog.setCancelable(false);	
		prefeMain = getActivity().getSharedPreferences("NOMO", Context.MODE_PRIVATE);

		
		// Without a saved profile, user_id stays null and both the plan request and any later
		// payment save send a null user_id.
		data = prefeMain.getString("UserData", null);
		if(data!=null){
			Gson gson = new Gson();
			infoData = gson.fromJson(data, InfoProfileData.class);
			user_id=infoData.getId();
		}
		
		if(CheckInternetConection.isInternetConnection(getActivity())){
			logDialog.show();
			 new GetsSartTask(getActivity(), getBundleData(), getResources().getString(R.string.URL_getMembershipPlans)) {
			    	
			    	@Override
			    	public void onComplete(JSONObject object) {
			    		logDialog.dismiss();
			    		
			    		if(object==null){
			    			showToast("No response from server");
			    		}else{
			    		
			    		try {
			    			
			    			if(object.getString("message").equals("success")){
			    				JSONObject obj = object.getJSONObject("description");
			    				// Status and date are read before any view changes, so a missing
			    				// key aborts the whole update through the JSONException catch and
			    				// the default fee stays in place.
			    				String membership_status=obj.getString("membership_status");
			    				String membership_till_date=obj.getString("membership_till_date");
			    				fees=obj.getString("fees");
			    				tv_fee.setText("$"+fees+" \nper month");
			    				
			    				// Both no and yes show a future expiry; only no gets the subscribe
			    				// background, yes and expired get upgrade, and any other status
			    				// leaves the text and button as laid out.
			    				if(membership_status.equals("no")){
			    					tv_mebership.setText("Membership will expire on \n\n"+changeDateFormat(membership_till_date));
			    					bt_subscribe.setBackgroundResource(R.drawable.subscribe);
			    				}
			    				else if(membership_status.equals("yes")){
			    					tv_mebership.setText("Membership will expire on \n\n"+changeDateFormat(membership_till_date));	   
			    					bt_subscribe.setBackgroundResource(R.drawable.upgrade);
			    				}
			    				else if(membership_status.equals("expired")){
			    					tv_mebership.setText("Membership expired on \n\n"+changeDateFormat(membership_till_date));	
			    					bt_subscribe.setBackgroundResource(R.drawable.upgrade);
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
		
		bt_subscribe.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(CheckInternetConection.isInternetConnection(getActivity())){
					// onBuyPressed reads fees at this moment, so the charged amount is whatever
					// the plan reply last stored.
					onBuyPressed();
				}else{
					DialogClasses.showDialog1(getResources().getString(R.string.app_noConnection), getResources().getString(R.string.app_name), getResources().getString(R.string.btn_ok), getActivity());
				}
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
	
	/**
	 * Converts a yyyy-MM-dd date to the dd MMM,yyyy pattern in the device locale. Parse errors are
	 * caught and logged inside, so the declared Exception does not come from the parse and null is
	 * returned instead.
	 */
	public String changeDateFormat(String _24HourTime) throws Exception {
		    String time = null;
		    try{
					    final SimpleDateFormat _24HourSDF = new SimpleDateFormat( "yyyy-MM-dd", Locale.getDefault());
					    final SimpleDateFormat _12HourSDF = new SimpleDateFormat( "dd MMM,yyyy", Locale.getDefault());
					    final Date _24HourDt = _24HourSDF.parse(_24HourTime);
					    time = _12HourSDF.format(_24HourDt);
		    }
		    catch (Exception e) {
				e.printStackTrace();
			}
		    return time;
	}

	private PayPalPayment getThingToBuy(String paymentIntent) {
	    // Currency is fixed at USD; onBuyPressed passes PAYMENT_INTENT_SALE as the intent.
	    return new PayPalPayment(new BigDecimal(fees), "USD", "Membership",
	            paymentIntent);
	}
	
	/*
	 * - Starts the PayPal payment for the membership fee;
	 * - the confirmation is returned through onActivityResult().
	 */
	public void onBuyPressed() {
	        PayPalPayment thingToBuy = getThingToBuy(PayPalPayment.PAYMENT_INTENT_SALE);
	        Intent intent = new Intent(getActivity(), PaymentActivity.class);
	        /**
	         * - the configuration is passed to the PayPal activity through the intent
	         */
	        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
	        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, thingToBuy);
	        // PaymentActivity's result returns to this fragment's onActivityResult tagged with
	        // REQUEST_CODE_PAYMENT.
	        startActivityForResult(intent, REQUEST_CODE_PAYMENT);
	}
	
	
	/**
	 * Used only by SavePaymentTask; it carries the current fees and transaction_id, so it is
	 * meaningful only after onActivityResult has stored the id.
	 */
	private Bundle getSavePaymentBundleData() {
		    Bundle bundle = new Bundle();
		    
		    bundle.putString("api_key", getResources().getString(R.string.api_key));
		    bundle.putString("user_id", user_id);
		    bundle.putString("membership_type","paid");
		    bundle.putString("amount",fees);
		    bundle.putString("transaction_id",transaction_id);
		    return bundle;
	}
	
	/**
	 * - Reads the transaction ID from the PayPal confirmation
	 * - and sends it to the server.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // If the result is from paypal
	    if (requestCode == REQUEST_CODE_PAYMENT) {
	    	//If the result is OK i.e. user has not canceled the payment
	        if (resultCode == Activity.RESULT_OK) { 
	           
	            //Getting the payment confirmation
	        	PaymentConfirmation confirm =
	        			data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
	        	
	            // if confirmation is not null	        	
	            if (confirm != null) {
	            	try { 
	            		/**
	            		 * - Getting transaction ID
                         */
	            		JSONObject jsonDetail=new JSONObject(confirm.toJSONObject().toString().trim());
	            		// The transaction id sits under response.id in the confirmation JSON; a
	            		// missing key throws JSONException, which is only logged, and no save
	            		// request is sent.
	            		JSONObject json=jsonDetail.getJSONObject("response");
	            		transaction_id=json.getString("id");
	            		
	            		//////Now send this transaction ID to server
	            		if(CheckInternetConection.isInternetConnection(getActivity())){
	            			logDialog.show();
	            			// The dialog shown just above is dismissed in
	            			// SavePaymentTask.onPostExecute, whatever the outcome.
	            			new SavePaymentTask().execute();
	            		}else{
	            			DialogClasses.showDialog1(getResources().getString(R.string.app_noConnection), getResources().getString(R.string.app_name), getResources().getString(R.string.btn_ok), getActivity());
	            		}
	            		
	            	} catch (JSONException e) {
	                    Log.e("", "an extremely unlikely failure occurred: ", e);
	                }
	            }
	        } else if (resultCode == Activity.RESULT_CANCELED) {
	            // A cancelled payment is only logged; no request is sent, and any other result
	            // code is ignored.
	            Log.i("", "The user canceled.");
	        } 
	        
	    }
	}
	
	/**
	 * Written by doInBackground and read by onPostExecute; if the request throws, it is not
	 * reassigned.
	 */
	JSONObject jsonObject;
	/**
	 * Per AsyncTask, doInBackground posts the payment record off the main thread, and
	 * onPostExecute then updates the views on the main thread.
	 */
	private class SavePaymentTask extends AsyncTask<Void, Void, Void> {
 
		
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            
        }
        
        @Override
        protected Void doInBackground(Void... params) {
 
            try {
            	String reg_URL = getResources().getString(R.string.base_url) + "savePayment";
				// Any exception from building the URL, the bundle or the request is only logged.
				jsonObject = GeneralWebService.getLoginDataPost(reg_URL, getSavePaymentBundleData());
            	
            } catch (Exception e) {
                e.printStackTrace();
            }
 
            return null;
        }
 
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            
            if(logDialog!=null)	
            	logDialog.dismiss();
            
            	
            try{
	            if(jsonObject!=null){
	            	// On success, the reply's description holds the new expiry date, which
	            	// replaces the membership text while the button switches to the upgrade
	            	// background.
	            	if(jsonObject.getString("message").equals("success")){
	            		showToast("Your membership upgrade successfully.");
	            		
	            		JSONObject obj = jsonObject.getJSONObject("description");
	    				String membership_till_date=obj.getString("membership_till_date");
	    				tv_mebership.setText("Membership will expired on \n\n"+changeDateFormat(membership_till_date));	    				
	    				bt_subscribe.setBackgroundResource(R.drawable.upgrade);
	            	}
	            	else{
	            		showToast(jsonObject.getString("description"));
	            	}
	            
	            }else {
	            	showToast(getResources().getString(R.string.app_error));
	            }  
            }catch(Exception e){
            	e.printStackTrace();
            }
        }
    }

	
}
