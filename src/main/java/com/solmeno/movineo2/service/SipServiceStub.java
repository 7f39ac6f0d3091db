/*
 * Serves the receiving end of a Binder interface for a SIP service. Each incoming transaction code
 * is matched to one abstract ISipService method. The method's arguments are read from the data
 * Parcel in a fixed order, and the concrete subclass's implementation is called. A no-exception
 * header and any return value are then written to the reply. asInterface gives a client either the
 * local object, when it lives in the same process, or a SipServiceProxy around a remote binder.
 * The caller must write codes and argument order exactly as onTransact reads them.
 */
package com.solmeno.movineo2.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Left abstract so that a subclass supplies every ISipService method; this class only unpacks
 * parcels and packs replies, and it holds no state of its own.
 */
public abstract class SipServiceStub extends Binder implements ISipService {
	/**
	 * The same token is used in four places: attachInterface, queryLocalInterface,
	 * enforceInterface and the INTERFACE_TRANSACTION reply. Changing it breaks matching with any
	 * client that writes the old token.
	 */
	private static final String DESCRIPTOR = "com.solmeno.movineo2.service.ISipService";
	/**
	 * Codes are offsets from FIRST_CALL_TRANSACTION, so makeCall is FIRST_CALL_TRANSACTION + 3.
	 * Renumbering or inserting a code shifts every later one, and clients using the other
	 * numbering would reach the wrong method.
	 */
	static final int TRANSACTION_register = IBinder.FIRST_CALL_TRANSACTION + 0;
	static final int TRANSACTION_unregister = IBinder.FIRST_CALL_TRANSACTION + 1;
	static final int TRANSACTION_getRegistrationStatus = IBinder.FIRST_CALL_TRANSACTION + 2;
	static final int TRANSACTION_makeCall = IBinder.FIRST_CALL_TRANSACTION + 3;
	static final int TRANSACTION_makeCallToParking = IBinder.FIRST_CALL_TRANSACTION + 4;
	static final int TRANSACTION_makeTerminationCall = IBinder.FIRST_CALL_TRANSACTION + 5;
	static final int TRANSACTION_rejectCall = IBinder.FIRST_CALL_TRANSACTION + 6;
	static final int TRANSACTION_acceptCall = IBinder.FIRST_CALL_TRANSACTION + 7;
	static final int TRANSACTION_getCallInfo = IBinder.FIRST_CALL_TRANSACTION + 8;
	static final int TRANSACTION_hangupCall = IBinder.FIRST_CALL_TRANSACTION + 9;
	static final int TRANSACTION_sendInfo = IBinder.FIRST_CALL_TRANSACTION + 10;
	static final int TRANSACTION_sendMessage = IBinder.FIRST_CALL_TRANSACTION + 11;
	static final int TRANSACTION_dialDTMF = IBinder.FIRST_CALL_TRANSACTION + 12;
	static final int TRANSACTION_setCallHold = IBinder.FIRST_CALL_TRANSACTION + 13;
	static final int TRANSACTION_setCallVideo = IBinder.FIRST_CALL_TRANSACTION + 14;
	static final int TRANSACTION_addToConference = IBinder.FIRST_CALL_TRANSACTION + 15;
	static final int TRANSACTION_removeFromConference = IBinder.FIRST_CALL_TRANSACTION + 16;
	static final int TRANSACTION_transferCall = IBinder.FIRST_CALL_TRANSACTION + 17;
	static final int TRANSACTION_transferCalls = IBinder.FIRST_CALL_TRANSACTION + 18;
	static final int TRANSACTION_setMute = IBinder.FIRST_CALL_TRANSACTION + 19;
	static final int TRANSACTION_isMuted = IBinder.FIRST_CALL_TRANSACTION + 20;
	static final int TRANSACTION_setSpeaker = IBinder.FIRST_CALL_TRANSACTION + 21;
	static final int TRANSACTION_isSpeakerEnable = IBinder.FIRST_CALL_TRANSACTION + 22;
	static final int TRANSACTION_setBluetoothEnable = IBinder.FIRST_CALL_TRANSACTION + 23;
	static final int TRANSACTION_setTunnelPort = IBinder.FIRST_CALL_TRANSACTION + 24;
	static final int TRANSACTION_setTunnelIp = IBinder.FIRST_CALL_TRANSACTION + 25;
	static final int TRANSACTION_setCodecPriority = IBinder.FIRST_CALL_TRANSACTION + 26;
	static final int TRANSACTION_publishPresence = IBinder.FIRST_CALL_TRANSACTION + 27;
	static final int TRANSACTION_subscribeForPresence = IBinder.FIRST_CALL_TRANSACTION + 28;
	static final int TRANSACTION_sendPresenceSubscribeResponse = IBinder.FIRST_CALL_TRANSACTION + 29;
	static final int TRANSACTION_rlmiSubscribeToList = IBinder.FIRST_CALL_TRANSACTION + 30;
	static final int TRANSACTION_rlmiUnsubscribeFromList = IBinder.FIRST_CALL_TRANSACTION + 31;
	static final int TRANSACTION_getMosCallQuality = IBinder.FIRST_CALL_TRANSACTION + 32;

