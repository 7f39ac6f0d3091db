package com.jalvatra.pjsipwrapper;

/**
 * Events of the native SIP stack, as PJSIPWrapper delivers them.
 */
public interface SipStackListener {
	/** Registration state changed. */
	void onRegistrationState(int regState, String[] regStateInfo);

	/** Incoming call. */
	void onIncomingCall(int callId, String userUri, boolean hasVideo);

	/** Call state changed. */
	void onCallState(int callId, int callState, int statusCode, String statusInfo);

	/** Call media state changed. */
	void onCallMediaState(int callId, int audioMediaState);

	/** Call video mode changed. */
	void onVideoModeChanged(int callId, int isVideoModeOn);

	/** Remote side offers video. */
	void onRemoteVideoOffer(int callId);

	/** Message waiting indication. */
	void onMessageWaiting(String messageBody);

	/** Incoming text message. */
	void onMessageReceived(String from, String contentType, String content, String messageId);

	/** Outgoing message send status. */
	void onMessageSendStatus(String to, String confirmationId, int statusCode);

	/** Presence status changed. */
	void onPresenceStatus(String jid, int presence, String reason);

	/** Presence subscription request. */
	void onPresenceSubscriptionRequest(String jid);

	/** Presence notify. */
	void onPresenceNotify(String contentType, String content);

	/** Incoming SIP INFO. */
	void onSipInfo(String infoBody);

	/** Validates the audio clock rate. */
	int validateAudioClockRate(int sampleRate);

	/** Starts audio. */
	void onAudioStart();

	/** Stops audio. */
	void onAudioStop();
}
