/*
 * Shows call rates for a chosen country as a fragment. While a progress dialog shows, a background
 * thread reads the countrycode raw CSV into countryList and countryCodeMap. Tapping the dropdown
 * opens a dialog listing the countries; choosing one posts the user name and dial code to the
 * rates service. The JSON reply is parsed with Gson into a RateWraper, and each RateBean becomes
 * one row in mLinearLayout. mHandler, created in initUI, carries every UI change and every show or
 * dismiss of the progress dialog back to the main thread.
 */
package com.ixvadex.panga.more;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixvadex.panga.R;
import com.ixvadex.panga.db.model.ContryInfo;
import com.ixvadex.panga.db.model.RateBean;
import com.ixvadex.panga.db.model.RateWraper;
import com.ixvadex.panga.network.AndroidHTTP;
import com.ixvadex.panga.network.AndroidHttpListener;
import com.ixvadex.panga.network.HttpRequestType;
import com.ixvadex.panga.singelton.UserSettingPrefrence;
import com.ixvadex.panga.util.MyDialogProgressbar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.linphone.mediastream.Log;

/**
 * This is rates rates view contains how much rates is there.
 * 
 * 
 */
public class RateView extends Fragment implements View.OnClickListener {

	private Context localContext;
	private View rateView;
	private Button backBtn;
	private TextView headerTxt;
	/**
	 * Keyed by the second CSV column (the ISO code); filled by readCsvFile together with
	 * countryList, which keeps the file order.
	 */
	private Map<String, ContryInfo> countryCodeMap;
	private TextView dropdownTextView;
	private List<ContryInfo> countryList;
	private MyDialogProgressbar progressbar;
	private LinearLayout mLinearLayout;
	private TelephonyManager telephoneManager;
	/**
	 * Dial code of the chosen country, set just before each request and read by getParamsForRates.
	 */
	private String countryCode = "";
	private Handler mHandler;
	private static String TAG = RateView.class.getCanonicalName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		try {
			// Any failure here is only logged, and rateView may then be returned as null.
			setLocalContext(container.getContext());
			rateView = LayoutInflater.from(getActivity()).inflate(R.layout.rate_view, null);
			initUI();
		} catch (Exception e) {
			Log.e(TAG, " Error while creating rate views and erorr message is =" + e.getMessage());
		}
		return rateView;
	}

	private void initUI() {
		try {
			progressbar = new MyDialogProgressbar(getLocalContext());
			// Must be created before loadCSVFileToObject, which posts to it at once.
			mHandler = new Handler();
			backBtn = (Button) rateView.findViewById(R.id.backbtn);
			backBtn.setVisibility(View.VISIBLE);
			backBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getFragmentManager().popBackStack();
				}
			});
			headerTxt = (TextView) rateView.findViewById(R.id.headertextView);
			headerTxt.setVisibility(View.VISIBLE);
			headerTxt.setTypeface(Typeface.DEFAULT_BOLD);
			headerTxt.setText("Rates");

			telephoneManager = (TelephonyManager) getLocalContext().getSystemService(Context.TELEPHONY_SERVICE);
			dropdownTextView = (TextView) rateView.findViewById(R.id.dropdownTextView);
			dropdownTextView.setOnClickListener(this);
			dropdownTextView.setText("Select your Country");
			mLinearLayout = (LinearLayout) rateView.findViewById(R.id.containverview);
			// Called last, after progressbar and mHandler exist, because showingDialog needs both.
			loadCSVFileToObject();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the dropdown uses this listener; the back button has its own.
		switch (v.getId()) {
		case R.id.dropdownTextView:
			countryBoxProcess();
			break;
		}

	}

	private void countryBoxProcess() {
		countryDialoboxDialogBox();
	}

	/**
	 * This method for getting countries dialog box.
	 */
	private void countryDialoboxDialogBox() {
		final Dialog custom = new Dialog(getLocalContext());
		ListView list = new ListView(getLocalContext());
		CountryAdapter countryAdapter = new CountryAdapter(countryList, getLocalContext());
		list.setAdapter(countryAdapter);
		custom.setTitle("Choose your country");
		custom.setContentView(list);
		custom.show();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int postion, long id) {

				final ContryInfo contryInfo = countryList.get(postion);
				// Posted, so the choice is handled after the click callback returns.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						String currentCountry = contryInfo.getCountryName();
						// '+' becomes a space, which getParamsForRates trims; for example "+44"
						// becomes " 44" and then "44".
						countryCode = contryInfo.getDialCode().replace("+", " ");
						executeRequest(100, "http://voip-service.example/services/getrates.php", getParamsForRates());
						dropdownTextView.setText(currentCountry);
						// Old rows are cleared at once, before the reply arrives; showRates clears
						// again before it adds the new ones.
						mLinearLayout.removeAllViews();
						custom.dismiss();
					}
				});

			}
		});

	}

	/**
	 * This method for getting parameters for rates
	 */
	public List<NameValuePair> getParamsForRates() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		try {
			String userId = UserSettingPrefrence.getInstance(getLocalContext()).getUserName();

			JSONObject variable = new JSONObject();
			variable.put("user", userId);
			variable.put("countryCode", countryCode.trim());
			// The server gets one form field, "json", holding an object with user and countryCode.
			nameValuePairs.add(new BasicNameValuePair("json", variable.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nameValuePairs;
	}

	/**
	 * This method for executing http request to server.
	 */
	private void executeRequest(int pRequestId, String pUrl, List<NameValuePair> pNameValuePairs) {
		// Shows the progress dialog; both reply paths below end in dismissedDialog, the data path
		// through showRates.
		showingDialog();
		// A new client for each request, in a local, so the callbacks kill their own request and
		// not a newer one in flight.
		final AndroidHTTP androidHTTP = new AndroidHTTP();
		androidHTTP.setUrl(pUrl);
		androidHTTP.setPostParameters(pNameValuePairs);
		androidHTTP.setHTTPType(HttpRequestType.HTTPPost);
		androidHTTP.setListener(new AndroidHttpListener() {

			@Override
			public void errorOccured(String pError) {

				// Posted because the listener may be called off the main thread.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// Read through the kept context: the fragment may be detached by now.
						Toast.makeText(getLocalContext(), getLocalContext().getString(R.string.Server_Error), Toast.LENGTH_SHORT).show();
						dismissedDialog();
					}
				});

				if (androidHTTP != null) {
					androidHTTP.killMe();
				}
			}

			@Override
			public void dataRecieved(byte[] data) {
				// Decoded with the platform default charset.
				String value = new String(data);
				showRates(value);
				if (androidHTTP != null) {
					androidHTTP.killMe();
				}
			}
		});
		// Started only after the listener is set, so no reply arrives without a handler.
		androidHTTP.start();
	}

	/**
	 * This method parses the rates from the json response and shows them.
	 */
	private void showRates(final String pJosonValue) {

		Gson gson = new Gson();

		try {

			// A malformed reply throws here, or at getRateList on a null wrapper; the catch only
			// dismisses the dialog, and the rows stay empty.
			final RateWraper mRateWraper = gson.fromJson(pJosonValue, RateWraper.class);
			final List<RateBean> rateList = mRateWraper.getRateList();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mLinearLayout.removeAllViews();
					for (RateBean rateBean : rateList) {
						addToView(rateBean);
					}
				}
			});
			// Posts after the rows runnable on the same handler, so the dialog closes only after
			// the rows are added.
			dismissedDialog();
		} catch (Exception e) {
			e.printStackTrace();
			dismissedDialog();
		}

	}

	/**
	 * Runs on the main thread through showRates; each call inflates one rate_view_item and appends
	 * it in the order of the reply.
	 */
	private void addToView(RateBean rateBean) {
		LayoutInflater li = (LayoutInflater) getLocalContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View addView = li.inflate(R.layout.rate_view_item, null);
		TextView countryNameTxtView = (TextView) addView.findViewById(R.id.countryNametextView);
		countryNameTxtView.setText(rateBean.getCountryName());
		TextView countryCodeTxtView = (TextView) addView.findViewById(R.id.countryCodetextView);
		countryCodeTxtView.setText(rateBean.getCountryCode());
		TextView countryRateTxtView = (TextView) addView.findViewById(R.id.countryratetextView);
		countryRateTxtView.setText(rateBean.getRate());
		mLinearLayout.addView(addView);

	}

	/**
	 * This method for loading CSV files to the object
	 */
	private void loadCSVFileToObject() {

		showingDialog();

		new Thread(new Runnable() {
			@Override
			public void run() {

				// Runs off the main thread; the dialog that loadCSVFileToObject asked for stays up
				// until dismissedDialog below.
				readCsvFile();
				String countryIsoName = telephoneManager.getSimCountryIso();
				if (countryCodeMap != null || countryCodeMap.containsKey(countryIsoName.toUpperCase())) {
					ContryInfo info = countryCodeMap.get(countryIsoName.toUpperCase());
				}
				dismissedDialog();
			}
		}).start();
	}

	/**
	 * This is reading a CSV file.
	 */
	private void readCsvFile() {
		countryCodeMap = new HashMap<String, ContryInfo>();
		countryList = new ArrayList<ContryInfo>();
		InputStream is = getResources().openRawResource(R.raw.countrycode);
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		String line = "";
		try {
			while ((line = reader.readLine()) != null) {
				// Each line needs at least three comma-separated fields: name, ISO code and dial
				// code. A shorter line throws ArrayIndexOutOfBoundsException out of this method,
				// because only IOException is caught.
				String[] RowData = line.split(",");
				ContryInfo country = new ContryInfo();
				country.setCountryName(RowData[0]);
				country.setCountryiso(RowData[1]);
				country.setDialCode(RowData[2]);
				countryList.add(country);
				// With a duplicate ISO code, the map keeps the later row while the list keeps
				// both.
				countryCodeMap.put(RowData[1], country);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();

			}
		}

	}

	/**
	 * This method for dismissing dialog
	 */
	private void dismissedDialog() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The check runs on the main thread, so overlapping show and dismiss requests from
				// several threads are applied one at a time against the dialog's real state.
				if (progressbar != null && progressbar.isShowing()) {
					progressbar.dismiss();
				}
			}
		});
	}

	/**
	 * This method for showing dialog box.
	 */
	private void showingDialog() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Skips show when the dialog is already up, so overlapping loads show it only
				// once.
				if (progressbar != null && !progressbar.isShowing()) {
					progressbar.show();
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

}
