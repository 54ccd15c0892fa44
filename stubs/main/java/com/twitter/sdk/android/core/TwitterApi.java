// Stand-in for Twitter's REST API (a social service's server), in process: answers Retrofit's requests as its
// HTTP client, with no network. It keeps the tweets and media posted through it.
package com.twitter.sdk.android.core;

import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import retrofit.client.Client;
import retrofit.client.Header;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class TwitterApi implements Client {
	/** The posted tweets, by id. */
	public static final Map<String, JsonObject> tweets = new ConcurrentHashMap<String, JsonObject>();
	private static final AtomicLong sLastId = new AtomicLong(1000);
	private final TwitterSession mSession;

	TwitterApi(TwitterSession session) {
		mSession = session;
	}

	@Override
	public Response execute(Request request) throws IOException {
		if (mSession == null) {
			return answer(request, 401, error("Could not authenticate you."));
		}
		Uri uri = Uri.parse(request.getUrl());
		Map<String, String> form = form(request);
		String path = uri.getPath();
		if (path.equals("/1.1/statuses/update.json")) {
			String id = String.valueOf(sLastId.incrementAndGet());
			JsonObject user = new JsonObject();
			user.addProperty("id", mSession.getUserId());
			user.addProperty("screen_name", mSession.getUserName());
			JsonObject tweet = new JsonObject();
			tweet.addProperty("id_str", id);
			tweet.addProperty("text", form.get("status"));
			// Stays 0 here, since nothing retweets; the real API counts retweets.
			tweet.addProperty("retweet_count", 0);
			// Stored as sent; real tweets carry no media_ids field but list attached media under
			// entities.
			tweet.addProperty("media_ids", form.get("media_ids"));
			tweet.add("user", user);
			tweets.put(id, tweet);
			return answer(request, 200, tweet);
		}
		if (path.equals("/1.1/statuses/lookup.json")) {
			JsonArray found = new JsonArray();
			for (String id : uri.getQueryParameter("id").split(",")) {
				if (tweets.containsKey(id)) {
					found.add(tweets.get(id));
				}
			}
			return answer(request, 200, found);
		}
		if (path.equals("/1.1/media/upload.json")) {
			String mediaData = form.get("media_data");
			// Only media_data is read; the real endpoint also takes the file as a raw media part.
			if (mediaData == null || mediaData.trim().isEmpty()) {
				return answer(request, 400, error("media parameter is missing."));
			}
			JsonObject media = new JsonObject();
			media.addProperty("media_id_string", String.valueOf(sLastId.incrementAndGet()));
			return answer(request, 200, media);
		}
		return answer(request, 404, error("Sorry, that page does not exist."));
	}

	private static Map<String, String> form(Request request) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		if (request.getBody() == null) {
			return form;
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		request.getBody().writeTo(body);
		for (String pair : body.toString("UTF-8").split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2) {
				form.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
			}
		}
		return form;
	}

	/**
	 * Each error here has only a message; real ones also carry a numeric code.
	 */
	private static JsonObject error(String message) {
		JsonObject error = new JsonObject();
		error.addProperty("message", message);
		JsonArray errors = new JsonArray();
		errors.add(error);
		JsonObject body = new JsonObject();
		body.add("errors", errors);
		return body;
	}

	private static Response answer(Request request, int status, JsonElement body) throws IOException {
		return new Response(request.getUrl(), status, status == 200 ? "OK" : "Error", Collections.<Header>emptyList(),
				new TypedByteArray("application/json; charset=UTF-8", body.toString().getBytes("UTF-8")));
	}
}
