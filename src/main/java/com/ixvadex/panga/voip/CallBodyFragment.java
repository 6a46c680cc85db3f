/*
 * Drives the in-call screen. It inflates the call layout, looks up the dialled number in the
 * device contacts and registers with LinphoneManager for call-state changes. Call controls stay
 * disabled until the call reaches Connected; then the caller details are shown and the timer
 * starts. Speaker, mute and hold buttons act directly on the Linphone core, while the keypad
 * button is handed to the CallBodyListener. View updates from callbacks go through a Handler
 * created in the constructor.
 */
package com.ixvadex.panga.voip;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.ixvadex.panga.R;
import com.ixvadex.panga.singelton.CallManager;
import com.dalvinix.main.LinphoneManager;
import com.dalvinix.main.LinphoneSimpleListener;
import com.dalvinix.main.LinphoneUtils;

import java.util.Arrays;
import java.util.List;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCall.State;
import org.linphone.core.LinphoneCore;

public class CallBodyFragment extends Fragment implements  View.OnClickListener,LinphoneSimpleListener.LinphoneOnCallStateChangedListener {
	private String TAG = CallBodyFragment.class.getCanonicalName();
	

	private Context context;
	private CallBodyListener callBodyListener;

	private Button 			showKeyPadBtn,muteBtn,speakerBtn,holdeBtn,addCallBtn,transferCallBtn;
	private TextView 		callerNameTextView,statusTextView;
	private ImageView       contactImageView,incommingImageView;
	private Resources       localResources;
	private SharedPreferences sharedPreferences;
	private Chronometer     timermeter;
	private String			callNumber="",callName="";
	private CallManager 	callManager;
	private View 			callBodyView;
	private LinphoneCall 	mCall;
	/**
	 * True selects the incoming layout, with call options hidden and the incoming image shown;
	 * only the three-argument constructor sets it.
	 */
	private boolean 		inCommingFlag = false;
	private TableLayout 	callOptionTableLayout;
	/**
	 * Bound to the looper of the thread that constructs the fragment; callbacks post their view
	 * changes through it.
	 */
	private Handler 		handler; 
	
	/**
	 * Leaves callBodyListener null; initUI checks for that before its header update.
	 */
	public CallBodyFragment() {
		handler = new Handler();
	}
	public CallBodyFragment(CallBodyListener pCallBodyListener) {
		setCallBodyListener(pCallBodyListener);
		handler = new Handler();
	}
	public CallBodyFragment(CallBodyListener pCallBodyListener,boolean pInCommingFlag) {
		setCallBodyListener(pCallBodyListener);
		handler = new Handler();
		this.inCommingFlag = pInCommingFlag;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater 	inflater, 
							final ViewGroup 	container,
							Bundle 				savedInstanceState) {
		super.onCreateView( inflater,  container,  savedInstanceState);
			
		// Context comes from the container, so the fragment must be added into a view container;
		// findContactInfo in initUI needs it.
		setContext(container.getContext());
		setLocalResources(getResources());
		
		setCallManager(CallManager.getInstance());
       
		// getContext here is this class's own accessor, so it only works because setContext ran on
		// the line above.
		setSharedPreferences(PreferenceManager.getDefaultSharedPreferences(CallBodyFragment.this.getContext()));
		
		// Inflated with no parent, so root layout attributes are not resolved against the
		// container.
		callBodyView = LayoutInflater.from(getActivity()).inflate(R.layout.callbody,null);
		
		initUI();
		
		return callBodyView;
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration made at the end of initUI so the core stops calling into a
		// destroyed fragment.
		LinphoneManager.removeListener(this);
		
		if(timermeter!=null)
			timermeter.stop();
		// Only these six views are unbound; each has its background callback cleared, and any that
		// is a group is emptied.
		unbindDrawables(callBodyView.findViewById(R.id.ikeypadbutton));
		unbindDrawables(callBodyView.findViewById(R.id.imutebutton));
		
		unbindDrawables(callBodyView.findViewById(R.id.ispeakerbutton));
		unbindDrawables(callBodyView.findViewById(R.id.timertextView));
		unbindDrawables(callBodyView.findViewById(R.id.connetedtextView));
		unbindDrawables(callBodyView.findViewById(R.id.holdbtn));
		
	}

