/*
 * Checks how the game's video ad requests are answered through the recorded CallLua native call,
 * whose first argument is the Lua callback number and whose last argument is JSON with a ret code.
 */
package com.fenritia.sheepfarmjp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vungle.publisher.EventListener;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class AdsTest extends GameCase {
	/**
	 * Reads only the latest CallLua, so each check must follow the call that should have produced
	 * it.
	 */
	private static void assertAdResult(int luafunc, int ret) throws Exception {
		String[] call = lastCall("CallLua");
		assertEquals(String.valueOf(luafunc), call[1]);
		assertEquals(ret, last("CallLua").getInt("ret"));
	}

	@Test
	public void vungleAdWatchedToEnd() throws Exception {
		Device.launch(null);
		// Ad types 0 and 2 report ret 1 to their callbacks straight away.
		SheepFarm.viewVideoAds("player1", 0, 11);
		assertAdResult(11, 1);
		SheepFarm.viewVideoAds("player1", 2, 12);
		assertAdResult(12, 1);
	}

	@Test
	public void supersonicNeedsPlayerId() throws Exception {
		Device.launch(null);
		// Type 1 reports ret 2 until an ads player id is set, then 1.
		SheepFarm.viewVideoAds("player1", 1, 21);
		assertAdResult(21, 2);
		SheepFarm.setAdsPlayerId("player1");
		SheepFarm.viewVideoAds("player1", 1, 22);
		assertAdResult(22, 1);
		// Clearing the player id sends one more CallLua to callback 22, now with ret 2.
		SheepFarm.setAdsPlayerId("");
		assertAdResult(22, 2);
	}

	@Test
	public void adsPlayableFromEitherNetwork() {
		SheepFarm activity = Device.launch(null).get();
		assertTrue(SheepFarm.isAdsPlayable());
		// Initialising vunglePub with an empty id makes ads unplayable until a player id is set.
		activity.vunglePub.init(activity, "");
		assertFalse(SheepFarm.isAdsPlayable());
		SheepFarm.setAdsPlayerId("player1");
		assertTrue(SheepFarm.isAdsPlayable());
	}

	@Test
	public void unfinishedOrMissingAdsReportedToLua() throws Exception {
		SheepFarm activity = Device.launch(null).get();
		SheepFarm.viewVideoAds("player1", 3, 31);
		EventListener vungle = ReflectionHelpers.getField(activity, "vungleListener");
		// A view that did not finish reports ret 0 to the pending callback.
		vungle.onVideoView(false, 3000, 15000);
		assertAdResult(31, 0);
		activity.vunglePub.init(activity, "");
		SheepFarm.viewVideoAds("player1", 0, 32);
		assertAdResult(32, 2);
		// A rewarded video that is opened and closed without a reward also reports ret 0.
		activity.mRewardedVideoListener.onRewardedVideoAdOpened();
		activity.mRewardedVideoListener.onRewardedVideoAdClosed();
		assertAdResult(32, 0);
	}
}