	public SipServiceStub() {
		super();
		// Registering this object under DESCRIPTOR lets queryLocalInterface on this binder return
		// it, so in-process callers skip parceling.
		attachInterface(this, DESCRIPTOR);
	}
	
	/**
	 * Returns null for a null binder, the object itself when the binder is local, and otherwise a
	 * new proxy that sends calls through the remote binder.
	 */
	public static ISipService asInterface(IBinder obj) {
		ISipService result = null;
		if(null!=obj) {
			IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
			// The instanceof check guards the cast in case some other interface was attached under
			// the same descriptor.
			if(null!=iface && (iface instanceof ISipService)) {
				result = (ISipService)iface;
			} else {
				// This path is taken for binders from other processes, where queryLocalInterface
				// returns null.
				result = new SipServiceProxy(obj);
			}
		}
		return result;
	}

    /**
     * The stub is its own binder, so asBinder returns this rather than a wrapped object.
     */
    public IBinder asBinder() {
		return this;
	}
    
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
		// These locals are shared by all cases and reassigned in each one; no value carries from
		// one transaction to the next.
		String strRet;
		boolean ret;
		int intRet;
		float floatRet;
		boolean boolParam1;
		boolean boolParam2;
		String strParam1;		
		String strParam2;
		String strParam3;
		String strParam4;
		String strParam5;
		int intParam1;
		int intParam2;
		
