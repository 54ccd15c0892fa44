// Stand-in for the Supersonic rewarded video SDK (an ad service): plays a stand-in video through the listener.
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;
import android.util.Log;

import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;

public class Supersonic {
	private String mAppKey;
	private String mUserId;
	private boolean mAvailable;
	private RewardedVideoListener mListener;

	public void initRewardedVideo(Activity activity, String appKey, String userId) {
		mAppKey = appKey;
		mUserId = userId;
	}

	/** The listener hears how the init went: success with an app key and a user id, else failure. */
	public void setRewardedVideoListener(RewardedVideoListener listener) {
		mListener = listener;
		if (mAppKey == null) {
			return;
		}
		mAvailable = mAppKey.length() > 0 && mUserId != null && mUserId.length() > 0;
		if (mAvailable) {
			listener.onRewardedVideoInitSuccess();
		} else {
			listener.onRewardedVideoInitFail(new SupersonicError());
		}
	}

	public boolean isRewardedVideoAvailable() {
		return mAvailable;
	}

	/**
	 * Fires every callback at once, in order, showing nothing; the real SDK shows a video and
	 * reports as it plays.
	 */
	public void showRewardedVideo() {
		mListener.onRewardedVideoAdOpened();
		mListener.onVideoStart();
		mListener.onVideoEnd();
		mListener.onRewardedVideoAdRewarded(new Placement());
		mListener.onRewardedVideoAdClosed();
	}

	public void onResume(Activity activity) {
		Log.d("Supersonic", "onResume");
	}

	public void onPause(Activity activity) {
		Log.d("Supersonic", "onPause");
	}
}
