/*
 * Runs the Cocos2d-x game as an Android activity and gives native code static entry points to
 * platform services: Google Play billing, Twitter login, tweeting and media upload, Vungle and
 * Supersonic rewarded video, GCM push, alarm-based local notifications kept in SharedPreferences,
 * the clipboard and an overlay WebView. Native code calls static methods, so onCreate stores the
 * activity in the static This field, and most static helpers dereference it; they can only run
 * after onCreate. Results go back to the game as JSON strings through the native methods
 * InAppLuaEvent, TwitterEvent and CallLua, the last keyed by a Lua handle the caller passed in.
 * Billing needs createBilling to finish setup before callInappBillingEvent forwards a purchase,
 * and ad callbacks report to whichever handle viewVideoAds stored last.
 */
package com.fenritia.sheepfarmjp;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.igaworks.IgawCommon;
import com.igaworks.adbrix.IgawAdbrix;
import com.fenritia.sheepfarmjp.util.IabHelper;
import com.fenritia.sheepfarmjp.util.IabResult;
import com.fenritia.sheepfarmjp.util.Inventory;
import com.fenritia.sheepfarmjp.util.Purchase;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;
import com.supersonic.mediationsdk.sdk.RewardedVideoListener;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class SheepFarm extends Cocos2dxActivity {

	static {
		// Loads the native library when the class is initialized, so the native methods declared
		// further down resolve before any Java code can call them.
		System.loadLibrary("Mately");
	}
	
	//for In App Billing : Google Play
	static final String TAG_INAPP = "in_app_billing";
	/**
	 * Request code given to launchPurchaseFlow; onActivityResult uses it to route purchase results
	 * to IabHelper.handleActivityResult.
	 */
	static final int GOOGLE_PLAY_REQUEST = 10001;
	
	//for twitter
	static final int TWITTER_LOGIN_REQUEST = 140;
	/**
	 * onActivityResult takes results with this code and does not pass them to the superclass.
	 */
	static final int TWITTER_UPLOAD_REQUEST = 90091;
	/**
	 * Written as "type" in the JSON that _twitterLogin sends to both TwitterEvent and the caller's
	 * Lua handle after a successful login.
	 */
	static final int TWITTER_EVENT_LOGIN_SUCCESS = 1;
	
	public static final boolean isRelease = true;
	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	static final String TAG = "SheepFarm";
	
	/**
	 * Set at the start of onCreate and read by the static methods that native code calls; it is
	 * null until then, so any bridge call made earlier throws NullPointerException.
	 */
	public static SheepFarm This = null;
		/**
		 * Uses the no-argument Handler constructor, so it binds to the Looper of the thread that
		 * first initializes this class. callInappBillingEvent posts purchase requests here, and
		 * handleMessage runs each purchase on that thread.
		 */
		public static Handler mBillingHandler = new Handler()
	{
		@Override
		public void handleMessage ( Message msg )
		{
			// Reads the product id that callInappBillingEvent placed under "productId".
			final String productID = msg.getData().getString("productId");	
			Log.d(TAG_INAPP,"****SETTING IAP_CURRENT_PRODUCT_ID: " + productID);
			// queryInventory(true, list) is IabHelper's synchronous query, limited to this one
			// SKU. If it throws, the request ends with a printed stack trace and native code
			// receives no event.
			try
			{
				//Look up an existing purchase of this product
				Inventory inv = This.mHelper.queryInventory(true, 
										new ArrayList(Arrays.asList(new String[]{ productID })) );

				Purchase purchase = inv.getPurchase(productID);
				// A non-null purchase means the item is still owned. Google Play will not sell an
				// owned managed item again, so it is consumed first, and the purchase flow starts
				// only inside the consume callback.
				if ( purchase != null )
				{
					//Purchased Item Consume 
					This.mHelper.consumeAsync( purchase, 
							new IabHelper.OnConsumeFinishedListener() {
								public void onConsumeFinished(Purchase purchase, IabResult result) {
									// When the consume fails, no purchase is attempted. Native
									// code instead gets an INAPP_PURCHASE_REQUEST event with the
									// consume result's response code and message.
									if ( true == result.isSuccess() )
									{
										//Buy Item!
										This.mHelper.launchPurchaseFlow(This, productID, GOOGLE_PLAY_REQUEST, 
								        		This.mPurchaseFinishedListener);
									}
									else
									{
										try
										{
											JSONObject jobj = new JSONObject();
											jobj.put("eventType", "INAPP_PURCHASE_REQUEST");
											jobj.put("response", result.getResponse());
											jobj.put("message", result.getMessage());
											InAppLuaEvent(jobj.toString());
										}
										catch ( Exception ex )
										{
											ex.printStackTrace();
										}
									}
								}
								}
							);
				}
				else
				{
					//Buy Item!
					This.mHelper.launchPurchaseFlow(This, productID, GOOGLE_PLAY_REQUEST, 
			        		This.mPurchaseFinishedListener);
				}
				
			}
			catch( Exception ex )
			{
				ex.printStackTrace();
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Updated by each callInappBillingEvent call, even when billing is not ready; the shown code
	 * otherwise only logs it.
	 */
	private static String IAP_CURRENT_PRODUCT_ID = new String();
	/**
	 * Created by createBilling only when the market_name resource is "google", so it stays null on
	 * other builds. onDestroy disposes it and sets it back to null.
	 */
	IabHelper mHelper;
	private static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
    private static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";
	/**
	 * Fetched in onCreate. setAdsPlayerId must initialize rewarded video on it before
	 * isRewardedVideoAvailable or showRewardedVideo can find an ad.
	 */
	public Supersonic mMediationAgent;
    public final VunglePub vunglePub = VunglePub.getInstance();
    /**
     * Lua handle that receives ad results. viewVideoAds overwrites it on every call, so
     * CallLua_AdsCallback reports to the most recent request; it is 0 before the first call.
     */
    public int _ads_luafunc = 0;
    /**
     * Set by setAdsPlayerId once the Supersonic rewarded-video listener is attached.
     */
    public boolean mInitSupersonic = false;
    /**
     * Created in onCreateView; closeWebViewImpl hands focus back to it.
     */
    private Cocos2dxGLSurfaceView m_instGLView = null;
    /**
     * Together with the layout field below, this is non-null only while the overlay from
     * openWebViewImpl is open. closeWebViewImpl clears both, and updateWebViewImpl drops URLs that
     * arrive when no overlay is open.
     */
    private WebView m_instWebView = null;
    private LinearLayout m_instWebViewLayout = null;
    /**
     * When true, onDestroy ends the whole process through Cocos2dxHelper.terminateProcess after
     * disposing the billing helper.
     */
    public boolean mIsWillKillProcess = false;
    /**
     * Holds the setup result from createBilling. callInappBillingEvent drops purchase requests
     * while it is false, so requests made before setup finishes, or after a failed setup, produce
     * no purchase and no event.
     */
    public boolean mIsinitialized_billingModule = false;
	/**
	 * Created in onCreate with this activity as its context.
	 */
	private static LocalNotificationDBHelper mLocalNotiDBHelper;
	
	/**
	 * Runs after a successful billing setup and after each successful purchase. It consumes every
	 * purchase the inventory lists, so bought items become purchasable again. A failed query
	 * returns without consuming anything.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG_INAPP, "Query inventory finished.");
            if (result.isFailure()) {
                Log.d(TAG_INAPP, "Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG_INAPP,"****IAP_CURRENT_PRODUCT_ID: " + IAP_CURRENT_PRODUCT_ID);
            // The list form of consumeAsync reports all outcomes at once to
            // mConsumeFinishedListener.
            mHelper.consumeAsync(inventory.getAllPurchases(), mConsumeFinishedListener);
            
            Log.d(TAG_INAPP, "Initial inventory query finished; enabling main UI.");
        }
    };
    
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Native code gets the INAPP_PURCHASE_REQUEST event first, whatever the outcome. When
        // Google Play returned a purchase, the event carries originalJson, sku and signature next
        // to the response code; otherwise it carries only the response code.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG_INAPP, "Purchase finished: " + result + ", purchase: " + purchase);
            
            // Stays empty if building the JSON throws, and native code then receives an empty
            // string.
            String requestEvent = "";

            if ( purchase != null ) {
				try {
					JSONObject jobj = new JSONObject();
					jobj.put("eventType", "INAPP_PURCHASE_REQUEST");
					jobj.put("originalJson", purchase.getOriginalJson());
					jobj.put("sku", purchase.getSku());
					jobj.put("signature", purchase.getSignature());
					jobj.put("response", result.getResponse());
					requestEvent = jobj.toString();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				try {
					JSONObject jobj = new JSONObject();
					jobj.put("eventType", "INAPP_PURCHASE_REQUEST");
					jobj.put("response", result.getResponse());
					requestEvent = jobj.toString();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
            InAppLuaEvent(requestEvent);

            // A failed purchase stops here. A successful one triggers a fresh inventory query, so
            // mGotInventoryListener consumes the item just bought.
            if (result.isFailure()) {
                Log.e(TAG_INAPP, "Initial inventory query finished; enabling main UI : " + result.toString());
                return;
            }


            Log.d(TAG_INAPP, "Purchase successful.");

            try
            {
            	mHelper.queryInventoryAsync(mGotInventoryListener);
            }
            catch ( Exception ex )
            {
            	ex.printStackTrace();
            }
            
        }
    };
    
 // Called when consumption is complete
    IabHelper.OnConsumeMultiFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
        // Purchases and results are paired by index. This listener only logs and grants nothing
        // itself; native code already received the purchase data from mPurchaseFinishedListener.
        public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results  ) {
            for ( int i = 0; i < purchases.size(); ++i  )
            {
                Purchase purchase = purchases.get(i);
                IabResult result = results.get(i);
                // The loop ends at the first pair with a null purchase or result, and later pairs
                // are not logged.
                if ( null == purchase ||  null == result )
                {
                	break;
                }
                
                Log.d(TAG_INAPP, "Consumption finished. Purchase: " + purchase + ", result: " + result);

                if (result.isSuccess()) {
                    Log.d(TAG_INAPP, "Consumption successful. Provisioning.");
                }
                else {
                    Log.d(TAG_INAPP, "Error while consuming: " + result);
                }

            }
            Log.d(TAG_INAPP, "End consumption flow.");
        }
    };
    
    /**
     * Logs the message and shows it in an alert. Because alert builds a dialog, both must be
     * called on the UI thread.
     */
    void complain(String message) {
        Log.e(TAG_INAPP, "In app billing Error: " + message);
        alert("Error: " + message);
    }

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    } 
    
    /**
     * Prints the throwable and then each of its causes in turn into one string. For A caused by B,
     * the result is A's printed trace followed by B's printed trace.
     */
    private String getStackTrace(final Throwable throwable) {
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);
        Throwable t = throwable;
        while (t != null) {
            t.printStackTrace(pw);
            t = t.getCause();
        }
        final String stacktraceAsString = sw.toString();
        pw.close();
        return stacktraceAsString;
    }
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come first: the Runnable below and the static bridge methods all reach the activity
        // through This.
        This = this;   

        mMediationAgent = SupersonicFactory.getInstance();
        
        // onCreate already runs on the UI thread, so runOnUiThread runs this block immediately,
        // before the Vungle setup below.
        This.runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
		        TwitterAuthConfig authConfig = new TwitterAuthConfig(TWITTER_KEY,
		                TWITTER_SECRET);
		        Fabric.with(This, new Twitter(authConfig));
		        Fabric.with(This, new TweetComposer());
		        
		 		// A launch URI whose "farm" query parameter is non-empty is forwarded to native
		 		// code. For example, a URI ending in ?farm=abc passes "abc" to setExternalUrl.
		 		Uri intentUri  = SheepFarm.this.getIntent().getData();
		        
		        if ( intentUri != null ) {
		        	String farm = intentUri.getQueryParameter("farm");
		        	if ( farm != null && farm.length() > 0 ) 
		        		setExternalUrl(farm);
		        }
            }
        });
        //Vungle SDK
        vunglePub.init(this, "com.fenritia.sheepfarmjp");
        // Vungle reports its results through vungleListener, which turns them into ad result
        // codes.
        vunglePub.setEventListeners(vungleListener);
		
		// checkDevice and checkManifest throw when the device or the manifest cannot support GCM.
		// register runs only when no registration id is stored yet, and getAndroidMeta("pushId")
		// later reads the id that registration stores.
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		
		if (!GCMRegistrar.isRegistered(this)) {
		    GCMRegistrar.register(this, GCM_SENDER_ID);
		}
		
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
		    Log.e("",extras.toString());
		}
		
		// Makes the hardware volume keys adjust music volume while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mLocalNotiDBHelper = new LocalNotificationDBHelper(this);

		// Starts IGAWorks tracking; onResume and onPause then open and close its sessions.
		IgawCommon.startApplication(this);
    }
    
    /**
     * Turns Vungle results into codes for CallLua_AdsCallback: 1 for a fully watched video, 0 for
     * a partial view and 2 when no ad is available.
     */
    private final EventListener vungleListener = new EventListener() {
        
        @Override
        public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
            // isCompletedView decides the code, so a video closed early reports 0 whatever
            // watchedMillis is.
            if (isCompletedView) {
                CallLua_AdsCallback(1);
            } else {
                CallLua_AdsCallback(0);
            }
        };
        
        @Override
        public void onAdUnavailable(String reason) {
            CallLua_AdsCallback(2);
        };
        
        @Override
        public void onAdStart() {
        };
        
        @Override
        public void onAdEnd(boolean wasCallToActionClicked) {            
        };
        
        @Override
        public void onAdPlayableChanged(boolean isAdPlayable) {
        };
    };
    
    /**
     * Reward flag for the current Supersonic video. It is reset to 0 on init and when an ad opens,
     * set to 1 by the reward callback, and sent when the ad closes, so closing without a reward
     * reports 0.
     */
    public int supersonicReward = 0;
    /**
     * Attached in setAdsPlayerId. It uses the same codes as vungleListener, and an init failure
     * reports 2.
     */
    public RewardedVideoListener mRewardedVideoListener = new RewardedVideoListener() {

        @Override
        public void onVideoStart() {
        }
        @Override
        public void onVideoEnd() {
        }
        
        @Override
        public void onRewardedVideoInitSuccess() {
            supersonicReward = 0;
        }

        @Override
        public void onRewardedVideoInitFail(SupersonicError se) {
            CallLua_AdsCallback(2);
        }

        @Override
        public void onRewardedVideoAdOpened() {
            supersonicReward = 0;
        }

        @Override
        public void onRewardedVideoAdClosed() {
        	// The result is reported once, on close, rather than at reward time, with whatever the
        	// reward callback set.
        	CallLua_AdsCallback(supersonicReward);
        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            supersonicReward = 1;
        }
        @Override
        public void onVideoAvailabilityChanged(boolean canShowAd) {
        }
    };
	
    /**
     * Wraps the code as {"ret":n} and passes it to the handle stored by viewVideoAds. For example,
     * a completed Vungle video sends {"ret":1}.
     */
    static void CallLua_AdsCallback(int ret) {
    	JSONObject jobj = new JSONObject();

        // add some properties to our message
        try {
        	jobj.put("ret", ret);
        } catch (Exception e) {
        	e.printStackTrace();
        }            
    	CallLua(This._ads_luafunc, jobj.toString());
    }
    
    @Override
	public Cocos2dxGLSurfaceView onCreateView() {
    	// The base activity installs the returned view as the game surface; keeping the reference
    	// lets closeWebViewImpl give it focus again.
    	m_instGLView = new LuaGLSurfaceView(this);
        return m_instGLView;
    }
    
    /**
     * Builds the IabHelper only on the "google" market build and starts asynchronous setup. Native
     * code receives the setup result as an INAPP_MODULE_SETUP event, the same result sets
     * mIsinitialized_billingModule, and on success an inventory query consumes any leftover
     * purchases.
     */
    public static void createBilling() {


          //Check IAP Module   
          if ( This.getString(R.string.market_name).equals("google")  )
          {
              /* base64EncodedPublicKey should be YOUR APPLICATION'S PUBLIC KEY
               * (that you got from the Android Market publisher site).
               */
          		String base64EncodedPublicKey= "YOUR_BASE64_ENCODED_PUBLIC_KEY";
          		
                Log.d(TAG_INAPP, "Creating IAB helper.");
                This.mHelper = new IabHelper(This, base64EncodedPublicKey);
                        
                // enable debug logging (for a production application, you should set this to false).
                try {
                    This.mHelper.enableDebugLogging(true);
                   	Log.d(TAG_INAPP, "Starting setup.");
                    This.mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                        public void onIabSetupFinished(IabResult result) 
                        {
                            Log.d(TAG_INAPP, "Setup finished.");
                            
                            try
		                    {
			                    	JSONObject jobj = new JSONObject();
			                    	jobj.put("eventType", "INAPP_MODULE_SETUP");
			                    	jobj.put("response", result.getResponse());
			                    	jobj.put("message", result.getMessage());
		                    		InAppLuaEvent(jobj.toString());
		                    }
		                    catch ( Exception ex )
		                    {
		                    	ex.printStackTrace();
		                    }
                            
                            // isSuccess and isFailure are opposites, so the flag is true exactly
                            // when the inventory query below is started.
                            This.mIsinitialized_billingModule = result.isSuccess();
                            if ( !result.isFailure() ) 
                            {
                                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                            	Log.d(TAG_INAPP, "Setup successful. Querying inventory.");
                            	try
                                {
                                	This.mHelper.queryInventoryAsync(This.mGotInventoryListener);
                                }
                                catch ( Exception ex )
                                {
                                	ex.printStackTrace();
                                }
                            }
                        }
                    });
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                
          }
    }

	/**
	 * Sets landscape or portrait, as the native getOrientation flag chooses.
	 */
	public static void onMakedGLSerface(){

		// The native flag picks the orientation: true requests landscape, false requests portrait.
		boolean Ori = getOrientation();

		if(Ori){
			This.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else{
			This.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
    
    /**
     * These native methods are implemented in the library loaded above. Java calls them to push
     * JSON events back into the game.
     */
    public static native void NativeLuaBridgeLuaEvent(String json);
	public static native void TwitterEvent(String json);
	public static native void InAppLuaEvent(String json);
	/**
	 * Returns the number the SIM reports through getLine1Number. Returns an empty string when that
	 * is unknown or the call throws, for example when the phone-state permission is missing.
	 */
	public static String getPhoneNumber(Context context) {
		String phoneNumber = null;
		try {
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				phoneNumber = tm.getLine1Number();
			}
		} catch (Exception e) {
		}
		if (phoneNumber == null) {
			phoneNumber = "";
		}
		return phoneNumber;
	}
	public static native void setExternalUrl(String string);
	/**
	 * Invokes the native callback named by luaHandle with a JSON string; the luafunc arguments of
	 * the bridge methods below are such handles.
	 */
	public static native void CallLua(int luaHandle, String json);
	/**
	 * Read by onMakedGLSerface to choose landscape (true) or portrait (false).
	 */
	public static native boolean getOrientation();
	public void sendMessage(String id, String message) {
	}
	
	/**
	 * Streams src into dst in 1 KB chunks, creating or overwriting dst. Both streams are closed in
	 * finally, even when a read or write throws.
	 */
	public void copy(File src, File dst) throws IOException {
	    InputStream in = new FileInputStream(src);
	    OutputStream out = null;
	    try {
	        out = new FileOutputStream(dst);

	        byte[] buf = new byte[1024];
	        int len;
	        // read returns -1 at end of file, which ends the loop.
	        while ((len = in.read(buf)) > 0) {
	            out.write(buf, 0, len);
	        }
	    } finally {
	        in.close();
	        if (out != null) {
	            out.close();
	        }
	    }
	}
	
	/**
	 * Does nothing when a Twitter session already exists, and luafunc is not called then.
	 * Otherwise login runs on the UI thread, and on success the same JSON with uid, token and
	 * secret goes to TwitterEvent and to luafunc. A failure is only logged, so luafunc hears
	 * nothing.
	 */
	public void _twitterLogin(final int luafunc){	
		
        This.runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
            	TwitterSession session = Twitter.getSessionManager().getActiveSession();
            	if(session == null){
            		Callback<TwitterSession> call = new Callback<TwitterSession>() {
        			    @Override
        			    public void success(Result<TwitterSession> result) {
        		        	JSONObject jobj = new JSONObject();
        		        	try{
        		        		jobj.put("type", TWITTER_EVENT_LOGIN_SUCCESS);
        		        		jobj.put("uid",String.valueOf(result.data.getUserId()));
                        		jobj.put("secret", result.data.getAuthToken().secret);
                        		jobj.put("token",result.data.getAuthToken().token);
                        		TwitterEvent(jobj.toString());
                        		CallLua(luafunc, jobj.toString());
        		        	} catch (Exception e) {
        		        		e.printStackTrace();
        		        	}
        			    }

        			    @Override
        			    public void failure(TwitterException exception) {
        			    	Log.d("cocos2d-x err", exception.getMessage() );

        			    }
        			};
        			// The login screen's result comes back through onActivityResult, whose
        			// TWITTER_LOGIN_REQUEST branch hands it to the Twitter SDK to finish this
        			// callback.
        			TwitterCore.getInstance().logIn(SheepFarm.This, call);
            		
            		
            	}
            }
        });

	
	}
	
	/**
	 * Logs out on the UI thread only if a session is active; nobody is notified afterwards.
	 */
	public void _twitterLogout(){
        This.runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
            	TwitterSession session = Twitter.getSessionManager().getActiveSession();
            	if(session != null){
            		TwitterCore.getInstance().logOut();
            	}
            }
        });
	}
	
	/**
	 * Runs synchronously on the caller's thread. Returns {"ret":0} when there is no session, or
	 * {"ret":1} with uid, token and secret. If a put throws, the fields added so far are returned.
	 */
	public String _twitterSession(){
		
		JSONObject jobj = new JSONObject();
		
		try
		{
		    	TwitterSession session = Twitter.getSessionManager().getActiveSession();
		    	
		    	if(session == null) {
		    		jobj.put("ret", 0);		    		
		    	} else {
		        	TwitterAuthToken authToken = session.getAuthToken();	        	
		    		jobj.put("ret", 1);
		    		jobj.put("uid", String.valueOf(session.getUserId()));		    		
		    		jobj.put("token",authToken.token);	    		
		    		jobj.put("secret", authToken.secret);		        	
		    	}		    		
		    }	    	
		    catch ( Exception ex )
		    {
	        	ex.printStackTrace();
		    }


		return jobj.toString();
	}
	
	/**
	 * Looks up one tweet id and reports its retweet count only if the active user wrote it. A
	 * match sends {"ret":1,"uid","mentionId","rtCount"}, no matching tweet sends {"ret":0}, and an
	 * API failure sends {"ret":-1,"status"}.
	 */
	public void _twitterRTCount(final String id, final int luafunc){
		
        This.runOnUiThread(new Runnable(){
            @Override
            public void run()
            {

		    	TwitterSession session = Twitter.getSessionManager().getActiveSession();
		    	
		    	SheepfarmTwitterApiClient t = new SheepfarmTwitterApiClient(session);
		    	
		    	t.getStatusesService().lookup(id, false, false, false, new Callback<List<Tweet>>(){

					@Override
					public void failure(TwitterException exception) {
				    	JSONObject jobj = new JSONObject();
					    try
					    {
					    	jobj.put("ret", -1);
					    	jobj.put("status", exception.toString());
					    	CallLua(luafunc, jobj.toString());
					    } catch (Exception e){
					    	e.printStackTrace();
					    }

					}

					@Override
					public void success(Result<List<Tweet>> result) {
						TwitterSession session = Twitter.getSessionManager().getActiveSession();
						int num = result.data.size();
						// Scans the returned tweets and stops at the first one written by the
						// session user, after reporting it.
						for(int i = 0; i < num ; i++){
							Tweet tweet = result.data.get(i);
							
							JSONObject jobj = new JSONObject();	
					    	try {
						    	// Both ids are longs, so this compares values; tweets by other
						    	// accounts are skipped and the loop moves on.
						    	if(session.getUserId() == tweet.user.getId()){
									jobj.put("ret", 1);		    		
									jobj.put("uid", String.valueOf(session.getUserId()));		    		
									jobj.put("mentionId",id);	    		
									jobj.put("rtCount", tweet.retweetCount);
									CallLua(luafunc, jobj.toString());
						    		return;
						    	}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}	
				    	JSONObject jobj1 = new JSONObject();
				    	try {	
							jobj1.put("ret", 0);	    		
							CallLua(luafunc, jobj1.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
		    		
		    		
		    	});
            }
		
        });
	
	}
	
	/**
	 * Copies the file at path to tmp.gif in the public Downloads directory, reads it back whole,
	 * Base64-encodes it and uploads it through TwitterUploadClient's media service. luafunc
	 * receives the media id string on success, or "-1" when the copy or the upload fails.
	 */
	public void _twitterUploadImage(final String path, final int luafunc){
		
        This.runOnUiThread(new Runnable(){
            @Override
            public void run()
            {

		    	File download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		    	// The name is fixed, so each upload overwrites the previous copy.
		    	File dstpath = new File(download, "tmp.gif");
		    	try {
					copy(new File(path), dstpath);
				} catch (Exception e) {
    				Log.d("cocos2d-x",e.toString());
    				CallLua(luafunc, "-1");
    				return;
				}
		    	
				TwitterUploadClient twitterApiClient = new TwitterUploadClient(Twitter.getSessionManager().getActiveSession());
		        TwitterUploadClient.MediaService mediaService = twitterApiClient.getMediaService();
		        // The buffer is sized from the copied file's length; if the read below throws, the
		        // exception is only printed and the upload continues.
		        int size = (int) dstpath.length();
		        byte[] bytes = new byte[size];
		        try {
		            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(dstpath));
		            buf.read(bytes, 0, bytes.length);
		            buf.close();
		        } catch (FileNotFoundException e) {
		            e.printStackTrace();
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
		        // Base64.DEFAULT inserts line breaks into the encoded output.
		        String encodedImage = Base64.encodeToString(bytes, Base64.DEFAULT);		        
		        mediaService.upload(encodedImage, new Callback<MediaEntity>() {
		            @Override
		            public void success(final Result<MediaEntity> result) {
		                Log.e("testapp",result.data.toString());
						CallLua(luafunc, result.data.mediaIdString);		                      
		            }

		            @Override
		            public void failure(TwitterException e) {
		                // Log the failure
		                Log.e("testapp",e.getMessage());
						CallLua(luafunc, "-1");		                
		            }
		        });
            }
		
        });
	
	}
	
	/**
	 * Posts text as a status on the UI thread. luafunc receives {"ret":1,"mentionId":id} with the
	 * new tweet's id string, the same id _twitterRTCount looks up, or {"ret":0} on failure.
	 */
	public void _twitterTweet(final String text, final String media, final int luafunc){
		
        This.runOnUiThread(new Runnable(){
            @Override
            public void run()
            {

		    	TwitterSession session = Twitter.getSessionManager().getActiveSession();
		    	
		    	SheepfarmTwitterApiClient t = new SheepfarmTwitterApiClient(session);
		    	
		    	Callback<Tweet> callback = new Callback<Tweet>(){
					@Override
					public void failure(TwitterException exception) {
				    	JSONObject jobj = new JSONObject();
						try {
							jobj.put("ret", 0);
					    	CallLua(luafunc, jobj.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void success(Result<Tweet> result) {

						Tweet tweet = result.data;
		
				    	JSONObject jobj = new JSONObject();
				    	try
				    	{
					    	jobj.put("ret", 1);
							jobj.put("mentionId", tweet.idStr);
							CallLua(luafunc, jobj.toString());
				    	} catch (Exception e) {
				    		e.printStackTrace();
				    	}
					}
		    		
		    	};

		    	// An empty media string uses the plain statuses service; any other value is passed
		    	// as media to the status-with-media service.
		    	if(media.length() == 0){
			    	t.getStatusesService().update(text, 0l, false, 0.0, 0.0, "sheepfarm in sugarland" ,false, false, callback );
		    	} else
			    	t.getStatusWithMediaService().update(text, 0l, false, 0.0, 0.0, "sheepfarm in sugarland", false, false, media, callback);
           }
		
        });
	
	}
	
	/**
	 * Static entry points for native code; each forwards to the matching instance method on This.
	 */
	public static void twitter_login(int luafunc){
		This._twitterLogin(luafunc);
	}
	
	public static void twitter_logout(){
		This._twitterLogout();
	}
	
	public static String twitter_session(){
		return This._twitterSession();
	}
	
	public static void twitter_uploadImage(String file, int luafunc){
		This._twitterUploadImage(file, luafunc);
	}
	
	public static void twitter_rtCount(String id, int luafunc){
		This._twitterRTCount(id, luafunc);
	}
	
	public static void twitter_tweet(String text, String media, int luafunc){
		This._twitterTweet(text, media, luafunc);
	}
	
	
	/**
	 * Acts only on the google market build. The product id travels in a Message to
	 * mBillingHandler, which runs the purchase on its own thread.
	 */
	public static void callInappBillingEvent(String buyRequest)
	{
		if ( This.getString(R.string.market_name).equals("google") )
		{
			final Message billingRequest = mBillingHandler.obtainMessage();
			Bundle msgBundle = new Bundle();
			msgBundle.putString("productId",  buyRequest );
			billingRequest.setData(msgBundle);
			// Recorded before the readiness check, so it changes even when the request is then
			// dropped.
			IAP_CURRENT_PRODUCT_ID = buyRequest;
	        //is InApp Module Setup
	        if ( true == This.mIsinitialized_billingModule )
	        {
	        	mBillingHandler.sendMessage(billingRequest);
	        }
	        
		}
	}
	
	/**
	 * Answers native queries by key; an unknown key returns "No Meta Data". For example,
	 * "platform" yields "android" and "OSVersion" yields the Android release string.
	 */
	public static String getAndroidMeta(String arg)
	{
		String ret = "No Meta Data";

		if ( arg.equals("platform")) {
			ret = "android";
		} else if ( arg.equals("pushId")) {
			// GCMRegistrar returns an empty string until registration from onCreate has completed.
			ret = GCMRegistrar.getRegistrationId(This);
		} else if ( arg.equals("OSVersion")) {
			ret = Build.VERSION.RELEASE;
		} else if  (arg.equals("modelName")) {
			ret = Build.MODEL;
        } else if  (arg.equals("phoneNumber")) {
        	ret = getPhoneNumber(This);
        } else if  (arg.equals("isJailbreak")) {
        	ret = "";
        } else if  (arg.equals("accessToken")) {
        	ret = "accessToken";
        } else if  (arg.equals("marketName")) {
        	ret = This.getString(R.string.market_name);
		} else if  (arg.equals("socialName")) {
			ret = This.getString(R.string.social_name);
		}

		return ret;
	}
	
	/**
	 * Parses a JSON command; the only type handled is "screenLockDisabled". option true keeps the
	 * screen on and false lets it lock again. Malformed JSON or a missing option is caught and
	 * only printed.
	 */
	public static void onSendEvent(String json)
	{
        try 
        {
			JSONObject jobj = new JSONObject(json);
			if ( jobj.has("type") )
			{	
				if(jobj.getString("type").equals("screenLockDisabled"))
				{
					// getBoolean throws when "option" is absent or not a boolean, which lands in
					// the outer catch.
					Boolean option = jobj.getBoolean("option");
					
			        if (option) {
					new Thread( new Runnable() {
	
						@Override
						public void run() {
							This.runOnUiThread(new Runnable() {
					            @Override
					            public void run() {
		
					        		This.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					            }
					        });
		
				        }
				    }).start();
			        } else {
						new Thread( new Runnable() {
							
							@Override
							public void run() {
								  This.runOnUiThread(new Runnable() {
						            @Override
						            public void run() {
	
						        		This.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						            }
						           });
					    }
					   }).start();
			        } 
				}
			}
		} catch ( Exception ex ) 
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Schedules an RTC_WAKEUP alarm triggerAtTimeBySecond seconds from now that broadcasts to
	 * AlarmReceiverForLocalPush, and records the id, trigger time and message in
	 * NotificationListPref.
	 */
	public static void addLocalPush(int notiId, long triggerAtTimeBySecond, String pushMessage){
		long CurrentTimeMillis = System.currentTimeMillis();
		// Seconds are converted to milliseconds. For example, 3600 sets the alarm one hour ahead,
		// and notiTime_<id> stores now plus 3,600,000.
		long NotiTime = CurrentTimeMillis + (1000 * triggerAtTimeBySecond);
		Log.d("LocalNotification", "addLocalPush >> "+notiId+","+triggerAtTimeBySecond+","+pushMessage);
		try		    
		{
			AlarmManager am = (AlarmManager)This.getSystemService(Context.ALARM_SERVICE);
		    
			Intent intent = new Intent(This, AlarmReceiverForLocalPush.class);
			
			intent.setData(Uri.parse("custom://"+notiId));
			intent.setAction(String.valueOf(notiId));
			PendingIntent pender = PendingIntent.getBroadcast(This, notiId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		    
		    am.set(AlarmManager.RTC_WAKEUP, NotiTime, pender);
			
			SharedPreferences pref;
			pref = This.getSharedPreferences("NotificationListPref", Context.MODE_PRIVATE);
			
			// notiId_list is a comma-separated id string, such as "3,7"; adding 9 gives "3,7,9".
			// Adding an id that is already listed appends it a second time.
			String notiList = pref.getString("notiId_list", "");
			if(notiList.isEmpty() == true)
				notiList = String.valueOf(notiId);
			else{
				ArrayList<String> notiArrayList = new ArrayList<String>(Arrays.asList(notiList.split(",")));
				notiArrayList.add(String.valueOf(notiId));
				notiList = TextUtils.join(",", notiArrayList);
			}
			
			
			// The list and the three per-id keys (notiId_, notiTime_, notiMessage_) are written in
			// one commit.
			SharedPreferences.Editor editNotiList = pref.edit();
			editNotiList.putString("notiId_list", notiList);

			String Id_prefKey = "notiId_"+notiId;
			String time_prefKey = "notiTime_"+notiId;
			String message_prefKey = "notiMessage_"+notiId;
			
			editNotiList.putInt(Id_prefKey, notiId);
			editNotiList.putLong(time_prefKey, NotiTime);
			editNotiList.putString(message_prefKey, pushMessage);

			// commit writes synchronously and returns false if the write failed; the alarm stays
			// scheduled either way.
			if(editNotiList.commit() == false){
				Log.e("LocalNotification", "failed to commit addLocalPush Data.");
			}
		    
		} catch ( Exception e) {
            Log.e("LocalNotification", e.getMessage()+"(Exception)(add) id: "+notiId+",triggerTime: "+NotiTime+",message: "+pushMessage);
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Rebuilds the intent exactly as addLocalPush did, with the same data, action and request
	 * code, so the PendingIntent matches and cancel removes the scheduled alarm. It then drops
	 * every occurrence of the id from notiId_list and deletes the id's three stored keys.
	 */
	public static void cancelLocalPush(int notiId){
		try
		{

			AlarmManager am = (AlarmManager)This.getSystemService(Context.ALARM_SERVICE);
		    
						
		    Intent intent = new Intent(This, AlarmReceiverForLocalPush.class);
		    
		    intent.setData(Uri.parse("custom://"+notiId));
		    intent.setAction(String.valueOf(notiId));
		    PendingIntent pender = PendingIntent.getBroadcast(This, notiId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			am.cancel(pender);
			
			SharedPreferences pref;
			pref = This.getSharedPreferences("NotificationListPref", Context.MODE_PRIVATE);
			String notiList = pref.getString("notiId_list", "");
			
			// When the list is empty, split yields one empty string and Integer.valueOf throws.
			// The outer catch logs it, after the alarm was already cancelled but before the
			// preferences are edited.
			ArrayList<String> notiArrayList = new ArrayList<String>(Arrays.asList(notiList.split(",")));
			Iterator <String> iter = notiArrayList.iterator();
		    while ( iter.hasNext() ) {
		    	String id = iter.next();
		        // Integer.valueOf is unboxed for the comparison, so values are compared, and
		        // duplicate entries of the id are all removed.
		        if (Integer.valueOf(id) == notiId ) {
		            iter.remove();
		        }
		    }
			String notiList1 = TextUtils.join(",", notiArrayList);
			
			SharedPreferences.Editor editNotiList = pref.edit();
			editNotiList.putString("notiId_list", notiList1);
			
			String Id_prefKey = "notiId_"+notiId;
			String time_prefKey = "notiTime_"+notiId;
			String message_prefKey = "notiMessage_"+notiId;
			
			if(pref.contains(Id_prefKey) == true)
				editNotiList.remove(Id_prefKey);
			if(pref.contains(time_prefKey) == true)
				editNotiList.remove(time_prefKey);
			if(pref.contains(message_prefKey) == true)
				editNotiList.remove(message_prefKey);
			
			if(editNotiList.commit() == false){
				Log.e("LocalNotification", "failed to commit cancelLocalPush Data.");
			}
			
		} catch ( Exception e) {
            Log.e("LocalNotification", e.getMessage()+"(Exception)(cancel) id: "+notiId);
		}
	}
	
	/**
	 * Cancels the alarm for each id in notiId_list, then clears the whole NotificationListPref
	 * file, including every per-id key.
	 */
	public static void cancelAllLocalPush(){
		
		try 
		{
			Log.i("LocalNotification", "cancelAllLocalPush");
			AlarmManager am = (AlarmManager)This.getSystemService(Context.ALARM_SERVICE);
			
			SharedPreferences pref;
			pref = This.getSharedPreferences("NotificationListPref", Context.MODE_PRIVATE);
			String notiList = pref.getString("notiId_list", "");

	        if(notiList.isEmpty() == false) {

	        	ArrayList<String> notiArrayList = new ArrayList<String>(Arrays.asList(notiList.split(",")));
	        	if(notiArrayList.isEmpty() == false){
	        		for (String notiIdString : notiArrayList){
	        			// Empty entries are skipped, so an empty or doubled comma does not reach
	        			// Integer.valueOf; a non-numeric entry still throws and skips the clear
	        			// below.
	        			if (notiIdString != null && notiIdString.isEmpty() == false){
	        				Integer notiId = Integer.valueOf(notiIdString);
							Intent intent = new Intent(This, AlarmReceiverForLocalPush.class);

							intent.setData(Uri.parse("custom://" + notiId));
							intent.setAction(String.valueOf(notiId));
							PendingIntent pender = PendingIntent.getBroadcast(This, notiId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

							am.cancel(pender);
							Log.d("LocalNotification", "am.cancel(pender) >> " + notiId);
						}
	        		}
	        	}
	        }
			// clear removes every key in this preferences file, not just the list.
			SharedPreferences.Editor editNotiList = pref.edit().clear();
			
			if(editNotiList.commit() == false){
				Log.e("LocalNotification", "failed to commit cancelAllLocalPush Data.");
			}
		} catch ( Exception e) {
            Log.e("LocalNotification", e.getMessage()+"(Exception)(cancelAll)");

		}
	}
	
	/**
	 * Opens the URI with ACTION_VIEW; startActivity throws ActivityNotFoundException when no
	 * installed app can handle it.
	 */
	public static void switchBrowser(String uriString){
		
		Uri uri = Uri.parse(uriString);
		
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		
		This.startActivity(intent);
		
	}
	
	/**
	 * True when either network has a video ready, although viewVideoAds still picks the network by
	 * type. The Supersonic check depends on setAdsPlayerId having run.
	 */
	public static boolean isAdsPlayable() {		
		return This.vunglePub.isAdPlayable() || This.mMediationAgent.isRewardedVideoAvailable();
	}   
        
    /**
     * Passes ids to Supersonic as the user id; must run before viewVideoAds with type 1 can find a
     * Supersonic ad.
     */
    public static void setAdsPlayerId(String ids) {
		String appKey = "YOUR_SUPERSONIC_APP_KEY";
		This.mMediationAgent.initRewardedVideo(This, appKey, ids);
		This.mMediationAgent.setRewardedVideoListener(This.mRewardedVideoListener);
		This.mInitSupersonic = true;
	}
	
	/**
	 * Stores luafunc before playing, so the listeners report to this caller.
	 */
	public static void viewVideoAds(String ids, int type, int luafunc) {
		This._ads_luafunc = luafunc;
		// Types 0 and 2 play an incentivized Vungle ad with sound, using ids as the user id. Type
		// 1 shows a Supersonic video if one is ready and otherwise reports 2 right away. Other
		// types play nothing, but they still replace the stored handle.
		if(type == 2 || type == 0) {
			final AdConfig overrideConfig = new AdConfig();
			overrideConfig.setIncentivized(true);
			overrideConfig.setSoundEnabled(true);
			overrideConfig.setIncentivizedUserId(ids);
	        //Play an ad with custom options
		    This.vunglePub.playAd(overrideConfig);
		}
		else if(type == 1) {
			boolean available = This.mMediationAgent.isRewardedVideoAvailable();			
		
			if (available) {
				This.mMediationAgent.showRewardedVideo();
	        } else {
	        	CallLua_AdsCallback(2);	        	
	        }
		}
	}
	
	public static String pastboard() {
		return "";
	}
	
	/**
	 * Runs on the UI thread. Any failure is only logged under "cocos2d-x", and native code is not
	 * told.
	 */
	public static void copyboard(final String text) {
		This.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				try
				{
				    // ClipData exists only from Honeycomb. Older releases use the text
				    // ClipboardManager.
				    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)This.getSystemService(Context.CLIPBOARD_SERVICE);
				        android.content.ClipData clip = android.content.ClipData.newPlainText("label", text);
				        clipboard.setPrimaryClip(clip);
				    } else {				
				        android.text.ClipboardManager clipboard = (android.text.ClipboardManager)This.getSystemService(Context.CLIPBOARD_SERVICE);
				        clipboard.setText(text);
				    }
				}
				catch(Exception e)
				{
					Log.d("cocos2d-x", e.toString());
				}
			}
		});
	}

	public static void trackView(String view){
		
	}
	
	public static void trackEvent(String category, String action, String label, int value){
	
	}
	
	/**
	 * Returns this package's versionName from the package manager, or an empty string if the
	 * lookup throws.
	 */
	public static String getBuildVersion() {
	    String version = "";
	    Context context = This.getApplicationContext();
	    try {
	        PackageInfo i = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	        version = i.versionName;
	    }catch(Exception e){
	    }
	    return version;
	}
	
	
	//In-app Adbrix Service 
	public static void Adbrix_firstTimeExperience (String v) {
		// These Adbrix helpers pass the string straight to the matching IgawAdbrix tracking call.
		IgawAdbrix.firstTimeExperience(v);
	}
	
	public static void Adbrix_retention (String v) {
		IgawAdbrix.retention(v);
	}
	
	public static void Adbrix_buy (String v) {
		IgawAdbrix.buy(v);
	}
	
	@Override
	protected void onStart(){
		super.onStart();    	
	}
	
    @Override
	protected void onStop(){
		super.onStop();
	}
    
    /**
     * Resumes each SDK after super.onResume. The IGAWorks session started here ends in onPause,
     * and the Supersonic agent is null-checked before use.
     */
    @Override
	protected void onResume(){
    	super.onResume();

        IgawCommon.startSession(this);

    	vunglePub.onResume();
    	
    	if (this.mMediationAgent != null) {
    		this.mMediationAgent.onResume(this);
    	}    	
    }

    @Override
	protected void onPause(){
    	super.onPause();

        IgawCommon.endSession();
    	
    	vunglePub.onPause();
    	
    	if (this.mMediationAgent != null) {
    		this.mMediationAgent.onPause(this);
    	}
    }
    
    /**
     * Disposes the billing helper so it unbinds from the billing service. Any exception is
     * ignored, so teardown still reaches the process-kill check.
     */
    @Override
	protected void onDestroy(){
    	super.onDestroy();
    	try
    	{
    		if  (mHelper != null ) 
    		{
              mHelper.dispose();
              mHelper = null;
            }
    	}
    	catch ( Exception ex )
    	{
    	}
    	
    	// Terminating here also ends the native game side, not just this activity.
    	if ( true == mIsWillKillProcess )
    		Cocos2dxHelper.terminateProcess();

    }
    
    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
    
    /**
     * Dispatches by request code. Twitter login results go to a new TwitterLoginButton, which
     * passes them to the Twitter auth client. Purchase results go to IabHelper, and fall back to
     * the superclass only when IabHelper does not claim them.
     */
    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
    	Log.d("SheepFarm","onActivityResult("+requestCode+","+responseCode+","+intent);
    	if(requestCode == TWITTER_LOGIN_REQUEST){
    		TwitterLoginButton twitterLoginButton = new TwitterLoginButton(This);
    		twitterLoginButton.onActivityResult(requestCode, responseCode, intent);
    	} else if(requestCode == TWITTER_UPLOAD_REQUEST){
    		
    	} else if( requestCode == GOOGLE_PLAY_REQUEST) {
    		// On builds without a helper, mHelper is null; the resulting exception is swallowed
    		// and the result is dropped.
    		try
            {
                if (!mHelper.handleActivityResult(requestCode, responseCode, intent)) {
                    super.onActivityResult(requestCode, responseCode, intent);
                }
                else {
                    Log.d("SheepFarm", "onActivityResult handled by IABUtil.");
                }
            }
            catch ( Exception ex )
            {
            }
		} else {
    		super.onActivityResult(requestCode, responseCode, intent);	
    	}
	}
    
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    

    
  //WebView	
	public static void openWebView(String title, int x, int y, int width, int height, int titleTextColor, int titleBackgroundColor )
	{	
		// Static bridges for native code; the Impl methods below do the view work on the UI
		// thread.
		This.openWebViewImpl(title, x, y, width, height, titleTextColor, titleBackgroundColor);
	}
	
	public static void updateWebView(String url)
	{
		This.updateWebViewImpl(url);
	}
	
	public static void closeWebView()
	{
		This.closeWebViewImpl();
	}
	
	/**
	 * Scans every interface address and returns the last non-loopback address starting with
	 * "192.168.". Returns "can not find" when none matches or the interface scan throws
	 * SocketException.
	 */
	public static String getLocalIpAddress(){
	    String address = "can not find";
	    try {
	        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
	            NetworkInterface intf = en.nextElement();
	            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
	                InetAddress inetAddress = enumIpAddr.nextElement();

	                if (!inetAddress.isLoopbackAddress() ) {
	                	String ip = inetAddress.getHostAddress();
	                    if ( ip.startsWith("192.168.") ) // local IP address.
	                    	address = ip;
	                }
	            }
	        }
	    } catch (SocketException ex) {
	        Log.e("We got Exception here", ex.toString());
	    }
	    return address;
	}
    
	/**
	 * Builds the overlay on the UI thread: a vertical LinearLayout sized width by height at offset
	 * (x, y), holding a title bar with a bold title and a red X button above a WebView. No page
	 * loads until updateWebViewImpl is called.
	 */
	public void openWebViewImpl(final String title, final int x, final int y, final int width, final int height, final int titleTextColor, final int titleBackgroundColor )
	{
        runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
            	// init layout
            	m_instWebViewLayout = new LinearLayout(This);
            	m_instWebViewLayout.setOrientation(LinearLayout.VERTICAL);
            	
            	// The activity's content frame converts these params into
            	// FrameLayout.LayoutParams, which is why the cast below works and why the margins
            	// position the overlay.
            	This.addContentView(m_instWebViewLayout, new ViewGroup.LayoutParams(width,height));

        
            	FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams)m_instWebViewLayout.getLayoutParams();
            	frameLayoutParams.leftMargin = x;
            	frameLayoutParams.topMargin = y;
            	m_instWebViewLayout.setLayoutParams(frameLayoutParams);
            	
            	FrameLayout topLayout = new FrameLayout(This);
            	topLayout.setBackgroundColor(titleBackgroundColor);
            	m_instWebViewLayout.addView(topLayout);
            	
            	// add title text
            	TextView titleText = new TextView(This);
            	titleText.setText(title);
            	titleText.setTypeface(null, Typeface.BOLD);
            	titleText.setTextColor(titleTextColor);
            	titleText.setFocusable(false);
            	titleText.setClickable(false);
            	topLayout.addView(titleText);
            	
            	// A view added to a FrameLayout without params gets FrameLayout.LayoutParams, so
            	// this cast holds.
            	frameLayoutParams = (FrameLayout.LayoutParams)titleText.getLayoutParams();
            	frameLayoutParams.leftMargin = 10;
            	frameLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            	frameLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            	frameLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            	titleText.setLayoutParams(frameLayoutParams);
            	
            	// add close button
            	Button closeButton = new Button(This);
            	closeButton.setTextColor(Color.RED);
            	closeButton.setText("X");
            	closeButton.setPadding(0, 0, 0, 0);
            	// Closes only when the finger lifts while the button still shows pressed, that is,
            	// inside it. Returning false on other events lets the button track its own pressed
            	// state.
            	closeButton.setOnTouchListener(new View.OnTouchListener() {
        			public boolean onTouch(View v, MotionEvent event) {
        				boolean bResult = false;
        				if (event.getAction() == MotionEvent.ACTION_UP)
        					if (true == v.isPressed())
        						{
                					closeWebView();
			        				bResult = true;
        						}
        				return bResult;
        			}
        		} );
            	topLayout.addView(closeButton);
            	
            	frameLayoutParams = (FrameLayout.LayoutParams)closeButton.getLayoutParams();
            	// These are raw pixels, not dp, so the button's size varies across screen
            	// densities.
            	frameLayoutParams.width = 90;
            	frameLayoutParams.height = 90;
            	frameLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            	closeButton.setLayoutParams(frameLayoutParams);
            	
            	
                // init webview
            	m_instWebView = new WebView(This);
            	m_instWebViewLayout.addView(m_instWebView);
            	
                // A transparent background lets the game show through until the page paints.
                m_instWebView.setBackgroundColor(Color.TRANSPARENT);
                
                WebSettings webSettings = m_instWebView.getSettings();
                webSettings.setUseWideViewPort(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setSupportZoom(true);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                webSettings.setAppCacheEnabled(false); 
                
                // Loads every link inside this WebView instead of handing it to an external
                // browser.
                m_instWebView.setWebViewClient(new WebViewClient(){
                	@Override
                	public boolean shouldOverrideUrlLoading(WebView view, String url){
                		view.loadUrl(url);
                		return true;
                	}
                });
                
                // Calls onTouchEvent directly, so scrolling and zoom still work while the listener
                // consumes every touch.
                m_instWebView.setOnTouchListener(new View.OnTouchListener() {
        			
        			public boolean onTouch(View v, MotionEvent event) {
        				v.onTouchEvent(event);
        				return true;
        			}
        		});
                
                // Back on key-up goes back in the WebView history and closes the overlay once no
                // history is left. Returning true for each key event keeps keys from reaching the
                // activity while the WebView has focus.
                m_instWebView.setOnKeyListener(new View.OnKeyListener() {
        			
        			public boolean onKey(View v, int keyCode, KeyEvent event) {
        				if(event.getAction() == KeyEvent.ACTION_UP) {
        					switch(keyCode) {
        					case KeyEvent.KEYCODE_BACK:
        						if (true == m_instWebView.canGoBack())
        							m_instWebView.goBack();
        						else
        							closeWebView();
        						break;
        					}
        				}
        				return true;
        			}
        		});
        		
                // The WebView needs focus for the key listener above to receive Back.
                m_instWebView.requestFocus();
            }
        });

		
	}
	
/**
 * Loads the URL on the UI thread, or does nothing when no overlay is open.
 */
public void updateWebViewImpl(final String url)
	{
		runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				if ( null != m_instWebView )
					m_instWebView.loadUrl(url);
			}
		});
	}
	
public void closeWebViewImpl()
	{
		runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				// Removes the overlay from its parent and clears both fields, so later updates are
				// ignored and a second close does nothing.
				if ( null != m_instWebViewLayout ) 				
				{
					m_instWebViewLayout.removeAllViews();
					ViewManager viewManager = (ViewManager) m_instWebViewLayout.getParent();
					viewManager.removeView(m_instWebViewLayout);
					
		        	m_instWebViewLayout = null;
		        	m_instWebView = null;
				}
			}
		});
		
		// Returns focus to the game surface so key input reaches the game again.
		m_instGLView.requestFocus();
	}
}
