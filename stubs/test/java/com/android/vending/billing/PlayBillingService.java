// Stand-in for Google Play's in-app billing service (a billing service), on the device that Robolectric plays:
// billing is supported, it knows no product details and the account owns nothing; its purchase screen answers
// unpaid (canceled). Only a test's own call to pay() buys the product on that screen.
package com.android.vending.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation.ActivityResult;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayBillingService extends IInAppBillingService.Stub {
	private final Application mApp;
	/** Owned products: product id to purchase data, and purchase token to product id. */
	private final Map<String, String> mOwned = new LinkedHashMap<String, String>();
	private final Map<String, String> mTokens = new HashMap<String, String>();
	private KeyPair mKeys;
	private String mScreenSku;
	private boolean mPaid;

	private PlayBillingService(Application app) {
		mApp = app;
	}

	/** Makes a new service the one that the device binds for billing. */
	public static PlayBillingService install(Application app) {
		PlayBillingService service = new PlayBillingService(app);
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", PlayBillingService.class.getName()), service);
		return service;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		// Play also supports "subs" at version 3, but this stub supports only "inapp" and answers
		// 3 for any other type.
		return (apiVersion >= 3 && "inapp".equals(type)) ? 0 : 3;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		Bundle answer = response(0);
		answer.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
		return answer;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		if (mOwned.containsKey(sku)) {
			return response(7);
		}
		mScreenSku = sku;
		mPaid = false;
		Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending").putExtra("sku", sku);
		Bundle answer = response(0);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(mApp, 0, screen, PendingIntent.FLAG_UPDATE_CURRENT));
		return answer;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		// Play may split a long list and send INAPP_CONTINUATION_TOKEN, but this stub ignores the
		// type and token it is given and sends every owned product at once.
		ArrayList<String> signatures = new ArrayList<String>();
		for (String data : mOwned.values()) {
			signatures.add(sign(data));
		}
		Bundle answer = response(0);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(mOwned.keySet()));
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(mOwned.values()));
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		String sku = mTokens.remove(purchaseToken);
		if (sku == null) {
			return 8;
		}
		mOwned.remove(sku);
		return 0;
	}

	/** The test's own call: pays for the product whose purchase screen is open, which the account then owns. */
	public synchronized void pay() throws JSONException {
		String token = "token." + mScreenSku + "." + System.nanoTime();
		// Play's purchase data also carries the developerPayload passed to getBuyIntent, but this
		// stub leaves it out.
		JSONObject purchase = new JSONObject().put("orderId", "GPA." + System.nanoTime()).put("packageName", mApp.getPackageName())
				.put("productId", mScreenSku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
				.put("purchaseToken", token);
		mOwned.put(mScreenSku, purchase.toString());
		mTokens.put(token, mScreenSku);
		mPaid = true;
	}

	/** The purchase screen's answer: the purchase with its signature once paid, else canceled. */
	public synchronized ActivityResult answer() {
		Intent data = new Intent();
		if (!mPaid) {
			return new ActivityResult(Activity.RESULT_CANCELED, data.putExtra("RESPONSE_CODE", 1));
		}
		String purchaseData = mOwned.get(mScreenSku);
		data.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchaseData).putExtra("INAPP_DATA_SIGNATURE", sign(purchaseData));
		return new ActivityResult(Activity.RESULT_OK, data);
	}

	private static Bundle response(int code) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", code);
		return bundle;
	}

	private String sign(String data) {
		try {
			if (mKeys == null) {
				// Play signs with the app's own key, but this key pair is made fresh for each
				// service, so the app's published public key will not verify these signatures.
				mKeys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
			}
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(mKeys.getPrivate());
			signature.update(data.getBytes("UTF-8"));
			return Base64.getEncoder().encodeToString(signature.sign());
		} catch (GeneralSecurityException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
