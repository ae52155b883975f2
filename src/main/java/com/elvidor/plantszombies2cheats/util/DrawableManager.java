package com.elvidor.plantszombies2cheats.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by url on a background thread, keeps each one by its url and sets it on the view
 * on the main thread.
 */
public class DrawableManager {

	/**
	 * Guarded by its own monitor because the executor thread writes it while the caller reads it.
	 * Failed loads are never stored, so the next request for that url tries again.
	 */
	private final Map<String, Drawable> drawableMap = new HashMap<String, Drawable>();

	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Not final because cancelLoading replaces it. One thread runs the loads in the order they
	 * were asked for.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();

	public void fetchDrawableOnThread(final String urlString, final ImageView imageView) {
		// The view remembers the url it waits for, so a recycled row shows only its own image.
		imageView.setTag(urlString);
		synchronized (drawableMap) {
			if (drawableMap.containsKey(urlString)) {
				imageView.setImageDrawable(drawableMap.get(urlString));
				return;
			}
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Drawable drawable = fetchDrawable(urlString);
				// A failed load leaves the view showing whatever it had before.
				if (drawable == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Checked again on the main thread because the view may have been given
						// another url while this one loaded.
						if (urlString.equals(imageView.getTag())) {
							imageView.setImageDrawable(drawable);
						}
					}
				});
			}
		});
	}

	private Drawable fetchDrawable(String urlString) {
		try {
			InputStream is = new URL(urlString).openStream();
			try {
				Drawable drawable = Drawable.createFromStream(is, urlString);
				if (drawable != null) {
					synchronized (drawableMap) {
						drawableMap.put(urlString, drawable);
					}
				}
				return drawable;
			} finally {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Drops every load still waiting and the results not yet set on their views.
	 */
	public void cancelLoading() {
		executor.shutdownNow();
		// A fresh executor lets this manager be used again after cancelling.
		executor = Executors.newSingleThreadExecutor();
		handler.removeCallbacksAndMessages(null);
	}
}
