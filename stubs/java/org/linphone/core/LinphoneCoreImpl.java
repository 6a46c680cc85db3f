/*
 * Calls move through their states by changeState, which sets the state and tells the listener, and
 * end removes a call from the list before announcing its last state. Accounts register in
 * ProxyConfig.done by looking up a password under "user@domain". Chat rooms are kept per user
 * name, and sendMessage reports delivery from the registration state at that moment.
 */
package org.linphone.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Linphone library's core (see LinphoneCore): no network and no audio. An account
 * registers when a password is known for its user name; calls and messages need a registered
 * account. The far end answers every call at once and receives every message. Each change is
 * told to the listener at once, on the calling thread. ringFrom and receiveMessageFrom play the
 * far end's own part, for tests and runs only.
 */
public class LinphoneCoreImpl implements LinphoneCore {

	private final LinphoneCoreListener listener;
	private final Map<String, String> passwords = new HashMap<String, String>();
	private ProxyConfig proxyConfig = null;
	private final List<LinphoneCall> calls = new ArrayList<LinphoneCall>();
	private final Map<String, LinphoneChatRoom> chatRooms = new HashMap<String, LinphoneChatRoom>();
	private final StringBuilder sentDtmfs = new StringBuilder();
	private boolean micMuted = false;
	private boolean speakerEnabled = false;

	public LinphoneCoreImpl(LinphoneCoreListener listener) {
		this.listener = listener;
	}

	@Override
	public synchronized void addAuthInfo(String userName, String password, String domain) {
		passwords.put(userName + "@" + domain, password);
	}

	@Override
	public synchronized void clearAuthInfos() {
		passwords.clear();
	}

	@Override
	public LinphoneProxyConfig createProxyConfig(String userName, String domain, String port) throws LinphoneCoreException {
		if (domain == null || domain.length() == 0) {
			throw new LinphoneCoreException("No domain");
		}
		try {
			Integer.parseInt(port);
		} catch (NumberFormatException e) {
			throw new LinphoneCoreException("Bad port " + port);
		}
		return new ProxyConfig(userName, domain);
	}

	@Override
	public synchronized void addProxyConfig(LinphoneProxyConfig cfg) {
		proxyConfig = (ProxyConfig) cfg;
		proxyConfig.done();
	}

	@Override
	public synchronized LinphoneProxyConfig getDefaultProxyConfig() {
		return proxyConfig;
	}

	@Override
	public synchronized void clearProxyConfigs() {
		proxyConfig = null;
	}

	private boolean isRegistered() {
		return proxyConfig != null && proxyConfig.registered;
	}

	@Override
	public synchronized LinphoneCall invite(String destination) throws LinphoneCoreException {
		if (destination == null || destination.length() == 0) {
			throw new LinphoneCoreException("No destination");
		}
		Call call = new Call(Address.parse(destination));
		calls.add(call);
		call.changeState(LinphoneCall.State.OutgoingInit, "Starting outgoing call");
		if (!isRegistered()) {
			call.end(LinphoneCall.State.Error, "Not registered");
			return call;
		}
		call.changeState(LinphoneCall.State.OutgoingProgress, "Outgoing call in progress");
		call.changeState(LinphoneCall.State.OutgoingRinging, "Remote ringing");
		// The far end answers.
		call.changeState(LinphoneCall.State.Connected, "Connected");
		call.changeState(LinphoneCall.State.StreamsRunning, "Streams running");
		return call;
	}

	@Override
	public synchronized void acceptCall(LinphoneCall call) throws LinphoneCoreException {
		if (call == null || !calls.contains(call) || call.getState() != LinphoneCall.State.IncomingReceived) {
			throw new LinphoneCoreException("No incoming call to accept");
		}
		((Call) call).changeState(LinphoneCall.State.Connected, "Connected");
		((Call) call).changeState(LinphoneCall.State.StreamsRunning, "Streams running");
	}

	@Override
	public synchronized List<LinphoneCall> getCalls() {
		return new ArrayList<LinphoneCall>(calls);
	}

	@Override
	public synchronized LinphoneCall getCurrentCall() {
		return calls.isEmpty() ? null : calls.get(calls.size() - 1);
	}

	@Override
	public synchronized void terminateCall(LinphoneCall call) {
		if (call != null && calls.contains(call)) {
			((Call) call).end(LinphoneCall.State.CallEnd, "Call terminated");
		}
	}

	@Override
	public synchronized void terminateAllCalls() {
		for (LinphoneCall call : getCalls()) {
			terminateCall(call);
		}
	}

	@Override
	public synchronized void pauseCall(LinphoneCall call) {
		if (call != null && calls.contains(call) && (call.getState() == LinphoneCall.State.Connected || call.getState() == LinphoneCall.State.StreamsRunning)) {
			((Call) call).changeState(LinphoneCall.State.Pausing, "Pausing call");
			((Call) call).changeState(LinphoneCall.State.Paused, "Call paused");
		}
	}

	@Override
	public synchronized void resumeCall(LinphoneCall call) {
		if (call != null && calls.contains(call) && call.getState() == LinphoneCall.State.Paused) {
			((Call) call).changeState(LinphoneCall.State.Resuming, "Resuming call");
			((Call) call).changeState(LinphoneCall.State.StreamsRunning, "Streams running");
		}
	}

	/**
	 * Only records the character, whether or not a call runs, where Linphone's core sends the tone
	 * over the current call.
	 */
	@Override
	public synchronized void sendDtmf(char number) {
		sentDtmfs.append(number);
	}

	/**
	 * Every DTMF sent so far, in order.
	 */
	public synchronized String getSentDtmfs() {
		return sentDtmfs.toString();
	}

