package com.solmeno.movineo2.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of ISipService for a binder of another process: each call writes the interface
 * token and its arguments in the order SipServiceStub.onTransact reads them, and reads the reply.
 */
final class SipServiceProxy implements ISipService {
	private static final String DESCRIPTOR = "com.solmeno.movineo2.service.ISipService";

	private final IBinder remote;

	SipServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	public IBinder asBinder() {
		return remote;
	}

	private static Parcel args() {
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken(DESCRIPTOR);
		return data;
	}

	/** Sends the call and gives the reply, past its exception header; the caller recycles it. */
	private Parcel send(int code, Parcel data) throws RemoteException {
		Parcel reply = Parcel.obtain();
		try {
			remote.transact(code, data, reply, 0);
			reply.readException();
		} finally {
			data.recycle();
		}
		return reply;
	}

	private void call(int code, Parcel data) throws RemoteException {
		send(code, data).recycle();
	}

	private int callInt(int code, Parcel data) throws RemoteException {
		Parcel reply = send(code, data);
		int result = reply.readInt();
		reply.recycle();
		return result;
	}

	private boolean callBoolean(int code, Parcel data) throws RemoteException {
		return callInt(code, data) != 0;
	}

	public void register(String name, String username, String idUri, int serviceId, String password, String regUri,
			boolean isRegisterViaTCP, boolean startIndirect) throws RemoteException {
		Parcel data = args();
		data.writeString(name);
		data.writeString(username);
		data.writeString(idUri);
		data.writeInt(serviceId);
		data.writeString(password);
		data.writeString(regUri);
		data.writeInt(isRegisterViaTCP ? 1 : 0);
		data.writeInt(startIndirect ? 1 : 0);
		call(SipServiceStub.TRANSACTION_register, data);
	}

	public void unregister() throws RemoteException {
		call(SipServiceStub.TRANSACTION_disconnect, args());
	}

	public int getRegistrationStatus() throws RemoteException {
		return callInt(SipServiceStub.TRANSACTION_getState, args());
	}

	public int makeCall(String userUri, boolean requestVideoCall) throws RemoteException {
		Parcel data = args();
		data.writeString(userUri);
		data.writeInt(requestVideoCall ? 1 : 0);
		return callInt(SipServiceStub.TRANSACTION_queryStatus, data);
	}

	public int makeCallToParking(String userUri, boolean requestVideoCall, String peg) throws RemoteException {
		Parcel data = args();
		data.writeString(userUri);
		data.writeInt(requestVideoCall ? 1 : 0);
		data.writeString(peg);
		return callInt(SipServiceStub.TRANSACTION_sendCommand, data);
	}

	public int makeTerminationCall(String userUri, boolean requestVideoCall) throws RemoteException {
		Parcel data = args();
		data.writeString(userUri);
		data.writeInt(requestVideoCall ? 1 : 0);
		return callInt(SipServiceStub.TRANSACTION_queryOption, data);
	}

	public void rejectCall(int callId) throws RemoteException {
		Parcel data = args();
		data.writeInt(callId);
		call(SipServiceStub.TRANSACTION_setMode, data);
	}

	public void acceptCall(int callId, boolean withVideo) throws RemoteException {
		Parcel data = args();
		data.writeInt(callId);
		data.writeInt(withVideo ? 1 : 0);
		call(SipServiceStub.TRANSACTION_setFlag, data);
	}

	public String getCallInfo(int callId) throws RemoteException {
		Parcel data = args();
		data.writeInt(callId);
		Parcel reply = send(SipServiceStub.TRANSACTION_getText, data);
		String result = reply.readString();
		reply.recycle();
		return result;
	}

	public void hangupCall(int callId) throws RemoteException {
		Parcel data = args();
		data.writeInt(callId);
		call(SipServiceStub.TRANSACTION_setLevel, data);
	}

	public boolean sendInfo(String callId, String dtmfDigit, String dtmfDuration, String from)
			throws RemoteException {
		Parcel data = args();
		data.writeString(callId);
		data.writeString(dtmfDigit);
		data.writeString(dtmfDuration);
		data.writeString(from);
		return callBoolean(SipServiceStub.TRANSACTION_call, data);
	}

	public boolean sendMessage(String from, String xParams, String sip, String senderUri, String contentMessage)
			throws RemoteException {
		Parcel data = args();
		data.writeString(from);
		data.writeString(xParams);
		data.writeString(sip);
		data.writeString(senderUri);
		data.writeString(contentMessage);
		return callBoolean(SipServiceStub.TRANSACTION_transfer, data);
	}

