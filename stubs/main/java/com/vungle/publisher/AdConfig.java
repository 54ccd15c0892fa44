// Stand-in for the Vungle video ad SDK (an ad service): the options of one ad.
package com.vungle.publisher;

public class AdConfig {
	private boolean mIncentivized;
	private boolean mSoundEnabled;
	private String mIncentivizedUserId;

	public void setIncentivized(boolean incentivized) {
		mIncentivized = incentivized;
	}

	public void setSoundEnabled(boolean soundEnabled) {
		mSoundEnabled = soundEnabled;
	}

	public void setIncentivizedUserId(String userId) {
		mIncentivizedUserId = userId;
	}

	String getIncentivizedUserId() {
		return mIncentivizedUserId;
	}
}
