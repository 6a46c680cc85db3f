/*
 * Callbacks for media encryption results on a call, received chat messages with sender and
 * recipient, and presence updates for a friend.
 */
package com.dalvinix.main;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneChatMessage;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneFriend;

public interface NotificationReceivedListner {
		public void mediaEncryptionReceived(LinphoneCore lc, LinphoneCall call,
				boolean encrypted, String authToken); 
		 public void messageReceived(String from, String to, LinphoneChatMessage message);
		 public void presenceReceived(LinphoneCore lc, LinphoneFriend lf);
}
