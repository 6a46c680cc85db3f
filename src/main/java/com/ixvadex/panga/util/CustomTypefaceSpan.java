/*
 * Holds one Typeface and applies it to the paint for both measuring and drawing.
 */
package com.ixvadex.panga.util;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A typeface span that draws with a given Typeface, such as one loaded from the assets, instead
 * of a system font family.
 */
public class CustomTypefaceSpan extends TypefaceSpan {

	private final Typeface newType;

	public CustomTypefaceSpan(String family, Typeface type) {
		super(family);
		newType = type;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setTypeface(newType);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		// Measuring with the same face as drawing keeps the laid-out width matching the drawn
		// glyphs.
		paint.setTypeface(newType);
	}
}
