// Stand-in for GCM's side of the device (Google services and GCM's server): gives the device Google services'
// package and hands GCM's intents to the app's GCMBaseIntentService, as Android starts it.
package com.google.android.gcm;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class GcmDevice {
	public static void install() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(GCMRegistrar.GSF_PACKAGE);
	}

	public static <T extends GCMBaseIntentService> void deliver(Class<T> service, Intent intent) {
		// Runs onHandleIntent on the caller's thread, not on Android's worker thread.
		Robolectric.buildService(service, intent).create().get().onHandleIntent(intent);
	}
}
