package com.torvolia.ui.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * 异步加载图片: fetches the picture at the given URL off the main thread and shows it in the view.
 * With a cache, a picture already fetched is shown from it.
 */
public class ImageLoaders extends AsyncTask<String, Void, Bitmap> {

	private final ImageView imageView;
	private final LruCache<String, Bitmap> cache;

	public ImageLoaders(ImageView imageView, LruCache<String, Bitmap> cache) {
		this.imageView = imageView;
		this.cache = cache;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		String url = urls[0];
		if (cache != null && cache.get(url) != null) {
			return cache.get(url);
		}
		try {
			InputStream in = new URL(url).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (cache != null && bitmap != null) {
				cache.put(url, bitmap);
			}
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
