/*
 * Wraps one LinphoneCore in a process-wide singleton: createAndStart builds it once, destroy ends
 * all calls and drops it, and the static getters hand the core to the rest of the app. The core
 * calls back into this object. callState first writes the call log on the callback thread, then
 * posts the state to the static listener list on the main looper, so listeners run only after
 * updateCallLog has returned. The proximity helpers share one static sensor listener, so only one
 * activity is covered at a time.
 */
package com.dalvinix.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.dalvinix.main.db.CallLogController;
import com.dalvinix.main.db.MessageController;
import com.dalvinix.main.db.model.CallLogModel;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneChatMessage;
import org.linphone.core.LinphoneChatRoom;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreImpl;
import org.linphone.core.LinphoneCoreListener;
import org.linphone.core.LinphoneProxyConfig;

/**
 * The SIP layer, created by LinphoneService: it owns the Linphone core, sets up the account,
 * places and answers calls, keeps the call log and stores received chat messages. Each
 * registration change is broadcast as "reg.Status" (boolean extra "regStatus"), and each call
 * state change is told to the added listeners on the main thread.
 */
public class LinphoneManager implements LinphoneCoreListener {

	private static final String TAG = LinphoneManager.class.getCanonicalName();

	private static LinphoneManager instance = null;
	/**
	 * Static, so listeners added before the manager exists, or kept across destroy and
	 * re-creation, stay registered; copy-on-write lets the main-thread loop iterate while other
	 * threads add or remove.
	 */
	private static final List<LinphoneSimpleListener.LinphoneOnCallStateChangedListener> callStateListeners = new CopyOnWriteArrayList<LinphoneSimpleListener.LinphoneOnCallStateChangedListener>();
	/**
	 * The one registered proximity listener; start replaces it and stop unregisters and clears it.
	 */
	private static SensorEventListener proximityListener = null;

	private final Context mServiceContext;
	private final LinphoneCore mLc;
	/**
	 * Bound to the main looper, so call-state notifications reach listeners on the main thread
	 * whichever thread the core calls back on.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * The call-log row of each call that has not ended. Its start time stays null until the call
	 * connects.
	 */
	private final Map<LinphoneCall, CallLogModel> callLogs = new HashMap<LinphoneCall, CallLogModel>();

	private LinphoneManager(Context serviceContext) {
		mServiceContext = serviceContext;
		// The core gets this object as its listener, so its registration, call and message
		// callbacks arrive in the overrides below.
		mLc = new LinphoneCoreImpl(this);
	}

	public static synchronized LinphoneManager createAndStart(Context serviceContext) {
		// Only the first context is kept; later calls return the existing manager and ignore their
		// argument.
		if (instance == null) {
			instance = new LinphoneManager(serviceContext);
		}
		return instance;
	}

	/**
	 * Ends every call; afterwards getInstance() and getLcIfManagerNotDestroyedOrNull() give null.
	 */
	public static synchronized void destroy() {
		if (instance != null) {
			// Calls are ended before the reference is dropped, since nothing can reach the core
			// afterwards.
			instance.mLc.terminateAllCalls();
			instance = null;
		}
	}

	/**
	 * Null until LinphoneService has created the manager.
	 */
	public static synchronized LinphoneManager getInstance() {
		return instance;
	}

	/**
	 * Throws NullPointerException when no manager exists; getLcIfManagerNotDestroyedOrNull is the
	 * form that tolerates that.
	 */
	public static LinphoneCore getLc() {
		return getInstance().mLc;
	}

	public static LinphoneCore getLcIfManagerNotDestroyedOrNull() {
		LinphoneManager manager = getInstance();
		return manager == null ? null : manager.mLc;
	}

	public static void addListener(LinphoneSimpleListener.LinphoneOnCallStateChangedListener listener) {
		callStateListeners.add(listener);
	}

	public static void removeListener(LinphoneSimpleListener.LinphoneOnCallStateChangedListener listener) {
		callStateListeners.remove(listener);
	}

	public void initAccount(String username, String password, String domain, String port, String displayName, boolean register) throws LinphoneCoreException {
		initAccount(username, password, domain, port, displayName, register, true, true);
	}

	/**
	 * Replaces the account with this one and, if register is set, registers it. The core holds one
	 * account, so it is always the default and always replaces the old one; the display name is
	 * not shown anywhere.
	 */
	public void initAccount(String username, String password, String domain, String port, String displayName, boolean register, boolean isDefault, boolean replaceOld) throws LinphoneCoreException {
		// The proxy config is built before anything is cleared, so if creating it throws, the old
		// account stays in place.
		LinphoneProxyConfig proxyCfg = mLc.createProxyConfig(username, domain, port);
		proxyCfg.enableRegister(register);
		// Credentials and proxy are cleared and re-added together, so the stored auth always
		// matches the single account.
		mLc.clearAuthInfos();
		mLc.clearProxyConfigs();
		mLc.addAuthInfo(username, password, domain);
		mLc.addProxyConfig(proxyCfg);
	}

	/**
	 * Runs on the caller's thread (a worker thread); the states are told on the main thread.
	 */
	public void newOutgoingCall(String number) {
		try {
			mLc.invite(number);
		} catch (LinphoneCoreException e) {
			Log.e(TAG, "Error while calling " + number + " and error message is =" + e.getMessage());
		}
	}

	public void terminateCall() {
		mLc.terminateCall(mLc.getCurrentCall());
	}

	public void acceptCallIfIncomingPending() throws LinphoneCoreException {
		// Only the first ringing call in the core's list is answered; with none, nothing happens.
		List<LinphoneCall> ringing = LinphoneUtils.getCallsInState(mLc, Arrays.asList(LinphoneCall.State.IncomingReceived));
		if (!ringing.isEmpty()) {
			mLc.acceptCall(ringing.get(0));
		}
	}

