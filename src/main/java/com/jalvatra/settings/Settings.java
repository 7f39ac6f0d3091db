package com.jalvatra.settings;

/**
 * Account, network, audio and video settings. Only the auth token, region, phone number and server
 * URL can be written here.
 */
public interface Settings {

	public String getSipServer();
	
	public int getSessionTimeout();
	
	public String getStunServer();
	
	public String getTurnServer();
	
	boolean isLoggedIn();
	void setAuthToken(String __token);
	
	boolean isPushEnabled();
	void setRegion(String __region);
	void setPhoneNumber(String __phoneNumber);
	
	/**
	 * These boxed Boolean getters can return null, unlike the primitive boolean getters.
	 */
	public Boolean getCallerIdFlag();
	public boolean isAutoStart();
	String getLanguage();
	int getPort();
	public Boolean getSyncFlag();
	boolean isSecure();
	String getCountryCode();
	boolean isBlockMode();
	int getMaxVolume();
	String getPassword();
	int getMinVolume();
	int getFps();
	boolean isVideoEnabled();
	void setServerUrl(String __url);
	String getPhoneNumber();
	String getUsername();
	String getSessionToken();
	boolean isEchoCancel();
	String getProxy();
	boolean isNoiseSuppression();
	VideoSize getVideoSize();
	int getRingVolume();
	String getRegionCode();
	int getCallVolume();
	String getAvatarUrl();
	int getCodecId();
	int getBitrate();
	boolean isRegistered();
	boolean isAutoGainControl();
	boolean isSpeakerDefault();
	boolean isDebugLog();
	boolean isAnalyticsEnabled();
	String getAccountHost();
	String getDisplayName();
	boolean isVibrate();
	String getDomain();
	boolean isLowLatency();
	String getRealm();
	int getBufferSize();
	int getRetryCount();
	String getNickname();
	String getSessionId();
}
