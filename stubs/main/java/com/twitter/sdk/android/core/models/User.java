// Stand-in for Twitter Kit (a sign-in and social service): a tweet's author.
package com.twitter.sdk.android.core.models;

public class User {
	public long id;

	public long getId() {
		return id;
	}
}
