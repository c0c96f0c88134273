/*
 * Decodes local image files at a reduced size on one background thread and delivers the results on
 * the main thread. A single shared instance owns the executor, a main-looper Handler and an LRU
 * memory cache keyed by path. loadNativeImage tries the cache first; on a miss it decodes, caches
 * and posts the result. The save variant decodes and writes a JPEG copy without using the cache.
 * The executor is single-threaded, so requests run one at a time in the order they were submitted.
 */
package com.wh.bdsd.quickscore.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片加载：在后台线程按目标大小缩放解码，结果回到主线程
 */
public class NativeImageLoader {

	private static final NativeImageLoader instance = new NativeImageLoader();
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final LruCache<String, Bitmap> memoryCache;

	public interface NativeImageCallBack {
		/**
		 * @param bitmap 解码失败时为 null
		 * @param path 图片路径
		 */
		void onImageLoader(Bitmap bitmap, String path);
	}

	private NativeImageLoader() {
		// 最多使用八分之一的内存做缓存
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Entry size is the bitmap's pixel bytes in KB, the same unit as cacheSize.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	public static NativeImageLoader getInstance() {
		return instance;
	}

	public void loadNativeImage(String path, Point point, NativeImageCallBack callBack) {
		loadNativeImage(path, point, false, callBack);
	}

	/**
	 * @param isRefresh 为 true 时不用缓存，重新解码（如相机刚写好的文件）
	 */
	public void loadNativeImage(final String path, final Point point, boolean isRefresh,
			final NativeImageCallBack callBack) {
		// The key is the path alone, not the target size, so a path cached at one size is returned
		// for any later size.
		Bitmap cached = isRefresh ? null : memoryCache.get(path);
		if (cached != null) {
			// A hit calls back on the caller's thread before this method returns; a miss calls
			// back later on the main thread.
			callBack.onImageLoader(cached, path);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = decodeThumbBitmap(path, point);
				if (bitmap != null) {
					// Failed decodes are not cached, so a later request for the same path tries
					// the file again.
					memoryCache.put(path, bitmap);
				}
				post(callBack, bitmap, path);
			}
		});
	}

	/**
	 * 缩放解码后以 JPEG 另存到 savePath，回调收到的路径是 savePath
	 */
	public void loadNativeImageAndSaveToPath(final String path, final Point point, final String savePath,
			final NativeImageCallBack callBack) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = decodeThumbBitmap(path, point);
				if (bitmap != null) {
					try {
						FileOutputStream out = new FileOutputStream(savePath);
						try {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
						} finally {
							out.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
						// A failed write reports null to the callback even though decoding worked.
						bitmap = null;
					}
				}
				post(callBack, bitmap, savePath);
			}
		});
	}

	private void post(final NativeImageCallBack callBack, final Bitmap bitmap, final String path) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onImageLoader(bitmap, path);
			}
		});
	}

	/**
	 * 按目标宽高计算缩放比例后解码；宽高未知（0）时按原图解码
	 */
	private Bitmap decodeThumbBitmap(String path, Point point) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight; it does not allocate pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = computeScale(options, point.x, point.y);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	private int computeScale(BitmapFactory.Options options, int viewWidth, int viewHeight) {
		int inSampleSize = 1;
		if (viewWidth <= 0 || viewHeight <= 0) {
			return inSampleSize;
		}
		// Doubles the sample size while one more halving would still cover the target in both
		// dimensions. For a 4000x3000 image and a 900x600 target: 1 becomes 2 (2000x1500 fits), 2
		// becomes 4 (1000x750 fits), and it stops before 8 (500x375 is too small), so the result
		// is 4.
		while (options.outWidth / (inSampleSize * 2) >= viewWidth
				&& options.outHeight / (inSampleSize * 2) >= viewHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
