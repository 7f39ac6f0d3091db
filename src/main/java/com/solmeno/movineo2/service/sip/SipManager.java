/*
 * Static facade over the native PJSIP wrapper that sets up, starts and stops the SIP stack, and
 * drives accounts, calls, messages and presence through it. initialize pushes transport, STUN,
 * TURN, ICE, user-agent, media-security and AEC settings into PJSIPWrapper, runs init and then
 * main, and only after both succeed sets the initialized flag; release removes the wrapper's
 * accounts and shuts it down. register stores the user's identity in static fields and keeps the
 * main and reseller account ids, which the call, message and presence methods then pass to the
 * wrapper. Most public methods are synchronized on the class and only log and return when the
 * stack is not initialized. Target URIs get transport parameters from the mode captured by
 * initialize.
 */
package com.solmeno.movineo2.service.sip;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.solmeno.movineo2.R;
import com.solmeno.movineo2.VippieApplication;
import com.solmeno.movineo2.settings.AppSettings;
import com.solmeno.movineo2.util.AppInfo;
import com.jalvatra.pjsipwrapper.AudioDevices;
import com.jalvatra.pjsipwrapper.PJSIPVideo;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;
import com.jalvatra.settings.Settings;
import com.jalvatra.settings.TransportMode;
import com.jalvatra.util.Logger;

public final class SipManager {

	/**
	 * Shared by every caller; used for broadcasts, for the app-name string and, when transport
	 * security is 3, for the ZRTP cache file path in initialize.
	 */
	protected static Context context;

	private SipManager() {
	}

	public static void setContext(Context context) {
		SipManager.context = context;
	}

	/**
	 * Package-private; if no context has been set, the intent is dropped without any error.
	 */
	static void broadcastIntent(Intent intent) {
		if (context != null) {
			context.sendBroadcast(intent);
		}
	}

	/**
	 * Becomes true only after both PJSIPWrapper.init and PJSIPWrapper.main return 0; release
	 * clears it before removing accounts.
	 */
	private static boolean initialized;

	/**
	 * -1 means no main account; the call methods throw while it is negative, and
	 * getRegistrationStatus reports 0.
	 */
	private static int accountId = -1;
	/**
	 * -1 means no reseller termination account; makeTerminationCall throws while it is negative.
	 */
	private static int resellerAccountId = -1;

	/**
	 * Copied from the settings in initialize and read by addTransportParam, so a later change to
	 * the setting has no effect until initialize runs again.
	 */
	private static int transportMode;
	/**
	 * domain, displayName, username, password and port are written only by register and read by
	 * getFromUri to build the From URI.
	 */
	private static String domain;
	private static String displayName;
	private static String username;
	private static String password;
	private static int port;

	/**
	 * register resets this to -1 before each account registration; getRegistrationStatus exposes
	 * it only while a main account id is held.
	 */
	static int registrationState;

