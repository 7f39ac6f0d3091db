/*
 * Defines the app and account settings used across the code: server, TURN and STUN addresses and
 * credentials, transport and security modes, media options such as video size, frame rate,
 * bitrate, echo cancellation, noise suppression and gain control, and user preferences. Most
 * members are getters; setters exist only for the auth token, region, phone number and server URL.
 */
package com.jalvatra.settings;

public interface Settings {

	public String getTurnServer();
	
	public int getSessionTimeout();
	
	public String getTurnRealm();
	
	public String getTurnUsername();
	
	boolean isDnsEnabled();
	void setAuthToken(String token);
	
	boolean isPushEnabled();
	void setRegion(String region);
	void setPhoneNumber(String phoneNumber);
	
	/**
	 * This method and getSyncFlag return a boxed Boolean, which can be null.
	 */
	public Boolean getDetectIpAddressChange();
	public boolean isAutoStart();
	String getLanguage();
	int getPort();
	public Boolean getSyncFlag();
	boolean isSecure();
	String getCountryCode();
	boolean isBlockMode();
	int getTransportSecurity();
	String getStunServer();
	int getMinVolume();
	int getFps();
	boolean isVideoEnabled();
	void setServerUrl(String url);
	String getPhoneNumber();
	String getTurnPassword();
	String getSessionToken();
	boolean isEchoCancel();
	String getProxy();
	boolean isNoiseSuppression();
	VideoSize getVideoSize();
	int getAecMode();
	String getRegionCode();
	int getTransportMode();
	String getAvatarUrl();
	int getCodecId();
	int getBitrate();
	boolean isRegistered();
	boolean isAutoGainControl();
	boolean isSpeakerDefault();
	boolean isDebugLog();
	boolean isAnalyticsEnabled();
	String getLogin();
	String getDisplayName();
	boolean isVibrate();
	String getDomain();
	boolean isLowLatency();
	String getRealm();
	int getResellerTransportMode();
	int getRetryCount();
	String getNickname();
	String getSessionId();
}