		switch (code) {
			// Answered without enforceInterface because the caller is asking for the descriptor
			// itself.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}

			case TRANSACTION_register: {
				// enforceInterface reads the interface token the caller wrote first and throws
				// SecurityException if it differs from DESCRIPTOR. It must come before any
				// argument read, or the reads would start at the token.
				data.enforceInterface(DESCRIPTOR);			
				strParam1 = data.readString();
				strParam2 = data.readString();
				strParam3 = data.readString();
				intParam1 = data.readInt();
				strParam4 = data.readString();
				strParam5 = data.readString();
				// Booleans travel as ints, and any nonzero value counts as true: 1 or 2 gives
				// true, 0 gives false. The two flags are read after the five strings and one int,
				// in exactly that order.
				boolParam1 = (data.readInt()!=0);
				boolParam2 = (data.readInt()!=0);
				register(strParam1, strParam2, strParam3, intParam1, strParam4, strParam5, boolParam1, boolParam2);
				// The no-exception header is written before any result so that the caller's
				// exception check consumes it first.
				reply.writeNoException();
				return true;
			}
				
			case TRANSACTION_unregister: {
				data.enforceInterface(DESCRIPTOR);		
				unregister();
				reply.writeNoException();
				return true;
			}
			
			case TRANSACTION_getRegistrationStatus: {
				data.enforceInterface(DESCRIPTOR);
				intRet = getRegistrationStatus();
				reply.writeNoException();
				// The int result follows the header; with no header, the caller would read the
				// result as an exception code.
				reply.writeInt(intRet);
				return true;
			}

			case TRANSACTION_makeCall: {
				data.enforceInterface(DESCRIPTOR);
				strParam1 = data.readString();
				// The string is read before the flag, matching the parameter order of makeCall.
				boolParam1 = (data.readInt()!=0);
				intRet = makeCall(strParam1, boolParam1);
				reply.writeNoException();
				reply.writeInt(intRet);
				return true;
			}
			
			case TRANSACTION_makeCallToParking: {
				data.enforceInterface(DESCRIPTOR);
				strParam1 = data.readString();
				boolParam1 = (data.readInt()!=0);
				// The second string comes after the boolean, not next to the first string, so the
				// caller must write string, flag, string.
				strParam2 = data.readString();
				intRet = makeCallToParking(strParam1, boolParam1, strParam2);
				reply.writeNoException();
				reply.writeInt(intRet);
				return true;
			}
			
			case TRANSACTION_makeTerminationCall: {			
				data.enforceInterface(DESCRIPTOR);
				strParam1 = data.readString();
				boolParam1 = (data.readInt()!=0);
				intRet = makeTerminationCall(strParam1, boolParam1);
				reply.writeNoException();
				reply.writeInt(intRet);
				return true;
			}

			case TRANSACTION_rejectCall: {
				data.enforceInterface(DESCRIPTOR);
				// Only the int is read here; the reply carries no result beyond the header.
				intParam1 = data.readInt();				
				rejectCall(intParam1);
				reply.writeNoException();
				return true;
			}
			
			case TRANSACTION_acceptCall: {
				data.enforceInterface(DESCRIPTOR);
				intParam1 = data.readInt();
				// The int comes first and the accept flag second.
				boolParam1 = (data.readInt()!=0);				
				acceptCall(intParam1, boolParam1);
				reply.writeNoException();
				return true;
			}
			
			case TRANSACTION_getCallInfo: {
				data.enforceInterface(DESCRIPTOR);
				intParam1 = data.readInt();
				strRet = getCallInfo(intParam1);
				reply.writeNoException();
				// writeString also encodes a null string, so a null result from getCallInfo
				// reaches the caller as null.
				reply.writeString(strRet);
				return true;					
			}
			
			case TRANSACTION_hangupCall: {
				data.enforceInterface(DESCRIPTOR);
				intParam1 = data.readInt();				
				hangupCall(intParam1);
				reply.writeNoException();
				return true;
			}
			
			case TRANSACTION_sendInfo: {
				data.enforceInterface(DESCRIPTOR);
				strParam1 = data.readString();
				strParam2 = data.readString();
				strParam3 = data.readString();
				strParam4 = data.readString();
				// All four strings are read in parameter order before the call, because Parcel
				// reads are positional.
				ret = sendInfo(strParam1, strParam2, strParam3, strParam4);
				reply.writeNoException();
				// Boolean results go back as 1 or 0; isMuted and isSpeakerEnable below use the
				// same encoding.
				reply.writeInt((ret)?1:0);
				return true;
			}
			
			case TRANSACTION_sendMessage: {
				data.enforceInterface(DESCRIPTOR);
				strParam1 = data.readString();
				strParam2 = data.readString();
				strParam3 = data.readString();
				strParam4 = data.readString();
				strParam5 = data.readString();
				// Five strings are read positionally; a caller that sends four would leave the
				// fifth read with nothing left in the parcel.
				ret = sendMessage(strParam1, strParam2, strParam3, strParam4, strParam5);
				reply.writeNoException();
				reply.writeInt((ret)?1:0);
				return true;
			}
			
			// The order is int, string, int, which does not follow the type grouping used
			// elsewhere.
			case TRANSACTION_dialDTMF: {
				data.enforceInterface(DESCRIPTOR);
				intParam1 = data.readInt();
				strParam1 = data.readString();
				intParam2 = data.readInt();
				dialDTMF(intParam1, strParam1, intParam2);
				reply.writeNoException();
				return true;
			}
			
			case TRANSACTION_setCallHold: {
				data.enforceInterface(DESCRIPTOR);
				intParam1 = data.readInt();
				boolParam1 = (data.readInt()!=0);				
				setCallHold(intParam1, boolParam1);
				reply.writeNoException();
				return true;
			}
			
			case TRANSACTION_setCallVideo: {
				data.enforceInterface(DESCRIPTOR);
				intParam1 = data.readInt();
				boolParam1 = (data.readInt()!=0);				
				setCallVideo(intParam1, boolParam1);
				reply.writeNoException();
				return true;
			}
			
			case TRANSACTION_addToConference: {
				data.enforceInterface(DESCRIPTOR);
				intParam1 = data.readInt();				
				addToConference(intParam1);
				reply.writeNoException();
				return true;
			}
			
			case TRANSACTION_removeFromConference: {
				data.enforceInterface(DESCRIPTOR);
				intParam1 = data.readInt();				
				removeFromConference(intParam1);
				reply.writeNoException();
				return true;
			}
			
			case TRANSACTION_transferCall: {
				data.enforceInterface(DESCRIPTOR);				
				intParam1 = data.readInt();
				strParam1 = data.readString();				
				transferCall(intParam1, strParam1);
				reply.writeNoException();
				return true;
			}
			
			// Two ints are read in order, and the first is passed as the first parameter of
			// transferCalls.
			case TRANSACTION_transferCalls: {
				data.enforceInterface(DESCRIPTOR);				
				intParam1 = data.readInt();
				intParam2 = data.readInt();				
				transferCalls(intParam1, intParam2);
				reply.writeNoException();
				return true;
			}
			
			// Single-flag setters read one int and treat any nonzero value as true.
			case TRANSACTION_setMute: {
				data.enforceInterface(DESCRIPTOR);
				boolParam1 = (data.readInt()!=0);				
				setMute(boolParam1);
				reply.writeNoException();
				return true;
			}
			
			case TRANSACTION_isMuted: {
				data.enforceInterface(DESCRIPTOR);
				ret = isMuted();
				reply.writeNoException();
				reply.writeInt((ret)?1:0);
				return true;
			}
			
			case TRANSACTION_setSpeaker: {
				data.enforceInterface(DESCRIPTOR);
				boolParam1 = (data.readInt()!=0);				
				setSpeaker(boolParam1);
				reply.writeNoException();
				return true;
			}
			
			case TRANSACTION_isSpeakerEnable: {
				data.enforceInterface(DESCRIPTOR);
				ret = isSpeakerEnable();
				reply.writeNoException();
				reply.writeInt((ret)?1:0);
				return true;
			}
			
			case TRANSACTION_setBluetoothEnable: {
				data.enforceInterface(DESCRIPTOR);
				boolParam1 = (data.readInt()!=0);				
				setBluetoothEnable(boolParam1);
				reply.writeNoException();
				return true;
			}
			
			// The int is forwarded as is, with no range check at this layer.
			case TRANSACTION_setTunnelPort: {
				data.enforceInterface(DESCRIPTOR);
				intParam1 = data.readInt();				
				setTunnelPort(intParam1);
				reply.writeNoException();
				return true;
			}
			
			case TRANSACTION_setTunnelIp: {
				data.enforceInterface(DESCRIPTOR);
				strParam1 = data.readString();				
				setTunnelIp(strParam1);
				reply.writeNoException();
				return true;
			}
			
			// One string and then two ints; swapping the two int arguments on the sending side
			// would pass them in the wrong roles without any error.
			case TRANSACTION_setCodecPriority: {
				data.enforceInterface(DESCRIPTOR);				
				strParam1 = data.readString();
				intParam1 = data.readInt();
				intParam2 = data.readInt();
				setCodecPriority(strParam1, intParam1, intParam2);
				reply.writeNoException();
				return true;
			}
			
			case TRANSACTION_publishPresence: {
				data.enforceInterface(DESCRIPTOR);
				intParam1 = data.readInt();
				strParam1 = data.readString();				
				// publishPresence takes the int before the string, the reverse of
				// subscribeForPresence below.
				intRet = publishPresence(intParam1, strParam1);
				reply.writeNoException();
				reply.writeInt(intRet);
				return true;
			}
			
			case TRANSACTION_subscribeForPresence: {
				data.enforceInterface(DESCRIPTOR);			
				strParam1 = data.readString();				
				boolParam1 = (data.readInt()!=0);				
				intRet = subscribeForPresence(strParam1, boolParam1);
				reply.writeNoException();
				reply.writeInt(intRet);
				return true;
			}
			
			case TRANSACTION_sendPresenceSubscribeResponse: {
				data.enforceInterface(DESCRIPTOR);			
				strParam1 = data.readString();				
				boolParam1 = (data.readInt()!=0);				
				intRet = sendPresenceSubscribeResponse(strParam1, boolParam1);
				reply.writeNoException();
				reply.writeInt(intRet);
				return true;
			}
			
			// Both list operations read one string and return an int result after the header.
			case TRANSACTION_rlmiSubscribeToList: {
				data.enforceInterface(DESCRIPTOR);
				strParam1 = data.readString();				
				intRet = rlmiSubscribeToList(strParam1);
				reply.writeNoException();
				reply.writeInt(intRet);
				return true;								
			}
			
			case TRANSACTION_rlmiUnsubscribeFromList: {
				data.enforceInterface(DESCRIPTOR);
				strParam1 = data.readString();				
				intRet = rlmiUnsubscribeFromList(strParam1);
				reply.writeNoException();
				reply.writeInt(intRet);
				return true;								
			}
			
			case TRANSACTION_getMosCallQuality: {
				data.enforceInterface(DESCRIPTOR);
				intParam1 = data.readInt();				
				floatRet = getMosCallQuality(intParam1);
				reply.writeNoException();
				// The result is written with writeFloat, so the caller must read it with readFloat
				// rather than readInt.
				reply.writeFloat(floatRet);
				return true;								
			}		
		}		
        // Codes not listed above go to Binder.onTransact, which handles the system codes it knows
        // and returns false for the rest.
        return super.onTransact(code, data, reply, flags);
    }
}