	/**
	 * All wrapper setters run before PJSIPWrapper.init. If init or main returns nonzero, the
	 * wrapper is released, the listener is cleared and SipException is thrown, leaving initialized
	 * false so guarded methods keep ignoring calls.
	 */
	public static synchronized void initialize() throws SipException {
		
		PJSIPWrapper.create();
		AppSettings settings = VippieApplication.getSettings();

		int transport = settings.getTransportMode();
		Logger.info("SipService: Transport mode: " + TransportMode.getName(transport));

		// Stored before the first addTransportParam call below, which reads this field.
		SipManager.transportMode = transport;

		// Initialize PJSIP
		boolean useDns = settings.isDnsEnabled();
		boolean detectIPAddressChange = settings.getDetectIpAddressChange();
		// The same flag is also passed to PJSIPWrapper.init further down.
		if (detectIPAddressChange) {
			VippieApplication.enableIpChangeDetection();
		} else {
			VippieApplication.disableIpChangeDetection();
		}

		String srvDomain = null;
		Logger.debug("PJSIPManager.init: transport=" + TransportMode.getName(transport)
				+ " ,srvRecordsDomain=" + srvDomain);
		// Installed before init; each failure path below and release set it back to null.
		PJSIPWrapper.setListener(new SipEventBroadcaster());

		// Set outbound proxy (the configured value is not used, no proxy is set)
		String proxyAddress = null;
		String outboundProxy = null;

		if (!isEmpty(proxyAddress)) {
			if (!proxyAddress.startsWith("sip:"))
				proxyAddress = "sip:" + proxyAddress;
			proxyAddress = addTransportParam(proxyAddress);
			outboundProxy = proxyAddress;
		}
		Logger.debug("PJSipManager.setOutboundProxy=" + outboundProxy);
		PJSIPWrapper.setOutboundProxy(outboundProxy);

		// Enable ICE
		String stunServer = settings.getStunServer();
		// An empty STUN setting is turned into null, so the wrapper never receives an empty
		// string.
		if (isEmpty(stunServer))
			stunServer = null;

		Logger.debug("PJSipManager.setStunServer=" + stunServer);
		PJSIPWrapper.setStunServer(stunServer);

		// ICE is always switched on; no setting controls it.
		boolean iceEnabled = true;
		Logger.debug("PJSipManager.setIceEnabled=" + iceEnabled);
		PJSIPWrapper.setIceEnabled(iceEnabled);

		// Set TURN
		boolean turnEnabled = settings.isTurnEnabled();
		String turnServer = settings.getTurnServer();
		String realm = settings.getTurnRealm();
		String username = settings.getTurnUsername();
		String password = settings.getTurnPassword();
		// The TURN password is masked in the log and passed in clear only to setTurnServer.
		Logger.debug(String
				.format("PJSipManager.setTurnServer enabled=%b,turnServer=%s,realm=%s,username=%s,password=%s",
						turnEnabled, turnServer, realm, username, "****"));
		PJSIPWrapper.setTurnServer(turnEnabled, turnServer, realm, username,
				password);

		// Set User-Agent
		String userAgent = "";
		if (!"".equals("Movineo_HDV_Android"))
			userAgent = "Movineo_HDV_Android";
		else
			userAgent = context.getString(R.string.app_name) + "/"
					+ AppInfo.getVersion() + " (Android " + Build.VERSION.RELEASE
					+ ")" + Build.MODEL;
		Logger.debug("PJSIPManager.init: userAgent=" + userAgent);
		PJSIPWrapper.setUserAgent(userAgent);

		// Set transport security
		int transportSecurity = settings.getTransportSecurity();
		boolean secureSignalMode = true;
		// Values 0 to 3 are mapped to names only for this log line; secureSignalMode is fixed at
		// true and logged as 1.
		Logger.debug(String
				.format("PJSIPManager.security transport stream encription: %s, secureSignalMode: %d",
						transportSecurity == 0 ? "NONE"
								: transportSecurity == 1 ? "SRTP_OPTIONAL"
										: transportSecurity == 2 ? "SRTP_REQUIRED"
												: transportSecurity == 3 ? "ZRTP"
														: "Unknown",
						secureSignalMode ? 1 : 0));
		// The cache file is resolved only for value 3 (ZRTP); every other mode passes an empty
		// path.
		String zrtpCachePath = transportSecurity == 3 ? settings
				.getZrtpCacheFile(context).getAbsolutePath() : "";
		PJSIPWrapper.setTransportSecurity(transportSecurity,
				1, zrtpCachePath);

		// Set AEC mode
		PJSIPWrapper.setAEC(settings.getAecMode(),
				0);

		// A status of 0 means success, as checked after video setup.
		int status = PJSIPWrapper.init(transport, srvDomain, useDns,
				detectIPAddressChange, AudioDevices.getMode(), true);

		// Initialize video
		PJSIPVideo.getInstance();
		PJSIPVideo.initVideo();
		PJSIPVideo.setLocalVideoSettings();

		if (status != 0) {
			PJSIPWrapper.release();
			PJSIPWrapper.setListener(null);
			throw new SipException("PJSIPWrapper.init: " + status);
		}

		status = PJSIPWrapper.main();
		if (status != 0) {
			PJSIPWrapper.release();
			PJSIPWrapper.setListener(null);
			throw new SipException("PJSIPWrapper.main(): " + status);
		}

		// Reached only when both init and main returned 0.
		initialized = true;

	}

	/**
	 * Calling it a second time only logs. initialized is cleared before any wrapper call, so if
	 * PJSIPWrapper.release fails and throws, a retry is still ignored.
	 */
	public static synchronized void release() throws SipException {
		if (!initialized) {
			Logger.info("PJSIPManager release ignored - already released");
		} else {
			initialized = false;
			// Removes every account the wrapper reports, not just the two tracked ids;
			// removeAccount resets accountId or resellerAccountId when they match.
			int[] ids = PJSIPWrapper.getAccounts();

			for (int id : ids) {
				removeAccount(id);
			}

			int status = PJSIPWrapper.release();
			PJSIPWrapper.setListener(null);
			if (status != 0) {
				throw new SipException("PJSIPWrapper.release(): " + status);
			}
		}
	}

