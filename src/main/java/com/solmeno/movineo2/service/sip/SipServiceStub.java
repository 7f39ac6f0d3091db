/*
 * Serves the SIP service interface by forwarding each call to SipManager, or to PJSIPAudio for the
 * mute, speaker and Bluetooth settings. Where a SipException is caught, the void methods turn it
 * into a RemoteException, the three make-call methods log it and return -1, and the two send
 * methods log it and return false. Methods with no try block return SipManager's result unchanged
 * and add no error handling of their own.
 */
package com.solmeno.movineo2.service.sip;

import android.os.RemoteException;

import com.jalvatra.pjsipwrapper.PJSIPAudio;
import com.jalvatra.util.Logger;

/**
 * The superclass has the same simple name, so it is written fully qualified.
 */
public final class SipServiceStub extends com.solmeno.movineo2.service.SipServiceStub {
  @Override
  public void acceptCall(int callId, boolean withVideo) throws RemoteException {
    try {
      SipManager.acceptCall(callId, withVideo);
    }
    catch (SipException e) {
      // A new RemoteException with no message is thrown, so the caller learns only that the accept
      // failed, not why.
      throw new RemoteException();
    }
  }

  @Override
  public int makeCall(String userUri, boolean requestVideoCall) {
    // Any value SipManager returns is passed on, and the -1 from the catch below tells the caller
    // that no call was started.
    try {
      return SipManager.makeCall(userUri, requestVideoCall);
    }
    catch (SipException e) {
      Logger.debug(e);
      return -1;
    }
  }

  @Override
  public int makeTerminationCall(String userUri, boolean requestVideoCall) {
    try {
      // Failure follows the same rule as makeCall: the exception is logged and the method returns
      // -1.
      return SipManager.makeTerminationCall(userUri, requestVideoCall);
    }
    catch (SipException e) {
      Logger.debug(e);
      return -1;
    }
  }

  @Override
  public int makeCallToParking(String userUri, boolean requestVideoCall, String parkingCode) {
    try {
      // The parking code is forwarded together with the URI, and failure again returns -1.
      return SipManager.makeCallToParking(userUri, requestVideoCall, parkingCode);
    }
    catch (SipException e) {
      Logger.debug(e);
      return -1;
    }
  }

  @Override
  public void rejectCall(int callId) throws RemoteException {
    try {
      SipManager.rejectCall(callId);
    }
    catch (SipException e) {
      throw new RemoteException();
    }
  }

  @Override
  public void hangupCall(int callId) throws RemoteException {
    try {
      SipManager.hangupCall(callId);
    }
    catch (SipException e) {
      throw new RemoteException();
    }
  }

  @Override
  public void register(String username, String realm, String domain, int serviceId, String password,
                       String displayName, boolean regOnAdd, boolean noVad)
       throws RemoteException {
    try {
      SipManager.register(username, realm, domain, password, displayName, regOnAdd, noVad);
    }
    catch (SipException e) {
      throw new RemoteException();
    }
  }

  @Override
  public void unregister() {
    SipManager.unregister();
  }

  /**
   * The value SipManager reports is returned with no conversion.
   */
  @Override
  public int getRegistrationStatus() {
    return SipManager.getRegistrationStatus();
  }

  @Override
  public void dialDTMF(int callId, String digits, int duration) throws RemoteException {
    try {
      // The digits and duration are forwarded unchanged, and a failure reaches the caller as a
      // RemoteException.
      SipManager.dialDTMF(callId, digits, duration);
    }
    catch (SipException e) {
      throw new RemoteException();
    }
  }

  @Override
  public boolean sendInfo(String info, String to, String contentType, String phoneNumber) {
    try {
      SipManager.sendInfo(info, to, contentType, phoneNumber);
      // A return of true means only that SipManager.sendInfo returned without throwing.
      return true;
    }
    catch (SipException e) {
      Logger.debug(e);
      return false;
    }
  }

