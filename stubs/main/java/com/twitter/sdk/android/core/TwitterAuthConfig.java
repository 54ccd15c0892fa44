// Stand-in for Twitter Kit (a sign-in and social service): the app's consumer key and secret.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
	private final String mConsumerKey;

	/**
	 * Twitter Kit keeps the secret as well, but this stub drops it.
	 */
	public TwitterAuthConfig(String consumerKey, String consumerSecret) {
		mConsumerKey = consumerKey;
	}

	public String getConsumerKey() {
		return mConsumerKey;
	}
}
