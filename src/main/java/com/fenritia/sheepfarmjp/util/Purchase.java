/*
 * Parses a purchase's JSON once, keeping the raw text and signature for the game, and the product
 * id and purchase token for lookup and consumption.
 */
package com.fenritia.sheepfarmjp.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as Google Play reports it: the purchase data (JSON) and its signature.
 */
public class Purchase {
	private final String mOriginalJson;
	private final String mSignature;
	private final String mSku;
	private final String mToken;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		// Parsing comes first, so malformed JSON or a missing productId or purchaseToken throws
		// JSONException and no Purchase is created.
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		mSku = o.getString("productId");
		mToken = o.getString("purchaseToken");
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSku() {
		return mSku;
	}

	public String getSignature() {
		return mSignature;
	}

	String getToken() {
		return mToken;
	}

	@Override
	public String toString() {
		return "PurchaseInfo:" + mOriginalJson;
	}
}