	/**
	 * Replaces the main account, then adds the reseller termination account in place of the previous
	 * one. If only the reseller step throws, the main account stays registered.
	 */
	public static synchronized void register(String username, String realm,
			String domain, String password, String displayName,
			boolean regOnAdd, boolean noVad) throws SipException {
		if (!initialized) {
			Logger.warn("PJSIPManager not inited - ignoring register");
		} else {
			// Remove previously registered accounts
			removeAccount(accountId);
			removeAccount(resellerAccountId);

			SipManager.domain = domain;
			SipManager.username = username;
			SipManager.displayName = displayName;
			SipManager.password = password;
			// Port is forced to 0, so getFromUri never appends a port to the domain.
			SipManager.port = 0;

			if (isEmpty(SipManager.displayName))
				SipManager.displayName = null;
			if (isEmpty(SipManager.password))
				SipManager.password = null;

			// Build uris
			String uri = getFromUri();
			// Example: domain "d" with transport mode 1 gives "sip:d;lr;transport=tcp" and the
			// contact "sip:d;lr;transport=tcp;hide".
			String reguri = String.format("sip:%s", SipManager.domain);
			reguri = addTransportParam(reguri);

			String contactUri = reguri + ";hide";

			registrationState = -1;

			Logger.debug(String.format("SIP register: uri=%s reguri=%s", uri, reguri));
			// With no password, the username is sent in its place.
			accountId = PJSIPWrapper.registerAccount(uri, reguri, "*",
					SipManager.password != null ? SipManager.password
							: SipManager.username, realm, contactUri,
					true, regOnAdd, noVad);

			Logger.debug("PJSIPManager: register: id=" + accountId);
			// A negative id throws; accountId keeps that negative value, so the call methods
			// refuse to dial.
			if (accountId < 0) {
				throw new SipException("PJSIPWrapper.register(): accountId="
						+ accountId);
			}

			// The session token setting is used as the reseller host; an empty token throws with
			// id -1 after the main account is already registered.
			String resellerDomain = VippieApplication.getSettings().getSessionToken();
			if ("".equals(resellerDomain)) {
				resellerAccountId = -1;
				throw new SipException(
						"PJSIPWrapper.registerResellerTerminationAccountWithUDP(): resellerTerminationAccountId="
								+ resellerAccountId);
			}

			int port = 5070;
			// Example: token "r" gives host "r:5070".
			String resellerHost = resellerDomain + ":" + port;

			String resellerUri = null;
			// Uses the displayName and username parameters, not the fields normalized above, so an
			// empty display name still yields the quoted form with empty quotes.
			if (displayName != null) {
				resellerUri = String.format("\"%s\" <sip:%s@%s>", displayName,
						username, resellerHost);
			} else {
				resellerUri = String.format("sip:%s@%s", username,
						resellerHost);
			}

			// Example: token "r" with reseller mode 1 gives "sip:r:5070;lr;transport=tcp"; any
			// other mode gives transport=tls.
			String resellerReguri = String.format("sip:%s:%d", resellerDomain, port);
			Settings appSettings = VippieApplication.getSettings();
			int connectionType = appSettings.getResellerTransportMode();
			if (connectionType == 1) { // 1 = TCP
				resellerReguri = resellerReguri + ";lr;transport=tcp";
			} else {
				resellerReguri = resellerReguri + ";lr;transport=tls";
			}

			// -1 when the reseller account uses the same transport as the main account
			int udpTransport = appSettings.getTransportMode() == connectionType ? -1
					: connectionType;

			String resellerContactUri = resellerReguri + ";hide";

			registrationState = -1;

			Logger.debug(String.format("SIP registerResellerAccount: uri=%s reguri=%s",
					resellerUri, resellerReguri));
			resellerAccountId = PJSIPWrapper
					.registerResellerTerminationAccount(
							resellerUri,
							resellerReguri,
							"*",
							SipManager.password != null ? SipManager.password
									: SipManager.username, realm,
							resellerContactUri, false, regOnAdd, udpTransport);
			// -1 and any id above 10000 count as failure; the id is reset to -1 before throwing,
			// so makeTerminationCall will refuse.
			if (resellerAccountId == -1 || resellerAccountId > 10000) {
				resellerAccountId = -1;
				throw new SipException(
						"PJSIPWrapper.registerResellerTerminationAccountWithUDP(): resellerTerminationAccountId="
								+ resellerAccountId);
			} else {
				Logger.debug("PJSIPManager: registerResellerAccount: id="
						+ resellerAccountId);
			}

			// Rejects any other negative id that passed the check above.
			if (resellerAccountId < 0) {
				throw new SipException(
						"PJSIPWrapper.registerResellerAccount(): resellerTerminationAccountId="
								+ resellerAccountId);
			}
		}
	}

