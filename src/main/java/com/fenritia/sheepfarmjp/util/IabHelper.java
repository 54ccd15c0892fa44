/*
 * Binds to Google Play's billing service and wraps its API version 3 calls for in-app items.
 * startSetup must come first, and its listener must report success before other calls, since they
 * all dereference mService, which onServiceConnected fills and dispose clears. A purchase spans
 * two calls: launchPurchaseFlow stores a request code and listener, and handleActivityResult
 * matches the activity result against them. queryInventory and consume block on the service; the
 * Async variants run them on a new thread and post listener calls through mMainHandler. Failures
 * become IabResult values, with negative codes for problems the service cannot report itself.
 */
package com.fenritia.sheepfarmjp.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service (API version 3): binds to it, lists what the
 * account owns, starts the purchase screen and consumes purchases. The async calls work on a
 * thread of their own and call their listeners on the main thread.
 *
 * Purchases are not verified on the device: their data and signature go on to the game, so the
 * public key is not used here.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	// The helper's own codes, for failures that the billing service gives no code for.
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	/**
	 * Every service call passes API version 3 and item type inapp; subscriptions are never
	 * requested.
	 */
	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";
	static final String TAG = "IabHelper";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	private final Context mContext;
	/**
	 * Bound to the main looper, so results computed on worker threads reach listeners on the UI
	 * thread.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;
	private IInAppBillingService mService;
	/**
	 * Kept so dispose can unbind; null when binding failed, so dispose then skips unbindService.
	 */
	private ServiceConnection mServiceConn;
	private int mRequestCode;
	/**
	 * Non-null only while a purchase screen is pending; it is cleared whenever a result is
	 * delivered, so each purchase reaches its listener at most once.
	 */
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}

	/**
	 * Binds to the billing service. The listener hears success once the service says that it
	 * supports in-app items, or failure (3 when no billing service can be bound).
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// The binder arrives later through this connection, so the setup listener is called from
		// onServiceConnected rather than from startSetup, except when binding fails at once.
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				logDebug("Billing service connected.");
				mService = IInAppBillingService.Stub.asInterface(service);
				int response;
				try {
					// A RemoteException here becomes -1001, so the listener still hears a result.
					response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				listener.onIabSetupFinished(new IabResult(response,
						response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Error checking for billing v3 support."));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				logDebug("Billing service disconnected.");
				// On reconnection onServiceConnected sets mService again and also calls the setup
				// listener a second time.
				mService = null;
			}
		};

		// setPackage pins the intent to the Play Store package; Android 5.0 and later reject
		// implicit service intents in bindService.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// bindService returns false when nothing matches, for example without the Play Store; the
		// listener then hears code 3 synchronously.
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	public void dispose() {
		logDebug("Disposing.");
		if (mServiceConn != null) {
			// Unbinding a connection that was never bound throws IllegalArgumentException, hence
			// the null check.
			mContext.unbindService(mServiceConn);
		}
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	/**
	 * Asks for a buy intent and starts the purchase screen for result with requestCode. Its answer
	 * must be handed to handleActivityResult; a refused buy intent goes straight to the listener.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		IabResult result;
		try {
			logDebug("Constructing buy intent for " + sku);
			// The empty last argument is the developer payload sent with the purchase.
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, "");
			// A missing RESPONSE_CODE counts as OK, so only an explicit non-zero code stops here;
			// a code 7 reaches the listener as 'Unable to buy item (response: 7)'.
			int response = getResponseCode(buyIntentBundle);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// Stored before the screen starts, because the later result can only be matched back
			// through these two fields.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			// The three zeros are flagsMask, flagsValues and extraFlags, so no fill-in flags are
			// applied.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
			return;
		} catch (IntentSender.SendIntentException e) {
			result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
		} catch (RemoteException e) {
			result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
		}
		// Reached only through an exception; the listener is cleared so no later result is matched
		// to this failed attempt.
		mPurchaseListener = null;
		listener.onIabPurchaseFinished(result, null);
	}

	/**
	 * Takes the purchase screen's answer. Returns false for another request code; otherwise tells
	 * the purchase listener and returns true.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// mRequestCode starts at 0, but a result with code 0 before any purchase still returns
		// false because no listener is pending; the same holds after dispose or a second delivery.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the listener runs, so a listener that starts another purchase keeps the
		// listener it installs.
		mPurchaseListener = null;

		IabResult result;
		Purchase purchase = null;
		// Read before resultCode is checked; with no data or no extras, getResponseCode gets null
		// and returns -1002.
		int response = getResponseCode(data == null ? null : data.getExtras());
		// Cancellation wins over any code in the extras, so a closed screen always reports -1005.
		if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		} else if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
			result = new IabResult(response, "Problem purchasing item.");
		} else {
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			// Failure is assumed first and replaced only once both extras exist and the JSON
			// parses.
			result = new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchaseData or dataSignature");
			if (purchaseData != null && signature != null) {
				try {
					purchase = new Purchase(purchaseData, signature);
					result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
				}
			}
		}
		logDebug("Purchase finished: " + result);
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	/**
	 * Lists what the account owns and, with querySkuDetails, asks for the details of those
	 * products and of moreSkus.
	 */
	public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
		String packageName = mContext.getPackageName();
		Inventory inv = new Inventory();
		try {
			// A null token asks for the first page; each reply may carry a continuation token for
			// the next, and paging stops once it is null or empty.
			String continueToken = null;
			do {
				Bundle ownedItems = mService.getPurchases(API_VERSION, packageName, ITEM_TYPE_INAPP, continueToken);
				int response = getResponseCode(ownedItems);
				if (response != BILLING_RESPONSE_RESULT_OK) {
					throw new IabException(response, "Error refreshing inventory (querying owned items).");
				}
				ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				if (purchaseDataList == null || signatureList == null) {
					throw new IabException(IABHELPER_BAD_RESPONSE, "Bundle returned from getPurchases() doesn't contain required fields.");
				}
				// The two lists are parallel: signature i belongs to purchase data i.
				for (int i = 0; i < purchaseDataList.size(); ++i) {
					inv.addPurchase(new Purchase(purchaseDataList.get(i), signatureList.get(i)));
				}
				continueToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
			} while (!TextUtils.isEmpty(continueToken));

			if (querySkuDetails) {
				// Owned product ids come first, then moreSkus entries not already present; owned
				// [a] with moreSkus [a, b, b] gives [a, b].
				ArrayList<String> skuList = new ArrayList<String>();
				for (Purchase purchase : inv.getAllPurchases()) {
					skuList.add(purchase.getSku());
				}
				if (moreSkus != null) {
					for (String sku : moreSkus) {
						if (!skuList.contains(sku)) {
							skuList.add(sku);
						}
					}
				}
				// An empty list skips the details call, leaving the inventory without details.
				if (!skuList.isEmpty()) {
					Bundle querySkus = new Bundle();
					querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
					Bundle skuDetails = mService.getSkuDetails(API_VERSION, packageName, ITEM_TYPE_INAPP, querySkus);
					int response = getResponseCode(skuDetails);
					if (response != BILLING_RESPONSE_RESULT_OK) {
						throw new IabException(response, "Error refreshing inventory (querying prices of items).");
					}
					ArrayList<String> detailsList = skuDetails.getStringArrayList("DETAILS_LIST");
					if (detailsList == null) {
						throw new IabException(IABHELPER_BAD_RESPONSE, "getSkuDetails() returned a bundle with neither an error nor a detail list.");
					}
					for (String details : detailsList) {
						inv.addSkuDetails(details);
					}
				}
			}
		} catch (RemoteException e) {
			throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
		} catch (JSONException e) {
			throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
		}
		return inv;
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Success is assumed; a thrown IabException replaces it and leaves inv null, so
				// listeners must check the result before reading the inventory.
				IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
				Inventory inv = null;
				try {
					// Lists owned items only; no product details are requested.
					inv = queryInventory(false, null);
				} catch (IabException e) {
					result = e.getResult();
				}
				final IabResult finalResult = result;
				final Inventory finalInv = inv;
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(finalResult, finalInv);
					}
				});
			}
		}).start();
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		// A one-element list lets one worker serve both overloads; the single listener then reads
		// element 0 of each list.
		consumeAsyncInternal(Collections.singletonList(purchase), listener, null);
	}

	public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) {
		consumeAsyncInternal(purchases, null, listener);
	}

	void consume(Purchase purchase) throws IabException {
		try {
			// Consumption is keyed by the purchase token, not the product id.
			int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
			if (response != BILLING_RESPONSE_RESULT_OK) {
				throw new IabException(response, "Error consuming sku " + purchase.getSku());
			}
		} catch (RemoteException e) {
			throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. " + purchase);
		}
	}

	private void consumeAsyncInternal(final List<Purchase> purchases, final OnConsumeFinishedListener singleListener,
			final OnConsumeMultiFinishedListener multiListener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// One result per purchase in the same order, so results.get(i) belongs to
				// purchases.get(i); a failed consume does not stop the rest.
				final List<IabResult> results = new ArrayList<IabResult>();
				for (Purchase purchase : purchases) {
					try {
						consume(purchase);
						results.add(new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
					} catch (IabException e) {
						results.add(e.getResult());
					}
				}
				// Listeners run on the main thread only after every consume has finished; each
				// public overload leaves one of the two listeners null.
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (singleListener != null) {
							singleListener.onConsumeFinished(purchases.get(0), results.get(0));
						}
						if (multiListener != null) {
							multiListener.onConsumeMultiFinished(purchases, results);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * The response code in a bundle from the service or the purchase screen; a missing code means
	 * OK.
	 */
	static int getResponseCode(Bundle bundle) {
		// A null bundle maps to the empty string, which is not a Number, so it yields -1002; a
		// bundle without the key yields null and so 0; any non-numeric value also yields -1002.
		Object o = (bundle == null) ? "" : bundle.get("RESPONSE_CODE");
		if (o == null) {
			return BILLING_RESPONSE_RESULT_OK;
		}
		return (o instanceof Number) ? ((Number) o).intValue() : IABHELPER_BAD_RESPONSE;
	}
}
