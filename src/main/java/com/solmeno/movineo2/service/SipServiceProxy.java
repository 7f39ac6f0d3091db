/*
 * The client-side ISipService for a binder in another process. Each method builds a request parcel
 * with args(), appends its arguments and passes them to one of send, call, callInt or callBoolean.
 * The reply is read for the return type, and every pooled parcel goes back with recycle. Arguments
 * must be written in the exact order the stub reads them, or every later value shifts.
 */
package com.solmeno.movineo2.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of ISipService for a binder of another process: each call writes the interface
 * token and its arguments in the order SipServiceStub.onTransact reads them, and reads the reply.
 */
final class SipServiceProxy implements ISipService {
	/**
	 * Every request parcel begins with this token, written by args() before any argument.
	 */
	private static final String DESCRIPTOR = "com.solmeno.movineo2.service.ISipService";

	/**
	 * Binder of the service's process; every call transacts through it, and asBinder returns it.
	 */
	private final IBinder remote;

	SipServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	public IBinder asBinder() {
		return remote;
	}

	/**
	 * Takes a request parcel from the pool and writes the token; callers then append their
	 * arguments.
	 */
	private static Parcel args() {
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken(DESCRIPTOR);
		return data;
	}

	/** Sends the call and gives the reply, past its exception header; the caller recycles it. */
	private Parcel send(int code, Parcel data) throws RemoteException {
		Parcel reply = Parcel.obtain();
		try {
			// Flags 0 make this a two-way call that blocks until the remote side replies.
			remote.transact(code, data, reply, 0);
			// Parcel.readException rethrows an exception the remote side wrote into the reply, so
			// a failed call surfaces here as that exception rather than as a bad read.
			reply.readException();
		} finally {
			// The request parcel is recycled whether or not the transaction succeeds, so callers
			// must not touch data after passing it in.
			data.recycle();
		}
		return reply;
	}

	private void call(int code, Parcel data) throws RemoteException {
		// For calls with no result: the reply is recycled unread.
		send(code, data).recycle();
	}

	private int callInt(int code, Parcel data) throws RemoteException {
		Parcel reply = send(code, data);
		// Reads the single int that follows the reply's exception header, then recycles the reply.
		int result = reply.readInt();
		reply.recycle();
		return result;
	}

	private boolean callBoolean(int code, Parcel data) throws RemoteException {
		// Any nonzero int means true: a reply of 1 gives true and 0 gives false.
		return callInt(code, data) != 0;
	}

	/**
	 * Writes the eight arguments in declared order. For example, regOnAdd true and noVad false add
	 * the ints 1 and 0 last. Reordering any write would shift what the stub reads.
	 */
	public void register(String username, String realm, String domain, int serviceId, String password,
			String displayName, boolean regOnAdd, boolean noVad) throws RemoteException {
		Parcel data = args();
		data.writeString(username);
		data.writeString(realm);
		data.writeString(domain);
		data.writeInt(serviceId);
		data.writeString(password);
		data.writeString(displayName);
		data.writeInt(regOnAdd ? 1 : 0);
		data.writeInt(noVad ? 1 : 0);
		call(SipServiceStub.TRANSACTION_register, data);
	}

	/**
	 * Sends only the interface token, with no arguments.
	 */
	public void unregister() throws RemoteException {
		call(SipServiceStub.TRANSACTION_unregister, args());
	}

	public int getRegistrationStatus() throws RemoteException {
		return callInt(SipServiceStub.TRANSACTION_getRegistrationStatus, args());
	}

	public int makeCall(String userUri, boolean requestVideoCall) throws RemoteException {
		Parcel data = args();
		data.writeString(userUri);
		data.writeInt(requestVideoCall ? 1 : 0);
		// Returns whatever int the service writes back for this call.
		return callInt(SipServiceStub.TRANSACTION_makeCall, data);
	}

	public int makeCallToParking(String userUri, boolean requestVideoCall, String parkingCode)
			throws RemoteException {
		Parcel data = args();
		data.writeString(userUri);
		data.writeInt(requestVideoCall ? 1 : 0);
		data.writeString(parkingCode);
		return callInt(SipServiceStub.TRANSACTION_makeCallToParking, data);
	}

	public int makeTerminationCall(String userUri, boolean requestVideoCall) throws RemoteException {
		Parcel data = args();
		data.writeString(userUri);
		data.writeInt(requestVideoCall ? 1 : 0);
		return callInt(SipServiceStub.TRANSACTION_makeTerminationCall, data);
	}

	public void rejectCall(int callId) throws RemoteException {
		Parcel data = args();
		data.writeInt(callId);
		call(SipServiceStub.TRANSACTION_rejectCall, data);
	}

	public void acceptCall(int callId, boolean withVideo) throws RemoteException {
		Parcel data = args();
		data.writeInt(callId);
		data.writeInt(withVideo ? 1 : 0);
		call(SipServiceStub.TRANSACTION_acceptCall, data);
	}

	public String getCallInfo(int callId) throws RemoteException {
		Parcel data = args();
		data.writeInt(callId);
		// Works like callInt but reads a String, then recycles the reply.
		Parcel reply = send(SipServiceStub.TRANSACTION_getCallInfo, data);
		String result = reply.readString();
		reply.recycle();
		return result;
	}

	public void hangupCall(int callId) throws RemoteException {
		Parcel data = args();
		data.writeInt(callId);
		call(SipServiceStub.TRANSACTION_hangupCall, data);
	}

	/**
	 * Four strings in order; the boolean result is callBoolean's nonzero test on the reply.
	 */
	public boolean sendInfo(String info, String to, String contentType, String phoneNumber)
			throws RemoteException {
		Parcel data = args();
		data.writeString(info);
		data.writeString(to);
		data.writeString(contentType);
		data.writeString(phoneNumber);
		return callBoolean(SipServiceStub.TRANSACTION_sendInfo, data);
	}

