/*
 * Keeps the sending queue running in the background: a repeating wake-up alarm broadcasts to this
 * receiver, which starts the queue when the broadcast carries the matching alarm id.
 */
package ar.com.lanmerix.quic.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Used both as the alarm_id extra and as the PendingIntent request code, so cancel can find
     * the same pending intent.
     */
    private final static int 		ALARM_OPERATE_SENDING_QUEUE			= 1762;


    @Override
    public void onReceive(Context context, Intent intent) {
        boolean hasAlarmId = intent.hasExtra("alarm_id");

        if (hasAlarmId) {
            // Any other id falls through and the broadcast does nothing.
            int alarmTypeId = intent.getIntExtra("alarm_id", 0);

            if (alarmTypeId == ALARM_OPERATE_SENDING_QUEUE) {
                SendingQueue.getInstance().startOperating();
            }
        }
    }

    public static void programOperateSendingQueue(Context context) {
        // Cancelling first leaves a single schedule however often this is called.
        cancel(context, ALARM_OPERATE_SENDING_QUEUE);

        Intent alarmIntent 			= new Intent(context, AlarmReceiver.class);
        alarmIntent.putExtra("alarm_id", ALARM_OPERATE_SENDING_QUEUE);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, ALARM_OPERATE_SENDING_QUEUE, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);


        // First fires 2000 ms from now, then every 5 * 60 * 1000 = 300000 ms (five minutes),
        // waking the device if asleep.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, new Date().getTime() + 2000, 5 * 60 * 1000, pendingIntent);
    }

    public static void cancel(Context context, int alarmId) {
        Intent alarmIntent 			= new Intent(context, AlarmReceiver.class);

        AlarmManager alarmManager 	= (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // PendingIntent matching ignores extras, so this intent without alarm_id still matches one
        // scheduled for the same component and request code.
        alarmManager.cancel(PendingIntent.getBroadcast(context, alarmId, alarmIntent, 0));
    }
}
