/*
 * Sends text chat messages over the Linphone core and records ordinary messages through the
 * message controller. One shared instance is created on first getInstance, and the core and
 * controller it looks up at that moment are kept for its lifetime. Each send builds a SIP URI from
 * the receiver number and domain, gets or creates the chat room for it, and sends. Two fixed
 * marker strings are sent without being stored or tracked.
 */
package com.dalvinix.main;

import android.content.Context;

import com.dalvinix.main.db.MessageController;

import org.linphone.core.LinphoneChatMessage;
import org.linphone.core.LinphoneChatRoom;
import org.linphone.core.LinphoneCore;

public class MessageChatManager {
        private Context msgContext = null;
        private LinphoneCore mLinphoneCore = null;
        /**
         * Kept in a field and reassigned on each send when a core is present.
         */
        private LinphoneChatRoom chatRoom = null;

        private static final String EMPTY_CODE = "#36789#";
        private static final String TYPING_CODE = "#897464#";
        private static MessageChatManager instance = null;
        private MessageController messageController = null;

        /**
         * The core is read once here; if the manager has no core yet, this instance keeps null.
         */
        public MessageChatManager(Context pContext) {
                msgContext = pContext;
                mLinphoneCore = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
                messageController = MessageController.getInstance(msgContext);
        }

        /**
         * The context from the first call builds the instance; contexts passed on later calls are
         * ignored. There is no synchronization around the null check.
         */
        public static MessageChatManager getInstance(Context pContext) {
                if (instance == null) {
                        instance = new MessageChatManager(pContext);
                }
                return instance;
        }

        public void sendTextMsgMessage(final String recevierNumber, final String msgString, final String pDomain) {
                try {
                        if (mLinphoneCore != null) {
                                chatRoom = mLinphoneCore.getOrCreateChatRoom(getSipUri(recevierNumber, pDomain));
                        }
                        if (chatRoom != null) {
                                LinphoneChatMessage chatMessage = chatRoom.createLinphoneChatMessage(msgString);
                                // Comparison ignores case; a message equal to either marker goes
                                // to the else branch and is neither saved nor status-tracked.
                                if (!msgString.equalsIgnoreCase(EMPTY_CODE) && !msgString.equalsIgnoreCase(TYPING_CODE)) {
                                        // The message is saved before it is sent. Every later
                                        // state change of the sent message is then handed to the
                                        // controller together with the receiver number.
                                        messageController.saveTextMessage("", recevierNumber, msgString);
                                        chatRoom.sendMessage(chatMessage, new LinphoneChatMessage.StateListener() {

                                                @Override
                                                public void onLinphoneChatMessageStateChanged(LinphoneChatMessage msg, LinphoneChatMessage.State state) {
                                                        messageController.updateTextMessageStatus(msg, state, recevierNumber);
                                                }
                                        });
                                } else {
                                        chatRoom.sendMessage(chatMessage, new LinphoneChatMessage.StateListener() {

                                                @Override
                                                public void onLinphoneChatMessageStateChanged(LinphoneChatMessage msg, LinphoneChatMessage.State state) {

                                                }
                                        });
                                }

                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }

        }

        /**
         * Joins parts without escaping; for example user 1001 and domain d give sip:1001@d.
         */
        private static String getSipUri(String pUserName, String pDomain) {
                return "sip:" + pUserName + "@" + pDomain;
        }

}