  @Override
  public boolean sendMessage(String message, String uri, String type, String mime,
                             String messageId) {
    try {
      // This follows the same rule as sendInfo: true when no SipException was thrown, false after
      // logging one.
      SipManager.sendMessage(message, uri, type, mime, messageId);
      return true;
    }
    catch (SipException e) {
      Logger.debug(e);
      return false;
    }
  }

  @Override
  public void setCallHold(int callId, boolean hold) throws RemoteException {
    try {
      SipManager.setCallHold(callId, hold);
    }
    catch (SipException e) {
      throw new RemoteException();
    }
  }

  @Override
  public void setCallVideo(int callId, boolean videoState) throws RemoteException {
    try {
      SipManager.setCallVideo(callId, videoState);
    }
    catch (SipException e) {
      throw new RemoteException();
    }
  }

  @Override
  public void addToConference(int callId) {
    // Conference changes are forwarded with no exception handling here, so no result is reported
    // back to the caller.
    SipManager.addToConference(callId);
  }

  @Override
  public void removeFromConference(int callId) {
    SipManager.removeFromConference(callId);
  }

  @Override
  public void transferCall(int callId, String transferUri) throws RemoteException {
    try {
      SipManager.transferCall(callId, transferUri);
    }
    catch (SipException e) {
      throw new RemoteException();
    }
  }

  @Override
  public void transferCalls(int callId, int toCallId) throws RemoteException {
    try {
      SipManager.transferCalls(callId, toCallId);
    }
    catch (SipException e) {
      throw new RemoteException();
    }
  }

  @Override
  public void setMute(boolean isMuted) {
    // Mute and audio routing go to PJSIPAudio directly, so these calls do not pass through
    // SipManager.
    PJSIPAudio.setMute(isMuted);
  }

  @Override
  public boolean isMuted() {
    return PJSIPAudio.isMuted();
  }

  @Override
  public void setSpeaker(boolean useSpeaker) {
    PJSIPAudio.setSpeaker(useSpeaker);
  }

  @Override
  public boolean isSpeakerEnable() {
    return PJSIPAudio.isSpeakerEnable();
  }

  @Override
  public void setBluetoothEnable(boolean enable) {
    PJSIPAudio.setBluetoothEnable(enable);
  }

  @Override
  public void setTunnelPort(int localPort) {
    // Tunnel settings are handed to SipManager, and the port and address are not checked here.
    SipManager.setTunnelPort(localPort);
  }

  @Override
  public void setTunnelIp(String ipTunnel) {
    SipManager.setTunnelIp(ipTunnel);
  }

  @Override
  public void setCodecPriority(String name, int priority, int framesPerPacket) {
    SipManager.setCodecPriority(name, priority, framesPerPacket);
  }

  @Override
  public int publishPresence(int availability, String reason) {
    // The presence and list-subscription methods return SipManager's int result unchanged, and
    // this class gives it no meaning of its own.
    return SipManager.publishPresence(availability, reason);
  }

  @Override
  public int subscribeForPresence(String jid, boolean isSubscribe) {
    return SipManager.subscribeForPresence(jid, isSubscribe);
  }

  @Override
  public int sendPresenceSubscribeResponse(String jid, boolean doAccept) {
    return SipManager.sendPresenceSubscribeResponse(jid, doAccept);
  }

  @Override
  public int rlmiSubscribeToList(String listUri) {
    return SipManager.rlmiSubscribeToList(listUri);
  }

  @Override
  public int rlmiUnsubscribeFromList(String listUri) {
    return SipManager.rlmiUnsubscribeFromList(listUri);
  }

  @Override
  public float getMosCallQuality(int callId) {
    // The quality score and the call info string come straight from SipManager for the given call
    // id.
    return SipManager.getMosCallQuality(callId);
  }

  @Override
  public String getCallInfo(int callId) {
    return SipManager.getCallInfo(callId);
  }
}
