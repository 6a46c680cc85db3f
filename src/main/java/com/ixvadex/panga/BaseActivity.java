/*
 * Base screen that, on creation, builds a contact-photo image loader and publishes it through the
 * CallManager singleton so other code can reuse it. The loader's bitmap work is routed back into
 * this activity: processBitmap casts each request's data to a string and calls
 * loadContactPhotoThumbnail. That method resolves a content URI, opens it through the content
 * resolver and decodes a square bitmap at the loader's image size. The target size comes from the
 * theme's preferred list item height, converted to pixels for the current display.
 */
package com.ixvadex.panga;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.ixvadex.panga.contact.util.ImageLoader;
import com.ixvadex.panga.contact.util.Utils;
import com.ixvadex.panga.singelton.CallManager;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BaseActivity extends FragmentActivity {

	private static String TAG = BaseActivity.class.getCanonicalName();
	/**
	 * Assigned in onCreate and null until then.
	 */
	private ImageLoader mImageLoader = null;

	@Override
	protected void onCreate(Bundle arg0) {

		super.onCreate(arg0);

		// The loader is sized to one list row's height in pixels, so thumbnails decode at about
		// the size a contact row shows them.
		mImageLoader = new ImageLoader(this, getListPreferredItemHeight()) {
			@Override
			protected Bitmap processBitmap(Object data) {
				// Request data must be a String, holding either a full photo URI or a contact id
				// depending on the platform level; any other type fails the cast.
				return BaseActivity.this.loadContactPhotoThumbnail((String) data, getImageSize());
			}
		};
		mImageLoader.setLoadingImage(R.drawable.ic_contact_picture_holo_light);
		mImageLoader.addImageCache(
				getSupportFragmentManager(), 0.1f);
		CallManager.getInstance().setImageLoader(mImageLoader);

	}

	private int getListPreferredItemHeight() {
		final TypedValue typedValue = new TypedValue();
		// Resolve list item preferred height theme attribute into typedValue
		this.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight,
				typedValue, true);
		final DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// getDimension converts the resolved attribute to pixels, e.g. 64dp at density 2.0 gives
		// 128.0; the int cast drops any fraction.
		return (int) typedValue.getDimension(metrics);
	}

	/**
	 * Returns null when the photo can't be opened or has no descriptor; otherwise it returns a
	 * bitmap decoded for an imageSize by imageSize box.
	 */
	private Bitmap loadContactPhotoThumbnail(String photoData, int imageSize) {
		// Opens a file descriptor for the contact's photo thumbnail
		AssetFileDescriptor afd = null;
		Bitmap bitmap= null;
		try {
			Uri thumbUri;
			// On Honeycomb and later photoData is already the thumbnail URI. On older releases it
			// is a contact id, so id "42" becomes the contacts content URI plus "/42/photo".
			if (Utils.hasHoneycomb()) {
				thumbUri = Uri.parse(photoData);
			} else {
				final Uri contactUri = Uri.withAppendedPath(
						ContactsContract.Contacts.CONTENT_URI, photoData);
				thumbUri = Uri
						.withAppendedPath(
								contactUri,
								ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
			}

			// Throws FileNotFoundException when the contact has no photo; the catch below handles
			// it.
			afd = getContentResolver().openAssetFileDescriptor(thumbUri,
					"r");
			final FileDescriptor fileDescriptor = afd
					.getFileDescriptor();
			// Decodes the bitmap using a sampled size from the side length
			// of a view
			if (fileDescriptor != null) {
				bitmap = ImageLoader.decodeSampledBitmapFromDescriptor(
						fileDescriptor, imageSize, imageSize);
				
			}
		} catch (FileNotFoundException e) {
			// A missing photo is logged at debug level and the method returns null.
			Log.d(TAG,
					"Contact photo thumbnail not found for contact "
							+ photoData + ": " + e.toString());
		} finally {
			// Closing in finally releases the descriptor on both paths; a close failure is ignored
			// because the bitmap result is already settled.
			if (afd != null) {
				try {
					afd.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}

	@Override
	protected void onResume() {
         super.onResume();
	}
	
	@Override
	protected void onDestroy() {
	super.onDestroy();
	}
}
