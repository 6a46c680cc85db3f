/*
 * Runs the incoming call screen. On creation it finds the first call in IncomingReceived state on
 * the core, shows the caller's display name, looks the number up in the device contacts, and
 * closes at once when no such call exists. Accept answers the pending call and swaps the
 * accept/abort layout for the end-call layout; reject, end and abort terminate this screen's call
 * and close. A missed-call count in default shared preferences is raised when the screen opens on
 * a call and lowered on Connected or abort. A screen wake lock taken in onStart is released in
 * onDestroy.
 */
package com.ixvadex.panga.voip;

import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvadex.panga.R;
import com.ixvadex.panga.singelton.CallManager;
import com.ixvadex.panga.util.UiUtile;
import com.dalvinix.main.CallStatus;
import com.dalvinix.main.LinphoneManager;
import com.dalvinix.main.LinphoneSimpleListener;
import com.dalvinix.main.LinphoneUtils;
import com.dalvinix.main.db.CallLogController;
import com.dalvinix.main.db.model.CallLogModel;

import java.util.Arrays;
import java.util.List;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;

public class InCommingCallFragmentActivity extends FragmentActivity implements CallBodyListener, View.OnClickListener,LinphoneSimpleListener.LinphoneOnCallStateChangedListener,KeyPadListener {

    /**
     * Used as both the log tag and the wake lock tag.
     */
    private String TAG = InCommingCallFragmentActivity.class.getCanonicalName();
    private CallManager callManager;


    private LinearLayout rejectCallBtnLayout;
    private LinearLayout rejectOrHideBtnLayout;
    private LinearLayout acceptOrRejectBtnLayout;

    private Button callEndBtn;
    private Button rejectCallBtn;
    private Button hideKeyPadBtn;
    private Button acceptBtn;
    private Button abortBtn;

    private Resources localResources;

    private CallBodyListener callBodyListener;
    private KeyPadListener keyPadListener;

    private CallBodyFragment callFragment = null;
    KeyPadFragment keyPadFragment = null;
    /**
     * The incoming call this screen handles; set by linPhoneCall, left null when none is found,
     * and used to filter state changes in onCallStateChanged.
     */
    private LinphoneCall mCall;

    private Chronometer timermeter;

    private SharedPreferences sharedPreferences;
    /**
     * Static, so one value is shared by every instance; the count stored under totalMissCall is
     * the lasting copy and is read back before each change.
     */
    public static int miscallCounter = 0;

