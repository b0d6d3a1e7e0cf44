/*
 * Shows a stack of suggested profiles as draggable cards that the user swipes or taps to like or
 * pass, and sends each vote to the server. onCreateView reads the saved profile from shared
 * preferences to get the user id and thumbnail, then after a three-second ripple calls getData.
 * The task result from getData builds one card view per suggestion and wires the swipe and button
 * handlers. al_list (card views) and al_suggestions (their data) are kept in the same order, and
 * every vote acts on the last entry of both, which is the card drawn on top. When the stack
 * empties, the ripple, refresh button and no-user text are shown again so another load can be
 * asked for.
 */
package com.ls.fumble;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ls.app.imageloader.ImageLoader;
import com.ls.app.imageloader.RoundImage;
import com.ls.app.internetconnection.CheckInternetConection;
import com.ls.app.servicedata.InfoProfileData;
import com.ls.app.servicedata.InfoSuggestions;
import com.ls.app.staticinfo.DialogClasses;
import com.ls.app.staticinfo.MyCustomeToast;
import com.skyfishjy.library.RippleBackground;

import java.util.ArrayList;

import org.json.JSONObject;

public class SugesstionFragment extends Fragment {

	private SharedPreferences prefeMain;
	private String data;
	RoundImage user_image;
	Button bt_like,bt_dislike,bt_info;
	/**
	 * Replaced by the task's list on each successful load; entries are removed from the end in
	 * step with al_list, so index i here matches the card at index i there.
	 */
	ArrayList<InfoSuggestions> al_suggestions = new ArrayList<InfoSuggestions>();
    
	String user_id;
	// swipe result of the current card: 0 = none, 1 = pass, 2 = like
	int Likes = 0,windowwidth;
	static int SPEED_ANIMATION_TRANSITION = 500;

	float x_cord, y_cord,x,y;
	Animation anim,animMove,animMovetoRight,animFadein;
	int screenCenter, pointerIndex;
	/**
	 * Zero alpha keeps a card's like and pass icons hidden until a drag crosses the inner
	 * thresholds.
	 */
	float alphaValue = 0.0f;
	/**
	 * Card views in the order they were added to parentView; the last one is drawn on top and is
	 * the only one that drags or gets removed.
	 */
	ArrayList<View> al_list = new ArrayList<View>();
	public static final int INVALID_POINTER_ID = -1;
	RelativeLayout parentView,rl_bottomBar;
	/**
	 * Sent as the record_key request parameter; nothing in this class changes it from 1.
	 */
	int record_key = 1;
	View m_view;
	private Context m_context;
	ImageLoader imageLoader;
	float dx,dy;
    RippleBackground rippleBackground ;
    Handler handler;
    ProgressDialog logDialog;
    ProgressBar pb;
    Button bt_refresh;
    TextView tv_nouser;
    InfoProfileData infoData;
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	
    	// Inflated without a parent, so the layout params in the XML root are not applied by this
    	// call.
    	View rootView = inflater.inflate(R.layout.suggestion_fragment, null);
    	m_context = getActivity();
    	
