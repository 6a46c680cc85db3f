/*
 * Supplies font and date helpers for views. The setCustomFont overloads pick an asset name and
 * route through the three-argument form, which loads the font with getFont. getFont keeps one
 * soft-referenced Typeface per file name, so repeated views share a loaded font until memory
 * pressure clears it. The date helpers format in the default locale and return an empty string on
 * failure.
 */
package com.ixvadex.panga.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class UiUtil {

	public static final String TAG = UiUtil.class.getCanonicalName();

	/**
	 * 
	 * @param textViewOrButton
	 * @param ctx
	 * @param attrs
	 * @param attributeSet
	 */
	public static void setCustomFont(View textViewOrButton, Context ctx,
			AttributeSet attrs, int[] attributeSet, int fontId) {
		// The styled attributes are obtained and recycled around the call, but the font applied is
		// always the regular face.
		TypedArray a = ctx.obtainStyledAttributes(attrs, attributeSet);

		String customFont = "TitilliumText22L-Regular.ttf";

		setCustomFont(textViewOrButton, ctx, customFont);
		a.recycle();
	}

	public static void setCustomFont(View textViewOrButton, Context ctx,
			AttributeSet attrs, int[] attributeSet, int fontId, int style) {
		TypedArray a = ctx.obtainStyledAttributes(attrs, attributeSet);

		// Style 1 selects the bold face; any other value, including 0, gives the regular one.
		String customFont = style == 1 ? "TitilliumText22L-Bold.ttf"
				: "TitilliumText22L-Regular.ttf";

		setCustomFont(textViewOrButton, ctx, customFont);
		a.recycle();
	}


	/**
	 * 
	 * @param textViewOrButton
	 * @param ctx
	 * @param asset
	 * @return
	 */
	public static boolean setCustomFont(View textViewOrButton, Context ctx,
			String asset) {
		boolean success = false;
		// A null or empty asset returns false without touching the view. A view that is not a
		// TextView fails the cast to Button; that failure, or a font that cannot be loaded, is
		// logged and returns false.
		if (!TextUtils.isEmpty(asset)) {
			try {
				Typeface tf = getFont(ctx, asset);
				if (textViewOrButton instanceof TextView) {
					((TextView) textViewOrButton).setTypeface(tf);
				} else {
					((Button) textViewOrButton).setTypeface(tf);
				}
				success = true;
			} catch (Exception e) {
				Log.e(TAG, "Could not get typeface: " + asset, e);
			}
		}
		return success;
	}

	/**
	 * <pre>
	 * This method will return the the custom medium fonts.
	 * 
	 * @param pContext
	 * @return
	 */
	public static Typeface getMediumFont(Context pContext) {
		Typeface mTypeface = null;
		try {
			// Not cached: each call loads the asset again, and null comes back if loading fails.
			mTypeface = Typeface.createFromAsset(pContext.getAssets(), "fonts/TitilliumText22L-Medium.ttf");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mTypeface;
	}

	/** Maintains a cache of custom fonts to be used in this application */
	private static final Hashtable<String, SoftReference<Typeface>> fontCache = new Hashtable<String, SoftReference<Typeface>>();

	/**
	 * Returns the {@link Typeface} object given the name of the font file
	 */
	public static Typeface getFont(Context c, String name) {

		// Holding the cache lock while loading means only one thread creates a font at a time; a
		// cleared soft reference falls through, and the font is loaded and stored again. Load
		// failures are not caught here.
		synchronized (fontCache) {

			if (fontCache.get(name) != null) {
				SoftReference<Typeface> ref = fontCache.get(name);
				if (ref.get() != null) {
					return ref.get();
				}
			}

			Typeface typeface = Typeface.createFromAsset(c.getAssets(),
					"fonts/" + name);
			fontCache.put(name, new SoftReference<Typeface>(typeface));

			return typeface;
		}

	}

	 
	public static String getDateOnly(Date pDate){
		String reportDate = "";
		try {
			DateFormat df = new SimpleDateFormat("dd MMM yy");
			 reportDate = df.format(pDate);
		} catch (Exception e) {
			 e.printStackTrace();
		}
		return reportDate;
	}
	public static String getTimeOnly(Date pDate){
		String reportDate = "";
		try {
			
			
			   // Twelve-hour clock with an AM/PM marker, for example 03:45 PM.
			   DateFormat df = new SimpleDateFormat("hh:mm a");
				reportDate = df.format(pDate);
		} catch (Exception e) {
			 e.printStackTrace();
		}
		return reportDate;
	}
	
}
