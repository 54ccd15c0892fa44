/*
 * Receives Google Cloud Messaging pushes through GCMBaseIntentService and turns them into
 * status-bar notifications. The constructor hands the sender id to the base class. Registration,
 * unregistration and errors are only logged, so the token is not stored or sent anywhere here.
 * onMessage posts the push's "message" extra under its "id" extra, but only when the game activity
 * is not visible; pushes that arrive while it is on screen are dropped.
 */
package com.fenritia.sheepfarmjp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GCMIntentService extends GCMBaseIntentService{

	// 생성자
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");	// Google Cloud Messaging등록  프로젝트 번호

		Log.d("GCMIntentService", "GCM서비스 생성자 실행");
	}

	// GooogleCloudMessaging에디바이스등록에성공
	@Override
	protected void onRegistered(Context context, String tokenData) {
		Log.d("GCMIntentService", "등록ID:" + tokenData);
	}
	// GoogleCloudMessaging디바이스의등록해지에성공
	@Override
	protected void onUnregistered(Context context, String tokenData) {
		Log.d("GCMIntentService", "해지ID:" + tokenData);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		boolean isAppForground = Cocos2dxActivity.isActivityVisible();
		if(!isAppForground) {
			Bundle intentBundle = intent.getExtras();

			String pushMessage = intentBundle.getString("message");
			String type = intentBundle.getString("type");
			// A push without an id uses 2, so such pushes replace each other but not local
			// notifications posted under 1.
			int pushId = intentBundle.getInt("id", 2);

			NotificationManager NotiManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			long[] pattern = new long[] { 300, 300, 300, 300 };

			// create Notification
			Intent i = new Intent(context, SheepFarm.class);
			// Request code 0 with FLAG_UPDATE_CURRENT, as for local notifications, so a single
			// PendingIntent opening SheepFarm is shared.
			PendingIntent activity = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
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
																.setVibrate(pattern)															// バイブレーター設定
																.setAutoCancel(true)															// クリックすると自動的に通知が消える
																.build();

			SharedPreferences pref = context.getSharedPreferences("notificationID", Context.MODE_PRIVATE);
			int notificationID = pref.getInt("id", 1);
			// The counter cycles 1 to 11 (10 becomes 11, 11 becomes 1) in the same
			// "notificationID" key that AlarmReceiverForLocalPush advances with a limit of 12.
			int nextId = (notificationID > 10)? 1: notificationID + 1;
			pref.edit().putInt("id", nextId).commit();

	        NotiManager.notify(pushId, localNoti);
		}
	}
	// GCM 서비스에서 에러가 발생했을때 호출된다.
	@Override
	protected void onError(Context context, String errorId) {
		Log.d("GCMIntentService", errorId);
	}
}
