/*
 * Tests SheepFarm's Twitter bridge: sign-in through a screen started for a result, the session
 * read back as JSON, logout, image upload, tweeting and retweet counts. Answers reach the game as
 * CallLua calls whose slot 1 is the luafunc handle, and last gives the newest call's JSON. signIn
 * answers the sign-in screen with the user id, screen name, token and secret extras, and cancels
 * when the id is 0. tweet checks that the answer went to the given handle. Posted tweets land in
 * TwitterApi.tweets, so a test can look one up by its mentionId.
 */
package com.fenritia.sheepfarmjp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.TwitterApi;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class TwitterTest extends GameCase {
	private SheepFarm activity;

	/** Signs in through the game, the sign-in screen answering for the user (or canceling when userId is 0). */
	private void signIn(long userId, int luafunc) {
		SheepFarm.twitter_login(luafunc);
		IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SheepFarm.TWITTER_LOGIN_REQUEST, screen.requestCode);
		// The extras follow one pattern per id, so 42 gives shepherd42, 42-token and secret42.
		Intent answer = new Intent().putExtra("user_id", userId).putExtra("screen_name", "shepherd" + userId)
				.putExtra("tk", userId + "-token").putExtra("ts", "secret" + userId);
		activity.onActivityResult(SheepFarm.TWITTER_LOGIN_REQUEST, userId == 0 ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
	}

	private JSONObject tweet(String text, String media, int luafunc) throws Exception {
		SheepFarm.twitter_tweet(text, media, luafunc);
		assertEquals(String.valueOf(luafunc), lastCall("CallLua")[1]);
		return last("CallLua");
	}

	@Test
	public void sessionAfterSignIn() throws Exception {
		activity = Device.launch(null).get();
		// Without a session the answer is only ret 0.
		assertEquals("{\"ret\":0}", SheepFarm.twitter_session());
		signIn(42, 1);
		JSONObject session = new JSONObject(SheepFarm.twitter_session());
		assertEquals(1, session.getInt("ret"));
		assertEquals("42", session.getString("uid"));
		assertEquals("42-token", session.getString("token"));
		assertEquals("secret42", session.getString("secret"));
	}

	@Test
	public void loginSendsUserToLuaOnce() throws Exception {
		activity = Device.launch(null).get();
		// A canceled sign-in must reach the game with no call at all.
		signIn(0, 1);
		assertTrue(NativeGame.calls.isEmpty());
		signIn(42, 2);
		JSONObject event = last("TwitterEvent");
		assertEquals(1, event.getInt("type"));
		assertEquals("42", event.getString("uid"));
		assertEquals("secret42", event.getString("secret"));
		assertEquals("42-token", event.getString("token"));
		assertEquals(event.toString(), last("CallLua").toString());
		// The event goes to the handle 2 of the successful sign-in, not to 1 of the canceled one.
		assertEquals("2", calls("CallLua").get(0)[1]);

		// Signing in while a session exists starts no screen and sends nothing, so the count stays
		// at the two calls of the earlier sign-in.
		SheepFarm.twitter_login(3);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals(2, NativeGame.calls.size());
	}

	@Test
	public void logoutEndsSession() {
		activity = Device.launch(null).get();
		signIn(42, 1);
		SheepFarm.twitter_logout();
		assertEquals("{\"ret\":0}", SheepFarm.twitter_session());
	}

	@Test
	public void uploadImageGivesMediaId() throws Exception {
		activity = Device.launch(null).get();
		signIn(42, 1);
		File image = new File(activity.getCacheDir(), "farm.gif");
		SheepFarm.twitter_uploadImage(image.getPath(), 5);
		// The file does not exist yet, so the upload answers -1 in slot 2.
		assertEquals("-1", lastCall("CallLua")[2]);

		// Writing a few bytes makes the file exist and not be empty, after which the answer is a
		// numeric media id.
		try (FileOutputStream out = new FileOutputStream(image)) {
			out.write(new byte[] {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0});
		}
		SheepFarm.twitter_uploadImage(image.getPath(), 6);
		String[] call = lastCall("CallLua");
		assertEquals("6", call[1]);
		assertTrue(call[2].matches("\\d+"));
	}

	@Test
	public void tweetPostsTextAndMedia() throws Exception {
		activity = Device.launch(null).get();
		SheepFarm.twitter_tweet("no session", "", 7);
		// With no session, tweeting answers ret 0 to the handle.
		assertEquals("{\"ret\":0}", last("CallLua").toString());
		signIn(42, 1);
		JSONObject posted = tweet("My farm grows", "", 8);
		assertEquals(1, posted.getInt("ret"));
		assertEquals("My farm grows", TwitterApi.tweets.get(posted.getString("mentionId")).get("text").getAsString());
		posted = tweet("Look at my sheep", "777", 9);
		// The media id string, 777, is sent on as the tweet's media_ids.
		assertEquals("777", TwitterApi.tweets.get(posted.getString("mentionId")).get("media_ids").getAsString());
	}

	@Test
	public void rtCountForOwnTweetsOnly() throws Exception {
		activity = Device.launch(null).get();
		SheepFarm.twitter_rtCount("1", 10);
		// Before sign-in, rtCount answers ret -1 with a status field, unlike tweet, which answers
		// ret 0.
		assertEquals(-1, last("CallLua").getInt("ret"));
		assertTrue(last("CallLua").has("status"));
		signIn(42, 1);
		String own = tweet("mine", "", 11).getString("mentionId");
		SheepFarm.twitter_rtCount(own, 12);
		JSONObject count = last("CallLua");
		assertEquals(1, count.getInt("ret"));
		assertEquals("42", count.getString("uid"));
		assertEquals(own, count.getString("mentionId"));
		assertEquals(0, count.getInt("rtCount"));
		// An id that was never posted gives ret 0.
		SheepFarm.twitter_rtCount("999999", 13);
		assertEquals("{\"ret\":0}", last("CallLua").toString());

		// After switching to user 7, the tweet by 42 is no longer counted, so counts cover only
		// the signed-in user's own tweets.
		SheepFarm.twitter_logout();
		signIn(7, 1);
		SheepFarm.twitter_rtCount(own, 14);
		assertEquals("{\"ret\":0}", last("CallLua").toString());
	}
}
