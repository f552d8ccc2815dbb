/*
 * Turns a JPush custom-message broadcast into a status-bar notification that opens LogoActivity on
 * a rebuilt back stack, showing the pushed title and the message text before its first asterisk.
 */
package com.lorvelia.decorate.diary.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.app.TaskStackBuilder;

import cn.jpush.android.api.JPushInterface;

public class MyReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			String title = bundle.getString(JPushInterface.EXTRA_TITLE);
			bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			
			// The message is split on literal asterisks, so "Hello*42" gives data[0] = "Hello";
			// text with no asterisk is kept whole.
			String[] data = message.split("\\*");
			Intent resultIntent = new Intent(context, LogoActivity.class);
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			// Adds the back stack for the Intent (but not the Intent itself)
			stackBuilder.addParentStack(LogoActivity.class);
			stackBuilder.addNextIntent(resultIntent);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
			// extras on each message.
			PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
					PendingIntent.FLAG_UPDATE_CURRENT);
			System.out.println("str[0]>" + data[0]);
			Notification notification = new Notification();
			notification.icon = R.drawable.ic_launcher;
			 
			notification.tickerText = "来自装修日记的消息";
			notification.defaults = Notification.DEFAULT_ALL;
			notification.setLatestEventInfo(context, title, data[0],
					resultPendingIntent);
			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Fixed id 1000 makes each new message replace the earlier notification.
			manager.notify(1000, notification);
		}
	}

}
