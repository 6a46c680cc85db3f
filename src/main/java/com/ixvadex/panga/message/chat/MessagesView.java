/*
 * Shows one row per conversation from the local message store and opens the compose screen on top
 * of itself. Each resume does one of two things. If MessageInfo holds a pending new-message
 * request, it consumes it and opens SendMessageView for those contacts. Otherwise it reloads the
 * list: messages are read on a worker thread, grouped by recipient and cut to one per group, then
 * handed back through the handler to a MessageAdapter. The static isActive flag gates row
 * selection, and this fragment is both the adapter's selection listener and the back listener of
 * the screens it opens.
 */
package com.ixvadex.panga.message.chat;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvadex.panga.R;
import com.ixvadex.panga.database.Message;
import com.ixvadex.panga.database.MessageDataSource;
import com.ixvadex.panga.iface.OnBackEventListener;
import com.ixvadex.panga.singelton.MessageInfo;
import com.ixvadex.panga.util.MyDialogProgressbar;
import com.ixvadex.panga.util.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessagesView extends Fragment implements View.OnClickListener, MessageListener, OnBackEventListener {

	private View messagesView;
	private Context localContext;
	private ListView smsListView;
	private Handler handler;
	private MessageListener messageListener;
	private MessageAdapter messageAdapter;
	private MyDialogProgressbar progressbar = null; 

	private UserInfo userInfo;

	private Button backBtn;
	private Button writeMsgBtn;
	private TextView headerTxt;

	private OnBackEventListener onBackEventListener;

	public static String isNewMSG = "isNewMSG"; 
	/**
	 * Shared by all instances. SendMessageView sets it false when its view is built and true when
	 * its back button is pressed, and onResume here sets it true. messageSelected does nothing
	 * while it is false.
	 */
	public static boolean isActive=true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created on the main thread in onCreate, so runnables posted to it from the loader thread
		// update the list and progress dialog on the UI thread.
		handler = new Handler();
		// The adapter is given this listener, so a tapped row comes back to messageSelected below.
		this.setMessageListener(this);
		setUserInfo(UserInfo.getInstance());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The context comes from the container, so the fragment must be placed into a parent view.
		// It is kept for the dialog, the database and the adapter.
		this.setLocalContext(container.getContext());
		setOnBackEventListener(this);
		messagesView = LayoutInflater.from(getActivity()).inflate(
				R.layout.messages_view, null);
		initUI();
		return messagesView;
	}

	private void initUI() {
		progressbar = new MyDialogProgressbar(getLocalContext());
		backBtn = (Button) messagesView.findViewById(R.id.Heading_btn_right);
		backBtn.setVisibility(View.GONE);
		writeMsgBtn = (Button) messagesView.findViewById(R.id.messagebtn);
		writeMsgBtn.setOnClickListener(this);
		
		writeMsgBtn.setVisibility(View.VISIBLE);
		
		headerTxt = (TextView) messagesView
				.findViewById(R.id.headertextView);
		headerTxt.setVisibility(View.VISIBLE);
		headerTxt.setTypeface(Typeface.DEFAULT_BOLD);
		headerTxt.setText(this.getText(R.string.messageview));
		smsListView = (ListView) messagesView
				.findViewById(R.id.smscontactlistview);
	}

	private void showMessages() {
		if(!progressbar.isShowing()){
			progressbar.show();
		}
		// Only the database read and grouping run off the UI thread; the adapter swap and the
		// dialog dismissal are posted back.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Locals of this load, so an earlier load still running shares none of them, nor
				// the database it closes.
				final MessageDataSource messageDataSource = new MessageDataSource(getLocalContext());
				messageDataSource.open();
				final List<Message> msgList = messageDataSource.getAllMessage();
				messageDataSource.close();
				
				final Map<String, List<Message>> msgMap = new HashMap<String, List<Message>>();
				
				// group the messages by recipient number
				for(int index = 0; index < msgList.size(); index++){
					Message message = msgList.get(index);
					String toMsgNumber = message.getMsgTo();
					
					if (msgMap.containsKey(toMsgNumber)) {
						List<Message> tempArray = msgMap.get(toMsgNumber);
						msgMap.remove(toMsgNumber);
						tempArray.add(message);
						msgMap.put(toMsgNumber, tempArray);
					} else {
						List<Message> tempArray = new ArrayList<Message>();
						tempArray.add(message);
						msgMap.put(toMsgNumber, tempArray);
					}
				}
				
				// One message per recipient. For messages A1, B1, A2 to recipients A and B, the
				// map holds A→[A1, A2] and B→[B1], so this list gets A2 and B1, where last means
				// last in the order getAllMessage returned. Rows follow HashMap iteration order.
				final List<Message> msgSortList = new ArrayList<Message>();
				
				// keep the last message of each conversation
				for (Map.Entry<String, List<Message>> entry : msgMap.entrySet()) {
					try {
						List<Message> msglist = entry.getValue();
						msgSortList.add(msglist.get(msglist.size() - 1));
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}

				System.out.println(msgSortList);

				handler.post(new Runnable() {

					@Override
					public void run() {
						messageAdapter = new MessageAdapter(getLocalContext(),
								msgSortList, getMessageListener());

						smsListView.setAdapter(messageAdapter);
						messageAdapter.notifyDataSetChanged();
						smsListView.setFastScrollEnabled(true);
						if(progressbar.isShowing()){
							progressbar.dismiss();
						}
					}
				});

			}
		}).start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.messagebtn:
			
			// The contact picker gets the same back listener, so its back events land in
			// onBackClickEvent here.
			ContactBookView contactBookView = new ContactBookView(getOnBackEventListener());
			loadFragmentView(contactBookView, null);

			break;
		}

	}

	@SuppressWarnings("unused")
	private void loadFragment(Bundle pBundle) {
		
		SendMessageView sendFragment = new SendMessageView();
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.message_view_fragment, sendFragment, "SendMessageView");
		if (pBundle != null) {
			sendFragment.setArguments(pBundle);
		}
		ft.addToBackStack(null);
		ft.commit();
	}
	
	/**
	 * Adds the new screen over this one in the shared container instead of replacing it, so this
	 * fragment and its list stay alive underneath. The back stack entry lets system back pop it,
	 * and arguments are set only when a bundle is given.
	 */
	private void loadFragmentView(Fragment pFragment,Bundle pBundle) {

		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.addToBackStack(null);
		if(pBundle != null) {
			pFragment.setArguments(pBundle);
		}
		fragmentTransaction.add(R.id.message_view_fragment, pFragment);
		fragmentTransaction.commit();
	}

	@Override
	public void messageSelected(Message messageBean, ContactBean contactBean) {
		if (MessagesView.isActive) {

			Map<String, ContactBean> tempMsgMap = new HashMap<String, ContactBean>();
			
			
			// A contact with a phone number is passed as is, keyed by display name. Otherwise a
			// placeholder is built from the message, using its sender name as the display name and
			// its recipient as the number, so SendMessageView can still load and send to that
			// conversation.
			if (contactBean.getPhoneNumber() != null) {
				tempMsgMap.put(contactBean.getDisplayName(), contactBean);
			} else {
				
				
				ContactBean contactBeans = new ContactBean();
				
				contactBeans.setChecked(false);
				contactBeans.setContactId("");
				contactBeans.setContactImage("");
				contactBeans.setDisplayName(messageBean.getSenderName());
				contactBeans.setFavorite(0);
				contactBeans.setHomeNumber("");
				contactBeans.setPhoneNumber(messageBean.getMsgTo());
				tempMsgMap.put(messageBean.getSenderName(), contactBeans);
			}
			SendMessageView messageView = new SendMessageView(tempMsgMap, getOnBackEventListener());
			loadFragmentView(messageView, null);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MessagesView.isActive = true;
		
		// A pending request wins over the list. The bean is replaced by an inactive one first, so
		// the next resume shows the list instead of reopening the compose screen.
		if (MessageInfo.getInstance().getNewMessageBean() != null
				&& MessageInfo.getInstance().getNewMessageBean().isActive()) {

			MessageInfo.getInstance().setNewMessageBean(new NewMessageBean("", false));
			SendMessageView messageView = new SendMessageView(MessageInfo.getInstance().getMsgContactMap(), getOnBackEventListener());
			loadFragmentView(messageView, null);
			
		} else {
			
			showMessages();
			
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
		
	//message back event
	@Override
	public void onBackClickEvent(int id) {
		// Id 100 reopens the compose screen for the contacts held in MessageInfo, if any. Every
		// other id, including the 0 sent by SendMessageView's back button, reloads the
		// conversation list.
		if(id == 100){
			if (MessageInfo.getInstance().getMsgContactMap() != null) {
				SendMessageView messageView = new SendMessageView(MessageInfo
						.getInstance().getMsgContactMap(), getOnBackEventListener());
				loadFragmentView(messageView, null);
			}
		}else{
			showMessages();
		}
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

	public MessageListener getMessageListener() {
		return messageListener;
	}

	public void setMessageListener(MessageListener messageListener) {
		this.messageListener = messageListener;
	}
	
	public OnBackEventListener getOnBackEventListener() {
		return onBackEventListener;
	}

	public void setOnBackEventListener(OnBackEventListener onBackEventListener) {
		this.onBackEventListener = onBackEventListener;
	}
	
}
