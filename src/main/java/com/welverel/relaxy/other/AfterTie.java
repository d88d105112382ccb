/*
 * Schedules one wake-up alarm that broadcasts to ReceiverShijian after the requested number of
 * seconds. Destroying the service cancels that alarm if it has not fired yet.
 */
package com.welverel.relaxy.other;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

public class AfterTie extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		scheduleAlarm(intent.getExtras().getInt("seconds"));
		/*do not restart the service if it is killed*/
		return START_NOT_STICKY;
	}

	private PendingIntent alarmIntent;
	private AlarmManager alarmManager = null;

	@Override
	public void onDestroy() {
		if (alarmManager != null) {
			alarmManager.cancel(alarmIntent);
		}
	}

	private void scheduleAlarm(int seconds) {
		Intent intent = new Intent(this, ReceiverShijian.class);
		// Each start uses the same request code 0 and target, so a repeated start updates the one
		// PendingIntent, and set() replaces the earlier alarm.
		alarmIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// For example, seconds 30 gives 30000 ms after the current elapsed time, which keeps
		// counting while the device sleeps.
		int interval = seconds*1000;
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, alarmIntent);
	}
}
