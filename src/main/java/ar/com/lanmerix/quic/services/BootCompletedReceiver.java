/*
 * Reschedules the repeating sending-queue alarm on any broadcast it receives, without checking the
 * action; alarms set with AlarmManager do not survive a reboot.
 */
package ar.com.lanmerix.quic.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmReceiver.programOperateSendingQueue(context);
    }
}
