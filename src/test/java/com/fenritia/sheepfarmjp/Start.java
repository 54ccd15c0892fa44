/*
 * Runs one scripted session: a launch with a farm link, the orientation and a meta lookup, an
 * in-app purchase answered through Device.play, and a local push. Billing must be created and
 * initialized before a purchase is asked for, so Device.until waits for
 * mIsinitialized_billingModule and then for the purchase request. Only after that is the answer
 * fed back through onActivityResult.
 */
package com.fenritia.sheepfarmjp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Instrumentation.ActivityResult;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: SheepFarm on a Robolectric device, driven as the native game drives it. The native
 * game's stand-in prints each call that reaches it, and this prints what came back; it asserts
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void run() throws Exception {
		SheepFarm activity = Device.launch("sheepfarm://open?farm=meadow").get();
		NativeGame.landscape = true;
		SheepFarm.onMakedGLSerface();
		System.out.println("onMakedGLSerface() -> requested orientation " + activity.getRequestedOrientation());
		System.out.println("getAndroidMeta(\"platform\") -> " + SheepFarm.getAndroidMeta("platform"));

		SheepFarm.createBilling();
		Device.until(() -> activity.mIsinitialized_billingModule);
		SheepFarm.callInappBillingEvent("gem_pack");
		// The purchase reaches the activity as an IntentSender request, and the result must carry
		// that request's code back.
		Device.until(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
		// Play's purchase screen answers unpaid: only a test's own call pays.
		ActivityResult screen = Device.play.answer();
		activity.onActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode, screen.getResultCode(), screen.getResultData());

		SheepFarm.addLocalPush(7, 3600, "The sheep are hungry");
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		System.out.println("addLocalPush(7, 3600, ...) -> alarm at " + shadowOf(alarms).getNextScheduledAlarm().triggerAtTime
				+ ", list " + activity.getSharedPreferences("NotificationListPref", 0).getAll());
	}
}