	/**
	 * Removes only the main account; the reseller account stays registered.
	 */
	public static synchronized void unregister() {
		if (!initialized) {
			Logger.warn("PJSIPManager not inited - ignoring unregister");
		} else {
			removeAccount(accountId);

		}
	}

	/**
	 * Returns -1 without throwing when not initialized. Example: "sip:123@d" in mode 2 is dialed
	 * as "sip:123@d;lr;transport=tls".
	 */
	public static synchronized int makeCall(String uri, boolean hasVideo)
			throws SipException {
		if (!initialized) {
			Logger.warn("PJSIPManager not inited - ignoring call");
			return -1;
		} else {

			if (accountId >= 0) {
				Logger.debug(String
						.format("PJSIPManager make call - number: %s", uri));

				uri = addTransportParam(uri);
				Logger.debug(String.format("PJSIPManager make call - uri: %s", uri));

				// The off-net check runs on the URI after transport parameters are added, which
				// still has "sip:" and "@" in it.
				int id = PJSIPWrapper.makeCall(accountId, uri, hasVideo,
						isOffnetOrVoicemailNumber(uri));
				if (id < 0) {
					throw new SipException("PJSIPWrapper.makeCall: callId="
							+ id);
				}

				return id;
			} else {
				throw new SipException(
						"PJSIPWrapper.makeCall: Account not registered");
			}
		}
	}

	/**
	 * Takes the user part between "sip:" and the first "@", e.g. "sip:0044123@d;lr" gives
	 * "0044123". A number containing "950msg", equal to "750" or starting with "00" returns true;
	 * "sip:123@d" returns false. Without "sip:" the start index becomes 3; a string without "@"
	 * makes substring throw.
	 */
	private static boolean isOffnetOrVoicemailNumber(String number) {
		// sip:<number>@<host>

		int startOfNumberIndex = number.indexOf("sip:") + "sip:".length();
		int endOfNumberIndex = number.indexOf("@");

		boolean isVoicemail = false;

		number = number.substring(startOfNumberIndex,
				endOfNumberIndex);

		
		if (number.contains("950msg"))
			isVoicemail = true;
		
		if (number.equals("750"))
			isVoicemail = true;

		// Numbers starting with "00" are off-net
		if (number.startsWith("00")) {
			isVoicemail = true;
		}

		Logger.verbose("PJSIPManager.isOffnetOrVoicemailNumber(): number:" + number
				+ " ? :  (" + isVoicemail + ")");

		return isVoicemail;
	}

	/**
	 * The number must already be a "sip:user@host" URI for the off-net check. ";lr;transport=tls"
	 * is always appended, whatever transportMode or the reseller transport setting is.
	 */
	public static synchronized int makeTerminationCall(String number,
			boolean hasVideo) throws SipException {
		if (!initialized) {
			Logger.warn("PJSIPManager not inited - ignoring call");
			return -1;
		} else {
			if (resellerAccountId >= 0) {
				Logger.debug(String
						.format("PJSIPManager make termination call - number: %s",
								number));
				number = number + ";lr;transport=tls";
				Logger.debug(String.format(
						"PJSIPManager make termination call - uri: %s",
						number));
				int id = PJSIPWrapper.makeCall(resellerAccountId, number, hasVideo,
						isOffnetOrVoicemailNumber(number));
				if (id < 0) {
					throw new SipException(
							"PJSIPWrapper.makeTerminationCall: callId=" + id);
				}

				return id;
			} else {
				throw new SipException(
						"PJSIPWrapper.makeTerminationCall: Reseller Account not registered");
			}
		}
	}

