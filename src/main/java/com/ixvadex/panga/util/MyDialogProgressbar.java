/*
 * Builds a spinner dialog from R.layout.dialog_progress when constructed.
 */
package com.ixvadex.panga.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.ixvadex.panga.R;

/**
 * The progress dialog the screens show while they wait: a spinner without a title, which a touch
 * outside does not close.
 */
public class MyDialogProgressbar extends Dialog {

	public MyDialogProgressbar(Context context) {
		super(context);
		// The title feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_progress);
		setCanceledOnTouchOutside(false);
	}
}
