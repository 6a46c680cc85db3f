/*
 * Collects stateless helpers used across the app: a connectivity check, pixel-to-dp conversion,
 * locale switching, styled OK dialogs, date and path formatting, stripping text printed ahead of a
 * JSON reply, and bitmap loading. showMessageOk builds its dialog and then relies on
 * setCustomFontOnDialog, which expects the dialog already shown.
 */
package com.ixvadex.panga.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.ixvadex.panga.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StaticMethods {
	
	private static String TAG = StaticMethods.class.getCanonicalName();
	/**
	 * <pre>
	 * Check is the internet connection is available or not.
	 *  
	 * @param context
	 * @return
	 */
	public static boolean checkInternetConnection(Context context) {
		// Stays false unless an active network exists and reports itself both available and
		// connected; any exception, such as a missing connectivity service, is logged and also
		// yields false.
		boolean isConnected = false;
		try {
			ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    	
	    	if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable()
	                    && conMgr.getActiveNetworkInfo().isConnected()) {
	    		isConnected = true;
	    	}
		} catch (Exception exc) {
			Log.e(TAG, "Error occure while checking internet connection"+exc);
		}
		return isConnected;
    }

	public static float convertPixelsToDp(float px,Context context){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    // Divides by the density scale relative to 160 dpi: 300 px on a 480 dpi screen gives 300 /
	    // 3 = 100 dp, and at 160 dpi the value is unchanged.
	    float dp = px / (metrics.densityDpi / 160f);
	    return dp;
	}

	public static void setDefaultLangage(Context context,String languageCode){
		Resources res = context.getResources();
		// Change locale settings in the app.
		DisplayMetrics dm = res.getDisplayMetrics();
		// Changes the locale on this context's Resources configuration in place, so it affects
		// what those resources return from now on, not strings already read.
		Configuration conf = res.getConfiguration();
		conf.locale = new Locale(languageCode);
		res.updateConfiguration(conf, dm);
	}

	public static void showMessageOk(final Context context,String Title, final String Message, final boolean success) {
		TextView mesageTitle = new TextView(context);
		mesageTitle.setTextSize(20);
		mesageTitle.setText(Title);
		mesageTitle.setTextColor(Color.WHITE);
		mesageTitle.setGravity(Gravity.CENTER);
		mesageTitle.setTypeface(null, Typeface.BOLD);
		mesageTitle.setPadding(5, 5, 5, 5);

		// With success true, pressing OK finishes the context, which must then be an Activity or
		// the cast fails.
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setCustomTitle(mesageTitle)
				.setMessage(Message)
				.setPositiveButton(context.getString(R.string.Ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (success)
									((Activity) context).finish();
							}
						}).show();

		// The message view is looked up only after show(), since the dialog builds its views when
		// shown; a null result would throw here.
		TextView messageText = (TextView) dialog
				.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);

		setCustomFontOnDialog(dialog, Message, Title);
	}
		
	/**
	 * Same title style as showMessageOk but with no side padding; callers pass the result to
	 * setCustomTitle.
	 */
	public static TextView getTitleInCenter(final Context context,String titleView) {
		TextView mesageTitle = new TextView(context);
		mesageTitle.setTextSize(20);
		mesageTitle.setText(titleView);
		mesageTitle.setTextColor(Color.WHITE);
		mesageTitle.setGravity(Gravity.CENTER);
		mesageTitle.setTypeface(null, Typeface.BOLD);
		mesageTitle.setPadding(0, 5, 0, 5);
		return mesageTitle;
	}

	/**
	 * Applies the bold asset font to the message and wraps the whole title in a typeface span; the
	 * dialog must already be shown so its message view exists.
	 */
	public static void setCustomFontOnDialog(final AlertDialog dialog,
			final String Message, final String Title) {

		TextView textViewMessage = (TextView) dialog
				.findViewById(android.R.id.message);
		UiUtil.setCustomFont(textViewMessage, dialog.getContext(),
				"TitilliumText22L-Bold.ttf");
		textViewMessage.setGravity(Gravity.CENTER);

		SpannableStringBuilder ssBuilser = new SpannableStringBuilder(Title);
		CustomTypefaceSpan span = new CustomTypefaceSpan("", UiUtil.getFont(
				dialog.getContext(), "TitilliumText22L-Bold.ttf"));
		ssBuilser.setSpan(span, 0, Title.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		dialog.setTitle(ssBuilser);

	}
	
	public static String getDateInString(Date date, SimpleDateFormat format) {
		String reportDate = "";

		// A null format falls back to year-month-day with 24-hour time; a null date makes format
		// throw, which is printed and leaves an empty string.
		if (format == null) {
			format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}

		try {
			reportDate = format.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return reportDate;
	}

	/**
	 * Strips any server warnings printed before the JSON response.
	 * 
	 * @param mJSONString
	 * @return
	 */
	public static String filterResponse(String mJSONString){
		 
		System.out.println("mJSONString +"+mJSONString);
    	try {
 
	    	// Treats the first {"code" as the start of the reply: for Notice: x{"code":1} the
	    	// index is 9, the prefix is logged and {"code":1} is returned. When the marker is
	    	// absent the index is -1, substring throws, and the input comes back unchanged.
	    	int mResponseIndex = mJSONString.indexOf("{\"code\"");    	
	    	Log.i("SERVER WARNNINGS :", mJSONString.substring(0, mResponseIndex));
	    	mJSONString = mJSONString.substring(mResponseIndex);
	    	 
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return mJSONString;
	}
	
	
	public static String getFileNameFromPath(String filePath){
		// With no slash, lastIndexOf gives -1, so the whole path is returned; a trailing slash
		// returns an empty string.
		String name = filePath.substring(filePath.lastIndexOf("/")+1);
		return name;
		
	}
	
	public static Bitmap getBitmap(String path) {
		System.out.println("ImagePath :"+path);
		BitmapFactory.Options options=new BitmapFactory.Options();
		options.inPreferredConfig=Config.ARGB_8888;
		// Decodes at full size in 32-bit ARGB; decodeFile returns null when the file is missing or
		// cannot be decoded.
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		return bitmap;

	}
 
		

}
