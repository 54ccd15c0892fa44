// Stand-in for Twitter Kit (a sign-in and social service): builds Twitter's API services with Retrofit.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.StatusesService;

import java.util.concurrent.Executor;

import retrofit.RestAdapter;

public class TwitterApiClient {
	private final RestAdapter mRestAdapter;

	/** Requests go to the in-process stand-in of Twitter's API, and their answers come back at once. */
	public TwitterApiClient(TwitterSession session) {
		// Twitter Kit requests on a background thread, but here both the request and its callback
		// run on the caller's thread.
		Executor direct = new Executor() {
			@Override
			public void execute(Runnable command) {
				command.run();
			}
		};
		mRestAdapter = new RestAdapter.Builder().setEndpoint("https://api.twitter.com")
				.setClient(new TwitterApi(session)).setExecutors(direct, direct).build();
	}

	public StatusesService getStatusesService() {
		return getService(StatusesService.class);
	}

	protected <T> T getService(Class<T> cls) {
		return mRestAdapter.create(cls);
	}
}
