/*
 * A dialer fragment. Digit keys append to the number field and play a tone on a new thread per
 * press, and the back key deletes the last character, repeating while held once it has been used.
 * The call key does nothing unless CallManager reports registration. When it is registered,
 * "*786*...#" codes go to an HTTP voucher recharge and other numbers are stored in CallManager
 * before CallFragmentActivity opens. Registration state and balance arrive through LoginListener
 * and BalanceUpdateListener callbacks, and HTTP results arrive on the request's listener. All view
 * changes go through mHandler, so onCreate must create it before the view is built.
 */
package com.ixvadex.panga.keypad;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixvadex.panga.R;
import com.ixvadex.panga.db.model.Balance;
import com.ixvadex.panga.db.model.VoucherWraper;
import com.ixvadex.panga.iface.BalanceUpdateListener;
import com.ixvadex.panga.iface.LoginListener;
import com.ixvadex.panga.network.AndroidHTTP;
import com.ixvadex.panga.network.AndroidHttpListener;
import com.ixvadex.panga.network.HttpRequestType;
import com.ixvadex.panga.singelton.BackGroundProcess;
import com.ixvadex.panga.singelton.CallManager;
import com.ixvadex.panga.singelton.UserSettingPrefrence;
import com.ixvadex.panga.util.MyDialogProgressbar;
import com.ixvadex.panga.util.StaticMethods;
import com.ixvadex.panga.util.UserInfo;
import com.ixvadex.panga.voip.CallFragmentActivity;
import com.dalvinix.main.LinphoneService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with CallManager as the login listener in onCreateView, so isSipRegister calls
 * reach this instance.
 */
public class KeypadView extends Fragment implements LoginListener {
	private static final String TAG = KeypadView.class.getCanonicalName();

	/**
	 * Set from the container in onCreateView and used for toasts, dialogs and tone playback, so it
	 * is null until the view is created.
	 */
	private Context localContext;

	private View fragmentView;

	// handler

	private Handler mHandler;
	/**
	 * Created in initUI; it is shown and dismissed only through the runnables posted by
	 * showingDialog and dismissedDialog.
	 */
	private MyDialogProgressbar progressbar;

	// view objs.
	private ImageView statusImage;
	/**
	 * Holds the dialed number; truncating at the start keeps the latest digits visible when the
	 * number is long.
	 */
	private EditText text;
	private TextView contactNameTextView, userBlanceStatus;

	/**
	 * Set true after the first back click that removes a character and never reset here, so from
	 * then on every press of back arms the hold-to-repeat deletion.
	 */
	boolean backKeyUsed = false;

