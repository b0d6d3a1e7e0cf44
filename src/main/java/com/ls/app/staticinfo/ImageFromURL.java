package com.ls.app.staticinfo;

import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.net.URL;

public class ImageFromURL {

	/*
	 * method to get the drawable image from internet. This method must be
	 * called from a background thread.
	 */

	public static Drawable getDrawableFromUrl(String url) {
		// Returns null for a null or empty url, or when opening or decoding the stream fails.
		Drawable d = null;
		if (url != null && !url.equals("")) {
			try {
				URL urls = new URL(url);
				try (InputStream is = urls.openStream()) {
					d = Drawable.createFromStream(is, url);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return d;
	}
}
