/*
 * Loads bitmaps into image views asynchronously. loadImage tries the LruCache first; otherwise it
 * shows the placeholder and runs a BitmapWorkerTask on the thread pool, which calls the subclass's
 * processBitmap and caches the result. The view-to-task map cancels stale work and keeps late
 * results out of reused views. setPauseWork holds workers on a shared lock, and addImageCache must
 * run before loads for anything to be cached.
 */
package com.ixvadex.panga.contact.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.io.FileDescriptor;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads bitmaps into image views off the main thread. Subclasses say how one item becomes a
 * bitmap in processBitmap; results are kept in a memory cache shared by the activity's fragments.
 */
public abstract class ImageLoader {

	private static final String CACHE_FRAGMENT_TAG = ImageLoader.class.getCanonicalName();
	private Resources mResources;
	private int mImageSize;
	private Bitmap mLoadingBitmap;
	/**
	 * Null until addImageCache runs; without it every load calls processBitmap again.
	 */
	private LruCache<String, Bitmap> mMemoryCache;
	/**
	 * The task each view waits for. Only the main thread reads or changes it.
	 */
	private final Map<ImageView, BitmapWorkerTask> mViewTasks = new WeakHashMap<ImageView, BitmapWorkerTask>();
	private boolean mPauseWork = false;
	private final Object mPauseWorkLock = new Object();

	public ImageLoader(Context context, int imageSize) {
		mResources = context.getResources();
		mImageSize = imageSize;
	}

	/**
	 * Runs on a worker thread. Returns null when the item has no image; the view then keeps the
	 * loading image.
	 */
	protected abstract Bitmap processBitmap(Object data);

	public int getImageSize() {
		return mImageSize;
	}

	/** Sets the image shown while a bitmap loads, and for items without data. */
	public void setLoadingImage(int resId) {
		mLoadingBitmap = BitmapFactory.decodeResource(mResources, resId);
	}

	/**
	 * Adds a memory cache of the given share of the heap. It is kept in a retained fragment of
	 * the manager, so every loader of the activity shares it and it outlives configuration
	 * changes.
	 */
	public void addImageCache(FragmentManager fragmentManager, float memCacheSizePercent) {
		// Found by a fixed tag, so every loader of the activity gets the same fragment and cache.
		RetainFragment retainFragment = (RetainFragment) fragmentManager.findFragmentByTag(CACHE_FRAGMENT_TAG);
		if (retainFragment == null) {
			retainFragment = new RetainFragment();
			// commitAllowingStateLoss avoids the exception commit throws once the activity has
			// saved its state.
			fragmentManager.beginTransaction().add(retainFragment, CACHE_FRAGMENT_TAG).commitAllowingStateLoss();
		}
		if (retainFragment.memoryCache == null) {
			// Sizes are counted in kilobytes.
			int cacheSize = Math.round(memCacheSizePercent * Runtime.getRuntime().maxMemory() / 1024);
			// For example, 0.25 of a 64 MB heap gives 0.25 * 67108864 / 1024 = 16384 KB, and a
			// 200x200 ARGB_8888 bitmap counts 160000 / 1024 = 156 KB.
			retainFragment.memoryCache = new LruCache<String, Bitmap>(cacheSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					return bitmap.getByteCount() / 1024;
				}
			};
		}
		mMemoryCache = retainFragment.memoryCache;
	}

	/**
	 * Shows the cached bitmap at once; otherwise shows the loading image and processes the data
	 * on a worker thread. A null data only shows the loading image.
	 */
	public void loadImage(Object data, ImageView imageView) {
		BitmapWorkerTask task = mViewTasks.get(imageView);
		// The same data is already loading into this view, so that task is kept rather than
		// restarted.
		if (data != null && task != null && data.equals(task.data)) {
			return;
		}
		if (task != null) {
			// cancel(true) interrupts a running worker, so one waiting on the pause lock returns
			// through InterruptedException.
			task.cancel(true);
			mViewTasks.remove(imageView);
		}
		Bitmap bitmap = null;
		if (data != null && mMemoryCache != null) {
			// Keys are String.valueOf(data), so data objects with the same text share one bitmap.
			bitmap = mMemoryCache.get(String.valueOf(data));
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// The placeholder goes up before the task starts, so a reused view never shows its
		// previous bitmap while loading.
		imageView.setImageBitmap(mLoadingBitmap);
		if (data != null) {
			task = new BitmapWorkerTask(data, imageView);
			mViewTasks.put(imageView, task);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/** While paused, workers wait before processing, e.g. while a list flings. */
	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseWorkLock) {
			mPauseWork = pauseWork;
			if (!pauseWork) {
				mPauseWorkLock.notifyAll();
			}
		}
	}

	/**
	 * Decodes the image scaled down by the largest power of two that keeps it at least the
	 * requested size on both sides.
	 */
	public static Bitmap decodeSampledBitmapFromDescriptor(FileDescriptor fileDescriptor, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

		int inSampleSize = 1;
		int halfHeight = options.outHeight / 2;
		int halfWidth = options.outWidth / 2;
		// For example, 2000x1500 requested at 400x300: the halves 1000x750 give a sample of 2,
		// then 500x375 give 4, then 250 is not above 400, so 4 is used and decodes 500x375.
		while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
	}

	private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
		private final Object data;
		/**
		 * Weak, so a task that outlives its view does not keep it, or its activity, in memory.
		 */
		private final WeakReference<ImageView> imageViewReference;

		BitmapWorkerTask(Object pData, ImageView pImageView) {
			data = pData;
			imageViewReference = new WeakReference<ImageView>(pImageView);
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			synchronized (mPauseWorkLock) {
				// The flag is checked again after each wake-up, so a renewed pause keeps the
				// worker waiting.
				while (mPauseWork && !isCancelled()) {
					try {
						mPauseWorkLock.wait();
					} catch (InterruptedException e) {
						return null;
					}
				}
			}
			if (isCancelled()) {
				return null;
			}
			Bitmap bitmap = processBitmap(data);
			// LruCache synchronizes its own methods, so the worker can store directly; a null
			// result is not cached and is tried again on the next load.
			if (bitmap != null && mMemoryCache != null) {
				mMemoryCache.put(String.valueOf(data), bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			ImageView imageView = imageViewReference.get();
			// The view may have been handed other data meanwhile, e.g. a recycled list row.
			if (imageView == null || mViewTasks.get(imageView) != this) {
				return;
			}
			// Removed before showing the bitmap, so a later loadImage with the same data is not
			// skipped as in progress and reads the cache instead.
			mViewTasks.remove(imageView);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * A fragment without a view that keeps the memory cache while the activity lives.
	 */
	public static class RetainFragment extends Fragment {
		LruCache<String, Bitmap> memoryCache;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setRetainInstance(true);
		}
	}
}
