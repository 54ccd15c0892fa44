/*
 * Gson target for a media upload reply; only media_id_string is read.
 */
package com.fenritia.sheepfarmjp;

import com.google.gson.annotations.SerializedName;

/**
 * Twitter's answer to a media upload. Its id string is what a tweet attaches as media_ids.
 */
class MediaEntity {
	@SerializedName("media_id_string")
	public String mediaIdString;
}
