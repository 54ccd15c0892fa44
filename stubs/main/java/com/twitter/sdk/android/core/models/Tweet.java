// Stand-in for Twitter Kit (a sign-in and social service): a tweet as Twitter's API gives it.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class Tweet {
	@SerializedName("id_str")
	public String idStr;
	@SerializedName("retweet_count")
	public int retweetCount;
	public User user;
}
