// Stand-in for the IGAWorks SDK (analytics and ads): logs what it is given and keeps whether a session is open.
package com.igaworks;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class IgawCommon {
	static final String TAG = "IgawCommon";
	public static boolean sessionOpen = false;

	public static void startApplication(Context context) {
		Log.d(TAG, "startApplication " + context.getPackageName());
	}

	public static void startSession(Activity activity) {
		sessionOpen = true;
		Log.d(TAG, "startSession");
	}

	public static void endSession() {
		sessionOpen = false;
		Log.d(TAG, "endSession");
	}
}