	/**
	 * Posted because it may be called off the UI thread; the null check covers calls before
	 * onCreateView has found the view.
	 */
	public void setIncommingCallerName(final String callName)
	{
		handler.post(new Runnable() 
		{
			@Override
			public void run() {
				if(statusTextView!=null)
					statusTextView.setText(callName);
			}
		});
		
	}
	/**
	 * Mute is fully disabled, but keypad and hold are only made unclickable; enableCallOptionBtn
	 * reverses all three once Connected arrives.
	 */
	private void diableCallOptionBtn()
	{
		handler.post(new Runnable() {
			@Override
			public void run() {
				
				muteBtn.setEnabled(false);
				showKeyPadBtn.setClickable(false);
				holdeBtn.setClickable(false);
			}
		});
		
	}
	/**
	 * Also resets the three backgrounds to their unselected drawables.
	 */
	private void enableCallOptionBtn()
	{
		handler.post(new Runnable() {
			@Override
			public void run() {
				muteBtn.setBackgroundResource(R.drawable.mutebuttonxml);
				muteBtn.setEnabled(true);
				showKeyPadBtn.setBackgroundResource(R.drawable.keypadbuttonbtxml);
				showKeyPadBtn.setClickable(true);
				holdeBtn.setBackgroundResource(R.drawable.hold);
				holdeBtn.setClickable(true);
			}
		});
		
	}
	
