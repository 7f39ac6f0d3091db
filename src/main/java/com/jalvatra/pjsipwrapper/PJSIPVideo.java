/*
 * Tracks the state of the capture and playback video streams in static fields and gates frames on
 * them. The private callbacks set a stream's state as it is created, started, stopped or closed.
 * Captured frames are pushed to the native wrapper only while capture is started, and incoming
 * frames reach the registered listener unless playback is stopped. initVideo copies size, frame
 * rate and bitrate from the app settings, and setLocalVideoSettings sends them on only while
 * neither stream is started.
 */
package com.jalvatra.pjsipwrapper;

import com.solmeno.movineo2.VippieApplication;
import com.solmeno.movineo2.settings.AppSettings;
import com.jalvatra.settings.VideoSize;
import com.jalvatra.util.Logger;

public class PJSIPVideo {
	/**
	 * Cached local video parameters, filled by initVideo and read by setLocalVideoSettings.
	 */
	private static int sLocalWidth, sLocalHeight, sLocalFps, sLocalBitrate;
	private static VideoFrameListener sIncomingVideoFrameListener;

	/**
	 * Stream ids passed to the callbacks; any other id changes no state.
	 */
	public static final int PMEDIA_STREAM_CAPTURE = 0;
	public static final int PMEDIA_STREAM_PLAYBACK = 1;

	/**
	 * The state values are distinct bits, but each field holds exactly one of them because the
	 * callbacks assign rather than combine. NONE is 0, so bit tests see it as having no bit set.
	 */
	public static final int PMEDIA_STREAM_STATE_NONE = 0;
	public static final int PMEDIA_STREAM_STATE_CREATED = 1;
	public static final int PMEDIA_STREAM_STATE_STREAM_CREATED = 1 << 1;
	public static final int PMEDIA_STREAM_STATE_STARTED = 1 << 2;
	public static final int PMEDIA_STREAM_STATE_STOPPED = 1 << 3;

	/**
	 * Video stream for recieving frames from camera
	 */
	private static int sCaptureStreamState = PJSIPVideo.PMEDIA_STREAM_STATE_NONE;
	/**
	 * Video stream for recieving frames from remote party
	 */
	private static int sRendererStreamState = PJSIPVideo.PMEDIA_STREAM_STATE_NONE;

	public static void setVideoRenderListener(VideoFrameListener listener) {
		sIncomingVideoFrameListener = listener;
	}

	private static PJSIPVideo sInstance = null;

	public static PJSIPVideo getInstance() {
		// The check and the creation are both locked on AppSettings.class, so concurrent first
		// calls create one instance.
		synchronized (AppSettings.class) {
			if (sInstance == null) {
				sInstance = new PJSIPVideo();
			}
		}
		return sInstance;
	}

	public static void initVideo() {
		Logger.debug("PJSIPVideo.initVideo()");
		// Makes sure the singleton exists before the settings are read.
		getInstance();
		AppSettings s = VippieApplication.getSettings();
		VideoSize size = s.getVideoSize();
		Logger.verbose("PJSIPVideo: initVideo(): " + size.width + "x" + size.height + "fps: " + s.getFps()
				+ ", bps: " + s.getBitrate());
		sLocalWidth = size.width;
		sLocalHeight = size.height;
		sLocalFps = s.getFps();
		sLocalBitrate = s.getBitrate();
	}

	/**
	 * Callback from PJSIP on video sream state changed
	 */
	private static void init(int streamId) {
		if (streamId == PJSIPVideo.PMEDIA_STREAM_CAPTURE) {
			sCaptureStreamState = PJSIPVideo.PMEDIA_STREAM_STATE_CREATED;
		}

		if (streamId == PJSIPVideo.PMEDIA_STREAM_PLAYBACK) {
			sRendererStreamState = PJSIPVideo.PMEDIA_STREAM_STATE_CREATED;
		}
	}