    private PowerManager.WakeLock mWakeLock;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.incomming_call_view);
        setCallManager(CallManager.getInstance());

        setKeyPadListener(this);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Cleared before initUI, since findContactInfo may store a matched contact name here.
        CallManager.getInstance().setCallNumber("");
        initUI();

        // Every incoming screen with a ringing call counts as missed up front: read, add one, save.
        // A Connected state or an abort takes one back, never below zero. Example: stored 3 becomes
        // 4 on open, and back to 3 when the call connects.
        if (mCall != null) {
            miscallCounter = getMissCallse();
            miscallCounter ++;
            saveMissCalls();
        }

        LinphoneManager.startProximitySensorForActivity(this);
    }



    @Override
    protected void onStart() {
        super.onStart();
        PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
        // onStart runs each time the screen becomes visible; the null check means one wake lock is
        // created and acquired. The flags turn the screen on bright and keep it on briefly after
        // release.
        if (powerManager != null && mWakeLock == null) {
            mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.ON_AFTER_RELEASE, TAG);
            if (mWakeLock != null) {
                mWakeLock.acquire();
            }
        }
    }

    private void initUI() {
        setLocalResources(getResources());
        setCallBodyListener(this);

        if(findViewById(R.id.callattendbody) != null) {
            // callFragment stays null when the layout has no container, and then the caller name
            // is neither shown nor looked up.
            callFragment = new CallBodyFragment(getCallBodyListener(), true);
            getSupportFragmentManager().beginTransaction().add(R.id.callattendbody, callFragment).commit();
        }

		rejectCallBtnLayout = (LinearLayout) findViewById(R.id.rejectcall_view);
		// At first only the accept/abort layout shows; answerLinphoneCall switches to the reject
		// layout.
		rejectCallBtnLayout.setVisibility(View.GONE);


        rejectOrHideBtnLayout = (LinearLayout) findViewById(R.id.keypadorrejectcall_view);
        rejectOrHideBtnLayout.setVisibility(View.GONE);

        acceptOrRejectBtnLayout = (LinearLayout) findViewById(R.id.acceptorrejectcall_view);
        acceptOrRejectBtnLayout.setVisibility(View.VISIBLE);

		callEndBtn  = (Button) findViewById(R.id.endrejectCallBtn);
        callEndBtn.setTypeface(UiUtile.getButtonFont(this));
        callEndBtn.setOnClickListener(this);

		rejectCallBtn= (Button) findViewById(R.id.rejectCallBtn);
        rejectCallBtn.setTypeface(UiUtile.getButtonFont(this));
        rejectCallBtn.setOnClickListener(this);


		hideKeyPadBtn = (Button) findViewById(R.id.hidekeypadBtn);
        hideKeyPadBtn.setTypeface(UiUtile.getButtonFont(this));
        hideKeyPadBtn.setOnClickListener(this);


        acceptBtn = (Button) findViewById(R.id.acceptCallBtn);
        acceptBtn.setTypeface(UiUtile.getButtonFont(this));
        acceptBtn.setOnClickListener(this);


        abortBtn = (Button) findViewById(R.id.abortCallBtn);
        abortBtn.setTypeface(UiUtile.getButtonFont(this));
        abortBtn.setOnClickListener(this);


        // Registered before the call is looked up; removed in onDestroy.
        LinphoneManager.addListener(this);

        linPhoneCall();
    }

    /**
     * Linphone call process
     */
    private void linPhoneCall() {
        // Ensure the call
        if(LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
            // The loop takes the first call still in IncomingReceived and stops; calls in any
            // other state are passed over.
            List<LinphoneCall> calls = LinphoneUtils.getLinphoneCalls(LinphoneManager.getLc());

            for (LinphoneCall call : calls) {
                if (LinphoneCall.State.IncomingReceived == call.getState()) {
                    mCall = call ;
                    if (callFragment != null) {
                        LinphoneAddress remoteAddress = call.getRemoteAddress();
                        // The display name is shown right away; the caller's number is the key for
                        // the contact lookup. A matching contact's name replaces it.
                        String displayname = remoteAddress.getDisplayName();
                        callFragment.setIncommingCallerName(displayname);
                        icommingCallerName = displayname;
                        findContactInfo(remoteAddress.getUserName());
                    }
                    break;
                }
            }
        }
        // With no incoming call the screen closes, and because mCall stays null, onCreate does not
        // raise the missed-call count.
        if(mCall == null) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(callFragment != null) {
            callFragment.clickAbleOrUnClickAble(true);
        }
        rejectOrHideBtnLayout.setVisibility(View.GONE);
        rejectCallBtnLayout.setVisibility(View.VISIBLE);
    }



    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.acceptCallBtn:
                answerLinphoneCall();
                break;
            case R.id.endrejectCallBtn:
            // Reject and end share one path, which terminates only mCall.
            case R.id.rejectCallBtn:
                disconnectCallEvent();
                break;
            case R.id.hidekeypadBtn:
                hideKeyPadProcess();
                break;
            case R.id.abortCallBtn:
                callAbortProcess();
                break;
            default:
                break;
        }
    }

    /**
     * Abort the incoming call and mark its call log as aborted
     */
    private void callAbortProcess() {
        try {
            // The call log entry is found through the caller id the controller holds, marked ABORT
            // and written back. If any step throws, the exception is printed and the later steps,
            // the disconnect included, do not run.
            String callId = CallLogController.getInstance(this).getCallerId();
            CallLogModel callLogModel = CallLogController.getInstance(this).findCallLogByCallerId(callId);
            callLogModel.setCallStatus(CallStatus.ABORT);
            CallLogController.getInstance(this).updateCallLogByCallerId(callLogModel);

            miscallCounter = getMissCallse();
            // An aborted call is taken off the missed count that onCreate raised.
            if(miscallCounter>0){
                miscallCounter -- ;
            }
            saveMissCalls();
            disconnectCallEvent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hide keypad process
     */
    private void hideKeyPadProcess() {
        if(callFragment != null) {
            callFragment.clickAbleOrUnClickAble(true);
        }

        rejectOrHideBtnLayout.setVisibility(View.GONE);
        rejectCallBtnLayout.setVisibility(View.VISIBLE);

        if(keyPadFragment != null) {
            keyPadFragment.onBackEvent();
        }
    }

    @Override
    public void hideKeyPadView() {
        hideKeyPadProcess();
    }

    @Override
    public void callBodyClickProcess(int pButtonId) {
        callBodyController(pButtonId);
    }

    @Override
    public void callBodyTxtViews(TextView pStatusTextView, Chronometer pTimerTextView) {
    }

    /**
     * Starts empty so the header shows nothing until a name is set, first from the display name
     * and then from a matching contact.
     */
    private String icommingCallerName = "";


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the screen also terminates its call and lets the screen go dark again.
        disconnectCallEvent();
        LinphoneManager.removeListener(this);
        // Released only if still held.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    /**
     * Call controller for the keypad request
     */
    private void callBodyController(int buttonId) {
        switch(buttonId) {
            case R.id.ikeypadbutton:
                // A fresh keypad fragment each time, added on the back stack by loadFragmentView.
                keyPadFragment = new KeyPadFragment(getKeyPadListener());
                loadFragmentView(keyPadFragment);

                rejectOrHideBtnLayout.setVisibility(View.VISIBLE);
                rejectCallBtnLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void DTMFProcess(int pNumber,char pChars) {
        // Sends the pressed key's character as a DTMF tone on the current core.
        LinphoneManager.getLc().sendDtmf(pChars);
    }

    private void loadFragmentView(Fragment pFragment) {
        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The back stack entry lets the back key pop the keypad, and add keeps the body fragment
        // beneath it.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.add(R.id.callattendbody, pFragment);
        fragmentTransaction.commit();
    }

    /**
     * Incoming call state process
     * @param call The call for which the state has changed
     * @param state The new call state
     * @param message The actual state message from Linphone core.
     */
    @Override
    public void onCallStateChanged(LinphoneCall call, LinphoneCall.State state, String message) {
        // Only this screen's call counts. Its CallEnd and Error terminate all calls on the core,
        // stop the proximity sensor and close. Connected is treated as answered.
        if (!call.equals(mCall)) {
            return;
        }
        if (LinphoneCall.State.CallEnd == state) {
            LinphoneManager.getLc().terminateAllCalls();

            LinphoneManager.stopProximitySensorForActivity(this);

            finish();
        }
        if (state == LinphoneCall.State.StreamsRunning) {
            // Once media is flowing, the core's current speaker setting is applied again.
            LinphoneManager.getLc().enableSpeaker(LinphoneManager.getLc().isSpeakerEnabled());
        } else if (state == LinphoneCall.State.Connected) {
            miscallCounter = getMissCallse();
            if(miscallCounter>0){
                miscallCounter -- ;
            }
            saveMissCalls();

        } else if (state == LinphoneCall.State.Error) {
            LinphoneManager.getLc().terminateAllCalls();

            LinphoneManager.stopProximitySensorForActivity(this);
            finish();
        }
    }


    /**
     * Save the missed call count to shared preferences
     */
    public void saveMissCalls() {
        // commit writes synchronously, so the count is stored before this returns.
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putInt("totalMissCall", miscallCounter);
        prefsEditor.commit();
    }


    /**
     * TO get the last save miss call quantity from shared preference
     */
    public int getMissCallse() {
        // Returns 0 when nothing has been stored yet.
        int miscallCount = sharedPreferences.getInt("totalMissCall",0);
        return miscallCount;
    }

    /**
     * Accept the pending incoming Linphone call
     */
    public void answerLinphoneCall() {
        try {
            // On success the end-call layout replaces accept/abort; if the core throws, the
            // exception is printed and the layouts stay as they were.
            LinphoneManager.getInstance().acceptCallIfIncomingPending();
            rejectCallBtnLayout.setVisibility(View.VISIBLE);
            acceptOrRejectBtnLayout.setVisibility(View.GONE);
        } catch (LinphoneCoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * End the current Linphone call
     */
    private void disconnectCallEvent() {
        Log.d(TAG, "In disconnect Call Envent");
        // Terminates only this screen's call, then closes; onDestroy calls this too.
        LinphoneManager.getLc().terminateCall(mCall);
        finish();
    }



    public KeyPadListener getKeyPadListener() {
        return keyPadListener;
    }

    public void setKeyPadListener(KeyPadListener keyPadListener) {
        this.keyPadListener = keyPadListener;
    }

    public Resources getLocalResources() {
        return localResources;
    }

    public void setLocalResources(Resources localResources) {
        this.localResources = localResources;
    }

    public CallManager getCallManager() {
        return callManager;
    }

    public void setCallManager(CallManager callManager) {
        this.callManager = callManager;
    }

    public Chronometer getTimermeter() {
        return timermeter;
    }

    public void setTimermeter(Chronometer timermeter) {
        this.timermeter = timermeter;
    }


    public CallBodyListener getCallBodyListener() {
        return callBodyListener;
    }

    public void setCallBodyListener(CallBodyListener callBodyListener) {
        this.callBodyListener = callBodyListener;
    }


    /**
     * Update call header text with the incoming caller name
     */
    @Override
    public void updateHeaderNameText(String pName, TextView pHeaderNameView) {
        // Shows whatever name is held at the time of the call: the display name, a contact name if
        // the lookup matched, or empty. A null view is ignored.
        if(pHeaderNameView != null) {
            pHeaderNameView.setText(icommingCallerName);
        }
    }

    private void findContactInfo(String mNumber) {
        try {
            ContentResolver cr = this.getContentResolver();
            // PhoneLookup matches the encoded number against the phone numbers of the device
            // contacts.
            Uri uri = Uri.withAppendedPath(
                    ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(mNumber));
            Cursor lookupCursor = cr.query(uri, null, null, null, null);
            // Only the first matching row is used, and its display name also goes to CallManager
            // as the call number. Any exception, such as one from the query, is printed and the
            // earlier name stays.
            if (lookupCursor.moveToNext()) {
                icommingCallerName = lookupCursor.getString(lookupCursor
                        .getColumnIndex(ContactsContract.Data.DISPLAY_NAME));

                getCallManager().setCallNumber(icommingCallerName);
            }
            lookupCursor.close();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Pauses a running call, or takes it out of a conference and leaves the conference once at
     * most one member remains; otherwise resumes. Example: no paused calls and call A given, so A
     * is resumed and the button shows hold; one paused call B with call A given, so nothing
     * changes.
     */
    public void pauseOrResumeCall(LinphoneCall call, Button button) {

        LinphoneCore lc = LinphoneManager.getLc();
        if (call != null && LinphoneUtils.isCallRunning(call)) {
            if (call.isInConference()) {
                lc.removeFromConference(call);
                if (lc.getConferenceSize() <= 1) {
                    lc.leaveConference();
                }
            } else {
                lc.pauseCall(call);
                button.setBackgroundResource(R.drawable.hold_sel);
            }
        } else {
            List<LinphoneCall> pausedCalls = LinphoneUtils.getCallsInState(lc , Arrays.asList(LinphoneCall.State.Paused));
            if (pausedCalls.size() == 1) {
                LinphoneCall callToResume = pausedCalls.get(0);
                if ((call != null && callToResume.equals(call)) || call == null) {
                    lc.resumeCall(callToResume);
                    button.setBackgroundResource(R.drawable.hold);
                }
            }
            else if (call != null) {
                lc.resumeCall(call);
                button.setBackgroundResource(R.drawable.hold);
            }
        }
    }

    @Override
    public void onCallPuseOrResume(final LinphoneCall call, final Button button) {
        // Runs on the UI thread so the core calls and the button change happen there, whatever
        // thread calls this.
        this.runOnUiThread(new Runnable() {
                               @Override
                               public void run() {
                                    pauseOrResumeCall(call , button);
                               }
                           }
        );
    }
}
