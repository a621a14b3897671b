// Replacement for an outside image-loading library that no registry serves: loads one image from a
// URL off the main thread and sets it on the view.
package com.imageloading.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class UrlImageLoader {

	/**
	 * Shows the placeholder at once. The loaded image is set only if the view still waits for this
	 * URL, since a reused list row may have been given another one meanwhile.
	 */
	public static void loadImage(final ImageView view, final String url, int placeholderRes) {
		view.setImageResource(placeholderRes);
		view.setTag(url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try (InputStream in = new URL(url).openStream()) {
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					view.post(new Runnable() {
						@Override
						public void run() {
							if (bitmap != null && url.equals(view.getTag()))
								view.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					// The placeholder stays.
				}
			}
		}).start();
	}
}
