/*
 * Displays a user's name, distance text and image from the intent extras, with a back button that
 * closes the screen.
 */
package com.ls.fumble;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ls.app.imageloader.ImageLoader;

/**
 * Info screen of a suggested or matched user. Extras: "name", "distance" (display text) and
 * "image" (file name under url_image_full).
 */
public class UserInfo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must come before setContentView, because the window rejects feature
		// requests once content is set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_info);

		// The extras are read without a null check, so the starting intent must carry them.
		Bundle extras = getIntent().getExtras();
		((TextView) findViewById(R.id.tv_name)).setText(extras.getString("name"));
		((TextView) findViewById(R.id.tv_distance)).setText(extras.getString("distance"));
		ImageView iv = (ImageView) findViewById(R.id.sp_image);
		String url = getResources().getString(R.string.url_image_full) + extras.getString("image");
		// The tag must equal the url before loading, or ImageLoader will not show the image.
		iv.setTag(url);
		ImageLoader.DisplayImage(url, iv, (ProgressBar) findViewById(R.id.pb));

		findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
