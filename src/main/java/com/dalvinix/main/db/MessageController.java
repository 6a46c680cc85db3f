/*
 * Wraps one MessageDataSource behind a lazily created shared instance and tells registered
 * ChatMessagesListener objects about saved text messages and changed delivery states. Each method
 * forwards to the data source, logs any exception and returns a default such as -1, false or an
 * empty list. Text saves notify listeners only for sent or received messages, status updates
 * notify after each update, and image saves and deletes notify no one.
 */
package com.dalvinix.main.db;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.dalvinix.main.db.model.MessageModel;
import com.dalvinix.main.listener.ChatMessagesListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.linphone.core.LinphoneChatMessage;

public class MessageController {

	private static final String TAG = MessageController.class.getCanonicalName();

	private static MessageController mInstance = null;
	private MessageDataSource mMessageDataSource = null;

	private Context context;
	/**
	 * A copy-on-write set ignores duplicate listeners and lets listeners be added or removed while
	 * a notification loop is iterating.
	 */
	private Set<ChatMessagesListener> mListeners = new CopyOnWriteArraySet<ChatMessagesListener>();

	public void addListener(ChatMessagesListener listener) {
		mListeners.add(listener);
	}

	public void removeListener(ChatMessagesListener listener) {
		mListeners.remove(listener);
	}

	public MessageController(Context pContext) {
		this.context = pContext;
		mMessageDataSource = new MessageDataSource(pContext);
	}

	public static MessageController getInstance(Context pContext) {
		// Only the context from the first call is kept; later arguments are ignored.
		if (mInstance == null) {
			mInstance = new MessageController(pContext);
		}
		return mInstance;
	}

	/**
	 * Returns -1 unless the save yields an id of 1 or more. Callers mark direction with an empty
	 * string: an empty "from" means sent, and an empty "to" means received. If neither is empty,
	 * the message is saved but no listener is told. A null "from" makes the save fail, so -1 is
	 * returned and no listener is told.
	 */
	public long saveTextMessage(String from, String to, String mesage) {
		long messageId = -1;
		try {
			if (mMessageDataSource != null) {
				messageId = mMessageDataSource.saveTextMessage(from, to, mesage);
				if (messageId >= 1) {
					// The saved row is read back once and the same model is handed to every
					// listener.
					MessageModel mMessageModel = mMessageDataSource.findByMessageId(messageId);
					for (ChatMessagesListener listener : mListeners) {
						// "from" is tested first, so a message with both fields empty is reported
						// as sent.
						if (from.equals("")) {
							listener.messageSendAndSaved(messageId, mMessageModel);
						} else if (to.equals("")) {
							listener.messageReceivedAndSaved(messageId, mMessageModel);
						}
					}
				}
			}
		} catch (Exception exc) {
			Log.e(TAG, " Error while save text messge and error is =" + exc.getMessage());
		}
		return messageId;
	}

	public void updateTextMessageStatus(LinphoneChatMessage pLinphoneChatMessage, LinphoneChatMessage.State state, String to) {
		try {
			if (mMessageDataSource != null) {
				// Listeners are told about whatever model the data source returns, once per
				// listener, after the update.
				MessageModel mMessageModel = mMessageDataSource.updateTextMessageStatus(pLinphoneChatMessage, state, to);
				for (ChatMessagesListener listener : mListeners) {
					listener.updateMessageStatus(mMessageModel);
				}

			}
		} catch (Exception e) {
			Log.e(TAG, "Error while updating text message response");
		}
	}

	public long saveImageMessage(String from, String to, Bitmap bitMap) {
		long id = -1;
		try {
			if (mMessageDataSource != null) {
				// Returns -1 when there is no data source or the save throws; no listener is
				// notified for images.
				id = mMessageDataSource.saveImageMessage(from, to, bitMap);
			}
		} catch (Exception exc) {
			Log.e(TAG, " Error while save text messge and error is =" + exc.getMessage());
		}
		return id;
	}

	public void deleteRecordAgainstID(String[] pIds) {
		try {
			if (mMessageDataSource != null) {
				mMessageDataSource.deleteRecordAgainstID(pIds);
			}
		} catch (Exception e) {
			Log.e(TAG, " Error while delete sip message and error message is =" + e.getMessage());
		}
	}

	public boolean deleteMessageAgainstMsgId(long id) {
		boolean isDeleted = false;
		try {
			if (mMessageDataSource != null) {
				// Stays false when there is no data source or the call throws.
				isDeleted = mMessageDataSource.deleteMessageAgainstMsgId(id);
			}
		} catch (Exception e) {
			Log.e(TAG, "Error while finding message agains id and eror message is =" + e.getMessage());
		}
		return isDeleted;
	}

	public List<MessageModel> getAllMessageUser(String msgUserLogin) {
		List<MessageModel> msgList = new ArrayList<MessageModel>();
		try {
			if (mMessageDataSource != null) {
				// The data source's result replaces the empty default, so the caller gets whatever
				// list it returns.
				msgList = mMessageDataSource.getAllMessageUser(msgUserLogin);
			}
		} catch (Exception exc) {
			Log.e(TAG, " Error while save text messge and error is =" + exc.getMessage());
		}
		return msgList;
	}

}
