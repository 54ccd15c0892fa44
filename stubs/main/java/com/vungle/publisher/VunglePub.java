// Stand-in for the Vungle video ad SDK (an ad service): plays a stand-in ad through the listeners.
package com.vungle.publisher;

import android.content.Context;
import android.util.Log;

public class VunglePub {
	private static final VunglePub INSTANCE = new VunglePub();
	private String mAppId;
	private EventListener[] mListeners = new EventListener[0];

	public static VunglePub getInstance() {
		return INSTANCE;
	}

	public void init(Context context, String appId) {
		mAppId = appId;
	}

	public void setEventListeners(EventListener... listeners) {
		mListeners = listeners;
	}

	public boolean isAdPlayable() {
		// Vungle answers from whether an ad is downloaded, but here it answers from whether init
		// got a non-empty app id.
		return mAppId != null && mAppId.length() > 0;
	}

	/** Plays the stand-in ad, watched to its end, or reports it unavailable before init. */
	public void playAd(AdConfig config) {
		Log.d("VunglePub", "playAd for " + config.getIncentivizedUserId());
		for (EventListener listener : mListeners) {
			if (!isAdPlayable()) {
				listener.onAdUnavailable("Vungle is not initialized");
				continue;
			}
			listener.onAdStart();
			listener.onVideoView(true, 15000, 15000);
			listener.onAdEnd(false);
		}
	}

	public void onResume() {
		Log.d("VunglePub", "onResume");
	}

	public void onPause() {
		Log.d("VunglePub", "onPause");
	}
}