	/**
	 * The parking code is passed instead of the off-net flag.
	 */
	public static synchronized int makeCallToParking(String uri, boolean hasVideo,
			String parkingCode) throws SipException {
		if (!initialized) {
			Logger.warn("PJSIPManager not inited - ignoring call");
			return -1;
		} else {
			if (accountId >= 0) {
				Logger.debug(String
						.format("PJSIPManager make call - number: %s", uri));
				uri = addTransportParam(uri);
				Logger.debug(String.format("PJSIPManager make call - uri: %s", uri));
				int id = PJSIPWrapper.makeCallToParking(accountId, uri,
						hasVideo, parkingCode);
				if (id < 0) {
					throw new SipException("PJSIPWrapper.makeCall: callId="
							+ id);
				}
				return id;
			} else {
				throw new SipException(
						"PJSIPWrapper.makeCall: Account not registered");
			}
		}
	}

	/**
	 * Negative ids are logged and ignored; a nonzero wrapper status throws.
	 */
	public static synchronized void hangupCall(int num) throws SipException {
		if (!initialized) {
			Logger.warn("PJSIPManager not inited - ignoring release call");
		} else {

			if (num >= 0) {
				int status = PJSIPWrapper.hangupCall(num);
				if (status != 0) {
					throw new SipException("PJSIPWrapper.makeCall: status="
							+ status);
				}
			} else {
				Logger.warn("PJSIPManager releasing call with id < 0 ignored");
			}

		}
	}

	/**
	 * Answers with SIP 200 OK; rejectCall uses the same path with 486 Busy Here and video off.
	 */
	public static synchronized void acceptCall(int num, boolean enableVideo)
			throws SipException {
		if (!initialized) {
			Logger.warn("PJSIPManager not inited - ignoring accept call");
		} else {

			if (num >= 0) {
				answerCall(num, 200, enableVideo);
			} else {
				Logger.warn("PJSIPManager answering call with id < 0 ignored");
			}

		}
	}

	public static synchronized void rejectCall(int num) throws SipException {
		if (!initialized) {
			Logger.warn("PJSIPManager not inited - ignoring reject call");
		} else {

			if (num >= 0) {
				answerCall(num, 486, false);
			} else {
				Logger.warn("PJSIPManager rejecting call with id < 0 ignored");
			}

		}
	}

	/**
	 * Checks initialized again, so it stays safe to call from other paths besides the two public
	 * wrappers.
	 */
	private static synchronized void answerCall(int num, int response,
			boolean enableVideo) throws SipException {
		if (!initialized) {
			Logger.warn("PJSIPManager not inited - ignoring answer call");
		} else {

			int status = PJSIPWrapper.answerCall(num, response, enableVideo);
			if (status != 0) {
				throw new SipException("PJSIPWrapper.answerCall: status="
						+ status);
			}

		}
	}

	/**
	 * Returns an empty string when the stack is not initialized.
	 */
	public static synchronized String getCallInfo(int number) {
		if (!initialized) {
			Logger.warn("PJSIPManager not inited - ignoring answer call");
		} else {
			Logger.warn("INFO: " + PJSIPWrapper.getCallInfo(number));

			return PJSIPWrapper.getCallInfo(number);
		}

		return "";

	}

	public static synchronized void dialDTMF(int num, String digits, int duration)
			throws SipException {
		if (!initialized) {
			Logger.warn("PJSIPManager not inited - ignoring dial DTMF");
		} else {

			int status = PJSIPWrapper.dialDTMF(num, digits, duration);
			if (status != 0) {
				throw new SipException("PJSIPWrapper.dialDTMF: status="
						+ status);
			}

		}
	}

	public static synchronized void setCallHold(int callid, boolean hold) throws SipException {
		if (!initialized) {
			Logger.warn("PJSIPManager not inited - ignoring call hold");
		} else {

			int status = PJSIPWrapper.setCallHold(callid, hold);
			if (status != 0) {
				throw new SipException("PJSIPWrapper.setCallHold: status="
						+ status);
			}

		}
	}

	public static synchronized void setCallVideo(int id, boolean enableVideo)
			throws SipException {
		if (!initialized) {
			Logger.warn("PJSIPManager not inited - ignoring call set video");
		} else {

			int status = PJSIPWrapper.setCallVideo(id, enableVideo);
			if (status != 0) {
				throw new SipException("PJSIPWrapper.setCallVideo: status="
						+ status);
			}
		}
	}

	public static synchronized void addToConference(int callId) {
		if (!initialized) {
			Logger.warn("PJSIPManager not inited - ignoring add to conference");
		} else {
			PJSIPWrapper.addToConference(callId);
		}
	}

