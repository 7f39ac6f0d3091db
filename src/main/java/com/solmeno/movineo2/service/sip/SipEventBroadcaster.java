/*
 * Turns each SIP stack callback into an Android broadcast. Each event handler builds an Intent
 * with a fixed action string, copies the callback arguments into named extras and passes it to
 * SipManager.broadcastIntent. Registration changes also write the new state into
 * SipManager.registrationState first. Several extra keys are reused across actions, so receivers
 * must check the action before reading them. The audio callbacks send no broadcast; they hand
 * clock-rate checks and the audio device lifecycle to PJSIPAudio.
 */
package com.solmeno.movineo2.service.sip;

import android.content.Intent;

import com.jalvatra.pjsipwrapper.PJSIPAudio;
import com.jalvatra.pjsipwrapper.SipStackListener;
import com.jalvatra.util.Logger;

final class SipEventBroadcaster implements SipStackListener {
  // Registration state changed
  @Override
  public void onRegistrationState(int regState, String[] regStateInfo) {
    // The state is stored before the broadcast is sent, so the shared field already holds the new
    // value by the time broadcastIntent runs.
    SipManager.registrationState = regState;
    Intent intent = new Intent("com.solmeno.movineo2.REGSTATE_CHANGED");
    intent.putExtra("EXTRA_REGSTATE", regState);
    // The info is put as a String array extra, so receivers must read it with the array getter,
    // not the single-string one.
    intent.putExtra("EXTRA_REGSTATE_INFO", regStateInfo);
    SipManager.broadcastIntent(intent);
  }

  // Incoming call
  @Override
  public void onIncomingCall(int callId, String userUri, boolean hasVideo) {
    Intent intent = new Intent("com.solmeno.movineo2.INCOMING_CALL");
    intent.putExtra("EXTRA_CALL_ID", callId);
    intent.putExtra("EXTRA_URI", userUri);
    // Here the video flag is a boolean extra, but the video-mode action uses the same key with an
    // int, so each receiver must use the getter that matches the action.
    intent.putExtra("EXTRA_IS_VIDEO_CALL_REQUESTED", hasVideo);
    SipManager.broadcastIntent(intent);
  }

  // Call state changed
  @Override
  public void onCallState(int callId, int callState, int statusCode, String statusInfo) {
    Intent intent = new Intent("com.solmeno.movineo2.CALLSTATE_CHANGED");
    intent.putExtra("EXTRA_CALL_ID", callId);
    intent.putExtra("EXTRA_CALLSTATE", callState);
    // EXTRA_STATUS also carries the message send status and the presence value under other
    // actions, so its meaning depends on the intent action.
    intent.putExtra("EXTRA_STATUS", statusCode);
    intent.putExtra("EXTRA_STATUS_INFO", statusInfo);
    SipManager.broadcastIntent(intent);
  }

  // Call media state changed
  @Override
  public void onCallMediaState(int callId, int audioMediaState) {
    Intent intent = new Intent("com.solmeno.movineo2.MEDIASTATE_CHANGED");
    intent.putExtra("EXTRA_CALL_ID", callId);
    intent.putExtra("EXTRA_AUDIO_MEDIA_STATE", audioMediaState);
    SipManager.broadcastIntent(intent);
  }

  // Call video mode changed
  @Override
  public void onVideoModeChanged(int callId, int isVideoModeOn) {
    Intent intent = new Intent("com.solmeno.movineo2.VIDEOMODE_CHANGED");
    intent.putExtra("EXTRA_CALL_ID", callId);
    // Unlike in the incoming-call intent, this key holds an int here, so reading it with the
    // boolean getter returns the default instead of the value.
    intent.putExtra("EXTRA_IS_VIDEO_CALL_REQUESTED", isVideoModeOn);
    SipManager.broadcastIntent(intent);
  }

