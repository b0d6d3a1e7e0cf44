package com.ls.app.imageloader;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ls.app.staticinfo.ImageFromURL;

/**
 * Loads an image from a url off the UI thread into a view whose tag is that url.
 */
public class ImageLoader {

	/**
	 * The spinner shows while loading. The image is shown only if the view's tag still equals the
	 * url, so a recycled view keeps the image it was last asked for.
	 */
	public static void DisplayImage(final String url, final ImageView imageView, final ProgressBar progressBar) {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		new AsyncTask<Void, Void, Drawable>() {
			@Override
			protected Drawable doInBackground(Void... params) {
				return ImageFromURL.getDrawableFromUrl(url);
			}

			@Override
			protected void onPostExecute(Drawable drawable) {
				if (url.equals(imageView.getTag())) {
					if (drawable != null) {
						imageView.setImageDrawable(drawable);
					}
					if (progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
