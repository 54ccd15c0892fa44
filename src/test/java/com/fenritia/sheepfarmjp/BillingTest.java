/*
 * Drives the game's in-app billing against Device.play, which the tests also call directly to own
 * products, pay and answer the purchase screen. Each test checks the InAppLuaEvent calls the game
 * makes and what the account owns afterwards, covering setup, a missing billing service, unpaid
 * and paid purchases, consumption and teardown.
 */
package com.fenritia.sheepfarmjp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation.ActivityResult;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;

public class BillingTest extends GameCase {
	private ActivityController<SheepFarm> controller;
	private SheepFarm activity;

	/**
	 * Purchases in these tests start only after the game reports its billing module initialised.
	 */
	private void setUp() throws Exception {
		controller = Device.launch(null);
		activity = controller.get();
		SheepFarm.createBilling();
		Device.until(() -> activity.mIsinitialized_billingModule);
	}

	private boolean owns(String sku) {
		// Uses API version 3 and type inapp, the same arguments IabHelper passes to getPurchases.
		return Device.play.getPurchases(3, activity.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST").contains(sku);
	}

	private void own(String sku) throws Exception {
		// Owns a product straight through Device.play, bypassing the game's purchase flow.
		Device.play.getBuyIntent(3, activity.getPackageName(), sku, "inapp", "");
		Device.play.pay();
	}

	/** Buys sku through the game, the purchase screen answering as Play's does; returns the screen's request. */
	private IntentSenderRequest buy(String sku, boolean pay) throws Exception {
		// Counting events first lets the method assert that exactly one new InAppLuaEvent followed
		// the result.
		int events = calls("InAppLuaEvent").size();
		SheepFarm.callInappBillingEvent(sku);
		Device.until(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
		IntentSenderRequest screen = shadowOf(activity).getLastIntentSenderRequest();
		if (pay) {
			Device.play.pay();
		}
		ActivityResult answer = Device.play.answer();
		// The screen's answer reaches the helper only through the game's onActivityResult, with
		// the recorded request code.
		activity.onActivityResult(screen.requestCode, answer.getResultCode(), answer.getResultData());
		assertEquals(events + 1, calls("InAppLuaEvent").size());
		return screen;
	}

	@Test
	public void createBillingReportsSetupAndConsumesOwned() throws Exception {
		controller = Device.launch(null);
		activity = controller.get();
		// The product is owned before billing starts, so setup has to find and consume it.
		own("gem_pack");
		SheepFarm.createBilling();
		Device.until(() -> calls("InAppLuaEvent").size() > 0);
		JSONObject setup = last("InAppLuaEvent");
		assertEquals("INAPP_MODULE_SETUP", setup.getString("eventType"));
		assertEquals(0, setup.getInt("response"));
		// startsWith because IabResult appends the response code to the message.
		assertTrue(setup.getString("message").startsWith("Setup successful."));
		Device.until(() -> !owns("gem_pack"));
		assertFalse(owns("gem_pack"));
	}

	@Test
	public void noBillingServiceFailsSetupAndBlocksPurchases() throws Exception {
		activity = Device.launch(null).get();
		// With the bind action declared unbindable, bindService returns false, so setup fails
		// synchronously with code 3 and the assertion needs no waiting.
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
		SheepFarm.createBilling();
		assertEquals(3, last("InAppLuaEvent").getInt("response"));
		SheepFarm.callInappBillingEvent("gem_pack");
		shadowOf(Looper.getMainLooper()).idle();
		// Only the setup event exists: the purchase request produced neither an event nor a
		// purchase screen.
		assertEquals(1, calls("InAppLuaEvent").size());
		assertNull(shadowOf(activity).getLastIntentSenderRequest());
	}

	@Test
	public void unpaidPurchaseSendsFailureWithoutReceipt() throws Exception {
		setUp();
		// Unpaid, the screen answers as a cancel, so the game gets -1005 and no purchase fields.
		assertEquals(10001, buy("gem_pack", false).requestCode);
		JSONObject event = last("InAppLuaEvent");
		assertEquals("INAPP_PURCHASE_REQUEST", event.getString("eventType"));
		assertEquals(-1005, event.getInt("response"));
		assertFalse(event.has("originalJson"));
	}

	@Test
	public void paidPurchaseSendsReceiptAndIsConsumed() throws Exception {
		setUp();
		buy("gem_pack", true);
		JSONObject event = last("InAppLuaEvent");
		assertEquals(0, event.getInt("response"));
		assertEquals("gem_pack", event.getString("sku"));
		assertEquals("gem_pack", new JSONObject(event.getString("originalJson")).getString("productId"));
		assertTrue(event.getString("signature").length() > 0);
		// Once paid, the product is consumed, and buying it again succeeds.
		Device.until(() -> !owns("gem_pack"));
		buy("gem_pack", true);
		assertEquals(0, last("InAppLuaEvent").getInt("response"));
	}

	@Test
	public void ownedProductIsConsumedBeforePurchase() throws Exception {
		setUp();
		// The startup consumption pass must end before the product is owned, so the owned product
		// meets the purchase path, which consumes it before the screen opens.
		Device.until(() -> "End consumption flow.".equals(lastLog("in_app_billing")));
		own("gem_pack");
		buy("gem_pack", false);
		assertEquals(-1005, last("InAppLuaEvent").getInt("response"));
		assertFalse(owns("gem_pack"));
	}

	@Test
	public void onDestroyDisposesHelper() throws Exception {
		setUp();
		controller.pause().stop().destroy();
		assertNull(activity.mHelper);
		// One unbound connection shows dispose unbound the connection made during setup.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
	}
}
