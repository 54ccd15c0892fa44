/*
 * Rebuilds the local-notification alarms after the device boots, since AlarmManager alarms do not
 * survive a restart. It reads the id list and per-id entries stored under
 * AlarmReceiverForLocalPush's keys and deletes each notification whose time has passed. It saves
 * the shortened list, then registers a wake-up alarm for each remaining id, using the intent shape
 * the alarm receiver expects.
 */
package com.fenritia.sheepfarmjp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public final class BootReceiverForLocalPush extends BroadcastReceiver {
	public static final String BootReceiverTag = "BOOT_RECEIVER_LOG";
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(BootReceiverTag, "------onReceive Start------");
		// Other broadcasts only log the start and end lines.
		if("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
			try {
				Log.i(BootReceiverTag, "in BOOT_COMPLETED condition");
				AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

				SharedPreferences notiListPref = context.getSharedPreferences(AlarmReceiverForLocalPush.PREF_NAME, Context.MODE_PRIVATE); 		// 設定の名前
				SharedPreferences.Editor editNotiList = notiListPref.edit();
				String notiList = notiListPref.getString(AlarmReceiverForLocalPush.NOTI_ID_LIST_FIELD, "");
				ArrayList<String> notiArrayList = new ArrayList<String>();
		        notiArrayList.addAll(Arrays.asList(notiList.split(",")));
		        long CurrentTimeMillis = System.currentTimeMillis();
		        // drop notifications whose time has already passed
		        if(!notiArrayList.isEmpty()) {
			        Iterator<String> iter = notiArrayList.iterator();
			        while (iter.hasNext()) {
			            String id = iter.next();
			            // Ids missing their id or time entry stay in the list untouched.
			            if(notiListPref.contains(AlarmReceiverForLocalPush.NOTI_ID_FIELD + id) && notiListPref.contains(AlarmReceiverForLocalPush.NOTI_TIME_FIELD + id)) {
			            	long notiTime = notiListPref.getLong(AlarmReceiverForLocalPush.NOTI_TIME_FIELD + id, -1);
			            	// -1 marks a missing time, and only times strictly before now are
			            	// pruned: with now = 1000, a time of 999 is dropped and 1000 is kept.
			            	if(notiTime != -1 && notiTime < CurrentTimeMillis) {
			            		String id_prefKey = AlarmReceiverForLocalPush.NOTI_ID_FIELD + id;
								String time_prefKey = AlarmReceiverForLocalPush.NOTI_TIME_FIELD + id;
								String message_prefKey = AlarmReceiverForLocalPush.NOTI_MESSAGE_FIELD + id;
								if(notiListPref.contains(id_prefKey)) {
									editNotiList.remove(id_prefKey);
								}
								if(notiListPref.contains(time_prefKey)) {
									editNotiList.remove(time_prefKey);
								}
								if(notiListPref.contains(message_prefKey)) {
									editNotiList.remove(message_prefKey);
								}
			            		// Removing through the iterator avoids
			            		// ConcurrentModificationException during the loop.
			            		iter.remove();
			            	}
			            }
			        }
		        }

				notiList = TextUtils.join(",", notiArrayList);
				editNotiList.putString(AlarmReceiverForLocalPush.NOTI_ID_LIST_FIELD, notiList);
				// The pruned list is committed before any alarm is set; a failed commit is only
				// logged and rescheduling continues.
				if(!editNotiList.commit()) {
					Log.e(BootReceiverTag, "notiList.edit().commit() failed!");
				}

				// reschedule the remaining notifications
				if(!notiArrayList.isEmpty()) {
					for(String notiIdString : notiArrayList) {
						// A non-numeric entry throws here, and the catch below stops the loop, so
						// ids after it get no alarm.
						Integer notiId = Integer.valueOf(notiIdString);

						long notiTime = notiListPref.getLong(AlarmReceiverForLocalPush.NOTI_TIME_FIELD + notiId, -1);
						if(notiTime != -1) {
							Intent alarmIntent = new Intent(context, AlarmReceiverForLocalPush.class);
							// As in SheepFarm.addLocalPush: the receiver reads the id from the action.
							alarmIntent.setData(Uri.parse("custom://" + notiId));
							alarmIntent.setAction(String.valueOf(notiId));
							// Request code notiId with FLAG_UPDATE_CURRENT gives each id its own
							// PendingIntent and replaces any earlier one for the same id.
							PendingIntent pender = PendingIntent.getBroadcast(context,
																							notiId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
							// RTC_WAKEUP fires at the stored wall-clock time and wakes the device
							// if it is asleep.
							am.set(AlarmManager.RTC_WAKEUP, notiTime, pender);
						}
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		Log.i(BootReceiverTag, "------onReceive End------");
	}
}
