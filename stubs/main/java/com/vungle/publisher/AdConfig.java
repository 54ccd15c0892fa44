// Stand-in for the Vungle video ad SDK (an ad service): the options of one ad. The stand-in ad plays
// the same whatever they are; only the user id is logged.
package com.vungle.publisher;

public class AdConfig {
	private String mIncentivizedUserId;

	public void setIncentivized(boolean incentivized) {
	}

	public void setSoundEnabled(boolean soundEnabled) {
	}

	public void setIncentivizedUserId(String userId) {
		mIncentivizedUserId = userId;
	}

	String getIncentivizedUserId() {
		return mIncentivizedUserId;
	}
}
