/*
 * Callbacks through which the call screen hands work to its host, such as keypad clicks by button
 * id and header text updates on a given view.
 */
package com.ixvadex.panga.voip;

import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;

import org.linphone.core.LinphoneCall;

public interface CallBodyListener {

	public void callBodyClickProcess(int pId);
	public void callBodyTxtViews(TextView txtView, Chronometer timeMeter);
	public void updateHeaderNameText(String str, TextView timeTextView );
	public void onCallPuseOrResume(LinphoneCall call,Button holdeBtn);
	
}
