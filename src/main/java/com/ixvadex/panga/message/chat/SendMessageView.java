/*
 * Shows the message thread for the chosen contacts and sends new messages to them. initUI turns
 * the contact map, from the constructor or restored from the arguments, into a display line, a
 * recipient string, a contact id string and a sender name. The recipient string is both the lookup
 * key for loadSMS and the stored recipient of each sent message, so sent messages land in the same
 * thread. Sending posts a form through AndroidHTTP; a status 200 reply saves the message locally
 * and reloads the thread on a worker thread, with UI updates posted through the handler.
 */
package com.ixvadex.panga.message.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ixvadex.panga.R;
import com.ixvadex.panga.database.Message;
import com.ixvadex.panga.database.MessageDataSource;
import com.ixvadex.panga.db.model.Status;
import com.ixvadex.panga.iface.OnBackEventListener;
import com.ixvadex.panga.network.AndroidHTTP;
import com.ixvadex.panga.network.AndroidHttpListener;
import com.ixvadex.panga.network.HttpRequestType;
import com.ixvadex.panga.singelton.UserSettingPrefrence;
import com.ixvadex.panga.util.MyDialogProgressbar;
import com.ixvadex.panga.util.UserInfo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SendMessageView extends Fragment implements View.OnClickListener {
	
	private static String TAG = SendMessageView.class.getCanonicalName();

	private View sendMessageView;
	private Context localContext;
	private ListView listView;
	private Handler handler;
	private Button sendMsgBtn,backBtn;
	private SharedPreferences sharedPreferences;
	private TextView totxtview, headerTxt;
	private EditText textMessagTxt;
	private MyDialogProgressbar progressbar;
	private DetailSMSAdapter detailSMSAdapter;
	private MessageDataSource messageDataSource;

	private List<com.ixvadex.panga.database.Message> msgList;
	private UserInfo userInfo;

	/**
	 * Sender name stored with each sent message: the single contact's display name, or "none" when
	 * there is more than one contact.
	 */
	private String name = "";
	/**
	 * Rebuilt in initUI from the contact map. numberBuilder holds the recipient key and
	 * countactBuilder the contact id sent as the id parameter.
	 */
	private StringBuilder namesBuilder, numberBuilder,countactBuilder;
	private ArrayList<String> contactNumbers;
	
	private Map<String, ContactBean> msgContactMap;
	private OnBackEventListener onBackEventListener;
	
	public SendMessageView() {
	}
	
	/** The contacts are kept in the arguments too, for the no-arg re-creation after rotation or restore. */
	public SendMessageView(Map<String, ContactBean> pMsgContactMap, OnBackEventListener pOnBackEventListener) {
		msgContactMap = pMsgContactMap;
		onBackEventListener = pOnBackEventListener;
		Bundle arguments = new Bundle();
		// The field keeps the caller's map itself, while the arguments get a copy taken at this
		// point.
		arguments.putSerializable("msgContactMap", new HashMap<String, ContactBean>(pMsgContactMap));
		setArguments(arguments);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The field is set only when the two-argument constructor ran. After a no-arg re-creation
		// the contacts come back from the arguments, but the back listener stays null.
		if (msgContactMap == null) {
			msgContactMap = (Map<String, ContactBean>) getArguments().getSerializable("msgContactMap");
		}
		setUserInfo(UserInfo.getInstance());
		handler = new Handler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		this.setLocalContext(container.getContext());
		sendMessageView = LayoutInflater.from(getActivity()).inflate(
				R.layout.message_layout, null);
		progressbar = new MyDialogProgressbar(getLocalContext());
		// Disables row selection in MessagesView while this screen has a view; the back button
		// turns it on again.
		MessagesView.isActive = false;
		initUI();
		return sendMessageView;
	}

	private void initUI() {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getLocalContext());
		// All builders and lists are made fresh here, so a rebuilt view does not append the same
		// contacts twice.
		contactNumbers = new ArrayList<String>();
		backBtn = (Button) sendMessageView.findViewById(R.id.Heading_btn_right);
		backBtn.setOnClickListener(this);
		backBtn.setVisibility(View.VISIBLE);
		namesBuilder = new StringBuilder("To: ");
		numberBuilder = new StringBuilder();
		countactBuilder = new StringBuilder();
		messageDataSource = new MessageDataSource(getLocalContext());
		sendMsgBtn = (Button) sendMessageView.findViewById(R.id.sendbtn);
		sendMsgBtn.setOnClickListener(this);
		textMessagTxt = (EditText) sendMessageView.findViewById(R.id.sendeditText);
		headerTxt = (TextView) sendMessageView.findViewById(R.id.headertextView);
		headerTxt.setVisibility(View.VISIBLE);
		headerTxt.setTypeface(Typeface.DEFAULT_BOLD);
		totxtview = (TextView) sendMessageView.findViewById(R.id.totxtview);
		totxtview.setVisibility(View.GONE);
		listView = (ListView) sendMessageView.findViewById(R.id.msgdetaillistView);
		// With several contacts, names go to the To line and numbers are joined with trailing
		// commas. For example, Ann 111 and Bob 222 give "To: Ann,Bob," and "111,222," in map
		// iteration order. The contact id string stays empty and the sender name is "none".
		if(msgContactMap.size() > 1){
			totxtview.setVisibility(View.VISIBLE);
			for (Map.Entry<String, ContactBean> entry : msgContactMap.entrySet()) {
				String headerTxtStr = entry.getValue().getDisplayName();
				ContactBean contactBean = entry.getValue();
				namesBuilder.append(headerTxtStr).append(",");
				name = "none";
				contactNumbers.add(contactBean.getPhoneNumber());
				numberBuilder.append(contactBean.getPhoneNumber()).append(",");
				countactBuilder.append("");
			}
			totxtview.setText(namesBuilder);
		}else{
			for (Map.Entry<String, ContactBean> entry : msgContactMap.entrySet()) {
				 String headerTxtStr = entry.getValue().getDisplayName();
				 ContactBean contactBean = entry.getValue();
				 
				 // With no phone number, the display name serves as the recipient and lookup key.
				 // An empty map also lands in this branch, leaving the header as "To: " and the
				 // recipient string empty.
				 if(contactBean.getPhoneNumber() != null){
					 namesBuilder.append(headerTxtStr);
					 name = headerTxtStr;
					 countactBuilder.append(contactBean.getContactId());
					 contactNumbers.add(contactBean.getPhoneNumber());
					 numberBuilder.append(contactBean.getPhoneNumber());
				 }else{
					 namesBuilder.append(headerTxtStr);
					 name = headerTxtStr;
					 countactBuilder.append(contactBean.getContactId());
					 contactNumbers.add(headerTxtStr);
					 numberBuilder.append(headerTxtStr);
				 }
			}
			headerTxt.setText(namesBuilder.toString());
		}
	}
	
	
	
	private void loadSMS() {
		
		if(!progressbar.isShowing()){
			progressbar.show();
		}
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The lookup matches the exact recipient string, so "111,222," finds only messages
				// stored with that same joined recipient.
				messageDataSource.open();
				msgList = messageDataSource.getAllMsgAgainstToNumber(numberBuilder.toString());
				messageDataSource.close();
				
				if(msgList != null){
					handler.post(new Runnable() {

						@Override
						public void run() {
							detailSMSAdapter = new DetailSMSAdapter(getLocalContext(), msgList);
							listView.setAdapter(detailSMSAdapter);
							detailSMSAdapter.notifyDataSetChanged();
							// Scrolls to the last message in the order the data source returned.
							listView.setSelection(msgList.size()-1);
							listView.setFastScrollEnabled(true);
							if(progressbar.isShowing()){
								progressbar.dismiss();
							}
						}
					});
				}	
			}
		}).start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.Heading_btn_right:
			// On the constructor path, MessagesView is told with id 0, which reloads its list, and
			// this fragment removes itself because it was added over the list rather than
			// replacing it. Without a listener, the back stack is popped instead.
			if(onBackEventListener != null){
				onBackEventListener.onBackClickEvent(0);
				getFragmentManager().beginTransaction().remove(this).commit();
			}else{
				getFragmentManager().popBackStack();				
			}
			MessagesView.isActive = true;
			break;
		case R.id.sendbtn:
			sendMessageProcess();
			break;
		}
	}

	private void sendMessageProcess() {
		if (!preSendMessageValidation()) {
			return;
		}
		sendMessage(numberBuilder.toString(), textMessagTxt.getText().toString(),countactBuilder.toString());
	}

	private boolean preSendMessageValidation() {
		// Only an empty text box blocks sending.
		if (textMessagTxt.getText().length() <= 0) {
			textMessagTxt.setError("Please Type the message");
			return false;
		}
		return true;
	}

	public void sendMessage(String recevierNumber, String msgString, String contactId) {
		if(!progressbar.isShowing()){
			progressbar.show();
		}
		
		// The same random identifier goes to the server and into the local record, which ties the
		// two together.
		String identifier = UUID.randomUUID().toString();
		// The account's user name is sent as the sender number and stored as msgFrom.
		String account = UserSettingPrefrence.getInstance(getLocalContext()).getUserName();
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		 
		nameValuePairs.add(new BasicNameValuePair("message", msgString));
		nameValuePairs.add(new BasicNameValuePair("id", contactId));
		nameValuePairs.add(new BasicNameValuePair("identifier", identifier));
		nameValuePairs.add(new BasicNameValuePair("fromNumber", account));
		nameValuePairs.add(new BasicNameValuePair("toNumbers", recevierNumber));
		showingDialog();
		final AndroidHTTP androidHTTP = new AndroidHTTP();
		androidHTTP.setUrl("http://messaging.example/services/sms.php");
		androidHTTP.setPostParameters(nameValuePairs);
		androidHTTP.setHTTPType(HttpRequestType.HTTPPost);		 
		 
		// Both callbacks route UI work through the handler and end by calling killMe on the
		// request.
		androidHTTP.setListener(new AndroidHttpListener() {
			
			@Override
			public void errorOccured(String pError) {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						// Read through the kept context: the fragment may be detached by now.
						Toast.makeText(getLocalContext(), getLocalContext().getString(R.string.Server_Error), Toast.LENGTH_SHORT).show();
						dismissedDialog();
					}
				});
				
				if(androidHTTP != null) {
					androidHTTP.killMe();
				}
				
			}
			
			@Override
			public void dataRecieved(byte[] data) {
				// Decoded with the platform default charset, UTF-8 on Android, then parsed into a
				// MessageResponse. A null parse result gets a generic error toast.
				String value = new String(data);
				Gson gson = new Gson();
				final MessageResponse response = gson.fromJson(value, MessageResponse.class);

				if(response != null) {
					// Only code 200 stores the message. Any other code shows the server's status
					// message, and the text box keeps its content.
					if(response.status.getCode() == 200) {
						com.ixvadex.panga.database.Message msMessage = new com.ixvadex.panga.database.Message();
						msMessage.setMsgFrom(account);
						msMessage.setMsgStatus(0);
						msMessage.setMsgTxt(msgString);
						msMessage.setMsgTo(recevierNumber);
						msMessage.setMsgTime(getTimeStamp());
						msMessage.setMsgIdentifier(identifier);
						msMessage.setSenderName(name);
						msMessage.setContactId(contactId);
						
						saveMessageInDB(msMessage);
					} else {
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(localContext, response.status.getMessage(), Toast.LENGTH_SHORT).show();
							}
						});
					}
				} else {
					handler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(localContext, "Server Error!", Toast.LENGTH_SHORT).show();
						}
					});
				}
				// Posted through the handler, so the dialog closes on the UI thread whatever this
				// callback ended with.
				dismissedDialog();
				
				if(androidHTTP != null) {
					androidHTTP.killMe();
				}
			}
			
		});
		androidHTTP.start();
	}
	
	
	private void dismissedDialog() {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if(progressbar != null && progressbar.isShowing()) {
					progressbar.dismiss();
				}
			}
		});
	}
	
	private void showingDialog() {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
					if(progressbar != null && !progressbar.isShowing()) {
						progressbar.show();
					}
			}
		});
				
	}
	
	/**
	 * Opens the store, inserts and closes it. A returned id above zero counts as stored and clears
	 * the text box on the UI thread, and the thread is then reloaded so the new message shows.
	 */
	private void saveMessageInDB(com.ixvadex.panga.database.Message pMsgBean) {
		messageDataSource.open();
		final com.ixvadex.panga.database.Message msg = messageDataSource.addMessage(pMsgBean);
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (msg.getId() > 0) {
					textMessagTxt.setText("");
				}
			}
		});
		messageDataSource.close();
		loadSMS();
	}
	
	/**
	 * Gson fills the private status field by reflection from the reply's "status" member; only its
	 * code and message are read.
	 */
	class MessageResponse implements Serializable{
		private static final long serialVersionUID = 1L;
		@SerializedName("status")
		private Status status;
	}
	
 	/**
 	 * Formats day/month/year with a 12-hour clock and an AM/PM marker, in the default locale and
 	 * time zone. It returns null only if formatting throws.
 	 */
 	public static String getTimeStamp() { 
		String currentDateandTime = null; 
		try { 
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
			currentDateandTime = sdf.format(new Date());
		} catch (Exception e) { 
			Log.e(TAG, "Error occure while getting server date and time" + e); 
		} 
		return currentDateandTime; 
	}
	
	
	/**
	 * Wraps the user name as a SIP URI on a fixed host at port 5060.
	 */
	public static String getSipUri(String pUserName){
		String sipMessStr = "sip:"+pUserName+"@203.0.113.10:5060";
		return sipMessStr;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the thread every time the screen returns, including after a restore once the
		// view is rebuilt.
		loadSMS();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	//getters and setters
	public Context getLocalContext() {
		return localContext;
	}

	public void setLocalContext(Context localContext) {
		this.localContext = localContext;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
