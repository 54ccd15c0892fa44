// Stand-in for Twitter Kit (a sign-in and social service): the kit that brings TwitterCore.
package com.twitter.sdk.android;

import android.content.Context;

import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Twitter extends Kit {
	private final TwitterCore mCore;

	public Twitter(TwitterAuthConfig authConfig) {
		mCore = new TwitterCore(authConfig);
	}

	@Override
	protected void onInitialize(Context context) {
		Fabric.with(context, mCore);
	}

	public static SessionManager getSessionManager() {
		return TwitterCore.getInstance().getSessionManager();
	}
}
