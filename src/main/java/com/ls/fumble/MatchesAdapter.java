/*
 * Shows InfoAllMatches rows with full name, age, distance and a thumbnail, reusing inflated rows
 * through ViewHolder. Tapping a thumbnail opens UserInfo with that match's first name, formatted
 * distance and image name.
 */
package com.ls.fumble;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ls.app.imageloader.ImageLoader;
import com.ls.app.servicedata.InfoAllMatches;

import java.util.ArrayList;
import java.util.List;

public class MatchesAdapter extends BaseAdapter{
	String mtag;
	ArrayList<InfoAllMatches> data = new ArrayList<InfoAllMatches>();
	LayoutInflater mLayoutInflater;
	Context mContext;
	List<String> al_intrest = new ArrayList<String>();
	
	
	/**
	 * Keeps the caller's list itself, not a copy, so later changes to it show after
	 * notifyDataSetChanged.
	 */
	public MatchesAdapter(Context context, ArrayList<InfoAllMatches> mdata) {
		mContext = context;
		data = mdata;
		mLayoutInflater  = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * Always null; rows read their data straight from data by position.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A null convertView gets a fresh row, with a ViewHolder stored as its tag; a recycled row
		// reuses the holder found there. Inflating with a null parent means the layout's root
		// layout parameters are not applied.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.new_matches_roe_selector, null);
			vh = new ViewHolder();
			vh.pb = (ProgressBar)convertView.findViewById(R.id.pb);
			vh.iv = (ImageView)convertView.findViewById(R.id.imageView1);
			vh.tv_Name = (TextView)convertView.findViewById(R.id.tv_name);
			vh.tv_age = (TextView)convertView.findViewById(R.id.tv_age);
			vh.tv_distance = (TextView)convertView.findViewById(R.id.tv_distance);
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder)convertView.getTag();
		}
		
		vh.tv_Name.setText(data.get(position).getFirst_name()+" "+data.get(position).getLast_name());	
		vh.tv_age.setText(data.get(position).getAge());
		
		
		// Distance must be non-null, and any non-empty value must parse as a float. It is shown to
		// two decimal places, so "3.14159" becomes "3.14 KM". String.format uses the default
		// locale, so the decimal separator can differ.
		if(!data.get(position).getDistance().equalsIgnoreCase("")){
			vh.tv_distance.setText(String.format("%.2f", Float.parseFloat(data.get(position).getDistance()))+" KM");
		}else{
			vh.tv_distance.setText("");
		}
		
		// The image tag and the loader both receive the url_image_thumb resource followed by the
		// profile image name.
		vh.iv.setTag(mContext.getResources().getString(R.string.url_image_thumb)+data.get(position).getProfile_image());
		ImageLoader.DisplayImage(mContext.getResources().getString(R.string.url_image_thumb)+data.get(position).getProfile_image(), vh.iv, vh.pb);
		// The listener is replaced on each bind, so a recycled view opens the match at its current
		// position. The distance extra uses the same two-place form ending in " Kilometers Away",
		// or is empty.
		vh.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				Intent i = new Intent(mContext,UserInfo.class);
				i.putExtra("name", data.get(position).getFirst_name());
				i.putExtra("distance", data.get(position).getDistance().equalsIgnoreCase("") ? "" : String.format("%.2f", Float.parseFloat(data.get(position).getDistance()))+" Kilometers Away");
				i.putExtra("image", data.get(position).getProfile_image());
				mContext.startActivity(i);
			}
		});
		
		return convertView;
	}

	
	public class ViewHolder{
		ProgressBar pb;
		ImageView iv;
		TextView tv_Name,tv_age,tv_distance;
	}
}