	public void onPauseCall() {
		LinphoneCall call = mLc.getCurrentCall();
		// Paused only when connected or streaming, so a ringing or already paused call is left
		// alone.
		if (LinphoneUtils.isCallRunning(call)) {
			mLc.pauseCall(call);
		}
	}

	public void onResumeCall() {
		// The first paused call in the core's list is resumed; with several on hold the others
		// stay paused.
		List<LinphoneCall> paused = LinphoneUtils.getCallsInState(mLc, Arrays.asList(LinphoneCall.State.Paused));
		if (!paused.isEmpty()) {
			mLc.resumeCall(paused.get(0));
		}
	}

	/**
	 * While the phone is held to the ear, the activity's content is hidden so that the cheek
	 * presses nothing. Does nothing on a device without a proximity sensor.
	 */
	public static void startProximitySensorForActivity(final Activity activity) {
		SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor proximity = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		if (proximity == null) {
			return;
		}
		// Any earlier listener is unregistered first, so starting twice leaves only one
		// registered.
		stopProximitySensorForActivity(activity);
		proximityListener = new SensorEventListener() {
			@Override
			public void onSensorChanged(SensorEvent event) {
				// A reading below the sensor's maximum range counts as near. For example, with a
				// maximum of 5, a reading of 0 hides the content and 5 shows it again.
				boolean near = event.values[0] < event.sensor.getMaximumRange();
				activity.findViewById(android.R.id.content).setVisibility(near ? View.INVISIBLE : View.VISIBLE);
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
		};
		sensorManager.registerListener(proximityListener, proximity, SensorManager.SENSOR_DELAY_NORMAL);
	}

	public static void stopProximitySensorForActivity(Activity activity) {
		if (proximityListener != null) {
			((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(proximityListener);
			proximityListener = null;
		}
	}

	@Override
	public void registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, LinphoneCore.RegistrationState state, String message) {
		Intent intent = new Intent("reg.Status");
		// Delivery is limited to this package, so only the app's own receivers get the
		// registration state.
		intent.setPackage(mServiceContext.getPackageName());
		// True only for Ok; every other state, including progress, is sent as false.
		intent.putExtra("regStatus", state == LinphoneCore.RegistrationState.Ok);
		mServiceContext.sendBroadcast(intent);
	}

	@Override
	public void callState(LinphoneCore lc, final LinphoneCall call, final LinphoneCall.State state, final String message) {
		// Done before posting and on the callback thread, so the log sees states in the core's
		// order even if the main thread lags.
		updateCallLog(call, state);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				for (LinphoneSimpleListener.LinphoneOnCallStateChangedListener listener : callStateListeners) {
					listener.onCallStateChanged(call, state, message);
				}
			}
		});
	}

	@Override
	public void messageReceived(LinphoneCore lc, LinphoneChatRoom room, LinphoneChatMessage message) {
		MessageController.getInstance(mServiceContext).saveTextMessage(room.getPeerAddress().getUserName(), "", message.getText());
	}

	/**
	 * A row is saved when the call starts, updated when it connects and when it ends. The caller
	 * id of the newest call is left on the controller, where the incoming screen's Abort finds it.
	 */
	private void updateCallLog(LinphoneCall call, LinphoneCall.State state) {
		CallLogController controller = CallLogController.getInstance(mServiceContext);
		if (state == LinphoneCall.State.IncomingReceived || state == LinphoneCall.State.OutgoingInit) {
			boolean incoming = state == LinphoneCall.State.IncomingReceived;
			// The new id is put on the controller before the row is built, so the row and the
			// incoming screen share it.
			controller.setCallerId(controller.generateCallId());
			CallLogModel log = new CallLogModel();
			log.setCallId(controller.getCallerId());
			log.setNumber(call.getRemoteAddress().getUserName());
			log.setCallStatus(incoming ? CallStatus.INCOMMING : CallStatus.OUTGOING);
			log.setReceiveCal(incoming);
			log.setDateTime(new Date());
			// The model saveCallLog returns is the one kept, so later states update that object.
			callLogs.put(call, controller.saveCallLog(log));
			return;
		}
		CallLogModel log = callLogs.get(call);
		// States of calls whose start was not seen, e.g. after the manager was re-created, change
		// nothing.
		if (log == null) {
			return;
		}
		if (state == LinphoneCall.State.Connected) {
			log.setStartTime(new Date());
			// Outgoing calls get a connected status; an incoming one keeps INCOMMING.
			if (!log.isReceiveCal()) {
				log.setCallStatus(CallStatus.OUTGOING_CONNECTED);
			}
			controller.updateCallLogByCallerId(log);
		} else if (state == LinphoneCall.State.CallEnd || state == LinphoneCall.State.Error) {
			// Removed first, so a second end state, e.g. Error after CallEnd, finds no row and
			// changes nothing.
			callLogs.remove(call);
			log.setEndTime(new Date());
			if (log.getStartTime() == null) {
				// Never connected, so no talk time. An incoming call is missed unless its screen
				// aborted it.
				log.setStartTime(log.getEndTime());
				if (log.isReceiveCal()) {
					// ABORT is taken from the stored row, since nothing in this class sets it
					// before this point.
					CallLogModel saved = controller.findCallLogByCallerId(log.getCallId());
					log.setCallStatus(saved != null && saved.getCallStatus() == CallStatus.ABORT ? CallStatus.ABORT : CallStatus.MISSCALL);
				}
			}
			// Duration in milliseconds: start 5000 and end 65000 give 60000, and a call that never
			// connected gives 0.
			log.setCallDuration(log.getEndTime().getTime() - log.getStartTime().getTime());
			controller.updateCallLogByCallerId(log);
		}
	}
}
