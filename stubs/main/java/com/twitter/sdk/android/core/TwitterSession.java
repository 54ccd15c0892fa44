// Stand-in for Twitter Kit (a sign-in and social service): a signed-in user.
package com.twitter.sdk.android.core;

public class TwitterSession {
	private final TwitterAuthToken mAuthToken;
	private final long mUserId;
	private final String mUserName;

	public TwitterSession(TwitterAuthToken authToken, long userId, String userName) {
		mAuthToken = authToken;
		mUserId = userId;
		mUserName = userName;
	}

	public TwitterAuthToken getAuthToken() {
		return mAuthToken;
	}

	public long getUserId() {
		return mUserId;
	}

	public String getUserName() {
		return mUserName;
	}
}
