// STAND-IN for the native SIP stack binding: see the class comment and README.md.
package com.jalvatra.pjsipwrapper;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeMap;

/**
 * STAND-IN for the native SIP stack binding (a JNI library that cannot be had here). It keeps
 * accounts and calls in memory, gives ids and 0 statuses, and tells its listener what a stack
 * would: the registration state after registerAccount, call states after makeCall, answerCall and
 * hangupCall, media start when a call is answered and media stop when a confirmed call ends
 * (hangup, reject, transfer or release), the send status after sendSMS, and the video stream states
 * of a video call to PJSIPVideo, whose streams close when it ends. No network is used.
 */
public final class PJSIPWrapper {
	/** Call states as the stack numbers them. */
	public static final int CALLING = 1, CONFIRMED = 5, DISCONNECTED = 6;

	private static SipStackListener listener;
	private static final Map<Integer, String[]> accounts = new TreeMap<Integer, String[]>();
	private static final Map<Integer, Call> calls = new TreeMap<Integer, Call>();
	private static int nextAccountId, nextCallId;

	/** What reached the stack from PJSIPVideo: frames pushed, and the last local video settings. */
	static int pushedFrames;
	static int[] localVideoSettings;

	private static final class Call {
		final int accountId;
		String uri;
		int state = CALLING;
		boolean video, hold, conference;

		Call(int accountId, String uri, boolean video) {
			this.accountId = accountId;
			this.uri = uri;
			this.video = video;
		}

		@Override
		public String toString() {
			return String.format("account=%d uri=%s state=%d video=%b hold=%b conference=%b", accountId, uri, state,
					video, hold, conference);
		}
	}

	public static void create() {
		accounts.clear();
		calls.clear();
	}

	public static void setListener(SipStackListener newListener) {
		listener = newListener;
	}

	public static int init(int transport, String srvDomain, boolean useDns, boolean detectIpChange, int audioMode,
			boolean enableVideo) {
		return 0;
	}

	public static int main() {
		return 0;
	}

	/** Ends the stack: its calls end, its video streams are closed and its accounts dropped. */
	public static int release() {
		for (int callId : calls.keySet().toArray(new Integer[0]))
			endCall(callId, 200);
		for (int stream = 0; stream < 2; stream++)
			videoCallback("close", stream);
		accounts.clear();
		calls.clear();
		return 0;
	}

	public static void setOutboundProxy(String proxy) {
	}

	public static void setStunServer(String server) {
	}

	public static void setIceEnabled(boolean enabled) {
	}

	public static void setTurnServer(boolean enabled, String server, String realm, String username, String password) {
	}

	public static void setUserAgent(String userAgent) {
	}

	public static void setTransportSecurity(int mode, int signalMode, String zrtpCachePath) {
	}

	public static void setAEC(int mode, int tail) {
	}

	public static void setCodecPriority(String codec, int priority, int framesPerPacket) {
	}

	public static void setTunnelPort(int port) {
	}

	public static void setTunnelIP(String ip) {
	}

	public static void enableSoundPreprocessing(int frameSize, int sampleRate, boolean noiseSuppression,
			boolean gainControl, boolean echoCancellation) {
	}

	public static int registerAccount(String uri, String regUri, String scheme, String password, String realm,
			String contactUri, boolean publish, boolean regOnAdd, boolean noVad) {
		return addAccount(new String[] { uri, regUri, contactUri });
	}

	public static int registerResellerTerminationAccount(String uri, String regUri, String scheme, String password,
			String realm, String contactUri, boolean publish, boolean regOnAdd, int transport) {
		return addAccount(new String[] { uri, regUri, contactUri });
	}

	/** Keeps the account and reports it registered (200) with its URIs. */
	private static int addAccount(String[] uris) {
		int id = nextAccountId++;
		accounts.put(id, uris);
		if (listener != null)
			listener.onRegistrationState(200, uris);
		return id;
	}

	public static int removeAccount(int id) {
		return accounts.remove(id) != null ? 0 : 1;
	}

	public static int[] getAccounts() {
		int[] ids = new int[accounts.size()];
		int i = 0;
		for (int id : accounts.keySet())
			ids[i++] = id;
		return ids;
	}

	public static int makeCall(int accountId, String uri, boolean video, boolean offnet) {
		return placeCall(accountId, uri, video);
	}

	public static int makeCallToParking(int accountId, String uri, boolean video, String parkingCode) {
		return placeCall(accountId, uri, video);
	}

	private static int placeCall(int accountId, String uri, boolean video) {
		if (!accounts.containsKey(accountId))
			return -1;
		int id = nextCallId++;
		calls.put(id, new Call(accountId, uri, video));
		callState(id, CALLING, 0, "CALLING");
		return id;
	}

