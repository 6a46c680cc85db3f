/*
 * Runs the outgoing call screen. On creation it shows the call body fragment, wires the end,
 * reject and hide-keypad buttons, registers for call state changes and dials the number held by
 * the CallManager singleton on a background thread. The body's keypad button adds a keypad
 * fragment on the back stack and swaps the reject layout for the hide layout; hiding the keypad or
 * pressing back reverses both. Keypad presses go out as DTMF tones on the current core. The screen
 * closes when the user ends the call or when any call reports CallEnd or Error, and destroying it
 * terminates the call.
 */
package com.ixvadex.panga.voip;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvadex.panga.R;
import com.ixvadex.panga.singelton.CallManager;
import com.ixvadex.panga.util.UiUtile;
import com.dalvinix.main.LinphoneManager;
import com.dalvinix.main.LinphoneSimpleListener;
import com.dalvinix.main.LinphoneUtils;

import java.util.Arrays;
import java.util.List;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

public class CallFragmentActivity extends FragmentActivity implements View.OnClickListener, CallBodyListener, KeyPadListener, LinphoneSimpleListener.LinphoneOnCallStateChangedListener {

    private boolean isBack = false;
    /** Set once makeLineCall has dialed: this screen places one call. */
    private boolean isDialed = false;

    /**
     * Used as the log tag.
     */
    private String TAG = CallFragmentActivity.class.getCanonicalName();


    private CallManager callManager;

    private TextView statusTextView;
    private TextView timerTextView;

    private Button callEndBtn;
    private Button rejectCallBtn;
    private Button hideKeyPadBtn;

    private LinearLayout rejectCallBtnLayout;
    private LinearLayout rejectOrHideBtnLayout;

    private Resources localResources;

    /**
     * Both listeners are set to this activity in initUI and handed to the fragments it creates.
     */
    private CallBodyListener callBodyListener;
    private KeyPadListener keyPadListener;

