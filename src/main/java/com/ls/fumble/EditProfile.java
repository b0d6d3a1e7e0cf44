/*
 * Loads the signed-in user's profile from the server into an editable form, lets the user pick a
 * birth date and a new photo, and posts the edited fields back as a multipart request. The user id
 * comes from a JSON profile cached in SharedPreferences under "UserData", and a successful submit
 * writes the returned fields back into that cache. A photo travels from chooseImage through
 * onActivityResult, which stores the request code and intent in fields, to SetImageGallery. That
 * task decodes and checks the image, then leaves JPEG bytes in buffer for SubmitEventMyTask to
 * attach. The birth date is kept twice: date1 holds the yyyy-MM-dd value sent to the server, while
 * the button shows "dd MMM,yyyy".
 */
package com.ls.fumble;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ls.app.hidekeyboard.HideKeyboard;
import com.ls.app.imageloader.ImageLoader;
import com.ls.app.imageloader.RoundImage;
import com.ls.app.internetconnection.CheckInternetConection;
import com.ls.app.servicedata.InfoProfileData;
import com.ls.app.staticinfo.DialogClasses;
import com.ls.app.staticinfo.MyCustomeToast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi") 
public class EditProfile extends Fragment{
	EditText et_last_name,et_first_name,et_description;
	String last_name,first_name,gender="",description,dob;
	Button bt_dob,bt_submit;
	RadioButton rb_male,rb_female;
	RelativeLayout rl_image;
	RoundImage image_user;
	ProgressBar pb;
	private Bitmap bitmap;
	/**
	 * Upload file name for the profile_image part; a camera capture replaces it with a timestamp
	 * name and a gallery pick with the file's base name, both ending in ".jpg".
	 */
	private String imageName = "avatar.png";
	private String imagePath;
	/**
	 * Result intent kept from onActivityResult until SetImageGallery reads it on its background
	 * thread.
	 */
	private Intent CAM_REQUST_DATA;
	/**
	 * Tells SetImageGallery which route produced CAM_REQUST_DATA: the camera or the gallery.
	 */
	private int CAM_REQUEST_CODE = 0;
	/**
	 * Size in MB checked against the 2 MB limit in SetImageGallery.onPostExecute; set from the
	 * gallery file, zeroed for the camera, or replaced by the pixel memory of a bitmap shrunk to
	 * 300x300.
	 */
	private double fileSizeInMB;
	private static final int CAMERA_PIC_REQUEST = 100;
	private static int RESULT_LOAD_IMAGE = 1;
	 
	 /**
	  * Picker state. The month is zero-based, as in Calendar and DatePickerDialog; the values
	  * start at today and are overwritten from a loaded or picked birth date.
	  */
	 private int year ;
	 private int month ; 
	 private int day ;
	 ProgressDialog logDialog;
	 /**
	  * Captured once at view creation; its year is the upper bound checked in pickerListener.
	  */
	 Calendar c;
	 /**
	  * Null until the profile loads or a photo is accepted; the submit check treats null the same
	  * as false.
	  */
	 Boolean is_imageselected;
	 AlertDialog dialog = null;
	 /**
	  * Profile parsed from the server's detail reply; infoData below is the cached copy that is
	  * updated and saved after a submit.
	  */
	 InfoProfileData data;
	 private SharedPreferences prefeMain;
	 InfoProfileData infoData;
	 String user_id;
	 /**
	  * Birth date as yyyy-MM-dd, sent as date_of_birth; stays null until a stored date loads or
	  * one is picked.
	  */
	 String date1;
	 Date d;
	 
		private String data1;
		
