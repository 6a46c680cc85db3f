/*
 * A fragment screen where the user types a voucher code and redeems it against their account.
 * Tapping sendBtn rejects an empty field, then builds one "json" form field holding the user name
 * and the voucher text. It posts that through a fresh AndroidHTTP whose listener parses the reply
 * with Gson into a VoucherWraper. The listener's work reaches the views only through runnables
 * posted on mHandler, and the progress dialog is shown before the request and dismissed on every
 * outcome path.
 */
package com.ixvadex.panga.more;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixvadex.panga.R;
import com.ixvadex.panga.db.model.VoucherWraper;
import com.ixvadex.panga.network.AndroidHTTP;
import com.ixvadex.panga.network.AndroidHttpListener;
import com.ixvadex.panga.network.HttpRequestType;
import com.ixvadex.panga.singelton.BackGroundProcess;
import com.ixvadex.panga.singelton.UserSettingPrefrence;
import com.ixvadex.panga.util.MyDialogProgressbar;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TopUpVoucherView extends Fragment implements View.OnClickListener {

	/**
	 * Bound to the looper of the thread that constructs the fragment, so every toast, dialog
	 * change and text update from the listener runs there.
	 */
	private Handler mHandler = new Handler();

	private MyDialogProgressbar progressbar = null;

	private TextView headerTxt, balanceRatTxt;

	private View topUpView;

	private EditText voucherEditTextView;

	private Button sendBtn, backBtn;

	/**
	 * Set from the container in onCreateView and used for toasts, the dialog and preferences in
	 * place of getActivity().
	 */
	private Context localContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Needs a non-null container, so the fragment must be added into a view group.
		setLocalContext(container.getContext());
		topUpView = LayoutInflater.from(getActivity()).inflate(
				R.layout.top_up_voucher_view, null);
		// Must run after topUpView is assigned, because every view lookup reads from it.
		initUI();
		return topUpView;
	}

	private void initUI() {
		// Any exception during setup is only logged, which can leave later fields null.
		try {
			progressbar = new MyDialogProgressbar(getLocalContext());
			backBtn = (Button) topUpView.findViewById(R.id.backbtn);
			backBtn.setVisibility(View.VISIBLE);
			backBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getFragmentManager().popBackStack();
				}
			});

			headerTxt = (TextView) topUpView.findViewById(R.id.headertextView);
			headerTxt.setVisibility(View.VISIBLE);
			headerTxt.setTypeface(Typeface.DEFAULT_BOLD);
			headerTxt.setText(getText(R.string.topupvoucher));

			balanceRatTxt = (TextView) topUpView.findViewById(R.id.balancerate);

			voucherEditTextView = (EditText) topUpView
					.findViewById(R.id.vouchereditText);

			sendBtn = (Button) topUpView.findViewById(R.id.sendBtn);
			sendBtn.setOnClickListener(this);

			BackGroundProcess.getInstance().calCulateBalance(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendBtn:
			voucherSendProcess();
			break;

		default:
			break;
		}
	}

	private void voucherSendProcess() {

		String voucherNumber = voucherEditTextView.getText().toString();

		// Only length is checked, so "   " (length 3) is still sent as a voucher.
		if (voucherNumber.length() < 1) {
			Toast.makeText(getLocalContext(),
					"Please enter voucher Number", Toast.LENGTH_SHORT).show();
		} else {
			executeRequest(100, "https://voucher-service.example/services/rechargevoucher.php",
					getParamsForVoucher(), true);
		}
	}

	/**
	 * Returns one pair, for example json={"user":"u1","voucherID":"1234"}; on a JSONException the
	 * list comes back empty. The voucher text is read from the field again, not passed in.
	 */
	public List<NameValuePair> getParamsForVoucher() {

		String userId = "";
		userId = UserSettingPrefrence.getInstance(
				getLocalContext()).getUserName();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		JSONObject variable = new JSONObject();
		try {
			// A null user name becomes the text "null" here, since valueOf(Object) is used.
			variable.put("user", String.valueOf(userId));
			variable.put("voucherID", voucherEditTextView.getText().toString());
			nameValuePairs
					.add(new BasicNameValuePair("json", variable.toString()));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return nameValuePairs;
	}

	/**
	 * Each listener callback both posts UI work and releases its own request.
	 */
	private void executeRequest(int pRequestId, String pUrl,
			List<NameValuePair> pNameValuePairs, boolean isShowingProgressBar) {

		if (isShowingProgressBar)
			showingDialog();

		// A local for each request, so the listeners below call killMe on the request that
		// invoked them and a newer one in flight keeps its answer.
		final AndroidHTTP androidHTTP = new AndroidHTTP();

		androidHTTP.setUrl(pUrl);
		androidHTTP.setPostParameters(pNameValuePairs);
		androidHTTP.setHTTPType(HttpRequestType.HTTPPost);
		androidHTTP.setListener(new AndroidHttpListener() {

			@Override
			public void errorOccured(String pError) {
				// The toast and dismissal are posted, while killMe runs directly on the calling
				// thread.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// Read through the kept context: the fragment may be detached by now.
						Toast.makeText(getLocalContext(),
								getLocalContext().getString(R.string.Server_Error),
								Toast.LENGTH_SHORT).show();
						dismissedDialog();
					}
				});
				if (androidHTTP != null)
					androidHTTP.killMe();
			}

			@Override
			public void dataRecieved(byte[] data) {

				String value = "";
				try {
					value = new String(data, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Log.e("Reponse", "" + value);

				// If the body decodes to "", Gson returns null, the status read throws, and the
				// catch only dismisses the dialog.
				voucherProcessResponse(value);

				if (androidHTTP != null)
					androidHTTP.killMe();
			}
		});
		androidHTTP.start();
	}

	/**
	 * Runs on the listener's thread. Parsing happens here and all view changes are posted. With
	 * status 200 and result "1" the field is cleared and the balance shows e.g. amount 50,
	 * currency USD as "50 USD". Any other result shows a toast, and a non-200 status shows the
	 * server's message.
	 */
	private void voucherProcessResponse(String pJsonValue) {

		try {
			Gson gson = new Gson();
			final VoucherWraper mVoucherWraper = gson.fromJson(pJsonValue,
					VoucherWraper.class);
			System.out.println(mVoucherWraper);
			if (mVoucherWraper.getStatus().getCode() == 200) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (mVoucherWraper.getVoucherResponse().getResult()
								.equals("1")) {
							voucherEditTextView.setText("");
							String value = mVoucherWraper.getVoucherResponse()
									.getAmount() + " "
									+ mVoucherWraper.getVoucherResponse()
											.getCurrency();
							balanceRatTxt.setText(value);
						} else {
							Toast.makeText(getLocalContext(),
									"Invalid Voucher Number or Voucher already used",
									Toast.LENGTH_SHORT).show();
						}

					}
				});
			} else {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(
								getLocalContext(),
								mVoucherWraper.getStatus().getMessage()
										.toString(), Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
			// Posted after the result runnable on the same handler, so the dialog closes only
			// after the message or balance update runs.
			dismissedDialog();
		} catch (Exception e) {
			e.printStackTrace();
			dismissedDialog();
		}

	}

	/**
	 * Posting lets any thread call this, and the isShowing check makes repeat calls harmless.
	 */
	private void showingDialog() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (!progressbar.isShowing())
					progressbar.show();
			}
		});

	}

	/**
	 * Safe to call more than once per request, as the isShowing check skips an already closed
	 * dialog.
	 */
	private void dismissedDialog() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (progressbar.isShowing())
					progressbar.dismiss();
			}
		});

	}

	public Context getLocalContext() {
		return localContext;
	}

	public void setLocalContext(Context localContext) {
		this.localContext = localContext;
	}
}
