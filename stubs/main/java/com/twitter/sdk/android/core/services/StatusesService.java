// Stand-in for Twitter Kit (a sign-in and social service): Twitter's statuses calls, built by Retrofit.
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.List;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Retrofit builds each call from these annotations, and the answer arrives through the Callback
 * rather than as a return value.
 */
public interface StatusesService {
	@GET("/1.1/statuses/lookup.json")
	void lookup(@Query("id") String id, @Query("include_entities") Boolean includeEntities, @Query("trim_user") Boolean trimUser,
			@Query("map") Boolean map, Callback<List<Tweet>> cb);

	@FormUrlEncoded
	@POST("/1.1/statuses/update.json")
	void update(@Field("status") String status, @Field("in_reply_to_status_id") Long inReplyToStatusId,
			@Field("possibly_sensitive") Boolean possiblySensitive, @Field("lat") Double latitude, @Field("long") Double longitude,
			@Field("place_id") String placeId, @Field("display_coordinates") Boolean displayCoordinates,
			@Field("trim_user") Boolean trimUser, Callback<Tweet> cb);
}
