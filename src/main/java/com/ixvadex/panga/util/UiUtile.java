/*
 * Loads typefaces from the app's font assets and applies them to text views. The three get*Font
 * helpers load a fresh typeface on each call and return null on failure. setCustomFont instead
 * resolves names through getFont, which keeps a synchronized cache of soft references keyed by
 * asset name, so repeated lookups reuse one typeface until memory pressure clears it.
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
import java.util.Hashtable;

public class UiUtile {
	private static final String TAG = UiUtile.class.getCanonicalName();
	
	/**
	 * Not cached: every call reads the asset again, and a load failure is printed and yields null,
	 * which callers must handle.
	 */
	public static Typeface getButtonFont(Context pContext){
		 Typeface mTypeface  = null;
		 try{
			  mTypeface      = Typeface.createFromAsset(pContext.getAssets(), "fonts/TitilliumText22L-Light.ttf");
		 }catch (Exception e) {
			 e.printStackTrace();
		}
		 return mTypeface;
	}
	
	public static Typeface getBoldFont(Context pContext){
		 Typeface mTypeface  = null;
		 try{
			  mTypeface      = Typeface.createFromAsset(pContext.getAssets(), "fonts/TitilliumText22L-Bold.ttf");
		 }catch (Exception e) {
			 e.printStackTrace();
		}
		 return mTypeface;
	}
	
	public static Typeface getMediumFont(Context pContext){
		 Typeface mTypeface  = null;
		 try{
			  mTypeface      = Typeface.createFromAsset(pContext.getAssets(), "fonts/TitilliumText22L-Medium.ttf");
		 }catch (Exception e) {
			 e.printStackTrace();
		}
		 return mTypeface;
	}
	 /**
	  * Always applies the regular face through the asset-name overload; the typed array is
	  * recycled afterwards, as Android requires of obtained styled attributes.
	  */
	 public static void setCustomFont(View textViewOrButton, Context ctx, AttributeSet attrs, int[] attributeSet, int fontId) {
	        TypedArray ta = ctx.obtainStyledAttributes(attrs, attributeSet);
	    	String customFont = "TitilliumText22L-Regular.ttf";
	        setCustomFont(textViewOrButton, ctx, customFont);
	        ta.recycle();
	    }
	  /**
	   * custom == 1 selects the bold face; any other value, e.g. 0 or 2, selects regular.
	   */
	  public static void setCustomFont(View textViewOrButton, Context ctx, AttributeSet attrs, int[] attributeSet, int fontId,int custom) {
	        TypedArray ta = ctx.obtainStyledAttributes(attrs, attributeSet);
	        String customFont;
	        if(custom==1)
	        {
	        	 customFont = "TitilliumText22L-Bold.ttf";
	        }else
	        {
	        	customFont = "TitilliumText22L-Regular.ttf";
	        }
	        
	        setCustomFont(textViewOrButton, ctx, customFont);
	        ta.recycle();
	    }

	    /**
	     * Returns true only when the typeface was found and set; a null or empty name returns
	     * false at once, and any exception, such as a missing asset, is logged and also gives
	     * false.
	     */
	    public static boolean setCustomFont(View textViewOrButton, Context ctx, String asset) {
	        boolean result = false;
	        if (TextUtils.isEmpty(asset))
	            return result;

	        try {
	            Typeface tf = getFont(ctx, asset);
	            if (textViewOrButton instanceof TextView) {
	                ((TextView)textViewOrButton).setTypeface(tf);
	            } else {
	                ((Button)textViewOrButton).setTypeface(tf);
	            }
	            result = true;
	        } catch (Exception e) {
	            Log.e(TAG, "Could not get typeface: " + asset, e);
	        }

	        return result;
	    }

	    /**
	     * Soft references let the system reclaim typefaces no one holds, after which getFont loads
	     * them again.
	     */
	    private static final Hashtable<String, SoftReference<Typeface>> fontCache = new Hashtable<String, SoftReference<Typeface>>();
	    public static Typeface getFont(Context ctx, String name) {
	        // Lookup and load run under one lock, so concurrent callers asking for the same
	        // missing name create the typeface once and then share it.
	        synchronized (fontCache) {
	            Typeface typeface;
	            if (fontCache.get(name) != null) {
	                SoftReference<Typeface> ref = fontCache.get(name);
	                // A present key whose reference was cleared falls through, so the typeface is
	                // reloaded and the entry overwritten.
	                if (ref.get() != null) {
	                    typeface = ref.get();

	                    return typeface;
	                }
	            }

	            // Unlike the get*Font helpers, a failure here is not caught and reaches the
	            // caller, which setCustomFont handles.
	            typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/" + name);
	            fontCache.put(name, new SoftReference<Typeface>(typeface));
	            return typeface;
	        }
	    }
}
