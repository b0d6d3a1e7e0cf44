/*
 * Feeds a GridView from a list of moments, reusing cell views and loading each cell's image off
 * the UI thread. The list is held by reference, so changes made to it elsewhere show after
 * notifyDataSetChanged.
 */
package com.ls.fumble;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ls.app.imageloader.ImageLoader;
import com.ls.app.servicedata.InfoMyMoment;

import java.util.ArrayList;

/**
 * Grid cells of moment images, in the order of the list it is given.
 */
public class MomentAdapter extends BaseAdapter {

	ArrayList<InfoMyMoment> data;
	Context mContext;

	public MomentAdapter(Context context, ArrayList<InfoMyMoment> mdata) {
		mContext = context;
		data = mdata;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when earlier rows are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.moment_row, parent, false);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.imageView1);
		// The cell's url is the url_image_moment_full prefix followed by the moment's file name.
		String url = mContext.getResources().getString(R.string.url_image_moment_full) + data.get(position).getMoment();
		// The tag has to be set before loading. ImageLoader shows the image only while the tag
		// still equals this url, so a recycled cell ignores a late image meant for its previous
		// position.
		iv.setTag(url);
		ImageLoader.DisplayImage(url, iv, (ProgressBar) convertView.findViewById(R.id.pb));
		return convertView;
	}
}
