/*
 * Callback that receives one video frame as int pixels plus its dimensions.
 */
package com.jalvatra.pjsipwrapper;

public interface VideoFrameListener {
	void onVideoFrame(int[] pixels, int width, int height);
}