	public void dialDTMF(int callId, String digits, int mode) throws RemoteException {
		Parcel data = args();
		data.writeInt(callId);
		data.writeString(digits);
		data.writeInt(mode);
		call(SipServiceStub.TRANSACTION_notifyEvent, data);
	}

	public void setCallHold(int callId, boolean hold) throws RemoteException {
		Parcel data = args();
		data.writeInt(callId);
		data.writeInt(hold ? 1 : 0);
		call(SipServiceStub.TRANSACTION_setEnabled, data);
	}

	public void setCallVideo(int callId, boolean videoState) throws RemoteException {
		Parcel data = args();
		data.writeInt(callId);
		data.writeInt(videoState ? 1 : 0);
		call(SipServiceStub.TRANSACTION_setActive, data);
	}

	public void addToConference(int callId) throws RemoteException {
		Parcel data = args();
		data.writeInt(callId);
		call(SipServiceStub.TRANSACTION_setVolume, data);
	}

	public void removeFromConference(int callId) throws RemoteException {
		Parcel data = args();
		data.writeInt(callId);
		call(SipServiceStub.TRANSACTION_setCodec, data);
	}

	public void transferCall(int callId, String transferUri) throws RemoteException {
		Parcel data = args();
		data.writeInt(callId);
		data.writeString(transferUri);
		call(SipServiceStub.TRANSACTION_setAddress, data);
	}

	public void transferCalls(int callIds, int toCallId) throws RemoteException {
		Parcel data = args();
		data.writeInt(callIds);
		data.writeInt(toCallId);
		call(SipServiceStub.TRANSACTION_setRange, data);
	}

	public void setMute(boolean isMuted) throws RemoteException {
		Parcel data = args();
		data.writeInt(isMuted ? 1 : 0);
		call(SipServiceStub.TRANSACTION_setMuted, data);
	}

	public boolean isMuted() throws RemoteException {
		return callBoolean(SipServiceStub.TRANSACTION_isReady, args());
	}

	public void setSpeaker(boolean useSpeaker) throws RemoteException {
		Parcel data = args();
		data.writeInt(useSpeaker ? 1 : 0);
		call(SipServiceStub.TRANSACTION_setSpeaker, data);
	}

	public boolean isSpeakerEnable() throws RemoteException {
		return callBoolean(SipServiceStub.TRANSACTION_isActive, args());
	}

	public void setBluetoothEnable(boolean enable) throws RemoteException {
		Parcel data = args();
		data.writeInt(enable ? 1 : 0);
		call(SipServiceStub.TRANSACTION_setHold, data);
	}

	public void setTunnelPort(int localPort) throws RemoteException {
		Parcel data = args();
		data.writeInt(localPort);
		call(SipServiceStub.TRANSACTION_setPriority, data);
	}

	public void setTunnelIp(String ipTunnel) throws RemoteException {
		Parcel data = args();
		data.writeString(ipTunnel);
		call(SipServiceStub.TRANSACTION_setAccount, data);
	}

	public void setCodecPriority(String codecId, int clockRate, int priority) throws RemoteException {
		Parcel data = args();
		data.writeString(codecId);
		data.writeInt(clockRate);
		data.writeInt(priority);
		call(SipServiceStub.TRANSACTION_setDimensions, data);
	}

	public int publishPresence(int availability, String reason) throws RemoteException {
		Parcel data = args();
		data.writeInt(availability);
		data.writeString(reason);
		return callInt(SipServiceStub.TRANSACTION_findIndex, data);
	}

	public int subscribeForPresence(String jid, boolean isSubscribe) throws RemoteException {
		Parcel data = args();
		data.writeString(jid);
		data.writeInt(isSubscribe ? 1 : 0);
		return callInt(SipServiceStub.TRANSACTION_queryCode, data);
	}

	public int sendPresenceSubscribeResponse(String jid, boolean doAccept) throws RemoteException {
		Parcel data = args();
		data.writeString(jid);
		data.writeInt(doAccept ? 1 : 0);
		return callInt(SipServiceStub.TRANSACTION_queryFlag, data);
	}

	public int rlmiSubscribeToList(String listUri) throws RemoteException {
		Parcel data = args();
		data.writeString(listUri);
		return callInt(SipServiceStub.TRANSACTION_getCount, data);
	}

	public int rlmiUnsubscribeFromList(String listUri) throws RemoteException {
		Parcel data = args();
		data.writeString(listUri);
		return callInt(SipServiceStub.TRANSACTION_getCodeFor, data);
	}

	public float getMosCallQuality(int callId) throws RemoteException {
		Parcel data = args();
		data.writeInt(callId);
		Parcel reply = send(SipServiceStub.TRANSACTION_getLevel, data);
		float result = reply.readFloat();
		reply.recycle();
		return result;
	}
}
