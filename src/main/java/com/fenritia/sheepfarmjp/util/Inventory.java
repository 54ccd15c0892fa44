/*
 * Holds owned purchases keyed by product id and the raw product detail JSON that queryInventory
 * adds; the adders are package-private, so other packages only read.
 */
package com.fenritia.sheepfarmjp.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the account owns, by product id, and the product details that Google Play returned, as
 * they came.
 */
public class Inventory {
	/**
	 * LinkedHashMap keeps first-insertion order, so getAllPurchases lists products in service
	 * order even when a later entry replaces one.
	 */
	private final Map<String, Purchase> mPurchaseMap = new LinkedHashMap<String, Purchase>();
	private final List<String> mSkuDetails = new ArrayList<String>();

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(mPurchaseMap.values());
	}

	void addPurchase(Purchase purchase) {
		mPurchaseMap.put(purchase.getSku(), purchase);
	}

	void addSkuDetails(String json) {
		mSkuDetails.add(json);
	}
}
