/*
 * Checks push messaging: registration on first launch, the registration id reaching the game, and
 * notifications posted from received messages only while the game is hidden. GcmDevice.deliver
 * hands an intent to GCMIntentService, and posted reads back the notification shown under an id.
 */
package com.fenritia.sheepfarmjp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gcm.GcmDevice;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class GcmTest extends GameCase {
	private static Intent message(String text, Integer id) {
		// The id extra is added only when given, so a message can test the default id.
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", text).putExtra("type", "event");
		return id == null ? intent : intent.putExtra("id", id);
	}

	private static Notification posted(int id) {
		Context app = RuntimeEnvironment.getApplication();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	@Test
	public void firstLaunchRegistersAndIdReachesGame() {
		SheepFarm activity = Device.launch(null).get();
		// The first launch starts the REGISTER service on the Google services package with the
		// sender id.
		Intent register = shadowOf(activity).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("com.google.android.gsf", register.getPackage());
		assertEquals("YOUR_GCM_SENDER_ID", register.getStringExtra("sender"));
		assertEquals("", SheepFarm.getAndroidMeta("pushId"));

		GcmDevice.deliver(GCMIntentService.class,
				new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "APA91-sheep"));
		assertEquals("APA91-sheep", SheepFarm.getAndroidMeta("pushId"));
		// Once a registration id is stored, a new launch does not register again.
		activity = Device.launch(null).get();
		assertNull(shadowOf(activity).getNextStartedService());
	}

	@Test
	public void deviceWithoutGoogleServicesFailsCheck() {
		// Launching without Device.launch fails the Google services check with
		// UnsupportedOperationException.
		assertThrows(UnsupportedOperationException.class, () -> Robolectric.buildActivity(SheepFarm.class).setup());
	}

	@Test
	public void messagePostsNotificationWhileGameHidden() {
		// Pausing hides the game, so the message becomes a notification.
		Device.launch(null).pause();
		GcmDevice.deliver(GCMIntentService.class, message("Spring festival!", 7));
		Notification notification = posted(7);
		assertEquals("Spring festival!", shadowOf(notification).getContentText().toString());
		assertEquals("Spring festival!", notification.tickerText.toString());
		assertEquals("SheepFarm", shadowOf(notification).getContentTitle().toString());
		assertEquals(R.drawable.icon, notification.icon);
		assertEquals(Uri.parse("android.resource://com.fenritia.sheepfarmjp/2130968577"), notification.sound);

		GcmDevice.deliver(GCMIntentService.class, message("Sale", null));
		// A message without an id is posted under id 2.
		assertEquals("Sale", shadowOf(posted(2)).getContentText().toString());
	}

	@Test
	public void messageWhileGameVisiblePostsNothing() {
		Device.launch(null);
		GcmDevice.deliver(GCMIntentService.class, message("Spring festival!", 7));
		// While the activity is resumed, nothing is posted under the message's id.
		assertNull(posted(7));
	}
}
