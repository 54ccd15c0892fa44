// Stand-in for Twitter Kit (a sign-in and social service): a failed request or sign-in.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
	public TwitterException(String detailMessage) {
		super(detailMessage);
	}

	public TwitterException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
