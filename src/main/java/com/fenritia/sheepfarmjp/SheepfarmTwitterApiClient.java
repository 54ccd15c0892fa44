/*
 * Extends the Twitter SDK's API client with a Retrofit service that posts a status carrying
 * uploaded media. getStatusWithMediaService asks the base client for a proxy of
 * StatusWithMediaService. The proxy sends a form-encoded POST to statuses/update.json, authorised
 * by the session, and hands the created Tweet or a failure to the Callback asynchronously.
 */
package com.fenritia.sheepfarmjp;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.Tweet;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

class SheepfarmTwitterApiClient extends TwitterApiClient {
	public SheepfarmTwitterApiClient(TwitterSession session) {
		super(session);
	}

	/**
	 * Provide Service for posting statuses with media
	 */
	public StatusWithMediaService getStatusWithMediaService() {
		return getService(StatusWithMediaService.class);
	}
	public interface StatusWithMediaService {
		/**
		 * Retrofit leaves null fields out of the form, so optional parameters may be passed as
		 * null; media_ids takes comma-separated ids of media uploaded beforehand.
		 */
		@FormUrlEncoded
		@POST("/1.1/statuses/update.json")
		void update(
				@Field("status") String status, @Field("in_reply_to_status_id") Long in_reply_to_status_id, @Field("possibly_sensitive") Boolean possibly_sensitive,
				@Field("lat") Double lat, @Field("long") Double longitude, @Field("place_id") String place_id,
				@Field("display_coordinates") Boolean display_coordinates, @Field("trim_user") Boolean trim_user, @Field("media_ids") String media_ids,
				Callback<Tweet> cb);
	}
}
