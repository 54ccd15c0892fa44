// Stand-in for Twitter Kit (a sign-in and social service): the answer to a request, also as Retrofit's callback.
package com.twitter.sdk.android.core;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class Callback<T> implements retrofit.Callback<T> {
	@Override
	public final void success(T t, Response response) {
		success(new Result<T>(t, response));
	}

	@Override
	public final void failure(RetrofitError error) {
		failure(new TwitterException(error.getMessage(), error));
	}

	public abstract void success(Result<T> result);

	public abstract void failure(TwitterException exception);
}