		/**
		 * Builds the form, reads the cached user id, starts loading the current profile when a
		 * connection exists, and wires the date, submit and image handlers.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			View rootView=inflater.inflate(R.layout.edit_profile, null);
 			new HideKeyboard().setupUI(rootView.findViewById(R.id.rl_outer), getActivity());
			// Seeds the picker with today's date in case the profile has no stored birth date.
			c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			System.out.println(month);
			day = c.get(Calendar.DAY_OF_MONTH);
			d= c.getTime();
			
			logDialog = new ProgressDialog(getActivity());
			logDialog.setMessage(getResources().getString(R.string.app_please_wait));
			logDialog.setIndeterminate(true);
			logDialog.setCancelable(false);
			
			et_first_name = (EditText) rootView.findViewById(R.id.et_first_name);
			et_last_name = (EditText) rootView.findViewById(R.id.et_last_name);
			et_description = (EditText) rootView.findViewById(R.id.et_des);
			bt_dob = (Button) rootView.findViewById(R.id.et_date_of_birth);
			bt_submit = (Button) rootView.findViewById(R.id.bt_submit);
			rb_male= (RadioButton) rootView.findViewById(R.id.radioMale);
			rb_female = (RadioButton) rootView.findViewById(R.id.radioFemale);
			rl_image = (RelativeLayout) rootView.findViewById(R.id.rl_imgOuter);
			image_user = (RoundImage) rootView.findViewById(R.id.image_user);
			pb = (ProgressBar) rootView.findViewById(R.id.pb);
			// Without a cached profile, user_id stays null and is sent that way in the detail
			// request and the submit.
			prefeMain = getActivity().getSharedPreferences("NOMO", Context.MODE_PRIVATE);
			data1 = prefeMain.getString("UserData", null);
			if (data1 != null) {
				infoData = new Gson().fromJson(data1, InfoProfileData.class);
				user_id = infoData.getId();
			}
			// Offline, only a dialog is shown, so the form stays empty and is_imageselected stays
			// null; submit then asks for an image first.
			if(CheckInternetConection
					.isInternetConnection(getActivity())){
			logDialog.show();
			new ViewDetailTask(getActivity(),
					getBundleData()) {

				// Receives the parsed reply, or null when none came, which is checked first.
				@Override
				public void onComplete(JSONObject jsonObject2) {
					logDialog.dismiss();
					if (jsonObject2 == null) {
						showToast("No response from server");
					} else {

						try {
							// On success, "description" holds the profile object. Any other
							// message carries a text description, which is shown as a toast.
							if (jsonObject2.getString("message").equals(
									"success")) {

								JSONObject obj = jsonObject2.getJSONObject("description");  
								
								data = new Gson().fromJson(obj
											.toString(),
											InfoProfileData.class);
									et_first_name.setText(data.getFirst_name());
									et_last_name.setText(data.getLast_name());
									et_description.setText(data.getShort_description());
									// "0000-00-00" marks an unset date; date1 then stays null, so
									// submit requires picking one.
									if(!data.getDate_of_birth().equals("0000-00-00"))
									{
										date1=data.getDate_of_birth();
										try
										{    
											// Picker state is read back from the displayed text.
											// For example, "2001-06-05" shows as "05 Jun,2001"
											// with an English locale, which gives year 2001, month
											// "06" minus 1 = 5, and day 5. A failure is only
											// logged and leaves today's values.
											bt_dob.setText(changeDateFormat(data.getDate_of_birth()));
											year = Integer.parseInt(getYearFromYYYYMMDD(bt_dob.getText().toString()));
											month = Integer.parseInt(getMonthFromMM(bt_dob.getText().toString()))-1;
											day = Integer.parseInt(getDayFromDD(bt_dob.getText().toString()));
											
									   }
									catch(Exception e)
									{
										e.printStackTrace();
									}
									}
									
									
									// Any other gender value leaves both radio buttons unchecked.
									if(data.getGender().equals("male"))
									{
										rb_male.setChecked(true);
									}
									else if(data.getGender().equals("female"))
									{
										rb_female.setChecked(true);
									}
									// A stored image counts only when it is non-null, not the text
									// "null" and not empty. It then satisfies the submit check
									// with no new upload; buffer stays null, so no image part is
									// sent.
									if ((data.getProfile_image() != null)
											&& (!data.getProfile_image().equalsIgnoreCase("null")) && (!data.getProfile_image().equals(""))) {
										String url= getResources().getString(R.string.url_image_thumb)+data.getProfile_image();
										 image_user.setTag(url);
											ImageLoader.DisplayImage(url, image_user, pb);
											is_imageselected = true;
								}
									else {
										pb.setVisibility(View.GONE);
										is_imageselected = false;
									}


								}
							else {
								showToast(jsonObject2
										.getString("description"));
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
			else {
				DialogClasses.showDialog1(getResources().getString(R.string.app_noConnection),
						getResources().getString(R.string.app_name),
						getResources().getString(R.string.btn_ok), getActivity());
			}
		bt_dob.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens on the stored year, month and day.
				dpd = new DatePickerDialog(getActivity(), pickerListener, year, month, day);
				dpd.show();
			}
		});
		
		bt_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Gender keeps its previous value, starting at "", when neither button is checked.
				// Checks run in this order: image, first name, last name, gender, date,
				// description. Only the first failing check is shown.
				last_name =et_last_name.getText().toString();
				first_name =et_first_name.getText().toString();
				description = et_description.getText().toString();
				dob=date1;
				if(rb_male.isChecked()){
				gender="male";}
				else if(rb_female.isChecked()){
					gender="female";
				}
				if(is_imageselected == null || !is_imageselected)
				{
					showToast("Please Select Your Profile Image");
				}
				else if(first_name.length()==0)
				{
					showToast("Please Enter Your First Name");
				}
				else if(last_name.length()==0)
				{
					showToast("Please Enter Your Last Name");
				}
				else if(gender.length()==0)
				{
					showToast("Please Select Your Gender");
				}
				else if(dob == null || dob.length()==0)
				{
					showToast("Please Select Your Date of Birth");
				}
				else if(description.length()==0)
				{
					showToast("Please Enter Your Description");
				}
				else
				{
					if(CheckInternetConection
							.isInternetConnection(getActivity())){
					// The endpoint is base_url followed by url_editProfile.
					new SubmitEventMyTask().execute(new String[] { getResources()
								.getString(R.string.base_url)
								+ getResources().getString(
										R.string.url_editProfile) });
				}
					else {
						DialogClasses.showDialog1(getResources().getString(R.string.app_noConnection),
								getResources().getString(R.string.app_name),
								getResources().getString(R.string.btn_ok), getActivity());
					}
				}
			}
		});
		rl_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				chooseImage();
				
			}
		});
		return rootView;
	}
	/**
	 * Posts the form fields, plus the photo bytes if any, as a multipart request. It returns the
	 * raw reply text, which onPostExecute parses and applies to the cached profile.
	 */
	public class SubmitEventMyTask extends AsyncTask<String, String, String>
	{
		 JSONObject status;
		 private ProgressDialog logDialog;
	    String json1="";
		 InputStream is=null;
		 JSONObject json=null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			logDialog = new ProgressDialog(getActivity());
			logDialog.setMessage(getResources().getString(R.string.app_please_wait));
			logDialog.setIndeterminate(true);
			logDialog.setCancelable(false);
			logDialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			 HttpClient httpclient=new DefaultHttpClient();
		     HttpPost httppost=new HttpPost(params[0]);
		     MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		     try {
				 // Name and description parts are encoded as UTF-8 explicitly; the other parts use
				 // StringBody's default charset.
				 entity.addPart("api_key",new StringBody(getResources().getString(R.string.api_key)));
				
					entity.addPart("user_id",new StringBody(user_id));
					entity.addPart("first_name",new StringBody(first_name, Charset.forName("UTF-8")));
					entity.addPart("last_name",new StringBody(last_name, Charset.forName("UTF-8")));
					entity.addPart("gender",new StringBody(gender));
					entity.addPart("date_of_birth",new StringBody(dob));
					entity.addPart("short_description",new StringBody(description, Charset.forName("UTF-8")));
				
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
		     // buffer is set only after a photo passes the checks in SetImageGallery; otherwise
		     // the image part is left out.
		     if(buffer!=null)
		    	 entity.addPart("profile_image", new ByteArrayBody(buffer, imageName));
		     httppost.setEntity(entity);  
		     // If the request fails, is stays null; reading it below then throws, the error is
		     // logged, and json1 stays "".
		     try {
					  HttpResponse response = httpclient.execute(httppost);
	     
				    HttpEntity httpEntity = response.getEntity();
				    is = httpEntity.getContent();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
		     try{
			        // The response is decoded as UTF-8 and each line gets a trailing newline.
			        // The raw text is returned and parsed again in onPostExecute.
			        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"),8);
			        StringBuilder sb = new StringBuilder();
			        String line = null;
			        while ((line = reader.readLine()) != null) {
			                sb.append(line + "\n");
			        }
			        is.close();
			        json1 = sb.toString();
			        Log.e("JSON", json1);
			    }catch(Exception e){
			        Log.e("Buffer Error", "Error converting result "+e.toString());
			    }
			    try{
			            json = new JSONObject(json1);
			    }catch(JSONException e){
			        Log.e("JSON Parser", "Error parsing data "+e.toString());
			    }
			    // Releases the client's connections before the text is handed to onPostExecute.
			    httpclient.getConnectionManager().shutdown();
		     		return json1;
		}
		
		/**
		 * Turns the reply into msgResponse, then shows success or an error. On success it copies
		 * the returned profile into infoData and saves it.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			JSONObject jsonObj = null;
			if (logDialog != null) {
				logDialog.dismiss();
			}
			// A reply that is missing or not JSON leaves it null, and the generic error is shown.
			msgResponse = null;
			if (result != null)
			{
				try {
					jsonObj = new JSONObject(result.toString());
					// Both branches store the same two keys. If "description" is missing,
					// getString throws and is only logged, which leaves the table empty, so the
					// generic error is shown.
					msgResponse = new Hashtable<String, String>();
					try
					{
						
						if (jsonObj.getString("message").equalsIgnoreCase("success")) 
						{
							msgResponse.put("message", jsonObj.getString("message"));
							msgResponse.put("description", jsonObj.getString("description"));
							
						}
			  			else{ 
							msgResponse.put("message", jsonObj.getString("message"));
							msgResponse.put("description", jsonObj.getString("description"));
							
						}
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			try
			{
				if (msgResponse != null && !msgResponse.isEmpty())
				{
					if(msgResponse.get("message").equalsIgnoreCase("success"))
					{
						showToast("Profile Details Updated Successfully");
						// On success, "description" is an object with the saved fields. They are
						// copied into infoData and written back to "UserData" so the cache matches
						// the server. A missing key, or no cached profile, throws after the toast
						// and is only logged.
						JSONObject des = jsonObj.getJSONObject("description");
						
						infoData.setFirst_name(des.getString("first_name"));
						infoData.setLast_name(des.getString("last_name"));
						infoData.setDate_of_birth(des.getString("date_of_birth"));
						infoData.setShort_description(des.getString("short_description"));
						infoData.setProfile_image(des.getString("profile_image"));
						infoData.setGender(des.getString("gender"));
						prefeMain.edit().putString("UserData", 
	  							new Gson().toJson(infoData))
	  							.commit();
					}
					
					else
					{
						showToast(msgResponse.get("description"));
						
					}
				}
				else 
				{
					showToast(getResources().getString(R.string.app_error));
				}
		
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		
		}
		
	}
	
	/**
	 * Shows a two-item choice: index 0 starts the camera with request code 100, and any other
	 * index starts a gallery chooser with request code 1.
	 */
	public void chooseImage() {
		
		final CharSequence[] items = { getResources().getString(R.string.app_dialogTakePicture),getResources().getString(R.string.app_dialogPickGallery)};
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getResources().getString(R.string.app_dialogSelectImage));
		builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {

					Intent cameraIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(cameraIntent,
							CAMERA_PIC_REQUEST);


					dialog.dismiss();


				} else {
					Intent i = new Intent(Intent.ACTION_PICK,
							                   android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

					i.setType("image/*");
					i.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(
							Intent.createChooser(i, "Select Picture"),
							RESULT_LOAD_IMAGE);

					dialog.dismiss();
				}
			}
		});
		 AlertDialog dialog = builder.create();
		 