	private ImageButton b0, b1, b2, b3, b4, b5, b6, b7, b8, b9, btnStar,
			btnHash, btnBack, btntextsms, bcall;
	/**
	 * Request id that the response handler in executeRequest checks: this id routes data to
	 * voucher parsing, and any other id goes to balance parsing.
	 */
	private static final int REQ_VOUCHER_ID = 2001;
	private AndroidHTTP androidHTTP;
	/**
	 * Holds the latest tone thread; each key press replaces this reference with a new thread.
	 */
	private play playerThread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, on the thread running onCreate, so runnables posted from listener and HTTP
		// callbacks run there; initUI, the touch listener and all posts rely on it already being
		// set.
		mHandler = new Handler();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		// Takes the context from the container, so a null container here throws.
		setLocalContext(container.getContext());
		fragmentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.keypad_view, null);
		initUI();
		// Registering after initUI means isSipRegister can already update statusImage when it
		// fires.
		CallManager.getInstance().setLoginListener(this);
		return fragmentView;
	}

	private void initUI() {
		progressbar = new MyDialogProgressbar(getLocalContext());
		statusImage = (ImageView) fragmentView
				.findViewById(R.id.statusimageView);
		statusImage.setVisibility(View.VISIBLE);

		userBlanceStatus = (TextView) fragmentView.findViewById(R.id.balancetext);
		userBlanceStatus.setVisibility(View.VISIBLE);
		// Placeholder until the balance callback or onResume replaces it.
		userBlanceStatus.setText("00.00 EUR");
		
		contactNameTextView = (TextView) fragmentView.findViewById(R.id.contactNameNumber);
		contactNameTextView.setText("");
		
		text = (EditText) fragmentView.findViewById(R.id.tophoneNumber);
		text.setEllipsize(TextUtils.TruncateAt.START);
		text.setEllipsize(TextUtils.TruncateAt.START);
		text.setText("");
		text.setCursorVisible(false);
		text.setVisibility(View.VISIBLE);
		text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		b0 = (ImageButton) fragmentView.findViewById(R.id.b0);
		b1 = (ImageButton) fragmentView.findViewById(R.id.b1);
		b2 = (ImageButton) fragmentView.findViewById(R.id.b2);
		b3 = (ImageButton) fragmentView.findViewById(R.id.b3);
		b4 = (ImageButton) fragmentView.findViewById(R.id.b4);
		b5 = (ImageButton) fragmentView.findViewById(R.id.b5);
		b6 = (ImageButton) fragmentView.findViewById(R.id.b6);
		b7 = (ImageButton) fragmentView.findViewById(R.id.b7);
		b8 = (ImageButton) fragmentView.findViewById(R.id.b8);
		b9 = (ImageButton) fragmentView.findViewById(R.id.b9);
		btnStar = (ImageButton) fragmentView.findViewById(R.id.bt_star);
		btnHash = (ImageButton) fragmentView.findViewById(R.id.bt_hash);

		btnBack = (ImageButton) fragmentView.findViewById(R.id.bt_back);
		btntextsms = (ImageButton) fragmentView.findViewById(R.id.bt_record);
        bcall =  (ImageButton)  fragmentView.findViewById(R.id.bcall);
        
		// One shared listener dispatches every key by view id.
		b0.setOnClickListener(myButtonListener);
		b1.setOnClickListener(myButtonListener);
		b2.setOnClickListener(myButtonListener);
		b3.setOnClickListener(myButtonListener);
		b4.setOnClickListener(myButtonListener);
		b5.setOnClickListener(myButtonListener);
		b6.setOnClickListener(myButtonListener);
		b7.setOnClickListener(myButtonListener);
		b8.setOnClickListener(myButtonListener);
		b9.setOnClickListener(myButtonListener);
		btnStar.setOnClickListener(myButtonListener);
		btnHash.setOnClickListener(myButtonListener);
		btnBack.setOnClickListener(myButtonListener);
		btntextsms.setOnClickListener(myButtonListener);
		bcall.setOnClickListener(myButtonListener);
		
		// Returns false so the click listener still runs on release. On press, if back was used
		// before, mUpdateTask is queued to start 300 ms later; release or cancel removes it,
		// ending the repeat.
		btnBack.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (backKeyUsed) {
						Log.i("repeatBtn", "MotionEvent.ACTION_DOWN");
						// Removing first leaves at most one pending task, so rapid presses never
						// stack deletion loops.
						mHandler.removeCallbacks(mUpdateTask);
						mHandler.postAtTime(mUpdateTask,
								SystemClock.uptimeMillis() + 300);
					}
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					Log.i("repeatBtn", "MotionEvent.ACTION_UP");
					mHandler.removeCallbacks(mUpdateTask);
					break;
				default:
					break;
				}
				return false;
			}

		});

		// user Balance Update
		BackGroundProcess.getInstance().calCulateBalance(new BalanceUpdateListener() {

			@Override
			public void balanceCalculation(final String balance) {

				mHandler.post(new Runnable() {

					@Override
					public void run() {

						userBlanceStatus.setText(balance + " EUR");

					}
				});
			}
		});

	}

	/**
	 * Null or empty input only shows a toast. Input starting with "*786*" must end with "#" to be
	 * treated as a voucher; otherwise an invalid-code dialog appears. All other input is dialed
	 * only when LinphoneService is ready, and if it is not ready a connectivity dialog is shown.
	 */
	protected void call(String number) {
		if (number == null || number.length() < 1) {
			Toast.makeText(getLocalContext(), "Plase Type Number ", Toast.LENGTH_SHORT).show();
			return;
		}
		if (number.startsWith("*786*")) {
			if (number.endsWith("#")) {
				// The prefix guarantees a '*' at index 4, so lastIndex is at least 5; for example,
				// "*786*12*34#" sends "34", and "*786*12345#" sends "12345".
				int lastIndex = number.lastIndexOf("*") + 1;
				// Shows the progress dialog; REQ_VOUCHER_ID sends the response to
				// voucherProcessResponse.
				executeRequest(REQ_VOUCHER_ID,"http://voip-service.example/services/rechargevoucher.php",getParamsForVoucher(number.substring(lastIndex).replace("#", "").trim()),true);
			
			} else {
				/**
				 * Show Invalid Voucher Dailog Message.
				 */
				StaticMethods.showMessageOk(getLocalContext(), getString(R.string.Server_Error),"Invalid Code", false);
			}
		} else {
			if (LinphoneService.isReady()) {
				// The intent carries no extras, so the number reaches the call screen only through
				// CallManager.
				CallManager.getInstance().setCallNumber(number);
				// set the number to call manager and open the call screen
								Intent intent = new Intent(getLocalContext(), CallFragmentActivity.class);
				startActivity(intent);
			} else {
				StaticMethods
						.showMessageOk(
								getLocalContext(),
								getString(R.string.NO_INTERNET_CONNECTIVITY_HEAD),
								getString(R.string.NO_INTERNET_CONNECTIVITY),
								false);
			}

		}

	}

	/**
	 * Removes one trailing character and reposts itself every 100 ms, even after the field is
	 * empty; only removeCallbacks in the touch listener stops it.
	 */
	private Runnable mUpdateTask = new Runnable() {

		@Override
		public void run() {

			if (text.length() > 0) {
				text.setText(text.getText().toString()
						.substring(0, text.length() - 1));
				text.setSelected(true);
			}
			mHandler.postAtTime(this, SystemClock.uptimeMillis() + 100);

		}
	};

	private OnClickListener myButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			text.setEllipsize(TextUtils.TruncateAt.START);

			switch (v.getId()) {
			// Digit and symbol keys append their character and play the tone with the matching
			// index; star uses 10 and hash uses 11, matching the branches in playsound.
			case R.id.b0:
				text.append("0");
				playSound(0);
				text.setSelected(true);
				break;

			case R.id.b1:
				text.append("1");
				playSound(1);
				text.setSelected(true);
				break;

			case R.id.b2:
				text.append("2");
				playSound(2);
				text.setSelected(true);
				break;
			case R.id.b3:
				text.append("3");
				playSound(3);
				text.setSelected(true);
				break;
			case R.id.b4:
				text.append("4");
				playSound(4);
				text.setSelected(true);
				break;
			case R.id.b5:
				text.append("5");
				playSound(5);
				text.setSelected(true);
				break;
			case R.id.b6:
				text.append("6");
				playSound(6);
				text.setSelected(true);
				break;

			case R.id.b7:
				text.append("7");
				playSound(7);
				text.setSelected(true);
				break;
			case R.id.b8:
				text.append("8");
				playSound(8);
				text.setSelected(true);
				break;

			case R.id.b9:
				text.append("9");
				playSound(9);
				text.setSelected(true);
				break;

			case R.id.bt_star:
				text.append("*");
				playSound(10);
				text.setSelected(true);
				break;

			case R.id.bt_hash:
				text.append("#");
				playSound(11);
				text.setSelected(true);
				break;

			// Without registration the click dials nothing and only selects the field.
			case R.id.bcall:
				if (CallManager.getInstance().isRigister()) {
					call(text.getText().toString());
				}
				text.setSelected(true);
				break;

			// Plays tone index 1 as a click and removes the last character. The first press
			// removes only one character, because at ACTION_DOWN the touch listener saw
			// backKeyUsed as false, and this click is what sets it.
			case R.id.bt_back:

				playSound(1);
				if (text.length() > 0) {
					text.setText(text.getText()
							.toString()
							.substring(0,
									text.length() - 1));
					text.setSelected(true);
					backKeyUsed = true;
				}

				break;
			}
		}
	};

	/**
	 * Shared by every tone thread and by onPause; all access holds the fragment's monitor, which
	 * onPause also takes because it is synchronized.
	 */
	private MediaPlayer player = null;

	/**
	 * Sets pos and the context before start, so the new thread sees both values.
	 */
	void playSound(int pos) {
		playerThread = new play();
		playerThread.pos = pos;
		playerThread.con = getLocalContext();
		playerThread.start();
	}

	class play extends Thread {

		public int pos;
		public Context con;

		@Override
		public void run() {
			super.run();
			playsound();

		}

		public void playsound() {
			// Key presses play on threads of their own, which take turns with the one player.
			synchronized (KeypadView.this) {
				// Releases the previous key's player first, so at most one tone player is held at
				// a time.
				if (player != null) {
					player.release();
					player = null;
				}
				player = new MediaPlayer();
				player.reset();
				// Each key's tone gets its own player from create() below, so this blank one goes.
				player.release();

				// MediaPlayer.create returns an already prepared player, or null if creation
				// fails, which is why start can follow directly behind the null check below.
				if (pos == 0) {
					player = MediaPlayer.create(con, R.raw.dtmf0);
				} else if (pos == 1) {
					player = MediaPlayer.create(con, R.raw.dtmf1);
				} else if (pos == 2) {
					player = MediaPlayer.create(con, R.raw.dtmf2);
				} else if (pos == 3) {
					player = MediaPlayer.create(con, R.raw.dtmf3);
				} else if (pos == 4) {
					player = MediaPlayer.create(con, R.raw.dtmf4);
				} else if (pos == 5) {
					player = MediaPlayer.create(con, R.raw.dtmf5);
				} else if (pos == 6) {
					player = MediaPlayer.create(con, R.raw.dtmf6);
				} else if (pos == 7) {
					player = MediaPlayer.create(con, R.raw.dtmf7);
				} else if (pos == 8) {
					player = MediaPlayer.create(con, R.raw.dtmf8);
				} else if (pos == 9) {
					player = MediaPlayer.create(con, R.raw.dtmf9);
				} else if (pos == 10) {
					player = MediaPlayer.create(con, R.raw.dtmfstar);
				} else if (pos == 11) {
					player = MediaPlayer.create(con, R.raw.dtmfpound);
				}  else if (pos == 13) {
					player = MediaPlayer.create(con, R.raw.keepawake);
				}

				// setVolume(8) sets both channels to 8 / 100 = 0.08.
				setVolume(8);

				if (player != null)
					if (!player.isPlaying()) {
						player.start();

					}
			}

		}
	}

	/**
	 * Rereads the cached balance, clears the field, then applies a pending number from CallManager
	 * once, clearing its flag so the next resume does not reapply it. The icon is set from the
	 * current registration state as well as by isSipRegister.
	 */
	@Override
	public void onResume() {
		super.onResume();
		checkUserBlanceProcess();
		text.setText("");

		if (CallManager.getInstance().isSetNumber()) {
			text.setText(CallManager.getInstance().getCallNumber());
			CallManager.getInstance().setSetNumber(false);
		}

		if (CallManager.getInstance().isRigister()) {
			statusImage.setBackgroundResource(R.drawable.greenx);
		} else {
			statusImage.setBackgroundResource(R.drawable.notready);
		}
	}

	@Override
	public synchronized void onPause() {
		super.onPause();
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void isSipRegister(final boolean isRegister) {
		// Posting makes the icon change on the handler's thread, whichever thread reports
		// registration.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (isRegister) {

					statusImage
							.setBackgroundResource(R.drawable.greenx);
				} else {
					statusImage
							.setBackgroundResource(R.drawable.notready);
				}

			}

		});
	}

	public Context getLocalContext() {
		return localContext;
	}

	public void setLocalContext(Context localContext) {
		this.localContext = localContext;
	}

	/**
	 * Scales a 0–100 level to MediaPlayer's 0.0–1.0 range, with 1 raised to 2 first (for example,
	 * 1 becomes 0.02). Any exception from the player, including a null player, is printed and
	 * ignored.
	 */
	protected void setVolume(int volume) {

		if (volume == 1)
			volume = 2;

		final float vol = (float) (volume) / 100;

		try {
			player.setVolume(vol, vol);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Send request to execute using Http post
	 * 
	 * @param pRequestId
	 * @param pUrl
	 * @param pNameValuePairs
	 * @param isShowingProgressBar
	 */

	private void executeRequest(final int pRequestId, String pUrl,
			List<NameValuePair> pNameValuePairs, boolean isShowingProgressBar) {

		if (isShowingProgressBar) {
			showingDialog();
		}
		// A new AndroidHTTP replaces the field on every call, so killMe in the listener targets
		// whichever request was started last.
		androidHTTP = new AndroidHTTP();
		androidHTTP.setUrl(pUrl);
		androidHTTP.setPostParameters(pNameValuePairs);
		androidHTTP.setHTTPType(HttpRequestType.HTTPPost);
		androidHTTP.setListener(new AndroidHttpListener() {

			@Override
			public void errorOccured(String pError) {
				// The toast and the dialog dismissal are posted to mHandler, while killMe runs on
				// the callback's own thread.
				mHandler.post(new Runnable() {

					@Override
					public void run() {

						Toast.makeText(getLocalContext(), getString(R.string.Server_Error),Toast.LENGTH_SHORT).show();
						dismissedDialog();

					}
				});
				if (androidHTTP != null) {
					androidHTTP.killMe();
				}

			}

			@Override
			public void dataRecieved(byte[] data) {

				// If decoding fails, value stays empty. The balance parser then does nothing, and
				// voucher parsing ends in its error dialog.
				String value = "";
				try {
					value = new String(data, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				System.out.println(value);
				if (pRequestId == REQ_VOUCHER_ID) {
					voucherProcessResponse(value);
				} else
					showCurenntUserBalance(value);
				if (androidHTTP != null) {
					androidHTTP.killMe();
				}

			}
		});
		androidHTTP.start();
	}

	/**
	 * Process to get Voucher Response
	 * 
	 * @param pJsonValue
	 */
	private void voucherProcessResponse(String pJsonValue) {
		try {
			Gson gson = new Gson();
			final VoucherWraper mVoucherWraper = gson.fromJson(pJsonValue,
					VoucherWraper.class);
			System.out.println(mVoucherWraper);

			// Code 200 with result "1" reports the amount (for example, amount 10 gives "10 Euro
			// have been added to your balance") and rereads the cached UserInfo balance. Code 200
			// with any other result reports an invalid or used voucher, and any other code shows
			// the server's status message.
			if (mVoucherWraper.getStatus().getCode() == 200) {
				/**
				 * if Voucher result is Valid(1)
				 */
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (mVoucherWraper.getVoucherResponse().getResult()
								.equals("1")) {
							String value = mVoucherWraper.getVoucherResponse()
									.getAmount()
									+ " Euro have been added to your balance";
							showDialogMessage("TOP UP Voucher", value);
							checkUserBlanceProcess();
						} else
							showDialogMessage("TOP UP Voucher",
									"Invalid Voucher Number or Voucher already used");
					}
				});

			} else
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showDialogMessage("TOP UP Voucher",mVoucherWraper.getStatus().getMessage().toString());
					}
				});
			// Dismissal is itself posted, so it is queued behind the result runnable posted above.
			dismissedDialog();
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse failure or null field lands here; showDialogMessage posts, so this can run
			// on the callback thread.
			showDialogMessage("TOP UP Voucher", getLocalContext().getString(R.string.Server_Error));
			dismissedDialog();
		}

	}

	/**
	 * Refresh User Balance: if Top up
	 */
	private void checkUserBlanceProcess() {

		// Reads only the cached UserInfo value and makes no network request; it runs on resume and
		// after a successful voucher.
		userBlanceStatus.setText(UserInfo.getInstance().getBalance() + "EUR");

	}

	/**
	 * Show a message dialog
	 * 
	 * @param pTitle
	 * @param pMessage
	 */
	private void showDialogMessage(final String pTitle, final String pMessage) {
		// Always posts to mHandler, so it can be called from any thread; calls made from runnables
		// that were already posted just add one more queue step.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				StaticMethods.showMessageOk(getLocalContext(), pTitle, pMessage, false);

			}
		});

	}

	/**
	 * Show current balance
	 * 
	 * @param pBalancevalue
	 */
	private void showCurenntUserBalance(String pBalancevalue) {

		// Empty input is skipped; otherwise parsing happens on the calling thread and only the
		// label update is posted.
		Gson gson = new Gson();
		try {
			if (pBalancevalue.length() > 0) {
				final Balance currentBalance = gson.fromJson(pBalancevalue,
						Balance.class);

				// The response balance is read before the status is checked, so a missing response
				// object throws here, is printed, and leaves the label unchanged.
				final String currentBalanceStr = currentBalance.getResponse()
						.getBalance()
						+ "";
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// Any code other than 200 resets the label to the placeholder.
						if (currentBalance.getStatus().getCode()==200) {
							userBlanceStatus.setText(currentBalanceStr);
						} else
							userBlanceStatus.setText("00.00 EUR");

					}
				});

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Hide progressbar
	 */
	private void dismissedDialog() {
		// Posted so that it runs on the handler's thread; the isShowing check skips a dialog that
		// is not currently showing.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (progressbar != null) {
					if (progressbar.isShowing()) {
						progressbar.dismiss();
					}
				}
			}
		});
	}

	/**
	 * Show Custom ProgressBar
	 */
	private void showingDialog() {
		// Because the show is posted when the request starts, it is queued ahead of any dismissal
		// the response posts later, keeping show and dismiss in order.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (progressbar != null) {
					if (!progressbar.isShowing()) {
						progressbar.show();
					}
				}

			}

		});

	}

	/**
	 * get parameters for URL passing
	 */
	public List<NameValuePair> getParamsForVoucher(String pVoucherNumber) {
		// Builds one form field named "json" holding the user name and the trimmed voucher id.
		// String.valueOf turns a null user name into the text "null", and a JSONException leaves
		// the list empty.
		String userId = UserSettingPrefrence.getInstance(getLocalContext())
				.getUserName();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		JSONObject variable = new JSONObject();
		try {
			variable.put("user", String.valueOf(userId));
			variable.put("voucherID", pVoucherNumber.trim());

			nameValuePairs.add(new BasicNameValuePair("json", variable
					.toString()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return nameValuePairs;
	}

	
	/**
	 * Show Error Message Dialog
	 */
	private void alterMessage() {
		// Builds an alert with a centered custom title and the offline message.
		AlertDialog.Builder builder = new AlertDialog.Builder(getLocalContext());
		builder.setCustomTitle(StaticMethods.getTitleInCenter(getLocalContext(),
				getString(R.string.Server_Error))).setMessage(getString(R.string.offlinemessage));
		builder.setNegativeButton(getString(R.string.Ok), null);
		AlertDialog dialog = builder.show();
		// The message view exists only after show() has built the dialog, so it is looked up here
		// and then centered.
		TextView messageTextView = (TextView) dialog.findViewById(android.R.id.message);
		messageTextView.setGravity(Gravity.CENTER);
	
	}

}
