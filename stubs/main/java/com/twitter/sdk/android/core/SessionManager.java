// Stand-in for Twitter Kit (a sign-in and social service): keeps the active session in the app's preferences.
package com.twitter.sdk.android.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps one session under four preference keys; getActiveSession gives null until setActiveSession
 * has stored a token.
 */
public class SessionManager {
	private final SharedPreferences mPreferences;

	SessionManager(Context context) {
		mPreferences = context.getSharedPreferences("com.twitter.sdk.android:session_store", Context.MODE_PRIVATE);
	}

	public TwitterSession getActiveSession() {
		if (!mPreferences.contains("token")) {
			return null;
		}
		return new TwitterSession(new TwitterAuthToken(mPreferences.getString("token", null), mPreferences.getString("secret", null)),
				mPreferences.getLong("user_id", 0), mPreferences.getString("user_name", null));
	}

	void setActiveSession(TwitterSession session) {
		mPreferences.edit().putString("token", session.getAuthToken().token).putString("secret", session.getAuthToken().secret)
				.putLong("user_id", session.getUserId()).putString("user_name", session.getUserName()).commit();
	}

	void clearActiveSession() {
		mPreferences.edit().clear().commit();
	}
}
