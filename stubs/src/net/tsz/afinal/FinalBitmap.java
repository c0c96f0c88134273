/*
 * Stand-in for afinal's FinalBitmap (net.tsz.afinal), which no registry serves.
 * Small replacement written from its callers: display shows the loading image, fetches the URL
 * on a background thread, decodes it and shows it, or shows the fail image when that goes wrong.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {

	private static final ExecutorService executor = Executors.newFixedThreadPool(2);
	/** The latest URL asked of each view, so a recycled row never shows an older picture. */
	private static final Map<ImageView, String> requested = new WeakHashMap<ImageView, String>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private int loadingImage;
	private int loadfailImage;

	private FinalBitmap() {
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public FinalBitmap configLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		loadfailImage = resId;
		return this;
	}

	/**
	 * Unlike afinal, which keeps decoded bitmaps in memory and disk caches, this stub keeps none,
	 * so every call fetches and decodes the URL again.
	 */
	public void display(final ImageView imageView, final String uri) {
		if (loadingImage != 0) {
			imageView.setImageResource(loadingImage);
		}
		requested.put(imageView, uri);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(uri);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!uri.equals(requested.get(imageView))) {
							return;
						}
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						} else if (loadfailImage != 0) {
							imageView.setImageResource(loadfailImage);
						}
					}
				});
			}
		});
	}

	private static Bitmap fetch(String uri) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(uri).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
