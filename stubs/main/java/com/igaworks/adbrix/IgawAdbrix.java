// Stand-in for the IGAWorks SDK (analytics and ads): logs the events that it is given.
package com.igaworks.adbrix;

import android.util.Log;

public class IgawAdbrix {
	static final String TAG = "IgawAdbrix";

	public static void firstTimeExperience(String name) {
		Log.d(TAG, "firstTimeExperience " + name);
	}

	public static void retention(String name) {
		Log.d(TAG, "retention " + name);
	}

	public static void buy(String name) {
		Log.d(TAG, "buy " + name);
	}
}
