/*
 * Turns Bmob push broadcasts into a status-bar notification. onReceive takes the alert value from
 * the JSON payload and splits it at '#' into title and body when present. showNotification then
 * builds a high-priority, auto-cancelling notification that opens MainActivity.
 */
package com.vellatec.personalitysignin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.bmob.push.PushConstants;

import com.vellatec.platform.util.JSONParser;

public class MyPushMessageReceiver extends BroadcastReceiver {

	/**
	 * Static and fetched lazily on the first message, so showNotification depends on onReceive
	 * having set it first.
	 */
	private static NotificationManager notificationManager = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		// 获取消息内容
		if (intent.getAction().equals(PushConstants.ACTION_MESSAGE)) {
			String message = intent
					.getStringExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING);

			String msg = JSONParser.getStringFromJsonString("alert", message);
			Log.d("bmob", "客户端收到推送内容：" + msg);
			if (notificationManager == null) {
				notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
			}

			// For "Sale#Half price" the title is Sale and the body Half price; parts after the
			// second are ignored, and "Sale#" splits to one element, so nothing is shown.
			if (msg.contains("#")) {
				String[] messages = msg.split("#");
				if (messages != null && messages.length > 1) {
					showNotification(context, messages[0], messages[1]);
				}
			} else {
				showNotification(context, null, msg);
			}

		}
	}

	private void showNotification(Context ctx, String title, String msg) {

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		intent.setComponent(new ComponentName(ctx, MainActivity.class));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent,
				0); // 此处PendingIntent的作用类似startActivity()

		// A null title from an alert without '#', or an empty one from "#Body", falls back to the
		// app name.
		if (TextUtils.isEmpty(title)) {
			title = ctx.getString(R.string.app_name) + "";
		}
		// 通知
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				ctx);
		builder.setContentIntent(pendingIntent)
				.setSmallIcon(R.drawable.sign_in_144).setWhen(System.currentTimeMillis())
				.setAutoCancel(true).setContentTitle(title).setContentText(msg)
				.setPriority(Notification.PRIORITY_HIGH);

		Notification notification =  builder.build();
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		// The fixed id means each new push replaces the previous notification instead of stacking.
		notificationManager.notify(2323, notification);
	}

}