    private CallBodyFragment callFragment;
    private KeyPadFragment keyPadFragment;
    private Chronometer timermeter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.outgoing_call_view);
        // The number to dial is read from this singleton later, when the dialing thread runs.
        setCallManager(CallManager.getInstance());

        initUI();

        // Paired with the stop call in onDestroy.
        LinphoneManager.startProximitySensorForActivity(this);
    }

    /**
     * Initialize all the user interaction object event listeners
     */
    private void initUI() {
        setCallBodyListener(this);
        setKeyPadListener(this);

        setLocalResources(getResources());


        // The body fragment is added only when the layout has its container; callFragment stays
        // null otherwise, which is why later uses check it for null.
        if(findViewById(R.id.callattendbody) != null) {
            callFragment = new CallBodyFragment(getCallBodyListener());
            getSupportFragmentManager().beginTransaction().add(R.id.callattendbody, callFragment).commit();
        }

        rejectCallBtnLayout = (LinearLayout) findViewById(R.id.rejectcall_view);
        // Before the keypad opens only the reject layout shows; callBodyController and
        // hideKeyPadProcess switch these two layouts back and forth.
        rejectCallBtnLayout.setVisibility(View.VISIBLE);


        rejectOrHideBtnLayout = (LinearLayout) findViewById(R.id.keypadorrejectcall_view);
        rejectOrHideBtnLayout.setVisibility(View.GONE);

        callEndBtn  = (Button) findViewById(R.id.endrejectCallBtn);
        callEndBtn.setTypeface(UiUtile.getButtonFont(this));
        callEndBtn.setOnClickListener(this);

        rejectCallBtn= (Button) findViewById(R.id.rejectCallBtn);
        rejectCallBtn.setTypeface(UiUtile.getButtonFont(this));
        rejectCallBtn.setOnClickListener(this);


        hideKeyPadBtn = (Button) findViewById(R.id.hidekeypadBtn);
        hideKeyPadBtn.setTypeface(UiUtile.getButtonFont(this));
        hideKeyPadBtn.setOnClickListener(this);

        // Registered before dialing so state changes of the new call can reach onCallStateChanged;
        // removed in onDestroy.
        LinphoneManager.addListener(this);


        makeLineCall();
    }

    /**
     * Make call to correspondent number
     */
    public void makeLineCall() {
        if (isDialed) {
            return;
        }
        isDialed = true;
        // The call is placed off the UI thread, and the number is read from the CallManager at the
        // moment the thread runs.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                LinphoneManager.getInstance().newOutgoingCall(getCallManager().getCallNumber());
            }
        });
        thread.start();
    }

    @Override
    public void onClick(View view) {

        switch(view.getId()) {
            // Both buttons end the call the same way.
            case R.id.endrejectCallBtn:
                endOrRejectCall();
                break;
            case R.id.rejectCallBtn:
                endOrRejectCall();
                break;
            case R.id.hidekeypadBtn:
                hideKeyPadProcess();
                break;
            default:
                break;
        }

    }

    /**
     * Hide keypad view, and recover clickable of current button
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
    public void hideKeyPadView(){
        hideKeyPadProcess();
    }

    @Override
    public void callBodyClickProcess(int pButtonId) {
        callBodyController(pButtonId);
    }

    /**
     * Load fragment container body layout dynamically
     */
    private void loadFragmentView(Fragment pFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The back stack entry lets the back key pop the keypad, and add rather than replace
        // leaves the body fragment in the container beneath it.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.add(R.id.callattendbody, pFragment);
        fragmentTransaction.commit();
    }

    /**
     * Process function for keypad events
     */
    private void callBodyController(int buttonId) {
        switch(buttonId) {
            case R.id.ikeypadbutton:
                isBack = true;
                // A new keypad fragment is made each time the keypad button is pressed.
                keyPadFragment = new KeyPadFragment(getKeyPadListener());
                loadFragmentView(keyPadFragment);
                rejectOrHideBtnLayout.setVisibility(View.VISIBLE);
                rejectCallBtnLayout.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }



    /**
     * Stop the Linphone calls
     */
    private void endOrRejectCall() {
        Log.e(TAG, "End the call");
        // Terminates through the manager, then closes the screen; onDestroy calls this too, so the
        // call ends however the screen goes away.
        LinphoneManager.getInstance().terminateCall();
        finish();
    }

    @Override
    public void DTMFProcess(int pNumber,char pChars) {
        // Sends the pressed key's character as a DTMF tone on the current core.
        LinphoneManager.getLc().sendDtmf(pChars);
    }

    @Override
    public void callBodyTxtViews(TextView pStatusTextView, Chronometer ptimermeter) {
        setStatusTextView(pStatusTextView);
        setTimermeter(ptimermeter);
        getStatusTextView().setText(getLocalResources().getString(R.string.calling));
        // initUI has dialed already, so this makeLineCall places no second call.
        makeLineCall();
    }

    @Override
    public void updateHeaderNameText(String pName, TextView pHeaderNameView) {
    }

    @Override
    public void onCallStateChanged(LinphoneCall call, LinphoneCall.State state, String message) {
        // For track the ending call disconnect or missed call
        if (LinphoneCall.State.CallEnd == state) {
            LinphoneManager.getLc().terminateAllCalls();
            finish();
        }
        if (state == LinphoneCall.State.StreamsRunning) {
            // Once media is flowing, the speaker setting the core already has is applied again.
            LinphoneManager.getLc().enableSpeaker(LinphoneManager.getLc().isSpeakerEnabled());
        } else if (state == LinphoneCall.State.Error) {
            LinphoneManager.getLc().terminateAllCalls();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LinphoneManager.removeListener(this);
        LinphoneManager.stopProximitySensorForActivity(this);
        endOrRejectCall();
    }


    public CallBodyListener getCallBodyListener() {
        return callBodyListener;
    }

    public void setCallBodyListener(CallBodyListener callBodyListener) {
        this.callBodyListener = callBodyListener;
    }

    public KeyPadListener getKeyPadListener() {
        return keyPadListener;
    }

    public void setKeyPadListener(KeyPadListener keyPadListener) {
        this.keyPadListener = keyPadListener;
    }

    public TextView getStatusTextView() {
        return statusTextView;
    }

    public void setStatusTextView(TextView statusTextView) {
        this.statusTextView = statusTextView;
    }

    public TextView getTimerTextView() {
        return timerTextView;
    }

    public void setTimerTextView(TextView timerTextView) {
        this.timerTextView = timerTextView;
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

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onBackPressed() {
        // super pops the keypad fragment first. Then the call body buttons are enabled again and
        // the reject-only layout comes back, as hideKeyPadProcess does.
        super.onBackPressed();
        if(callFragment != null) {
            callFragment.clickAbleOrUnClickAble(true);
        }
        rejectOrHideBtnLayout.setVisibility(View.GONE);
        rejectCallBtnLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Toggles hold for the given call. A running call is taken out of a conference, leaving the
     * conference when one or no member remains, or else paused and given the hold_sel background.
     * Otherwise the paused calls are listed: with exactly one, it resumes only when it is the
     * given call or call is null; with none or several, the given call is resumed if not null.
     * Example: calls A and B paused and call A given, so A resumes and the button shows hold.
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
        // Posts to the UI thread so the core calls and the button background change run there,
        // whatever thread the caller is on.
        this.runOnUiThread(new Runnable() {
                               @Override
                               public void run() {
                                   pauseOrResumeCall(call , button);
                               }
                           }
        );
    }
}