	public static synchronized void removeFromConference(int callId) {
		if (!initialized) {
			Logger.warn("PJSIPManager not inited - ignoring remove from conference");
		} else {
			PJSIPWrapper.removeFromConference(callId);
		}
	}

	/**
	 * Transport parameters are added to the target, as for makeCall.
	 */
	public static synchronized void transferCall(int id, String to) throws SipException {
		if (!initialized) {
			Logger.warn("PJSIPManager not inited - ignoring transfer call");
		} else {
			to = addTransportParam(to);
			int status = PJSIPWrapper.transferCall(id, to);
			if (status != 0) {
				throw new SipException("PJSIPWrapper.transferCall: status="
						+ status);
			}

		}
	}

	public static synchronized void transferCalls(int call1, int call2)
			throws SipException {
		if (!initialized) {
			Logger.warn("PJSIPManager not inited - ignoring transfers calls");
		} else {
			int status = PJSIPWrapper.transferCalls(call1, call2);
			if (status != 0) {
				throw new SipException("PJSIPWrapper.transferCalls: status="
						+ status);
			}

		}
	}

	/**
	 * The From URI comes from the identity stored by register. A one-character payload is padded
	 * with a space, e.g. "5" is sent as "5 ", while the log shows the original length.
	 */
	public static synchronized void sendInfo(String info, String to, String contentType,
			String phoneNumber) throws SipException {
		if (!initialized) {
			Logger.warn("PJSIPManager not inited - send info");
		} else {

			String from = getFromUri();

			String infoText = info;
			if (info.length() == 1) {
				infoText = info + " ";
			}

			String uri = addTransportParam(to);
			Logger.debug(String
					.format("PJSIPManager - send info - uri: %s from: %s number: %s callId: %smessage: %d char(s)",
							uri, from, to, phoneNumber, info != null ? info
									.length() : -1));
			int status = PJSIPWrapper.sendInfo(accountId, infoText, uri, from,
					contentType, phoneNumber);
			Logger.debug(String.format("PJSIPWrapper send info - status: %d uri: %s",
					status, uri));
			if (status != 0) {
				throw new SipException("PJSIPWrapper.sendInfo: status="
						+ status);
			}
		}
	}

	/**
	 * Sends SIP Message
	 */
	public static synchronized void sendMessage(String message, String uri, String type,
			String mime, String messageId) throws SipException {
		if (!initialized) {
			Logger.warn("PJSIPManager not inited - send message");
		} else {

			String from = getFromUri();

			String messageText = message;
			if (message.length() == 1) {
				messageText = message + " ";
			}

			String toUri = addTransportParam(uri);
			Logger.debug(String
					.format("PJSIPManager - send message - uri: %s from: %s number: %s message: %d char(s) confirmationId: %s",
							toUri, from, uri, message != null ? message.length()
									: -1, messageId));
			int status = PJSIPWrapper.sendSMS(accountId, messageText, toUri, from,
					type, mime, messageId);
			Logger.debug(String.format("PJSIPWrapper sendSMS - status: %d uri: %s",
					status, toUri));
			if (status != 0) {
				throw new SipException("PJSIPWrapper.sendMessage: status="
						+ status);
			}

		}
	}

	/**
	 * Negative ids are ignored. accountId or resellerAccountId is cleared only when it is the id
	 * being removed. The status is logged but never checked, so removal never throws.
	 */
	private static void removeAccount(int id) {

		if (id >= 0) {
			// The tracked ids are cleared before the wrapper call, so they are reset even when
			// removal fails.
			if (accountId == id)
				accountId = -1;
			if (resellerAccountId == id)
				resellerAccountId = -1;

			int status = PJSIPWrapper.removeAccount(id);
			Logger.debug("PJSIPManager: removeAccount: id=" + id + " status=" + status);

		}
	}

	/**
	 * Example: user "u", domain "d", port 5070, TCP gives "sip:u@d:5070;lr;transport=tcp". With
	 * display name "N" it gives "\"N\" <sip:u@d:5070;lr;transport=tcp>". Port 5060 is left out of
	 * the host, and so is port 0, which register sets.
	 */
	private static String getFromUri() {
		String uri;
		String host = domain;

		if (port != 0 && port != 5060)
			host += ":" + port;

		if (displayName != null) {
			// addTransportParam("") returns only the parameter suffix, which is empty in transport
			// mode 0.
			uri = String.format("\"%s\" <sip:%s@%s%s>", displayName, username,
					host, addTransportParam(""));
		} else {
			uri = String.format("sip:%s@%s%s", username, host,
					addTransportParam(""));
		}

		return uri;
	}

