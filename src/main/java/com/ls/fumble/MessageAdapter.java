/*
 * Turns a list of OneComment items into chat rows, placing each message on one side by its left
 * flag and showing a time header when messages are spread apart. Items are kept in the adapter's
 * own comments list as well as the ArrayAdapter store, and getCount and getItem read only the
 * adapter's own list. getView fills a possibly recycled row, caps message width at two thirds of
 * the screen and loads the sender image. It uses compareDate and changeDateFormat to decide
 * whether to show the header and how to format it.
 */
package com.ls.fumble;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ls.app.imageloader.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MessageAdapter extends ArrayAdapter<OneComment>{

	/**
	 * These view fields are overwritten on every getView call and refer only to the row currently
	 * being bound.
	 */
	private TextView my_msg,user_msg,tv_date;
	/**
	 * Only items passed through add(OneComment) reach this list; other ArrayAdapter insert methods
	 * change only the base store, which getCount and getItem here ignore.
	 */
	private List<OneComment> comments = new ArrayList<OneComment>();
	private LinearLayout wrapper;
	private LinearLayout wrapper1;
	private Context context;
	private Date date1, date2;
	ImageView iv_my,iv_user;
	ProgressBar pb,pb1;

	@Override
	public void add(OneComment object) {
		comments.add(object);
		super.add(object);
	}

	public MessageAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.context = context;
	}

	public int getCount() {
		return this.comments.size();
	}

	public OneComment getItem(int index) {
		return this.comments.get(index);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row is rebound in full below, including header visibility and which wrapper
		// shows, so no state carries over from its previous item.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) this.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.message_row_selector, parent, false);
		}

		wrapper = (LinearLayout) row.findViewById(R.id.wrapper);
		wrapper1 = (LinearLayout) row.findViewById(R.id.wrapper1);


		OneComment coment = getItem(position);
		my_msg = (TextView) row.findViewById(R.id.comment);
		user_msg = (TextView) row.findViewById(R.id.comment1);
		tv_date = (TextView) row.findViewById(R.id.tv_date);
		
		iv_my = (ImageView) row.findViewById(R.id.roundedCornerImageView2);
		iv_user = (ImageView) row.findViewById(R.id.roundedCornerImageView1);
		pb = (ProgressBar) row.findViewById(R.id.pb1);
		pb1 = (ProgressBar) row.findViewById(R.id.pb2);

		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		Display d = windowManager.getDefaultDisplay(); // for getting screen
														// resolution

		int width = d.getWidth(); // deprecated
		// Two thirds of the screen width: a display 1080 px wide gives a 720 px cap.
		my_msg.setMaxWidth((int) (width / 1.5));
		my_msg.setText(coment.comment);
		
		//////// Comparing date
		if(position==0){
			tv_date.setVisibility(View.VISIBLE);
			try {
				tv_date.setText(changeDateFormat(coment.time));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			if(compareDate(getItem(position-1).time,coment.time)>=5){
				tv_date.setVisibility(View.VISIBLE);
				try {
					tv_date.setText(changeDateFormat(coment.time));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else{
				tv_date.setVisibility(View.GONE);
			}
		}
		
		
		user_msg.setMaxWidth((int) (width / 1.5));
		user_msg.setText(coment.comment);
		
		
		// Both text views get the same text, but only one wrapper is visible: left uses wrapper
		// with iv_user and pb, otherwise wrapper1 with iv_my and pb1.
		if (coment.left) {
			wrapper.setVisibility(View.VISIBLE);
			wrapper1.setVisibility(View.GONE);
			iv_user.setTag(coment.image);
			ImageLoader.DisplayImage(coment.image, iv_user,pb);
		} else {
			wrapper.setVisibility(View.GONE);
			wrapper1.setVisibility(View.VISIBLE);
			iv_my.setTag(coment.image);
			ImageLoader.DisplayImage(coment.image, iv_my,pb1);
		}

		return row;
	}
	
	
	/**
	 * Returns the gap between two yyyy-MM-dd HH:mm:ss stamps in whole minutes, seconds dropped.
	 * The millisecond difference is split by integer division into days, leftover hours and
	 * leftover minutes. For example, 10:00:00 then 10:07:30 on the same day gives 450000 ms, which
	 * is 0 days, 0 hours and 7 minutes.
	 */
	public int compareDate(String d,String d1){

		 SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
		 try {
			date1 = simpleDateFormat.parse(d);
			date2 = simpleDateFormat.parse(d1);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		 long difference = date2.getTime() - date1.getTime();
		 int days = (int) (difference / (1000*60*60*24));
		 // Using 1000L makes the day product a long, so gaps longer than about 24 days do not
		 // overflow int.
		 int hours = (int) ((difference - (1000L*60*60*24*days)) / (1000*60*60));
		 int min = (int) (difference - (1000L*60*60*24*days) - (1000*60*60*hours)) / (1000*60);

		 // A negative difference makes each part negative; removing the signs gives the same
		 // result for either order of arguments.
		 if(hours < 0){
		  hours = -hours;
		 }

		 if(min < 0){
			  min = -min;
			 }

		 // The whole gap in minutes, days and hours included.
		 return Math.abs(days)*24*60 + hours*60 + min;
	}
	
	/**
	 * Reformats a yyyy-MM-dd HH:mm:ss stamp to dd-MMM-yyyy hh:mm a in the device locale, so
	 * 14:05:00 becomes 02:05 PM; on a parse failure it logs and returns null.
	 */
	public String changeDateFormat(String _24HourTime) throws Exception {
		    String time = null;
		    try{
					    final SimpleDateFormat _24HourSDF = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
					    final SimpleDateFormat _12HourSDF = new SimpleDateFormat( "dd-MMM-yyyy hh:mm a", Locale.getDefault());
					    final Date _24HourDt = _24HourSDF.parse(_24HourTime);
					    time = _12HourSDF.format(_24HourDt);
		    }
		    catch (Exception e) {
				e.printStackTrace();
			}
		    return time;
	}
}
