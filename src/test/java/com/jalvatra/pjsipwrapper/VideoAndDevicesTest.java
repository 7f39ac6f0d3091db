/*
 * Drives PJSIPVideo and PJSIPWrapper through a SipService started under Robolectric. It checks
 * that saved video settings reach PJSIPWrapper.localVideoSettings, and that captured frames are
 * pushed only while an accepted video call runs and capture has not been stopped, while rendered
 * frames reach the listener throughout. AudioDevices is probed by faking the device model and
 * Android version with ShadowBuild. Its cached configuration is cleared before each lookup, so
 * each lookup reads the new values.
 */
package com.jalvatra.pjsipwrapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.solmeno.movineo2.VippieApplication;
import com.solmeno.movineo2.service.SipService;
import com.solmeno.movineo2.service.sip.SipManager;
import com.solmeno.movineo2.settings.SettingsEditor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;

/** Video settings and frames through PJSIPVideo; AudioDevices' lookup by model and version. */
@RunWith(RobolectricTestRunner.class)
public class VideoAndDevicesTest {
	/**
	 * Collects the first pixel of each frame handed to the render listener, in order.
	 */
	private final List<Integer> rendered = new ArrayList<Integer>();

	/**
	 * Sends one frame down both paths, the render callback and the capture hook; the frame number
	 * tags each, so both the rendered list and the pushed count can be traced per step.
	 */
	private void renderAndCapture(int frame) {
		PJSIPVideo.renderVideoFrameCallback(new int[] { frame }, 1, 1);
		PJSIPVideo.onFrameCaptured(new byte[] { (byte) frame }, 1, 1, 0);
	}

	@Test
	public void videoCall() throws Exception {
		SettingsEditor editor = VippieApplication.getSettings().getEditor();
		editor.getEntry("video_width").setValue("640");
		editor.getEntry("video_height").setValue("480");
		editor.getEntry("fps").setValue("30");
		editor.save();
		VippieApplication.getSettings().setAuthToken("reseller.example");
		ServiceController<SipService> service = Robolectric.buildService(SipService.class).create();
		try {
			int orientation = VippieApplication.getVideoOrientation();
			// The expected array is width 640, height 480, fps 30, then 256000 and the app's video
			// orientation, all present once the service has been created after the save.
			assertArrayEquals(new int[] { 640, 480, 30, 256000, orientation }, PJSIPWrapper.localVideoSettings);
			PJSIPVideo.setVideoRenderListener((pixels, width, height) -> rendered.add(pixels[0]));
			// The counter is read first because earlier work may already have pushed frames; every
			// later check compares against this baseline.
			int pushed = PJSIPWrapper.pushedFrames;

			renderAndCapture(1);
			// With no call, the captured frame is not pushed, while the rendered one still reaches
			// the listener.
			assertEquals(pushed, PJSIPWrapper.pushedFrames);

			SipManager.register("bob", "realm", "sip.example", "secret", null, true, false);
			int call = SipManager.makeCall("sip:carol@sip.example", true);
			// After registering, placing a video call and accepting it, capture pushes frames, so
			// the count rises by exactly one for frame 2.
			SipManager.acceptCall(call, true);
			renderAndCapture(2);
			assertEquals(pushed + 1, PJSIPWrapper.pushedFrames);
			assertEquals(List.of(1, 2), rendered);

			editor = VippieApplication.getSettings().getEditor();
			editor.getEntry("fps").setValue("10");
			editor.save();
			// Saving fps 10 during the call leaves localVideoSettings at 30; the same call after
			// hangup picks up 10.
			PJSIPVideo.setLocalVideoSettings();
			assertEquals(30, PJSIPWrapper.localVideoSettings[2]);

			// stop is private, so reflection invokes it as a static method with the capture stream
			// constant; afterwards capture pushes nothing, but rendering continues.
			java.lang.reflect.Method stop = PJSIPVideo.class.getDeclaredMethod("stop", int.class);
			stop.setAccessible(true);
			stop.invoke(null, PJSIPVideo.PMEDIA_STREAM_CAPTURE);
			renderAndCapture(3);
			assertEquals(pushed + 1, PJSIPWrapper.pushedFrames);
			assertEquals(List.of(1, 2, 3), rendered);

			SipManager.hangupCall(call);
			renderAndCapture(4);
			assertEquals(pushed + 1, PJSIPWrapper.pushedFrames);
			PJSIPVideo.setLocalVideoSettings();
			assertEquals(10, PJSIPWrapper.localVideoSettings[2]);
		} finally {
			// The render listener is set through a static method, so it is cleared here and the
			// service is destroyed, even when an assertion fails.
			PJSIPVideo.setVideoRenderListener(null);
			service.destroy();
		}
	}

	/**
	 * AudioDevices keeps its result in the private static currentConfig; nulling it by reflection
	 * makes getConfiguration look up again using the faked model and version.
	 */
	private static AudioConfiguration lookup(String model, String version) throws Exception {
		java.lang.reflect.Field cached = AudioDevices.class.getDeclaredField("currentConfig");
		cached.setAccessible(true);
		cached.set(null, null);
		ShadowBuild.setModel(model);
		ShadowBuild.setVersionRelease(version);
		return AudioDevices.getConfiguration();
	}

	@Test
	public void audioDevicesByModelAndVersion() throws Exception {
		// GT-I9000 differs by version: 2.2 gives audio mode 2, 2.3.3 has sound preprocessing, and
		// 4.1 gives mode 3 with none.
		assertEquals(2, lookup("GT-I9000", "2.2").getAudioMode());
		assertNotNull(lookup("GT-I9000", "2.3.3").getSoundPreprocessing());
		AudioConfiguration any = lookup("GT-I9000", "4.1");
		assertEquals(3, any.getAudioMode());
		assertNull(any.getSoundPreprocessing());
		assertEquals(true, lookup("GT-I9070", "4.1").hasFlag(1));
		// An unknown model and a null model yield the very same configuration object, which stays
		// cached for a following getConfiguration call made without a reset.
		AudioConfiguration unknown = lookup("Pixel 9", "15");
		assertSame(unknown, lookup(null, "15"));
		assertSame(unknown, AudioDevices.getConfiguration());
		// getMode is 2 when the configuration uses OpenSL and 1 otherwise.
		assertEquals(AudioDevices.getConfiguration().useOpenSL() ? 2 : 1, AudioDevices.getMode());
		assertNull(lookup("desire hd", "2.3.4").getSoundPreprocessing());
	}
}