	/** Answers with 200 (the call is confirmed and its media starts) or ends it with any other code. */
	public static int answerCall(int callId, int code, boolean video) {
		Call call = calls.get(callId);
		if (call == null)
			return 1;
		if (code != 200) {
			endCall(callId, code);
			return 0;
		}
		call.state = CONFIRMED;
		call.video = video;
		callState(callId, CONFIRMED, 200, "CONFIRMED");
		if (listener != null) {
			listener.onCallMediaState(callId, 1);
			listener.onAudioStart();
		}
		if (video)
			for (int stream = 0; stream < 2; stream++) {
				videoCallback("init", stream);
				videoCallback("streamCreatedCallback", stream);
				videoCallback("start", stream);
			}
		return 0;
	}

	public static int hangupCall(int callId) {
		if (!calls.containsKey(callId))
			return 1;
		endCall(callId, 200);
		return 0;
	}

	/** Ends a call; a confirmed one also stops and closes its video streams and its media stops. */
	private static void endCall(int callId, int code) {
		Call call = calls.remove(callId);
		callState(callId, DISCONNECTED, code, "DISCONNECTED");
		if (call.state != CONFIRMED)
			return;
		if (call.video)
			for (int stream = 0; stream < 2; stream++) {
				videoCallback("stop", stream);
				videoCallback("close", stream);
			}
		if (listener != null)
			listener.onAudioStop();
	}

	public static String getCallInfo(int callId) {
		Call call = calls.get(callId);
		return call != null ? call.toString() : "";
	}

	/** MOS of a confirmed call, 0 for one not yet confirmed or unknown. */
	public static float getMosCallQuality(int callId) {
		Call call = calls.get(callId);
		return call != null && call.state == CONFIRMED ? 4.2F : 0F;
	}

	public static int dialDTMF(int callId, String digits, int duration) {
		return calls.containsKey(callId) && digits.matches("[0-9*#A-D]+") ? 0 : 1;
	}

	public static int setCallHold(int callId, boolean hold) {
		Call call = calls.get(callId);
		if (call == null)
			return 1;
		call.hold = hold;
		return 0;
	}

	public static int setCallVideo(int callId, boolean video) {
		Call call = calls.get(callId);
		if (call == null)
			return 1;
		call.video = video;
		if (listener != null)
			listener.onVideoModeChanged(callId, video ? 1 : 0);
		return 0;
	}

	public static void addToConference(int callId) {
		Call call = calls.get(callId);
		if (call != null)
			call.conference = true;
	}

	public static void removeFromConference(int callId) {
		Call call = calls.get(callId);
		if (call != null)
			call.conference = false;
	}

	public static int transferCall(int callId, String to) {
		Call call = calls.get(callId);
		if (call == null)
			return 1;
		call.uri = to;
		return 0;
	}

	/** Joins the two parties: both calls end here. */
	public static int transferCalls(int callId, int toCallId) {
		if (!calls.containsKey(callId) || !calls.containsKey(toCallId))
			return 1;
		hangupCall(callId);
		hangupCall(toCallId);
		return 0;
	}

	public static int sendInfo(int accountId, String info, String uri, String from, String contentType,
			String phoneNumber) {
		return accounts.containsKey(accountId) ? 0 : 1;
	}

	public static int sendSMS(int accountId, String text, String uri, String from, String type, String mime,
			String messageId) {
		if (!accounts.containsKey(accountId))
			return 1;
		if (listener != null)
			listener.onMessageSendStatus(uri, messageId, 200);
		return 0;
	}

	public static int publishMyPresence(int accountId, int state, String note) {
		return accounts.containsKey(accountId) ? 0 : -1;
	}

	public static int subscribeForPresence(String uri, boolean subscribe) {
		return accounts.isEmpty() ? -1 : 0;
	}

	public static int sendPresenceSubscribeRequestResponse(int accountId, String uri, boolean accept) {
		return accounts.containsKey(accountId) ? 0 : -1;
	}

	public static int rlmiSubscribeToList(int accountId, String uri) {
		return accounts.containsKey(accountId) ? 0 : -1;
	}

	public static int rlmiUnsubscribeFromList(int accountId, String uri) {
		return accounts.containsKey(accountId) ? 0 : -1;
	}

	public static void pushVideoFrameToStream(byte[] data, int width, int height, int pixFormat) {
		pushedFrames++;
	}

	public static void setLocalVideoSettings(int width, int height, int fps, int bitrate, int orientation) {
		localVideoSettings = new int[] { width, height, fps, bitrate, orientation };
	}

	private static void callState(int callId, int state, int code, String info) {
		if (listener != null)
			listener.onCallState(callId, state, code, info);
	}

	/** The native stack calls PJSIPVideo's private stream callbacks; so does this stand-in. */
	private static void videoCallback(String name, int stream) {
		try {
			Method method = PJSIPVideo.class.getDeclaredMethod(name, int.class);
			method.setAccessible(true);
			method.invoke(null, stream);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