	/**
	 * Callback from PJSIP on video sream state changed
	 */
	private static void close(int streamId) {
		if (streamId == PJSIPVideo.PMEDIA_STREAM_CAPTURE) {
			sCaptureStreamState = PJSIPVideo.PMEDIA_STREAM_STATE_NONE;
		}

		if (streamId == PJSIPVideo.PMEDIA_STREAM_PLAYBACK) {
			sRendererStreamState = PJSIPVideo.PMEDIA_STREAM_STATE_NONE;
		}
	}

	/**
	 * Callback from PJSIP on video sream state changed
	 */
	private static void start(int streamId) {
		if (streamId == PJSIPVideo.PMEDIA_STREAM_CAPTURE) {
			sCaptureStreamState = PJSIPVideo.PMEDIA_STREAM_STATE_STARTED;
		}

		if (streamId == PJSIPVideo.PMEDIA_STREAM_PLAYBACK) {
			sRendererStreamState = PJSIPVideo.PMEDIA_STREAM_STATE_STARTED;
		}
	}

	/**
	 * Callback from PJSIP on video sream state changed
	 */
	private static void stop(int streamId) {
		if (streamId == PJSIPVideo.PMEDIA_STREAM_CAPTURE) {
			sCaptureStreamState = PJSIPVideo.PMEDIA_STREAM_STATE_STOPPED;
		}

		if (streamId == PJSIPVideo.PMEDIA_STREAM_PLAYBACK) {
			sRendererStreamState = PJSIPVideo.PMEDIA_STREAM_STATE_STOPPED;
		}
	}

	/**
	 * Callback from PJSIP on video stream created
	 */
	private static void streamCreatedCallback(int streamId) {
		// Sets STREAM_CREATED, which is a different value from the CREATED that init sets.
		if (streamId == PJSIPVideo.PMEDIA_STREAM_CAPTURE) {
			sCaptureStreamState = PJSIPVideo.PMEDIA_STREAM_STATE_STREAM_CREATED;
		}

		if (streamId == PJSIPVideo.PMEDIA_STREAM_PLAYBACK) {
			sRendererStreamState = PJSIPVideo.PMEDIA_STREAM_STATE_STREAM_CREATED;
		}
	}

	/**
	 * Render incoming stream
	 */
	public static void renderVideoFrameCallback(int[] pixels, int width, int height) {
		if (sIncomingVideoFrameListener != null) {
			// Frames pass in every state except STOPPED, including NONE and CREATED, so the
			// listener can receive frames before playback has started.
			if ((sRendererStreamState & PJSIPVideo.PMEDIA_STREAM_STATE_STOPPED) == 0) {
				sIncomingVideoFrameListener.onVideoFrame(pixels, width, height);
			}
		}
	}

	/**
	 * Pushes a captured frame to pjsip
	 */
	public static void onFrameCaptured(byte[] data, int width, int height, int pixFormat) {
		// Only the STARTED bit counts, and a null frame is dropped.
		if (((sCaptureStreamState & PJSIPVideo.PMEDIA_STREAM_STATE_STARTED) != 0)
				&& (data != null)) {
			PJSIPWrapper.pushVideoFrameToStream(data, width, height, pixFormat);
		}
	}

	/*
	 * Set video settings to PJSIP
	 */
	public static void setLocalVideoSettings() {
		// Compares each stream with STARTED exactly. Settings are re-read from AppSettings and
		// pushed only when neither stream is running.
		if ((sCaptureStreamState != PJSIPVideo.PMEDIA_STREAM_STATE_STARTED)
				&& (sRendererStreamState != PJSIPVideo.PMEDIA_STREAM_STATE_STARTED)) {
			PJSIPVideo.initVideo();
			PJSIPWrapper.setLocalVideoSettings(sLocalWidth, sLocalHeight, sLocalFps,
					sLocalBitrate, VippieApplication.getVideoOrientation());
		}
	}
}