	    rippleBackground=(RippleBackground)rootView.findViewById(R.id.content);
    	bt_like=  (Button) rootView.findViewById(R.id.bt_like);
    	bt_dislike=  (Button) rootView.findViewById(R.id.bt_dislike);
    	bt_info=  (Button) rootView.findViewById(R.id.bt_info);
    	rl_bottomBar = (RelativeLayout) rootView.findViewById(R.id.rl_bottom_bar);
    	parentView=(RelativeLayout)rootView.findViewById(R.id.layoutview);
    	bt_refresh=(Button)rootView.findViewById(R.id.bt_refresh);
    	tv_nouser=(TextView)rootView.findViewById(R.id.tv_no_user);
    	bt_refresh.setVisibility(View.GONE);
    	tv_nouser.setVisibility(View.GONE);
    	animMove = AnimationUtils.loadAnimation(getActivity(), R.anim.move);
    	animMovetoRight = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_moveto_right);
    	// Display width in pixels; every card size, offset and swipe threshold below is derived
    	// from it.
    	windowwidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
    	
		// With a 1080 px wide display this is 540, the x at which a drag switches between the like
		// side and the pass side.
		screenCenter = windowwidth/2;
		user_image = (RoundImage) rootView.findViewById(R.id.image_user);
		pb = (ProgressBar) rootView.findViewById(R.id.pb);
		
		logDialog = new ProgressDialog(getActivity());
		logDialog.setMessage(getResources().getString(R.string.app_please_wait));
		logDialog.setIndeterminate(true);
		 
		// The saved profile is a JSON string; if it is missing, user_id stays null and is sent as
		// null in every request bundle.
		prefeMain = getActivity().getSharedPreferences("NOMO",Context.MODE_PRIVATE);
		data = prefeMain.getString("UserData", null);
		handler = new Handler();
    	
    	if (data != null) {
    		infoData = new Gson().fromJson(data, InfoProfileData.class);
    		user_id = infoData.getId();
    		// With an empty image name no download starts, so the thumbnail spinner is hidden by
    		// hand instead.
    		if (infoData.getProfile_image().length() > 0) {
    			user_image.setTag(getResources().getString(R.string.url_image_thumb) + infoData.getProfile_image());
    			ImageLoader.DisplayImage(getResources().getString(R.string.url_image_thumb) + infoData.getProfile_image(), user_image, pb);
    			
    		}else{
    			pb.setVisibility(View.GONE);
    		}
		
		}
    	
    	// The ripple runs during the three-second delay, and getData runs on the main thread once
    	// the delay ends; offline, only the dialog is shown and nothing loads.
    	if( CheckInternetConection.isInternetConnection(getActivity())){
    		rippleBackground.startRippleAnimation();
    		handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					getData();
					
				}
			}, 3000);
    		
    	}else{
    		 DialogClasses.showDialog1(getResources().getString(R.string.app_noConnection) , getResources().getString(R.string.app_name), getResources().getString(R.string.btn_ok),getActivity());	
    	}
    	
    	bt_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hiding the button first stops a second tap from starting a parallel load while
				// this one runs.
				if( CheckInternetConection.isInternetConnection(getActivity())){
		    		bt_refresh.setVisibility(View.INVISIBLE);
		    		// The server leaves out users already voted on, so the same record_key is
		    		// requested again.
		    		getData();
				}else{
					 DialogClasses.showDialog1(getResources().getString(R.string.app_noConnection) , getResources().getString(R.string.app_name), getResources().getString(R.string.btn_ok),getActivity());	
				}
			}
		});
    
    	
		return rootView;
    }

    
    
    /**
     * record_key starts at 1; refresh asks for the same page again.
     */
    private Bundle getBundleData() {
		// Request parameters for the suggestion list: the api key from resources, the stored user
		// id and the page key as a string.
		Bundle p = new Bundle();
		p.putString("api_key", getResources().getString(R.string.api_key));
		p.putString("user_id", user_id);
		p.putString("record_key", String.valueOf(record_key));
		return p;
	}
    
    /**
     * Names the top card's user as the target of a vote, so it must be built before that
     * suggestion is removed from al_suggestions; on an empty list the get call throws.
     */
    private Bundle getLikeBundleData() {
		Bundle p = new Bundle();
		p.putString("api_key", getResources().getString(R.string.api_key));
		p.putString("user_id", user_id);
		p.putString("other_user_id", al_suggestions.get(al_suggestions.size()-1).getId());
	
		return p;
	}
    
    private void showToast(String msg) {
		new MyCustomeToast().showToast(getActivity(), msg);
	}
    
	
	/**
	 * Starts the suggestion download; onComplete runs with the parsed list and either builds the
	 * card stack or shows the empty state, and any exception thrown while starting the task is
	 * swallowed.
	 */
	public void getData() {
    	try {
			new GetSuggestionTask(getActivity(),getBundleData()) {

				@SuppressWarnings("deprecation")
				@Override
				public void onComplete(ArrayList<InfoSuggestions> data) {
					
					// An empty list means nothing could be parsed; the existing cards and
					// listeners are left as they are.
					if (data.isEmpty()) {
						
						showToast("No response from server");
						// Refresh may have hidden itself, so it is shown again for a retry.
						bt_refresh.setVisibility(View.VISIBLE);
						
					}else{
						
						 // Only the first element's json_message decides the outcome for the whole
						 // list.
						 String msg = data.get(0).json_message;
						 if(msg.equals("success")){
							
						 try {
							 	rippleBackground.setVisibility(View.GONE);
								rippleBackground.stopRippleAnimation();
								bt_refresh.setVisibility(View.GONE);
								tv_nouser.setVisibility(View.GONE);
								// Views are built from index 0 upward and each new one is added
								// over the previous, so the last suggestion ends up as the top
								// card.
								al_suggestions = data;
								
								for(int i=0; i<al_suggestions.size(); i++){
									
									LayoutInflater inflate = (LayoutInflater)
											
											m_context.getSystemService
											
											(Context.LAYOUT_INFLATER_SERVICE);
									
											m_view = inflate.inflate(R.layout.custom_layout, null);
									  
									                ImageView
									                m_image = (ImageView)
									                
									                m_view.findViewById(R.id.sp_image);
									                ProgressBar pb= (ProgressBar)m_view.findViewById(R.id.pb);
									                RelativeLayout m_topLayout = (RelativeLayout)
									                m_view.findViewById(R.id.sp_color);
									                TextView tv_name = (TextView) m_view.findViewById(R.id.tv_name);
									                TextView tv_age = (TextView) m_view.findViewById(R.id.tv_age);
									                TextView tv_distance = (TextView) m_view.findViewById(R.id.tv_distance);
									                TextView tv_time = (TextView) m_view.findViewById(R.id.tv_time);
									                tv_name.setText(al_suggestions.get(i).getFirst_name());
									                tv_age.setText(al_suggestions.get(i).getAge());
									                // An empty distance leaves the view with its layout
									                // text; otherwise, for example, "3.456" becomes
									                // "3.46km".
									                if (!al_suggestions.get(i).getDistance().equalsIgnoreCase("")){
									                	tv_distance.setText(String.format("%.2f", Float.parseFloat(al_suggestions.get(i).getDistance()))+"km");
									                }
									                tv_time.setText(al_suggestions.get(i).getLast_login());
									                
									                
									                // Square card 80 px narrower than the display;
									                // placed at x 40 it leaves a 40 px margin on each
									                // side.
									                m_view.setLayoutParams(new LinearLayout.LayoutParams(
									                		windowwidth-80,
									                		windowwidth-80));
									                m_view.setX(40);
													m_view.setY(40);
													
									                // The index tag and the id set below both record the
									                // card's position in the list as built.
									                m_view.setTag(i);
									                m_image.setTag(getResources().getString(R.string.url_image_full) + al_suggestions.get(i).getProfile_image());
									                ImageLoader.DisplayImage(getResources().getString(R.string.url_image_full) + al_suggestions.get(i).getProfile_image(), m_image,pb);
									                // Cards at positions 1 to 5 tilt by one degree
									                // either way so the stack looks uneven; position 0
									                // and any beyond 5 stay upright.
									                if(i==0){
									                	
									                 }else if(i==1){
									                   m_view.setRotation(-1f);
									                   
									                	 
									                 }else if(i==2){
									                	  m_view.setRotation(1f);
									                    
									                 }else if(i==3){
									                	   m_view.setRotation(1f);
									                	   
									                 }else if(i==4){
									                	    m_view.setRotation(-1f);
									                	   
									                 }else if(i==5){
									                	    m_view.setRotation(1f);
									                	   
									                  }
									                
									                
									                  // Each card gets its own like and pass icons centred
									                  // in its top layout; the touch listener below
									                  // changes only this card's pair.
									                  Button imageLike = new Button(m_context);
									                  RelativeLayout.LayoutParams newParams1 = new RelativeLayout.LayoutParams(
									                		  150,
									                		  150);
									                  imageLike.setBackgroundResource(R.drawable.yesbutton);
									                  newParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
									                  imageLike.setLayoutParams(newParams1);
									                  imageLike.setAlpha(alphaValue);
									                  m_topLayout.addView(imageLike);
									                 
									                  
									                  Button imagePass = new Button(m_context);
									                  RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(
									                		  150,
									                		  150);
									                  imagePass.setBackgroundResource(R.drawable.nobutton);
									                  newParams.addRule(RelativeLayout.CENTER_IN_PARENT);
									                  imagePass.setLayoutParams(newParams);
									                  imagePass.setAlpha(alphaValue);
									                  m_topLayout.addView(imagePass);
									                  // Non-clickable icons let touches reach m_topLayout,
									                  // which owns the drag listener.
									                  imagePass.setFocusable(false);
									                  imagePass.setClickable(false);
									                  imageLike.setFocusable(false);
									                  imageLike.setClickable(false);
									                  
									                  
								                	// The listener sits on this card's top layout but
								                	// always moves al_list's last view, the top card; it
								                	// returns true so the whole gesture after
								                	// ACTION_DOWN is delivered here.
								                	m_topLayout.setOnTouchListener(new View.OnTouchListener() {
								                		
							                		 
															@Override
															public boolean onTouch(View v, MotionEvent event) {
																
																x_cord = (int) event.getRawX();
																y_cord = (int) event.getRawY();
																int pointercount = event.getPointerCount();
																int pointerId_1 = 0;
																switch (event.getAction() & MotionEvent.ACTION_MASK) {
																case MotionEvent.ACTION_DOWN:

																	// A new touch starts with no vote; only its own moves set one.
																	Likes = 0;
																	// Offset of the finger inside the touched view;
																	// subtracting it from raw screen coordinates keeps
																	// the card under the same point of the finger while
																	// dragging.
																	x = (int) event.getX();
																	y = (int) event.getY();
												            		event.getPointerId(pointerId_1);
																	break;

																case MotionEvent.ACTION_POINTER_DOWN:
																	
																	Log.v("Hi", "Hi");
																	break;

																case MotionEvent.ACTION_MOVE:

																	x_cord = (int) event.getRawX();
																	y_cord = (int) event.getRawY();
																	// ACTION_MOVE carries no pointer index bits, so this
																	// gives index 0, and only a pointer with id 0 drags.
																	int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
																	int pointerId1 = event.getPointerId(pointerIndex);
																	 if (pointerId1 == pointerId_1) {
																		 Log.v("On Move", x_cord+" "+y_cord);
																		 // Dragging is ignored while more than one finger is
																		 // down.
																		 if (pointercount<=1) {
																			 al_list.get(al_list.size()-1).setX(x_cord - x);
																			 al_list.get(al_list.size()-1).setY(y_cord - y);
																			 if (x_cord >= screenCenter) {
																				 // Rotation grows with distance from the centre: with
																				 // centre 540 and x 900 it is 360 × π/32, about 35.3
																				 // degrees clockwise; left of centre the value is
																				 // negative.
																				 al_list.get(al_list.size()-1).setRotation((float) ((x_cord - screenCenter)*(Math.PI / 32)));
																				 // With centre 540 the like icon shows past x 810,
																				 // and a like is armed only past 1080 − 135 = 945;
																				 // between 810 and 945 the icon is visible but Likes
																				 // is 0.
																				 if (x_cord > screenCenter+screenCenter/2) {
																					 imageLike.setAlpha(1f);
																					 if (x_cord > windowwidth-screenCenter/4) {
																						 Likes = 2;
																					 }else{
																						 Likes = 0;
																					 }
																				}else{
																					Likes = 0;
																					imageLike.setAlpha(alphaValue);
																				}
																				imagePass.setAlpha(alphaValue);
																			}else{
																				 al_list.get(al_list.size()-1).setRotation((float) ((x_cord - screenCenter)*(Math.PI / 32)));
																				 // Mirror of the like side: with centre 540 the pass
																				 // icon shows below x 270 and a pass is armed only
																				 // below 135.
																				 if (x_cord < screenCenter/2) {
																					 imagePass.setAlpha(1f);
																					 if (x_cord < screenCenter/4) {
																						 Likes = 1;
																					 }else{
																						 Likes = 0;
																					 }
																				}else{
																					Likes = 0;
																					imagePass.setAlpha(alphaValue);
																				}
																				imageLike.setAlpha(alphaValue);
																			}
																		}
																	}
																	break;
																case MotionEvent.ACTION_UP:

																	x_cord = (int) event.getRawX();
																	y_cord = (int) event.getRawY();
																	Log.e("X Point", x_cord+" , Y "+y_cord);
																	 
																	// Both icons are hidden on release, whatever the
																	// outcome.
																	imagePass.setAlpha(alphaValue);
																	imageLike.setAlpha(alphaValue);
																	
																	int action = event.getAction();
																	int actionpointer = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
																	
																	int pointerActionId = event.getPointerId(actionpointer);
																	
																	// Only a single-finger release of pointer id 0
																	// settles the card; other releases leave it where it
																	// was dragged.
																	if (pointerActionId == pointerId_1 && pointercount <= 1) {
																		// Likes holds the value set by the last move of this touch.
																		// A release that never crossed an outer threshold
																		// puts the card back at its resting offset, upright.
																		if (Likes==0) {
																			 Log.e("Event Status", "Nothing");
																			 // 40, 40 is the offset each card got when built, so
																			 // the card goes back to its place in the stack.
																			 al_list.get(al_list.size()-1).setX(40);
																			 al_list.get(al_list.size()-1).setY(40);
																			 al_list.get(al_list.size()-1).setRotation(0);
																		}else if (Likes==1) {
																			// The vote is sent before the removals because
																			// getLikeBundleData reads the last suggestion.
																			onDisLike();
																			 Log.e("Event Status", "Passed");
																			 // The view, its al_list entry and its suggestion are
																			 // removed together to keep the two lists matched.
																			 parentView.removeView(al_list.get(al_list.size()-1));
																			 al_list.remove(al_list.size()-1);
																			 al_suggestions.remove(al_suggestions.size()-1);
																			 // With no cards left, the bottom bar is hidden and
																			 // the waiting state with refresh is shown.
																			 if (al_list.isEmpty()) {
																				 rl_bottomBar.setVisibility(View.GONE);
																				 rippleBackground.setVisibility(View.VISIBLE);
																	    		 rippleBackground.startRippleAnimation();
																	    		 bt_refresh.setVisibility(View.VISIBLE);
																	    		 tv_nouser.setVisibility(View.VISIBLE);
																			 }
																		}else if (Likes==2) {
																			onLike();
																			 Log.e("Event Status", "Liked");
																			 parentView.removeView(al_list.get(al_list.size()-1));
																			 al_list.remove(al_list.size()-1);
																			 al_suggestions.remove(al_suggestions.size()-1);
																			 if (al_list.isEmpty()) {
																				 rl_bottomBar.setVisibility(View.GONE);
																				 rippleBackground.setVisibility(View.VISIBLE);
																	    		 rippleBackground.startRippleAnimation();
																	    		 bt_refresh.setVisibility(View.VISIBLE);
																	    		 tv_nouser.setVisibility(View.VISIBLE);
																			}
																		}
																	}
																	break;

																case MotionEvent.ACTION_POINTER_UP:

																	Log.v("Hi", "Hi");
																	break;
																}
																return true;
															}
												});
									                
									                  m_view.setId(i);
									                  al_list.add(m_view);
									                  parentView.addView(m_view);
									                 
									                  // The bottom bar is placed once, for the first card:
									                  // its top margin of width − 30 puts it 10 px below
									                  // the card's bottom edge at width − 40.
									                  if (i==0) {
									                	  RelativeLayout.LayoutParams newParams2 = new RelativeLayout.LayoutParams(
											                		 RelativeLayout.LayoutParams.MATCH_PARENT,
											                		  RelativeLayout.LayoutParams.WRAP_CONTENT);
												                  System.out.println("id = "+m_view.getId());
												                  newParams2.setMargins(0, windowwidth-30, 0,0);
												                  newParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
												                  rl_bottomBar.setLayoutParams(newParams2);
												                  rl_bottomBar.setVisibility(View.VISIBLE);
												}
								                }//end fan loop
								
									
								// Each successful load sets these listeners again;
								// setOnClickListener replaces the earlier ones.
								bt_like.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											// Sends the like for the top card, then removes it the
											// same way a right swipe does; with no cards left,
											// al_list.get(0) throws.
											onLike(); 
											System.out.println("size = "+ al_list.size());
											System.out.println("id = "+ al_list.get(0).getId());
											 parentView.removeView(al_list.get(al_list.size()-1));
											 al_list.remove(al_list.size()-1);
											 al_suggestions.remove(al_suggestions.size()-1);
											 
											System.out.println("size = "+ al_list.size());
											if (al_list.isEmpty()) {
												 rl_bottomBar.setVisibility(View.GONE);
												 rippleBackground.setVisibility(View.VISIBLE);
									    		 rippleBackground.startRippleAnimation();
									    		 bt_refresh.setVisibility(View.VISIBLE);
									    		 tv_nouser.setVisibility(View.VISIBLE);
											}
										}
									});
								
								// Opens the profile screen for the top card with its name, a
								// distance such as "3.46 Kilometers Away" or an empty string, and
								// its image name.
								bt_info.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent i=new Intent(getActivity(),UserInfo.class);
										i.putExtra("name", al_suggestions.get(al_suggestions.size()-1).getFirst_name());
										i.putExtra("distance", al_suggestions.get(al_suggestions.size()-1).getDistance().equalsIgnoreCase("") ? "" : String.format("%.2f", Float.parseFloat(al_suggestions.get(al_suggestions.size()-1).getDistance()))+" Kilometers Away");
										i.putExtra("image", al_suggestions.get(al_suggestions.size()-1).getProfile_image());
										startActivity(i);
										
									}
								});
								
								// Same steps as the like button but sends a pass vote.
								bt_dislike.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										onDisLike(); 
										System.out.println("size = "+ al_list.size());
										System.out.println("id = "+ al_list.get(0).getId());
										 parentView.removeView(al_list.get(al_list.size()-1));
										 al_list.remove(al_list.size()-1);
										 al_suggestions.remove(al_suggestions.size()-1);
										 if (al_list.isEmpty()) {
											 rl_bottomBar.setVisibility(View.GONE);
											 rippleBackground.setVisibility(View.VISIBLE);
								    		 rippleBackground.startRippleAnimation();
								    		 bt_refresh.setVisibility(View.VISIBLE);
									    	 tv_nouser.setVisibility(View.VISIBLE);
											}
									}
								});
							 
						 	} catch (Exception e) {
							}
							 
						 }else{
							 // A reply whose message is not "success" shows the empty state with
							 // refresh instead of any cards.
							 rippleBackground.setVisibility(View.VISIBLE);
				    		 rippleBackground.startRippleAnimation();
				    		 bt_refresh.setVisibility(View.VISIBLE);
					    	 tv_nouser.setVisibility(View.VISIBLE);
						 }
						 
					}
					
				}

			}.execute();
		} catch (Exception e) {
		}
    }


	/**
	 * Posts a like for the top suggestion on the thread pool, so it can run alongside other tasks;
	 * the reply is not used.
	 */
	public void onLike() {
		new GetsSartTask(getActivity(), getLikeBundleData(),getResources().getString(R.string.url_likeUser)) {
			@Override
			public void onComplete(JSONObject object) {
				
				
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
	}
	
	/**
	 * Same as onLike but posts to the unlike URL for a pass.
	 */
	public void onDisLike() {
		new GetsSartTask(getActivity(), getLikeBundleData(),getResources().getString(R.string.url_unlikeUser)) {
			@Override
			public void onComplete(JSONObject object) {
			
				
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
	}
	
    
}
