// Stand-in for Twitter Kit (a sign-in and social service): sign-in through Twitter's sign-in screen, and sign-out.
package com.twitter.sdk.android.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.fabric.sdk.android.Kit;

public class TwitterCore extends Kit {
	/** The request code of the sign-in screen. */
	public static final int LOGIN_REQUEST_CODE = 140;
	/** What the sign-in screen's answer carries. */
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_SCREEN_NAME = "screen_name";
	public static final String EXTRA_TOKEN = "tk";
	public static final String EXTRA_TOKEN_SECRET = "ts";

	private static TwitterCore sInstance;
	private final TwitterAuthConfig mAuthConfig;
	private SessionManager mSessionManager;
	private Callback<TwitterSession> mPendingLogIn;

	public TwitterCore(TwitterAuthConfig authConfig) {
		mAuthConfig = authConfig;
	}

	public static TwitterCore getInstance() {
		if (sInstance == null) {
			throw new IllegalStateException("Must start Fabric with Twitter before using TwitterCore");
		}
		return sInstance;
	}

	@Override
	protected void onInitialize(Context context) {
		mSessionManager = new SessionManager(context);
		sInstance = this;
	}

	public SessionManager getSessionManager() {
		return mSessionManager;
	}

	/** Starts the sign-in screen; its answer, handed to TwitterLoginButton, completes the callback. */
	public void logIn(Activity activity, Callback<TwitterSession> callback) {
		mPendingLogIn = callback;
		// Twitter Kit tries the Twitter app's sign-in first and then its own web page, but this
		// stub sends only this single intent.
		Intent intent = new Intent("com.twitter.sdk.android.core.identity.LOGIN");
		intent.putExtra("consumer_key", mAuthConfig.getConsumerKey());
		activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
	}

	public void logOut() {
		mSessionManager.clearActiveSession();
	}

	/**
	 * Twitter Kit has no such method on TwitterCore; there, the screen's answer goes to
	 * TwitterAuthClient.onActivityResult.
	 */
	public void onLogInResult(int resultCode, Intent data) {
		Callback<TwitterSession> callback = mPendingLogIn;
		mPendingLogIn = null;
		if (callback == null) {
			return;
		}
		if (resultCode != Activity.RESULT_OK || data == null) {
			callback.failure(new TwitterException("Authorization failed, request was canceled."));
			return;
		}
		TwitterSession session = new TwitterSession(
				new TwitterAuthToken(data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_TOKEN_SECRET)),
				data.getLongExtra(EXTRA_USER_ID, 0), data.getStringExtra(EXTRA_SCREEN_NAME));
		mSessionManager.setActiveSession(session);
		callback.success(new Result<TwitterSession>(session, null));
	}
}
