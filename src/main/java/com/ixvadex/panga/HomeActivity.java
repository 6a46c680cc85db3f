/*
 * Main screen. After BaseActivity sets up the contact image loader, it builds a five-tab
 * FragmentTabHost for contacts, recents, keypad, chat and more, and opens on the keypad. It
 * registers itself as the Linphone service's call-state listener and as UserInfo's tab listener,
 * so other code can switch it to the keypad. Of the call events, only incoming calls do anything:
 * they start the incoming-call screen. The static homeActivity field holds the most recently
 * created instance.
 */
package com.ixvadex.panga;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixvadex.panga.contact.ContactView;
import com.ixvadex.panga.iface.TabOpenViewListener;
import com.ixvadex.panga.keypad.KeypadView;
import com.ixvadex.panga.message.chat.MessagesView;
import com.ixvadex.panga.more.MoreView;
import com.ixvadex.panga.recent.RecentView;
import com.ixvadex.panga.singelton.CallManager;
import com.ixvadex.panga.singelton.UserSettingPrefrence;
import com.ixvadex.panga.util.UserInfo;
import com.ixvadex.panga.voip.InCommingCallFragmentActivity;
import com.dalvinix.main.CallStateListener;
import com.dalvinix.main.LinphoneManager;
import com.dalvinix.main.LinphoneService;

import org.linphone.core.LinphoneCall;

public class HomeActivity extends BaseActivity implements CallStateListener , TabOpenViewListener {


	private static final String TAG = HomeActivity.class.getCanonicalName();
	private Resources localResources;
	private FragmentTabHost mTabHost;
	private Context localContext;
	public static Activity homeActivity = null;
	private TabOpenViewListener tabOpenViewListener = null;
	private Handler mHandler = new Handler();
	@Override
	protected void onCreate(Bundle arg0) {
		// Must run first, because BaseActivity creates the image loader and publishes it to the
		// CallManager.
		super.onCreate(arg0);
		setContentView(R.layout.activity_main);
		setLocalContext(this);
		
		setLocalResources(getResources());
		setTabOpenViewListener(this);
		homeActivity = this;		
		UserInfo.getInstance().setTabOpenViewListener(getTabOpenViewListener());
		try {
			// The call-state listener is set only when LinphoneManager has an instance; if that
			// call throws, the tab setup in the same try is skipped as well.
			if(LinphoneManager.getInstance()!= null) {
				LinphoneService.instance().setCallStateListener(this);
			}
			mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
			// setup needs the fragment manager and the realtabcontent container before any tab is
			// added.
			mTabHost.setup(this, getSupportFragmentManager(),
					R.id.realtabcontent);
			// Each tab's tag comes from a string resource, and setIndicator reuses that tag as the
			// visible label.
			mTabHost.addTab(setIndicator(mTabHost.newTabSpec(getLocalResources().getString(R.string.contact_menu)),
					R.drawable.tab_contact_selector), ContactView.class,
					null);
			mTabHost.addTab(setIndicator(mTabHost.newTabSpec(getLocalResources().getString(R.string.records_menu)),
					R.drawable.tab_record_selector),
					RecentView.class,
					null);
			mTabHost.addTab(setIndicator(mTabHost.newTabSpec(getLocalResources().getString(R.string.keypad_menu)),
					R.drawable.tab_keypad_selector),
					KeypadView.class,
					null);
			mTabHost.addTab(setIndicator(mTabHost.newTabSpec(getLocalResources().getString(R.string.chat_menu)),
					R.drawable.tab_message_selector),
					MessagesView.class,
					null);
			mTabHost.addTab(setIndicator(
					mTabHost.newTabSpec(getLocalResources().getString(R.string.more_menu)),
					R.drawable.tab_more_selector), MoreView.class,
					null);			
			// Index 2 is the keypad, the third tab added.
			mTabHost.setCurrentTab(2);

		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showKeypadView() {
		if (mTabHost != null) {
			CallManager.getInstance().setSetNumber(true);			
			mTabHost.setCurrentTab(2);			
		}
	}


	@Override
	protected void onResume() {	
		super.onResume();
		UserSettingPrefrence.getInstance(this).getUserName();
	}

	/**
	 * Inflates a custom tab view: the icon gets the selector drawable, the label gets the spec's
	 * tag, and the badge is hidden with the text "2". A lookup failure is printed, and the spec
	 * still gets the view.
	 */
	private TabHost.TabSpec setIndicator(TabHost.TabSpec spec, int backgorundId) {
		View view = LayoutInflater.from(this).inflate(R.layout.tab, null);
		try {
			TextView text = (TextView) view.findViewById(R.id.tab_lbl);
			ImageView image = (ImageView)view.findViewById(R.id.tab_icn);
			image.setBackgroundResource(backgorundId);			
			TextView bagTxt = (TextView)view.findViewById(R.id.textTabBadge);
			bagTxt.setText(""+2);
			bagTxt.setVisibility(View.GONE);
			text.setText(spec.getTag());
		}catch (Exception e) {
			e.printStackTrace();
		}
		return spec.setIndicator(view);


	}
	public Resources getLocalResources() {
		return localResources;
	}

	public void setLocalResources(Resources localResources) {
		this.localResources = localResources;
	}

	public Context getLocalContext() {
		return localContext;
	}

	public void setLocalContext(Context localContext) {
		this.localContext = localContext;
	}

	@Override
	public void incomingCall(String Number) {				
		// Starts from the application context, which needs NEW_TASK. SINGLE_TOP reuses the
		// incoming-call screen if it is already on top. The caller's number is not passed to it.
		Intent intent = new Intent(this,InCommingCallFragmentActivity.class);				
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		getLocalContext().getApplicationContext().startActivity(intent);
	}

	/**
	 * Other call events are ignored on this screen.
	 */
	@Override
	public void callConected() {

	}

	@Override
	public void callFailed() {

	}

	@Override
	public void callEnded() {

	}

	@Override
	public void callStateUpdated(LinphoneCall.State call) {

	}
	public void sendMessageBackGroundProcess(final String fromNumber,final String msgTextView) {
	}

	public TabOpenViewListener getTabOpenViewListener() {
		return tabOpenViewListener;
	}

	public void setTabOpenViewListener(TabOpenViewListener tabOpenViewListener) {
		this.tabOpenViewListener = tabOpenViewListener;
	}
}