	/**
	 * Views are looked up before use: callerNameTextView is found before findContactInfo writes to
	 * it. contactImageView is assigned after that call, but its only use is in a posted runnable,
	 * which runs after initUI returns when the handler is on this thread.
	 */
	private void initUI() 
	{
		statusTextView               = (TextView) callBodyView.findViewById(R.id.connetedtextView);
		if ( getCallBodyListener() != null ) {
			getCallBodyListener().updateHeaderNameText("", statusTextView);
		}
		
		showKeyPadBtn                = (Button) callBodyView.findViewById(R.id.ikeypadbutton);
		showKeyPadBtn.setOnClickListener(this);
		
		muteBtn                = (Button) callBodyView.findViewById(R.id.imutebutton);
		muteBtn.setOnClickListener(this);
		

		speakerBtn               = (Button) callBodyView.findViewById(R.id.ispeakerbutton);
		speakerBtn.setOnClickListener(this);
		
		holdeBtn               = (Button) callBodyView.findViewById(R.id.holdbtn);
		holdeBtn.setOnClickListener(this);
		
		addCallBtn                    = (Button) callBodyView.findViewById(R.id.callkeypadbutton);
		addCallBtn.setOnClickListener(this);
		
		transferCallBtn               = (Button) callBodyView.findViewById(R.id.addkeypadbutton);
		transferCallBtn.setOnClickListener(this);
		
		timermeter               = (Chronometer) callBodyView.findViewById(R.id.timertextView);
		callerNameTextView           = (TextView) callBodyView.findViewById(R.id.callernametextView);
		findContactInfo(getCallManager().getCallNumber());
		
		contactImageView        = (ImageView) callBodyView.findViewById(R.id.contactImageView);		
		incommingImageView       = (ImageView) callBodyView.findViewById(R.id.incommingScrennView);
		incommingImageView.setVisibility(View.GONE);
		
		callOptionTableLayout      = (TableLayout) callBodyView.findViewById(R.id.tableLayout1);
		callOptionTableLayout.setVisibility(View.VISIBLE);
		
		// Controls stay inert until onCallStateChanged reports Connected.
		diableCallOptionBtn();
		
		
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if(inCommingFlag)
				{
					callOptionTableLayout.setVisibility(View.GONE);
					incommingImageView.setVisibility(View.VISIBLE);
				}
				else
				{
					statusTextView.setText(getLocalResources().getString(R.string.calling));
					callOptionTableLayout.setVisibility(View.VISIBLE);
					incommingImageView.setVisibility(View.GONE);
				}
			}
		});
		// Registered last, after every view exists, because state callbacks touch these views.
		LinphoneManager.addListener(CallBodyFragment.this);

	}
	
	/**
	 * Opening the keypad makes all four controls unclickable before handing the button id to the
	 * listener; views without a branch do nothing on click.
	 */
	@Override
	public void onClick(View view) 
	{	
		if ( view == showKeyPadBtn )
		{
			clickAbleOrUnClickAble(false);
			getCallBodyListener().callBodyClickProcess(showKeyPadBtn.getId());
		}
		else if (view == speakerBtn){
			speakerOnOFF();
		}
		else if (view == muteBtn){
			muteOrUnMuteCall();
		}
		else if (view == holdeBtn){
			holdeUnHolde();
		}
	}
	
	/**
	 * CallEnd terminates every call on the core. StreamsRunning re-applies the core's own speaker
	 * setting to the now active streams. Connected records the remote name and number, then
	 * enables the controls and shows the connected state.
	 */
	@Override
	public void onCallStateChanged(LinphoneCall call, State state,String message) {
		
		Log.d(TAG, "Call Status is :"+state);
		if (State.CallEnd == state) {
			LinphoneManager.getLc().terminateAllCalls();
		}

		if (state == State.StreamsRunning) {
			LinphoneManager.getLc().enableSpeaker(
					LinphoneManager.getLc().isSpeakerEnabled());
		} 
		else if (state == State.Connected){
			
			LinphoneAddress address = call.getRemoteAddress();
			// The display name may be null; callConnected checks for that.
			callName = address.getDisplayName();
			callNumber = address.getUserName();
			enableCallOptionBtn();
			callConnected();
		} 
		
	}
	
	/**
	 * Toggles all four main controls together; the keypad click uses false.
	 */
	public void clickAbleOrUnClickAble(boolean clickable)
	{
		muteBtn.setClickable(clickable);
		showKeyPadBtn.setClickable(clickable);
		holdeBtn.setClickable(clickable);
		speakerBtn.setClickable(clickable);
	}
	
	/**
	 * Worked cases: name "Front desk" with number "100" shows the name and puts "100" in the
	 * status line; name and number both "100" clear the name view; an empty number shows the
	 * connected string. The timer is reset to zero at connection.
	 */
	private void callConnected() 
	{
		Log.d(TAG,"Call Connected.....");
		// call connected now process call is possible
	    try {
	    	
	    	handler.post(new Runnable() {
				
				@Override
				public void run() {
					
					showKeyPadBtn.setClickable(true);
					
					if(callName!=null&&!callName.equalsIgnoreCase(callNumber))
					{
						callerNameTextView.setText(callName);
					}
					if(callNumber!=null&&callNumber.length()>0)
					{
						statusTextView.setText(callNumber);
							// For this number the name view keeps whatever the first check set.
							if(callNumber.equals("1234"))
							{
								
							}else{
								if(callNumber.equals(callName))
								{
									callerNameTextView.setText("");
								}else{
									callerNameTextView.setText(callName);
								}
							}
					}else
					{
						statusTextView.setText(getLocalResources().getString(R.string.connected));
					}
					
					timermeter.setBase(SystemClock.elapsedRealtime());
					timermeter.start();
					
					callOptionTableLayout.setVisibility(View.VISIBLE);
					incommingImageView.setVisibility(View.GONE);
				}
			});
		
		} catch (Exception e) {
			Log.e(TAG,"Error Occure While  connected call");
		}
	}
	
	/**
	 * Does nothing for a null or empty number. A null cursor shows the raw number; a first
	 * matching row supplies name and photo; no match leaves the views unchanged. The cursor is
	 * closed in both non-null cases.
	 */
	private void findContactInfo(final String mNumber) {

		if (mNumber != null && mNumber.length() >= 1) {
			ContentResolver cr = context.getContentResolver();
			try {

				Uri uri = Uri.withAppendedPath(
						ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
						Uri.encode(mNumber));

				Cursor lookupCursor = cr.query(uri, null, null, null, null);

				if (lookupCursor == null) {
					
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							callerNameTextView.setText(mNumber);
						}
					});

					
				} else if (lookupCursor.moveToNext()) {
					
					final String imageUrl = lookupCursor.getString(lookupCursor	.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
					final String callerName = lookupCursor.getString( lookupCursor .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							try {
								callerNameTextView.setText(callerName);
								
								// Contacts without a photo get the placeholder picture.
								if (imageUrl != null) {
									Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(),Uri.parse(imageUrl));						
									contactImageView.setImageBitmap(bitmap);
								} else {
									Bitmap tempBMP = BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_contact_picture_holo_light);
									contactImageView.setImageBitmap(tempBMP);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
				if (lookupCursor != null)
					lookupCursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Toggles from the core's current speaker state rather than a local flag; the background shows
	 * the new state.
	 */
	private void 	speakerOnOFF(){
		if ( LinphoneManager.getLc().isSpeakerEnabled() ) {
			LinphoneManager.getLc().enableSpeaker(false);
			speakerBtn.setBackgroundResource(R.drawable.speaker);
		}
		else {
			LinphoneManager.getLc().enableSpeaker(true);
			speakerBtn.setBackgroundResource(R.drawable.speaker_sel);
		}
	}
	/**
	 * A running current call is paused; otherwise, including when there is no current call,
	 * onResumeCall is tried. The hold background follows.
	 */
	private void holdeUnHolde()
	{
		try {
			LinphoneCore lc = LinphoneManager.getLc();
			if (lc.getCurrentCall() != null && LinphoneUtils.isCallRunning(lc.getCurrentCall())) {
				
				LinphoneManager.getInstance().onPauseCall();
				handler.post(new Runnable() {
					@Override
					public void run() {
						holdeBtn.setBackgroundResource(R.drawable.hold_sel);
					}
				});
				
			} else {
				LinphoneManager.getInstance().onResumeCall();
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						holdeBtn.setBackgroundResource(R.drawable.hold);
					}
				});
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * A running call in a conference is removed, and the conference is left once one or fewer
	 * members remain; a running call outside one is paused. Otherwise exactly one paused call is
	 * resumed if it matches call or call is null. With two paused calls and call null nothing
	 * happens.
	 */
	public void pauseOrResumeCall(LinphoneCall call) {
		  LinphoneCore lc = LinphoneManager.getLc();
		  if (call != null && LinphoneUtils.isCallRunning(call)) {
		   if (call.isInConference()) {
		    lc.removeFromConference(call);
		    if (lc.getConferenceSize() <= 1) {
		     lc.leaveConference();
		    }
		   } else {
		    lc.pauseCall(call);
		    handler.post(new Runnable() {
				
				@Override
				public void run() {
					holdeBtn.setBackgroundResource(R.drawable.hold_sel);
				}
			});
		    
		   }
		  } else {
		   List<LinphoneCall> pausedCalls = LinphoneUtils.getCallsInState(lc, Arrays.asList(State.Paused));
		   if (pausedCalls.size() == 1) {
		    LinphoneCall callToResume = pausedCalls.get(0);
		    if ((call != null && callToResume.equals(call)) || call == null) {
		     lc.resumeCall(callToResume);
		     handler.post(new Runnable() {
					
					@Override
					public void run() {
						holdeBtn.setBackgroundResource(R.drawable.hold);
					}
				});
		     
		    }
		   } else {
		    if (call != null) {
		     lc.resumeCall(call);
		     handler.post(new Runnable() {
					
					@Override
					public void run() {
						holdeBtn.setBackgroundResource(R.drawable.hold);
					}
				});
		     
		    }
		   }
		  }
		}
	/**
	 * Toggles from the core's microphone state; the background shows the new state.
	 */
	private void muteOrUnMuteCall(){
		if ( LinphoneManager.getLc().isMicMuted() ) {
			LinphoneManager.getLc().muteMic(false);
			muteBtn.setBackgroundResource(R.drawable.mute);
		}
		else {
			LinphoneManager.getLc().muteMic(true);
			muteBtn.setBackgroundResource(R.drawable.mute_sel);
		}
	}
	
	/**
	 * Recurses into children before emptying a group, so every descendant has its background
	 * callback cleared first.
	 */
	private void unbindDrawables(View view) {
	    if (view.getBackground() != null) {
	    	view.getBackground().setCallback(null);
	      
	    }
	    if (view instanceof ViewGroup) {
	      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	        unbindDrawables(((ViewGroup) view).getChildAt(i));
	      }
	      ((ViewGroup) view).removeAllViews();
	    }
	  }
	/**
	 * Returns the container context stored in onCreateView; null before then.
	 */
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public CallBodyListener getCallBodyListener() {
		return callBodyListener;
	}

	public void setCallBodyListener(CallBodyListener callBodyListener) {
		this.callBodyListener = callBodyListener;
	}
	
	public Resources getLocalResources() {
		return localResources;
	}

	public void setLocalResources(Resources localResources) {
		this.localResources = localResources;
	}
	public SharedPreferences getSharedPreferences() {
		return sharedPreferences;
	}

	public void setSharedPreferences(SharedPreferences sharedPreferences) {
		this.sharedPreferences = sharedPreferences;
	}
	public CallManager getCallManager() {
		return callManager;
	}
	public void setCallManager(CallManager callManager) {
		this.callManager = callManager;
	}

}