  // Remote side offers video
  @Override
  public void onRemoteVideoOffer(int callId) {
    Intent intent = new Intent("com.solmeno.movineo2.INTENT_REMOTE_VIDEO_OFFER");
    intent.putExtra("EXTRA_CALL_ID", callId);
    SipManager.broadcastIntent(intent);
  }

  // Message waiting indication
  @Override
  public void onMessageWaiting(String messageBody) {
    Intent intent = new Intent("com.solmeno.movineo2.MWI");
    // The MWI body shares EXTRA_MESSAGE_BODY with the text message intent.
    intent.putExtra("EXTRA_MESSAGE_BODY", messageBody);
    SipManager.broadcastIntent(intent);
  }

  // Incoming text message
  @Override
  public void onMessageReceived(String from, String contentType, String content, String messageId) {
    Intent intent = new Intent("com.solmeno.movineo2.MESSAGE_RECEIVED");
    intent.putExtra("EXTRA_MESSAGE_FROM", from);
    intent.putExtra("EXTRA_CONTENT_TYPE", contentType);
    intent.putExtra("EXTRA_MESSAGE_BODY", content);
    intent.putExtra("EXTRA_MESSAGE_ID", messageId);
    SipManager.broadcastIntent(intent);
  }

  // Outgoing message send status
  @Override
  public void onMessageSendStatus(String to, String confirmationId, int statusCode) {
    Intent intent = new Intent("com.solmeno.movineo2.MESSAGE_SEND_STATUS");
    intent.putExtra("EXTRA_MESSAGE_TO", to);
    intent.putExtra("EXTRA_MESSAGE_CONFIRMATION_ID", confirmationId);
    intent.putExtra("EXTRA_STATUS", statusCode);
    SipManager.broadcastIntent(intent);
  }

  // Presence status changed
  @Override
  public void onPresenceStatus(String jid, int presence, String reason) {
    Intent intent = new Intent("com.solmeno.movineo2.SIP_PRESENCE");
    // The presence jid goes under EXTRA_URI, the same key the incoming call intent uses for the
    // caller URI.
    intent.putExtra("EXTRA_URI", jid);
    intent.putExtra("EXTRA_STATUS", presence);
    intent.putExtra("EXTRA_STATUS_INFO", reason);
    SipManager.broadcastIntent(intent);
  }

  // Presence subscription request
  @Override
  public void onPresenceSubscriptionRequest(String jid) {
    Intent intent = new Intent("com.solmeno.movineo2.SIP_PRESENCE_SUBSCRIPTION_REQUEST");
    intent.putExtra("EXTRA_URI", jid);
    SipManager.broadcastIntent(intent);
  }

  // Presence notify
  @Override
  public void onPresenceNotify(String contentType, String content) {
    Intent intent = new Intent("com.solmeno.movineo2.SIP_PRESENCE_NOTIFY");
    intent.putExtra("EXTRA_CONTENT_TYPE", contentType);
    intent.putExtra("EXTRA_CONTENT", content);
    SipManager.broadcastIntent(intent);
  }

  // Incoming SIP INFO
  @Override
  public void onSipInfo(String infoBody) {
    // Only the fact that an INFO arrived is logged, not its body.
    Logger.debug("PJSIPManager info body: hit!");
    Intent intent = new Intent("com.solmeno.movineo2.SIP_INFO_MSG");
    intent.putExtra("EXTRA_SIP_INFO_BODY", infoBody);
    SipManager.broadcastIntent(intent);
  }

  // Validates the audio clock rate
  @Override
  public int validateAudioClockRate(int sampleRate) {
    // The rate is passed straight to PJSIPAudio, and its answer goes back to the stack unchanged.
    return PJSIPAudio.validateAudioClockRate(sampleRate);
  }

  // Starts audio
  @Override
  public void onAudioStart() {
    // Init must come before start. onAudioStop undoes these in the reverse order, stop before close.
    PJSIPAudio.init();
    PJSIPAudio.start();
  }

  // Stops audio
  @Override
  public void onAudioStop() {
    PJSIPAudio.stop();
    PJSIPAudio.close();
  }
}
