/*
 * Shows a local notification when its scheduled alarm fires and then forgets that notification's
 * stored data. onReceive takes the id from the intent action and reads the message saved under
 * that id in "NotificationListPref". It posts the message through addLocalPushInternal only while
 * the game activity is not visible. It then strikes the id from the comma-separated id list and
 * deletes the id's per-id entries in one commit. BootReceiverForLocalPush reads the same keys to
 * rebuild alarms after a reboot.
 */
package com.fenritia.sheepfarmjp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.cocos2dx.lib.Cocos2dxActivity;

public final class AlarmReceiverForLocalPush extends BroadcastReceiver {
	public static final String LOG_TAG        = "AlarmReceiverForLocalPush";
	public static final String PREF_NAME       = "NotificationListPref"; 		// 設定の名前
	/**
	 * The value is one comma-separated string of pending ids, e.g. "3,7,12".
	 */
	public static final String NOTI_ID_LIST_FIELD = "notiId_list";
	/**
	 * Per-id entries use the prefix followed by the id text, so id 7 is kept under "notiId_7",
	 * "notiTime_7" and "notiMessage_7".
	 */
	public static final String NOTI_ID_FIELD       = "notiId_";
	public static final String NOTI_TIME_FIELD     = "notiTime_";
	public static final String NOTI_MESSAGE_FIELD  = "notiMessage_";
	public static String NOTI_ID_BUNDLE_KEY      = "Noti_Id";
	public static String NOTI_MESSAGE_BUNDLE_KEY = "Noti_Message";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// the notification id is carried as the intent action
			String notiIdString = intent.getAction();
			// A null action throws here instead, and the catch below ends the call with nothing
			// shown or removed.
			if(notiIdString.isEmpty()) {
				return;
			}

			SharedPreferences notiListPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			String pushMessage = notiListPref.getString(NOTI_MESSAGE_FIELD + notiIdString, "");

			// An id with no saved message returns before the cleanup, leaving the id list as it
			// is.
			if(pushMessage.isEmpty())return;

			// create Notification
			boolean isAppForground = Cocos2dxActivity.isActivityVisible();
			// While the game is on screen no notification is posted, but the stored data is still
			// removed below.
			if(!isAppForground) {
				addLocalPushInternal(context, pushMessage, null);	// invoke notification
			}

			SharedPreferences.Editor editNotiList = notiListPref.edit();
			String notiList = notiListPref.getString(NOTI_ID_LIST_FIELD, "");
			ArrayList<String> notiArrayList = new ArrayList<String>();
	        notiArrayList.addAll(Arrays.asList(notiList.split(",")));
	        Iterator<String> iter = notiArrayList.iterator();
			// A non-numeric id or list entry throws NumberFormatException after the notification
			// is already posted, so its stored data stays.
			Integer notiIdInteger = Integer.valueOf(notiIdString);
	        // Entries are compared one by one as integers: for list "3,7,12" and id "7" the list
	        // joined back is "3,12"; empty pieces, as from an empty list, are skipped.
	        while (iter.hasNext()) {
	            String id = iter.next();
	            if(id != null && !id.isEmpty()) {
	            	if(Integer.valueOf(id).equals(notiIdInteger)) {
	            		iter.remove();
	            	}
	            }
	        }
			notiList = TextUtils.join(",", notiArrayList);
			editNotiList.putString(NOTI_ID_LIST_FIELD, notiList);

			String Id_prefKey = NOTI_ID_FIELD + notiIdString;
			String time_prefKey = NOTI_TIME_FIELD + notiIdString;
			String message_prefKey = NOTI_MESSAGE_FIELD + notiIdString;
			if(notiListPref.contains(Id_prefKey)) {
				editNotiList.remove(Id_prefKey);
			}
			if(notiListPref.contains(time_prefKey)) {
				editNotiList.remove(time_prefKey);
			}
			if(notiListPref.contains(message_prefKey)) {
				editNotiList.remove(message_prefKey);
			}
			if(!editNotiList.commit()) {
				Log.e("LocalNotification", "failed to commit cancelLocalPush Data.");
			}
		} catch(Exception e) {
			e.printStackTrace();
			Log.e("LocalNotification", e.toString());
		}
	}

	/**
	 * Builds a notification that opens SheepFarm when tapped and posts it. Request code 0 is
	 * fixed, so FLAG_UPDATE_CURRENT reuses one PendingIntent. A null notiId posts under id 1, so a
	 * new notification replaces one still shown.
	 */
	private void addLocalPushInternal(Context context, String pushMessage, Integer notiId){
		try{
			// create Notification
			NotificationManager NotiManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent intent = new Intent(context, SheepFarm.class);
			PendingIntent activity = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			Uri notiSoundUri	= Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification);

			ApplicationInfo ai = context.getApplicationInfo();
			PackageManager pm = context.getPackageManager();

			Notification localNoti = new NotificationCompat.Builder(context)
																.setContentIntent(activity)
																.setContentTitle(pm.getApplicationLabel(ai))
																.setTicker(pushMessage)
																.setContentText(pushMessage)
																.setWhen(System.currentTimeMillis())
																.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon))	// 通知欄のアイコン設定
																.setSmallIcon(R.drawable.icon)							// ステータスバーアイコン設定
																.setSound(notiSoundUri)														// サウンド設定
																.setVibrate(new long[] {300, 300, 300, 300})				// バイブレーター設定
																.setAutoCancel(true)															// クリックすると自動的に通知が消える
																.build();

			SharedPreferences pref = context.getSharedPreferences("notificationID", Context.MODE_PRIVATE);
			int notificationID = pref.getInt("id", 1);
			// The stored counter cycles 1 to 12: 11 becomes 12, and 12 becomes 1.
			int nextId = (notificationID > 11)? 1: notificationID + 1;
			pref.edit().putInt("id", nextId).commit();

	        NotiManager.notify((notiId == null)? 1: notiId, localNoti);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
