/*
 * Declares the calls a client makes on the SIP service: registration, call control, messaging,
 * audio routing, tunnel settings, codec priority, presence and call quality. SipServiceProxy
 * implements it for a binder in another process. It writes each argument into a Parcel and reads
 * back an int, boolean, String or float reply, as the return type needs.
 */
package com.solmeno.movineo2.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The SIP service's binder interface. The methods stand in transaction order: SipServiceStub
 * numbers its transactions in this order, and SipServiceProxy sends them so.
 */
public interface ISipService extends IInterface {
	/**
	 * The two trailing flags travel as ints after the six strings and ints, 1 for true and 0 for
	 * false, as every boolean argument does in the proxy.
	 */
	void register(String username, String realm, String domain, int serviceId, String password,
			String displayName, boolean regOnAdd, boolean noVad) throws RemoteException;
	void unregister() throws RemoteException;
	int getRegistrationStatus() throws RemoteException;
	/**
	 * The proxy hands back the int it reads straight from the reply parcel, as it does for every
	 * int-returning call here.
	 */
	int makeCall(String userUri, boolean requestVideoCall) throws RemoteException;
	int makeCallToParking(String userUri, boolean requestVideoCall, String parkingCode) throws RemoteException;
	int makeTerminationCall(String userUri, boolean requestVideoCall) throws RemoteException;
	void rejectCall(int callId) throws RemoteException;
	void acceptCall(int callId, boolean withVideo) throws RemoteException;
	String getCallInfo(int callId) throws RemoteException;
	void hangupCall(int callId) throws RemoteException;
	boolean sendInfo(String info, String to, String contentType, String phoneNumber) throws RemoteException;
	boolean sendMessage(String message, String uri, String type, String mime, String messageId)
			throws RemoteException;
	void dialDTMF(int callId, String digits, int duration) throws RemoteException;
	void setCallHold(int callId, boolean hold) throws RemoteException;
	void setCallVideo(int callId, boolean videoState) throws RemoteException;
	void addToConference(int callId) throws RemoteException;
	void removeFromConference(int callId) throws RemoteException;
	void transferCall(int callId, String transferUri) throws RemoteException;
	void transferCalls(int callId, int toCallId) throws RemoteException;
	void setMute(boolean isMuted) throws RemoteException;
	boolean isMuted() throws RemoteException;
	void setSpeaker(boolean useSpeaker) throws RemoteException;
	boolean isSpeakerEnable() throws RemoteException;
	void setBluetoothEnable(boolean enable) throws RemoteException;
	void setTunnelPort(int localPort) throws RemoteException;
	void setTunnelIp(String ipTunnel) throws RemoteException;
	void setCodecPriority(String name, int priority, int framesPerPacket) throws RemoteException;
	int publishPresence(int availability, String reason) throws RemoteException;
	int subscribeForPresence(String jid, boolean isSubscribe) throws RemoteException;
	int sendPresenceSubscribeResponse(String jid, boolean doAccept) throws RemoteException;
	int rlmiSubscribeToList(String listUri) throws RemoteException;
	int rlmiUnsubscribeFromList(String listUri) throws RemoteException;
	/**
	 * Its result comes back through Parcel.readFloat, the only call with a float reply.
	 */
	float getMosCallQuality(int callId) throws RemoteException;
}
