// Stand-in for Twitter Kit (a sign-in and social service): a successful answer.
package com.twitter.sdk.android.core;

import retrofit.client.Response;

public class Result<T> {
	public final T data;
	public final Response response;

	public Result(T data, Response response) {
		this.data = data;
		this.response = response;
	}
}
