/*
 * Checks SheepFarm's local notifications. addLocalPush sets an RTC_WAKEUP alarm aimed at
 * AlarmReceiverForLocalPush and records the entry in the NotificationListPref preferences, and the
 * cancel calls remove both. The receiver either posts a notification or only drops the entry,
 * depending on whether the game is paused. The preferences hold a comma-joined id list under
 * notiId_list, plus notiId_, notiTime_ and notiMessage_ keys for each id. fire delivers an alarm
 * through Robolectric, drains the main looper and returns notification 1, or null when none was
 * posted. BootReceiverForLocalPush is driven directly to rebuild alarms from that list.
 */
package com.fenritia.sheepfarmjp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSystem;

public class LocalPushTest extends GameCase {
	/**
	 * Set by each test before any helper runs, since every helper reads it.
	 */
	private SheepFarm activity;

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
	}

	private SharedPreferences list() {
		return activity.getSharedPreferences("NotificationListPref", Context.MODE_PRIVATE);
	}

	private Notification fire(ScheduledAlarm alarm) {
		alarms().fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// The post is expected under notification id 1, not under the push id (4 in the tests
		// below).
		return shadowOf(manager).getNotification(1);
	}

	@Test
	public void addLocalPushSetsAlarmsAndList() {
		activity = Device.launch(null).get();
		// Taken from Robolectric's clock, which SheepFarm also reads, so the trigger times match
		// exactly: 60 s gives now + 60000.
		long now = ShadowSystem.currentTimeMillis();
		SheepFarm.addLocalPush(3, 60, "Feed the sheep");
		SheepFarm.addLocalPush(5, 120, "Shear the sheep");
		List<ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
		assertEquals(2, scheduled.size());
		assertEquals(AlarmManager.RTC_WAKEUP, scheduled.get(0).type);
		assertEquals(now + 60000, scheduled.get(0).triggerAtTime);
		assertEquals(AlarmReceiverForLocalPush.class.getName(),
				shadowOf(scheduled.get(0).operation).getSavedIntent().getComponent().getClassName());
		// Ids are joined in the order they were added: 3 then 5 gives 3,5.
		assertEquals("3,5", list().getString("notiId_list", null));
		assertEquals(5, list().getInt("notiId_5", 0));
		// For id 5 the time is now plus 120 s, that is, 120000 ms.
		assertEquals(now + 120000, list().getLong("notiTime_5", 0));
		assertEquals("Shear the sheep", list().getString("notiMessage_5", null));
	}

	@Test
	public void cancelLocalPushDropsEveryOccurrence() {
		activity = Device.launch(null).get();
		SheepFarm.addLocalPush(3, 60, "a");
		SheepFarm.addLocalPush(5, 60, "b");
		// A second entry for id 3; after the cancel only id 5's alarm and list entry may remain.
		SheepFarm.addLocalPush(3, 90, "c");
		SheepFarm.cancelLocalPush(3);
		assertEquals("5", list().getString("notiId_list", null));
		assertFalse(list().contains("notiId_3") || list().contains("notiTime_3") || list().contains("notiMessage_3"));
		assertEquals(1, alarms().getScheduledAlarms().size());

		SheepFarm.cancelAllLocalPush();
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		// cancelAllLocalPush empties the whole preferences file, not only the list key.
		assertTrue(list().getAll().isEmpty());
	}

	@Test
	public void alarmPostsNotificationWhileGameHidden() {
		// Pausing hides the game, which is the only state in which the receiver posts.
		activity = Device.launch(null).pause().get();
		SheepFarm.addLocalPush(4, 60, "The wool is ready");
		Notification notification = fire(alarms().peekNextScheduledAlarm());
		assertEquals("SheepFarm", shadowOf(notification).getContentTitle().toString());
		assertEquals("The wool is ready", shadowOf(notification).getContentText().toString());
		assertEquals("The wool is ready", notification.tickerText.toString());
		assertEquals(R.drawable.icon, notification.icon);
		assertEquals(Uri.parse("android.resource://com.fenritia.sheepfarmjp/2130968577"), notification.sound);
		assertEquals(4, notification.vibrate.length);
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		// Firing takes id 4 out of the list, leaving the key present but holding no ids.
		assertEquals("", list().getString("notiId_list", null));
		assertFalse(list().contains("notiMessage_4"));
	}

	@Test
	public void alarmWhileGameVisibleOnlyDropsEntry() {
		activity = Device.launch(null).get();
		SheepFarm.addLocalPush(4, 60, "The wool is ready");
		SheepFarm.addLocalPush(6, 60, "The grass has grown");
		// While the game is visible the receiver posts nothing, so fire gives null, yet id 4 still
		// leaves the list.
		assertNull(fire(alarms().peekNextScheduledAlarm()));
		assertEquals("6", list().getString("notiId_list", null));

		// An intent whose action is 9, an id never added, changes nothing: the list stays at 6,
		// and the four keys are that list plus id 6's three.
		new AlarmReceiverForLocalPush().onReceive(activity, new Intent("9"));
		assertEquals("6", list().getString("notiId_list", null));
		assertEquals(4, list().getAll().size());
	}

	@Test
	public void bootDropsPastEntriesAndSetsOthersAgain() {
		activity = Device.launch(null).pause().get();
		// The receivers read the real clock; SheepFarm, which Robolectric instruments, reads its own.
		long now = System.currentTimeMillis();
		// Id 1 lies one millisecond in the past, while ids 2 and 3 lie 60 s and 90 s ahead.
		list().edit().putString("notiId_list", "1,2,3").putInt("notiId_1", 1).putLong("notiTime_1", now - 1)
				.putString("notiMessage_1", "past").putInt("notiId_2", 2).putLong("notiTime_2", now + 60000)
				.putString("notiMessage_2", "The sheep miss you").putInt("notiId_3", 3).putLong("notiTime_3", now + 90000)
				.putString("notiMessage_3", "The barn is full").commit();

		// The boot receiver prunes the past id 1 from the list and its keys, and sets alarms again
		// for 2 and 3.
		new BootReceiverForLocalPush().onReceive(activity, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals("2,3", list().getString("notiId_list", null));
		assertFalse(list().contains("notiId_1") || list().contains("notiTime_1") || list().contains("notiMessage_1"));
		ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		// The next alarm is the earliest one, id 2's at now + 60000.
		assertEquals(now + 60000, alarm.triggerAtTime);
		assertEquals("The sheep miss you", shadowOf(fire(alarm)).getContentText().toString());
		SheepFarm.cancelLocalPush(3);
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}
}
