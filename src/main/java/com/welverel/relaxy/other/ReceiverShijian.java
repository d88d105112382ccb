/*
 * Opens TingActivity when the alarm broadcast arrives. FLAG_ACTIVITY_NEW_TASK is needed because a
 * receiver's context is not an activity.
 */
package com.welverel.relaxy.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverShijian extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent callIntent=new Intent(context,TingActivity.class);
		callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(callIntent);
	}
}
