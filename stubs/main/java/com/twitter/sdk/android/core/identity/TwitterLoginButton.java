// Stand-in for Twitter Kit (a sign-in and social service): the sign-in button, which hands on the sign-in screen's answer.
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.twitter.sdk.android.core.TwitterCore;

public class TwitterLoginButton extends Button {
	/**
	 * Unlike Twitter Kit's button, clicking this one starts no sign-in.
	 */
	public TwitterLoginButton(Context context) {
		super(context);
		setText("Log in with Twitter");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == TwitterCore.LOGIN_REQUEST_CODE) {
			TwitterCore.getInstance().onLogInResult(resultCode, data);
		}
	}
}