	public boolean sendMessage(String message, String uri, String type, String mime, String messageId)
			throws RemoteException {
		Parcel data = args();
		data.writeString(message);
		data.writeString(uri);
		data.writeString(type);
		data.writeString(mime);
		data.writeString(messageId);
		return callBoolean(SipServiceStub.TRANSACTION_sendMessage, data);
	}

	/**
	 * Wire order is call id, digits, then duration.
	 */
	public void dialDTMF(int callId, String digits, int duration) throws RemoteException {
		Parcel data = args();
		data.writeInt(callId);
		data.writeString(digits);
		data.writeInt(duration);
		call(SipServiceStub.TRANSACTION_dialDTMF, data);
	}

	public void setCallHold(int callId, boolean hold) throws RemoteException {
		Parcel data = args();
		data.writeInt(callId);
		data.writeInt(hold ? 1 : 0);
		call(SipServiceStub.TRANSACTION_setCallHold, data);
	}

	public void setCallVideo(int callId, boolean videoState) throws RemoteException {
		Parcel data = args();
		data.writeInt(callId);
		data.writeInt(videoState ? 1 : 0);
		call(SipServiceStub.TRANSACTION_setCallVideo, data);
	}

	public void addToConference(int callId) throws RemoteException {
		Parcel data = args();
		data.writeInt(callId);
		call(SipServiceStub.TRANSACTION_addToConference, data);
	}

	public void removeFromConference(int callId) throws RemoteException {
		Parcel data = args();
		data.writeInt(callId);
		call(SipServiceStub.TRANSACTION_removeFromConference, data);
	}

	public void transferCall(int callId, String transferUri) throws RemoteException {
		Parcel data = args();
		data.writeInt(callId);
		data.writeString(transferUri);
		call(SipServiceStub.TRANSACTION_transferCall, data);
	}

	/**
	 * Both ids go as ints, the first call id before the target.
	 */
	public void transferCalls(int callId, int toCallId) throws RemoteException {
		Parcel data = args();
		data.writeInt(callId);
		data.writeInt(toCallId);
		call(SipServiceStub.TRANSACTION_transferCalls, data);
	}

	public void setMute(boolean isMuted) throws RemoteException {
		Parcel data = args();
		data.writeInt(isMuted ? 1 : 0);
		call(SipServiceStub.TRANSACTION_setMute, data);
	}

	/**
	 * Only the token is sent; the reply int becomes a boolean.
	 */
	public boolean isMuted() throws RemoteException {
		return callBoolean(SipServiceStub.TRANSACTION_isMuted, args());
	}

	public void setSpeaker(boolean useSpeaker) throws RemoteException {
		Parcel data = args();
		data.writeInt(useSpeaker ? 1 : 0);
		call(SipServiceStub.TRANSACTION_setSpeaker, data);
	}

	public boolean isSpeakerEnable() throws RemoteException {
		return callBoolean(SipServiceStub.TRANSACTION_isSpeakerEnable, args());
	}

	public void setBluetoothEnable(boolean enable) throws RemoteException {
		Parcel data = args();
		data.writeInt(enable ? 1 : 0);
		call(SipServiceStub.TRANSACTION_setBluetoothEnable, data);
	}

	public void setTunnelPort(int localPort) throws RemoteException {
		Parcel data = args();
		data.writeInt(localPort);
		call(SipServiceStub.TRANSACTION_setTunnelPort, data);
	}

	public void setTunnelIp(String ipTunnel) throws RemoteException {
		Parcel data = args();
		data.writeString(ipTunnel);
		call(SipServiceStub.TRANSACTION_setTunnelIp, data);
	}

	/**
	 * Wire order is name, priority, then frames per packet.
	 */
	public void setCodecPriority(String name, int priority, int framesPerPacket) throws RemoteException {
		Parcel data = args();
		data.writeString(name);
		data.writeInt(priority);
		data.writeInt(framesPerPacket);
		call(SipServiceStub.TRANSACTION_setCodecPriority, data);
	}

	public int publishPresence(int availability, String reason) throws RemoteException {
		Parcel data = args();
		data.writeInt(availability);
		data.writeString(reason);
		return callInt(SipServiceStub.TRANSACTION_publishPresence, data);
	}

	public int subscribeForPresence(String jid, boolean isSubscribe) throws RemoteException {
		Parcel data = args();
		data.writeString(jid);
		data.writeInt(isSubscribe ? 1 : 0);
		return callInt(SipServiceStub.TRANSACTION_subscribeForPresence, data);
	}

	public int sendPresenceSubscribeResponse(String jid, boolean doAccept) throws RemoteException {
		Parcel data = args();
		data.writeString(jid);
		data.writeInt(doAccept ? 1 : 0);
		return callInt(SipServiceStub.TRANSACTION_sendPresenceSubscribeResponse, data);
	}

	public int rlmiSubscribeToList(String listUri) throws RemoteException {
		Parcel data = args();
		data.writeString(listUri);
		return callInt(SipServiceStub.TRANSACTION_rlmiSubscribeToList, data);
	}

	public int rlmiUnsubscribeFromList(String listUri) throws RemoteException {
		Parcel data = args();
		data.writeString(listUri);
		return callInt(SipServiceStub.TRANSACTION_rlmiUnsubscribeFromList, data);
	}

	public float getMosCallQuality(int callId) throws RemoteException {
		Parcel data = args();
		data.writeInt(callId);
		// Reads the reply as a float instead of an int.
		Parcel reply = send(SipServiceStub.TRANSACTION_getMosCallQuality, data);
		float result = reply.readFloat();
		reply.recycle();
		return result;
	}
}
