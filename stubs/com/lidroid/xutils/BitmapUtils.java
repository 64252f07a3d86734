/*
 * Stand-in for xUtils (no registry serves it): a small working replacement with only the members
 * this app calls. display() shows the loading image, fetches the picture off the main thread and
 * shows it, or the failed image when it can't be had.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private int loadingImage;
	private int loadFailedImage;
	private final BitmapFactory.Options options = new BitmapFactory.Options();

	public BitmapUtils(Context context) {
	}

	public void configDefaultLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
	}

	public void configDefaultBitmapConfig(Bitmap.Config config) {
		options.inPreferredConfig = config;
	}

	public void display(final ImageView view, final String url) {
		if (loadingImage != 0) {
			view.setImageResource(loadingImage);
		}
		view.setTag(url);
		// Each call starts its own thread and keeps no memory or disk cache, so the picture is
		// fetched again every time, unlike xUtils, which caches.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(url).openStream();
					bitmap = BitmapFactory.decodeStream(in, null, options);
					in.close();
				} catch (Exception e) {
					bitmap = null;
				}
				final Bitmap result = bitmap;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (!url.equals(view.getTag())) {
							return;
						}
						if (result != null) {
							view.setImageBitmap(result);
						} else if (loadFailedImage != 0) {
							view.setImageResource(loadFailedImage);
						}
					}
				});
			}
		}).start();
	}
}
