package com.jalvatra.pjsipwrapper;

/**
 * Events of the native SIP stack, as PJSIPWrapper delivers them.
 */
public interface l {
	/** Registration state changed. */
	void a(int regState, String[] regStateInfo);

	/** Incoming call. */
	void a(int callId, String userUri, boolean hasVideo);

	/** Call state changed. */
	void a(int callId, int callState, int statusCode, String statusInfo);

	/** Call media state changed. */
	void a(int callId, int audioMediaState);

	/** Call video mode changed. */
	void b(int callId, int isVideoModeOn);

	/** Remote side offers video. */
	void a(int callId);

	/** Message waiting indication. */
	void a(String messageBody);

	/** Incoming text message. */
	void a(String from, String contentType, String content, String messageId);

	/** Outgoing message send status. */
	void a(String to, String confirmationId, int statusCode);

	/** Presence status changed. */
	void a(String jid, int presence, String reason);

	/** Presence subscription request. */
	void b(String jid);

	/** Presence notify. */
	void a(String contentType, String content);

	/** Incoming SIP INFO. */
	void c(String infoBody);

	/** Validates the audio clock rate. */
	int b(int sampleRate);

	/** Starts audio. */
	void a();

	/** Stops audio. */
	void b();
}
