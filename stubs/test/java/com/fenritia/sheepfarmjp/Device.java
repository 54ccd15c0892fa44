// The device's part, for the start and the tests: what Android gives SheepFarm (Google services, Play's billing
// service, a Downloads folder), SheepFarm launched as Android launches it, and waiting for the app's threads.
package com.fenritia.sheepfarmjp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.android.vending.billing.PlayBillingService;
import com.google.android.gcm.GcmDevice;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public final class Device {
	public static PlayBillingService play;

	/** Launches SheepFarm with a VIEW intent on uri (none when null), and brings it to the front. */
	public static ActivityController<SheepFarm> launch(String uri) {
		Application app = RuntimeEnvironment.getApplication();
		GcmDevice.install();
		play = PlayBillingService.install(app);
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
		Intent intent = new Intent(Intent.ACTION_VIEW, uri == null ? null : Uri.parse(uri), app, SheepFarm.class);
		return Robolectric.buildActivity(SheepFarm.class, intent).setup();
	}

	/** Runs the main thread's queued work until done answers true, giving the app's worker threads up to 5 s. */
	public static void until(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
