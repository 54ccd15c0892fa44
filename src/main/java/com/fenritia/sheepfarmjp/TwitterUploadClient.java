/*
 * Extends the Twitter API client with a Retrofit service that posts base64 image data to the media
 * upload endpoint; the MediaEntity it returns carries the id a tweet attaches.
 */
package com.fenritia.sheepfarmjp;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterSession;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * Adds to the Twitter client the media upload call, whose media id a tweet can then attach.
 */
class TwitterUploadClient extends TwitterApiClient {
	public TwitterUploadClient(TwitterSession session) {
		super(session);
	}

	public MediaService getMediaService() {
		return getService(MediaService.class);
	}

	/**
	 * Posts the base64-encoded image as media_data; the result arrives through the callback.
	 */
	public interface MediaService {
		@FormUrlEncoded
		@POST("/1.1/media/upload.json")
		void upload(@Field("media_data") String mediaData, Callback<MediaEntity> cb);
	}
}
