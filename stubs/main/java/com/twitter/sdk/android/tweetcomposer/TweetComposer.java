// Stand-in for Twitter Kit (a sign-in and social service): the tweet composer kit, which SheepFarm only starts.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;

import io.fabric.sdk.android.Kit;

public class TweetComposer extends Kit {
	@Override
	protected void onInitialize(Context context) {
	}
}