	/**
	 * Only stores the flag; Linphone's core mutes the microphone.
	 */
	@Override
	public synchronized void muteMic(boolean muted) {
		micMuted = muted;
	}

	@Override
	public synchronized boolean isMicMuted() {
		return micMuted;
	}

	/**
	 * Only stores the flag; Linphone's core routes audio to the speaker.
	 */
	@Override
	public synchronized void enableSpeaker(boolean enabled) {
		speakerEnabled = enabled;
	}

	@Override
	public synchronized boolean isSpeakerEnabled() {
		return speakerEnabled;
	}

	/**
	 * The stand-in holds no conference.
	 */
	@Override
	public int getConferenceSize() {
		return 0;
	}

	/**
	 * Empty here, while Linphone's core leaves the conference it joined.
	 */
	@Override
	public void leaveConference() {
	}

	/**
	 * Empty here, while Linphone's core removes the call from its conference.
	 */
	@Override
	public void removeFromConference(LinphoneCall call) {
	}

	@Override
	public synchronized LinphoneChatRoom getOrCreateChatRoom(String to) {
		Address peer = Address.parse(to);
		LinphoneChatRoom room = chatRooms.get(peer.userName);
		if (room == null) {
			room = new ChatRoom(peer);
			chatRooms.put(peer.userName, room);
		}
		return room;
	}

	/**
	 * The far end's part: the given number calls this phone, which rings (IncomingReceived).
	 */
	public synchronized LinphoneCall ringFrom(String number) {
		Call call = new Call(Address.parse(number));
		calls.add(call);
		call.changeState(LinphoneCall.State.IncomingReceived, "Incoming call");
		return call;
	}

	/**
	 * The far end's part: the given number sends this phone a text message.
	 */
	public synchronized void receiveMessageFrom(String number, String text) {
		listener.messageReceived(this, getOrCreateChatRoom(number), new ChatMessage(text));
	}

	private static class Address implements LinphoneAddress {
		private final String userName;

		private Address(String userName) {
			this.userName = userName;
		}

		/**
		 * Reads "sip:user@domain" or a bare number.
		 */
		private static Address parse(String uri) {
			String user = uri.startsWith("sip:") ? uri.substring(4) : uri;
			int at = user.indexOf('@');
			return new Address(at < 0 ? user : user.substring(0, at));
		}

		/**
		 * The far end shows its user name, its number, as its name.
		 */
		@Override
		public String getDisplayName() {
			return userName;
		}

		@Override
		public String getUserName() {
			return userName;
		}
	}

	private class ProxyConfig implements LinphoneProxyConfig {
		private final String userName;
		private final String domain;
		private boolean registerEnabled = true;
		private boolean registered = false;

		private ProxyConfig(String userName, String domain) {
			this.userName = userName;
			this.domain = domain;
		}

		@Override
		public String getUserName() {
			return userName;
		}

		@Override
		public void edit() {
			// Changes take effect at done().
		}

		@Override
		public void enableRegister(boolean enable) {
			registerEnabled = enable;
		}

		@Override
		public void done() {
			synchronized (LinphoneCoreImpl.this) {
				if (registerEnabled && !registered) {
					String password = passwords.get(userName + "@" + domain);
					registered = userName != null && userName.length() > 0 && password != null && password.length() > 0;
					listener.registrationState(LinphoneCoreImpl.this, this, registered ? RegistrationState.Ok : RegistrationState.Failed,
							registered ? "Registration successful" : "Registration failed");
				} else if (!registerEnabled && registered) {
					registered = false;
					listener.registrationState(LinphoneCoreImpl.this, this, RegistrationState.Cleared, "Unregistered");
				}
			}
		}

		@Override
		public boolean isRegistered() {
			return registered;
		}
	}

	private class Call implements LinphoneCall {
		private final Address remoteAddress;
		private State state;

		private Call(Address remoteAddress) {
			this.remoteAddress = remoteAddress;
		}

		private void changeState(State newState, String message) {
			state = newState;
			listener.callState(LinphoneCoreImpl.this, this, newState, message);
		}

		private void end(State lastState, String message) {
			calls.remove(this);
			changeState(lastState, message);
		}

		@Override
		public State getState() {
			return state;
		}

		@Override
		public LinphoneAddress getRemoteAddress() {
			return remoteAddress;
		}

		/**
		 * Always false here; Linphone reports whether the call has joined a conference.
		 */
		@Override
		public boolean isInConference() {
			return false;
		}
	}

	private class ChatRoom implements LinphoneChatRoom {
		private final Address peer;

		private ChatRoom(Address peer) {
			this.peer = peer;
		}

		@Override
		public LinphoneAddress getPeerAddress() {
			return peer;
		}

		@Override
		public LinphoneChatMessage createLinphoneChatMessage(String text) {
			return new ChatMessage(text);
		}

		@Override
		public void sendMessage(LinphoneChatMessage message, LinphoneChatMessage.StateListener stateListener) {
			stateListener.onLinphoneChatMessageStateChanged(message, LinphoneChatMessage.State.InProgress);
			// The far end receives it while the account is registered.
			boolean delivered;
			synchronized (LinphoneCoreImpl.this) {
				delivered = isRegistered();
			}
			stateListener.onLinphoneChatMessageStateChanged(message, delivered ? LinphoneChatMessage.State.Delivered : LinphoneChatMessage.State.NotDelivered);
		}
	}

	private static class ChatMessage implements LinphoneChatMessage {
		private final String text;

		private ChatMessage(String text) {
			this.text = text;
		}

		@Override
		public String getText() {
			return text;
		}
	}
}