		dialog.show();

	}
	
	/**
	 * Both accepted routes store the code and intent, then decode in the background. Cancelled
	 * results, and results with no intent, are ignored.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			try {
				if (requestCode == RESULT_LOAD_IMAGE
						&& resultCode == Activity.RESULT_OK && null != data) {
					
					CAM_REQUEST_CODE = requestCode;
					CAM_REQUST_DATA = data;
					new SetImageGallery().execute();
				
					
				}else if (requestCode == CAMERA_PIC_REQUEST
						&& resultCode == Activity.RESULT_OK && null != data) {
					
					CAM_REQUEST_CODE = requestCode;
					CAM_REQUST_DATA = data;
					new SetImageGallery().execute();
					
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			}
	
	/**
	 * Decodes the chosen photo off the UI thread, then on the UI thread checks its size, shows it
	 * and compresses it into buffer.
	 */
	private class SetImageGallery extends
	AsyncTask<Void, Void, Void> {
		
		
		private ProgressDialog imagedialog=null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Not cancelable, so the user cannot act while the image is being decoded.
			imagedialog=new ProgressDialog(getActivity());
			imagedialog.setMessage(getResources().getString(R.string.app_please_wait));
			imagedialog.setCancelable(false);
			imagedialog.show();
		}

		@SuppressLint("SimpleDateFormat") @Override
		protected Void doInBackground(Void... params) {
			// Cleared first, so an image that cannot be read shows the error, not the previous one.
			bitmap = null;
			try
			{
					
				if(CAM_REQUEST_CODE== CAMERA_PIC_REQUEST){
					// The camera's "data" extra holds only a small thumbnail, so no file size is
					// read on this route and the one of an earlier gallery pick is cleared. The
					// upload name is built from the capture time.
					bitmap = (Bitmap) CAM_REQUST_DATA.getExtras().get("data");
					fileSizeInMB = 0;
			
					SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
					Date date = new Date();
					String timeStamp = timeStampFormat.format(date);
					imageName = timeStamp + ".jpg";
				}else{
					// Resolves the content URI to a file path through the MediaStore DATA column;
					// the path is used only for the name and the size.
					imagePath = getPath(CAM_REQUST_DATA.getData(),getActivity());
			
					// For example, "/sdcard/DCIM/photo.png" gives "photo.jpg". A path with no dot
					// makes substring throw, which is caught, so bitmap stays null and the error
					// toast appears.
					int dot = imagePath.lastIndexOf('.');
					int sep = imagePath.lastIndexOf('/');
					imageName = imagePath.substring(sep+1, dot) + ".jpg";
			
					
					File file = new File(imagePath);
					// The KB value is truncated before the MB division. For example, 3,500,000
					// bytes gives 3417 KB, which is about 3.34 MB.
					long fileSizeInKB = file.length() / 1024;
					fileSizeInMB = fileSizeInKB / 1024.0;
					
					InputStream in = getActivity().getContentResolver()
									.openInputStream(CAM_REQUST_DATA.getData());
					bitmap = BitmapFactory
							.decodeStream(in);
					in.close();
					// Halves both sides, so a 4000x3000 photo becomes 2000x1500 before the checks
					// in onPostExecute.
					bitmap = Bitmap.createScaledBitmap(bitmap,bitmap.getWidth()/2, bitmap.getHeight()/2, true);
					}
						
				
			}catch(Exception e){
				e.printStackTrace();
			}
					
			return null;
			

		}

		/**
		 * An image is rejected if it is missing, if both sides are at most 150, or if it is 2 MB
		 * or more. Any other image is shown and compressed into buffer.
		 */
		@SuppressWarnings("deprecation") @Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try
			{
				
				if (bitmap == null) {
					showToast(getResources().getString(R.string.error_selectGalleryPath));

				} else {

					if ((bitmap.getHeight() <= 150) && (bitmap.getWidth() <= 150)) {
					

						showToast(getResources().getString(R.string.message_uploadImage));

					
					} else {

					
						// Only when both sides are at least 300 is the image scaled to exactly
						// 300x300, without keeping its aspect ratio. At 4 bytes per pixel that is
						// 360000 bytes, about 0.34 MB. A 200x400 image is not scaled and keeps its
						// file size.
						if ((bitmap.getHeight() >= 300)	&& (bitmap.getWidth() >= 300)) {

						
							
							bitmap = Bitmap.createScaledBitmap(
									bitmap, 300, 300, false);
							
							double nowsize = bitmap.getByteCount();
							nowsize = ((nowsize / 1024) / 1024);
							System.out.println(nowsize);
							
							fileSizeInMB = nowsize;
						}
						
						
				
					
					
				// Only images larger than 150x150 get here. The limit is 2 MB, measured on the
				// file for gallery picks (0 for the camera), or on the pixel memory of the 300x300
				// bitmap when it was shrunk above.
				if(fileSizeInMB >=2)
				{
					showToast("Large File");
				}
				else{
					is_imageselected =true;
					image_user.setImageResource(android.R.color.transparent);
					image_user.setImageBitmap(bitmap);
					System.out.println("bitmap:- "+bitmap);
					pb.setVisibility(View.GONE);
					
					// JPEG at quality 80; the bytes replace any earlier photo and are attached by
					// SubmitEventMyTask.
					stream = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
					buffer = stream.toByteArray();
					stream.close();
					stream = null;
					}
					}
			
				}
				imagedialog.dismiss();
						}catch (Exception e) {
								e.printStackTrace();
					
			}
		}
	}
	
	/**
	 * Reads the DATA column from the first row of the query. It returns null when the resolver
	 * gives no cursor.
	 */
	public String getPath(Uri uri, Activity activity) {
		String[] projection = { MediaStore.MediaColumns.DATA };
		Cursor cursor = activity.getContentResolver().query(uri, projection,
				null, null, null);
		if (cursor != null) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
			cursor.moveToFirst();
			String path = cursor.getString(column_index);
			cursor.close();
			return path;
		} else
			return null;
	}
	
	/**
	 * Sends the user's own id as both user_id and other_user_id, so the detail request is for the
	 * user's own profile.
	 */
	private Bundle getBundleData() {
		Bundle bundle = new Bundle();

		bundle.putString("api_key", getResources().getString(R.string.api_key));
		bundle.putString("user_id", user_id);
		bundle.putString("other_user_id", user_id);

		return bundle;

	}
	
	private byte[] buffer;
	private ByteArrayOutputStream stream;

	private void showToast(String msg) {
		new MyCustomeToast().showToast(getActivity(), msg);

	}  
	DatePickerDialog dpd;
	/**
	 * Filled only in SubmitEventMyTask.onPostExecute with the reply's message and description.
	 */
	private Dictionary<String, String> msgResponse;
	// Stores the picked date as yyyy-MM-dd and rejects years after the current one
    private DatePickerDialog.OnDateSetListener pickerListener=new DatePickerDialog.OnDateSetListener() {  
		// Pads day and month to two digits. For example, a picked year 1990, month 0 and day 7
		// gives "1990-01-07". Only the year is compared. On rejection the previous values are
		// re-read from the button text; if that text does not parse, each getter falls back to
		// today's part.
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			
			EditProfile.this.year = year;
			EditProfile.this.month = month;
			EditProfile.this.day  = day;
			String date, m;
			
			   
			if(EditProfile.this.day < 10){
				date = "0"+day;
			}else{
				date = String.valueOf(EditProfile.this.day);
			}
			
			if(EditProfile.this.month + 1 < 10) {
				m = "0"+(month+1);
			}else{
				m = String.valueOf(month+1);
			}
		 
			
				try
				{ 
					if(EditProfile.this.year > c.get(Calendar.YEAR)){
							
							showToast("You can't select future date");
							EditProfile.this.year = Integer.parseInt(getYearFromYYYYMMDD(bt_dob.getText().toString()));
						    EditProfile.this.month = Integer.parseInt(getMonthFromMM(bt_dob.getText().toString()))-1;
						    EditProfile.this.day = Integer.parseInt(getDayFromDD(bt_dob.getText().toString()));
						}
					else 
					{
						date1 = String.valueOf(EditProfile.this.year)+"-"+m+"-"+date;
						bt_dob.setText(changeDateFormat(date1)); 
						}
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			
		}
	};
	/**
	 * Converts yyyy-MM-dd to the display form "dd MMM,yyyy" in the default locale, e.g.
	 * "1990-01-07" becomes "07 Jan,1990" in English. It returns null when parsing fails, since the
	 * exception is caught here.
	 */
	public String changeDateFormat(String _24HourTime)throws Exception {
	    String time = null;
		try {
			SimpleDateFormat _24HourSDF = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		    SimpleDateFormat _12HourSDF = new SimpleDateFormat("dd MMM,yyyy",Locale.getDefault());
		    Date _24HourDt = _24HourSDF.parse(_24HourTime);
		    time = _12HourSDF.format(_24HourDt);
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return time;
	}
	/**
	 * Parses the display form with the default locale, as changeDateFormat writes it, and returns
	 * the four-digit year, e.g. "05 Jun,2001" gives "2001". If parsing fails, the current year is
	 * returned.
	 */
	public static String getYearFromYYYYMMDD(String date)
	{
	     SimpleDateFormat df = new SimpleDateFormat("dd MMM,yyyy", Locale.getDefault());    
	     SimpleDateFormat f = new SimpleDateFormat("yyyy", Locale.US);
	     Calendar calendar = Calendar.getInstance();    
	     try {
	      Date new_date = df.parse(date);
	      long t = new_date.getTime();
	      calendar.setTimeInMillis(t);
	     } catch (ParseException e) {
	      e.printStackTrace();
	    
	     
	  }
	     String s= f.format(calendar.getTime());
	     return s;
	     
	     
	    }
	/**
	 * Same parsing as getYearFromYYYYMMDD but returns the two-digit day, e.g. "05 Jun,2001" gives
	 * "05". If parsing fails, today's day is returned.
	 */
	public static String getDayFromDD(String date)
	{
	     SimpleDateFormat df = new SimpleDateFormat("dd MMM,yyyy", Locale.getDefault());    
	     SimpleDateFormat f = new SimpleDateFormat("dd", Locale.US);
	     Calendar calendar = Calendar.getInstance();    
	     try {
	      Date new_date = df.parse(date);
	      long t = new_date.getTime();
	      calendar.setTimeInMillis(t);
	     } catch (ParseException e) {
	      e.printStackTrace();
	    
	     
	  }
	     String s= f.format(calendar.getTime());
	     return s;
	    
	    }
	/**
	 * Returns the one-based month as two digits, e.g. "05 Jun,2001" gives "06"; callers subtract 1
	 * for the picker. If parsing fails, the current month is returned.
	 */
	public static String getMonthFromMM(String date)
	{
	     SimpleDateFormat df = new SimpleDateFormat("dd MMM,yyyy", Locale.getDefault());    
	     SimpleDateFormat f = new SimpleDateFormat("MM", Locale.US);
	     Calendar calendar = Calendar.getInstance();    
	     try {
	      Date new_date = df.parse(date);
	      long t = new_date.getTime();
	      calendar.setTimeInMillis(t);
	     } catch (ParseException e) {
	      e.printStackTrace();
	     
	  }
	     String s= f.format(calendar.getTime());
	     return s;
	    }
	static final int FROM_DATE_DIALOG_ID = 0;

}
