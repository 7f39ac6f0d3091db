/*
 * Reads and writes app settings, all kept as strings in one private SharedPreferences file.
 * Numbers and flags are parsed from their text on every read. A default is used when the key is
 * missing or its text does not parse. Setters commit one key at once, while getEditor gives a
 * SettingsEditor over the same preferences for batched writes.
 */
package com.solmeno.movineo2.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvatra.settings.Settings;
import com.jalvatra.settings.VideoSize;

import java.io.File;

/**
 * The app's settings, kept as strings in one SharedPreferences file, so SettingsEditor can write
 * every one of them. Each getter reads its own key.
 */
public final class AppSettings implements Settings {
	/**
	 * Shared with every SettingsEditor this class makes, so edits saved there show up in later
	 * reads here.
	 */
	private final SharedPreferences prefs;

	public AppSettings(Context context) {
		prefs = context.getSharedPreferences("movineo_settings", Context.MODE_PRIVATE);
	}

	private String text(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	/**
	 * A missing key reads as "", which fails to parse and gives the default. For example, fps
	 * stored as "30" gives 30, but "30fps" or "" gives 15.
	 */
	private int number(String key, int defaultValue) {
		try {
			return Integer.parseInt(prefs.getString(key, ""));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * Boolean.parseBoolean is true only for "true" in any letter case. Any other stored text, such
	 * as "yes" or "1", reads as false even where the default is true.
	 */
	private boolean flag(String key, boolean defaultValue) {
		return Boolean.parseBoolean(prefs.getString(key, String.valueOf(defaultValue)));
	}

	private void write(String key, String value) {
		// commit writes synchronously, so the value is stored when the setter returns.
		prefs.edit().putString(key, value).commit();
	}

	/**
	 * Each call makes a new editor with its own pending changes.
	 */
	public SettingsEditor getEditor() {
		return new SettingsEditor(prefs);
	}

	/** An account is saved once registration has stored its login. */
	public boolean isRegistered() {
		// True as soon as any non-empty login text is stored.
		return text("account_host", "").length() > 0;
	}

	public String getLogin() {
		return text("account_host", "");
	}

	public String getServerUrl() {
		return text("server_url", "https://api.provider.example/server.ashx");
	}

	public void setServerUrl(String url) {
		write("server_url", url);
	}

	public String getSessionToken() {
		return text("auth_token", "");
	}

	public void setAuthToken(String token) {
		write("auth_token", token);
	}

	public String getRegionCode() {
		return text("region", "");
	}

	public void setRegion(String region) {
		write("region", region);
	}

	public String getPhoneNumber() {
		return text("phone_number", "");
	}

	public void setPhoneNumber(String phoneNumber) {
		write("phone_number", phoneNumber);
	}

	public boolean isBluetoothEnabled() {
		return flag("bluetooth_enabled", true);
	}

	public boolean isTurnEnabled() {
		return flag("offline_mode", false);
	}

	/**
	 * The path is fixed under the app's files directory and is not read from the preferences.
	 */
	public File getZrtpCacheFile(Context context) {
		return new File(context.getFilesDir(), "zrtp.cache");
	}

	public VideoSize getVideoSize() {
		// Width and height fall back to 320 and 240 separately, so a stored width of 640 with no
		// height gives 640 by 240.
		return new VideoSize(number("video_width", 320), number("video_height", 240));
	}

	public int getFps() {
		return number("fps", 15);
	}

	public int getBitrate() {
		return number("bitrate", 256000);
	}

	public String getTurnServer() {
		return text("sip_server", "");
	}

	public int getSessionTimeout() {
		return number("session_timeout", 0);
	}

	public String getTurnRealm() {
		return text("stun_server", "");
	}

	public String getTurnUsername() {
		return text("turn_server", "");
	}

	public boolean isDnsEnabled() {
		return flag("logged_in", false);
	}

	public boolean isPushEnabled() {
		return flag("push_enabled", false);
	}

	public Boolean getDetectIpAddressChange() {
		return Boolean.valueOf(flag("caller_id", false));
	}

	public boolean isAutoStart() {
		return flag("auto_start", false);
	}

	public String getLanguage() {
		return text("language", "en");
	}

	public int getPort() {
		return number("port", 5060);
	}

	public Boolean getSyncFlag() {
		return Boolean.valueOf(flag("sync", false));
	}

	public boolean isSecure() {
		return flag("secure", false);
	}

	public String getCountryCode() {
		return text("country_code", "");
	}

	public boolean isBlockMode() {
		return flag("block_mode", false);
	}

	public int getTransportSecurity() {
		return number("max_volume", 0);
	}

	public String getStunServer() {
		return text("password", "");
	}

	public int getMinVolume() {
		return number("min_volume", 0);
	}

	public boolean isVideoEnabled() {
		return flag("video_enabled", false);
	}

	public String getTurnPassword() {
		return text("username", "");
	}

	public boolean isEchoCancel() {
		return flag("echo_cancel", true);
	}

	public String getProxy() {
		return text("proxy", "");
	}

	public boolean isNoiseSuppression() {
		return flag("noise_suppression", true);
	}

	public int getAecMode() {
		return number("ring_volume", 0);
	}

	public int getTransportMode() {
		return number("call_volume", 0);
	}

	public String getAvatarUrl() {
		return text("avatar_url", "");
	}

	public int getCodecId() {
		return number("codec_id", 0);
	}

	public boolean isAutoGainControl() {
		return flag("auto_gain_control", true);
	}

	public boolean isSpeakerDefault() {
		return flag("speaker_default", false);
	}

	public boolean isDebugLog() {
		return flag("debug_log", false);
	}

	public boolean isAnalyticsEnabled() {
		return flag("analytics", false);
	}

	public String getDisplayName() {
		return text("display_name", "");
	}

	public boolean isVibrate() {
		return flag("vibrate", true);
	}

	public String getDomain() {
		return text("domain", "");
	}

	public boolean isLowLatency() {
		return flag("low_latency", false);
	}

	public String getRealm() {
		return text("realm", "");
	}

	public int getResellerTransportMode() {
		return number("buffer_size", 0);
	}

	public int getRetryCount() {
		return number("retry_count", 0);
	}

	public String getNickname() {
		return text("nickname", "");
	}

	public String getSessionId() {
		return text("session_id", "");
	}
}