	/**
	 * Only null and "" count as empty; whitespace does not.
	 */
	private static boolean isEmpty(String str) {
		return (str == null) || str.equals("");
	}

	// Properties

	public static synchronized void setCodecPriority(String name, int priority,
			int framesPerPacket) {
		if (!initialized) {
			Logger.warn("PJSIPManager not inited - ignoring set codec priority");
		} else {
			PJSIPWrapper.setCodecPriority(name, priority, framesPerPacket);
		}
	}

	/**
	 * Neither tunnel setter checks initialized, so both can be called before initialize.
	 */
	public static synchronized void setTunnelPort(int port) {
		PJSIPWrapper.setTunnelPort(port);
	}

	public static synchronized void setTunnelIp(String ip) {
		PJSIPWrapper.setTunnelIP(ip);
	}

	/**
	 * Returns 0 while no main account id is held; otherwise the stored state, which is -1 right
	 * after register.
	 */
	public static int getRegistrationStatus() {
		return accountId < 0 ? 0 : registrationState;
	}

	/**
	 * Example: in mode 1, "sip:a@b" becomes "sip:a@b;lr;transport=tcp"; before initialize the mode
	 * is 0, so the URI is returned unchanged.
	 */
	private static String addTransportParam(String uri) {
		switch (transportMode) {
		case 1:
			uri = uri + ";lr;transport=tcp";
			break;
		case 2:
			uri = uri + ";lr;transport=tls";
			break;
		default:
			break;
		}

		return uri;
	}

	/**
	 * Publishes through the main account and returns the wrapper's result, or -1 when not
	 * initialized.
	 */
	public static synchronized int publishPresence(int presenceState,
			String presenceNote) {
		if (!initialized) {
			Logger.warn("PJSIPManager not inited - ignoring publishMyPresence");
			return -1;
		} else {
			return PJSIPWrapper.publishMyPresence(accountId, presenceState,
					presenceNote);
		}
	}

	/**
	 * Unlike the list calls, no account id is passed to the wrapper.
	 */
	public static synchronized int subscribeForPresence(String uri,
			boolean subscribe) {
		if (!initialized) {
			Logger.warn("PJSIPManager not inited - ignoring subscribeForPresence");
			return -1;
		} else {
			uri = addTransportParam(uri);
			Logger.warn(String
					.format("PJSIPManager subscribe to presence:%s subscribe:%b",
							uri, subscribe));
			return PJSIPWrapper.subscribeForPresence(uri, subscribe);
		}
	}

	public static synchronized int rlmiSubscribeToList(String uri) {
		if (!initialized) {
			Logger.warn("PJSIPManager not inited - ignoring rlmiSubscribeToList");
			return -1;
		} else {
			uri = addTransportParam(uri);
			Logger.warn(String
					.format("PJSIPManager rlmi subscribe to presence list:%s",
							uri));
			return PJSIPWrapper.rlmiSubscribeToList(accountId, uri);
		}
	}

	/**
	 * Unlike rlmiSubscribeToList, the URI is passed without transport parameters.
	 */
	public static synchronized int rlmiUnsubscribeFromList(String uri) {
		if (!initialized) {
			Logger.warn("PJSIPManager not inited - ignoring rlmiUnsubscribeFromList");
			return -1;
		} else {
			return PJSIPWrapper.rlmiUnsubscribeFromList(accountId, uri);
		}
	}

	public static synchronized int sendPresenceSubscribeResponse(String uri,
			boolean accept) {
		if (!initialized) {
			Logger.warn("PJSIPManager not inited - ignoring sendPresenceSubscribeRequestResponse");
			return -1;
		} else {
			return PJSIPWrapper.sendPresenceSubscribeRequestResponse(accountId,
					uri, accept);
		}
	}

	/**
	 * -1 stands in for a quality score while the stack is not initialized.
	 */
	public static synchronized float getMosCallQuality(int callid) {
		if (!initialized) {
			Logger.warn("PJSIPManager not inited - ignoring call");
			return -1;
		} else {
			return PJSIPWrapper.getMosCallQuality(callid);
		}
	}

	public static synchronized boolean isInitialized() {
		return initialized;
	}
}
