/*
 * Handles Firebase Cloud Messaging callbacks: a new token is kept in a static field, and each data
 * message becomes a system notification, but only for a stored supervisor or maintenance user. The
 * screen opened on tap is chosen by createIntent when the message arrives, from whether the app is
 * in the foreground and from the stored user's type and shift state. On Android 8 and later the
 * notification channel is created before the notification is posted.
 */
package ar.com.lanmerix.quic.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.users.EUserType;
import ar.com.lanmerix.quic.beans.users.UserBean;
import ar.com.lanmerix.quic.common.AppPreferences;
import ar.com.lanmerix.quic.ui.checker.CheckerActivity;
import ar.com.lanmerix.quic.ui.commons.SigninActivity;
import ar.com.lanmerix.quic.ui.commons.WelcomeActivity;
import ar.com.lanmerix.quic.ui.manteinance.MaintenanceActivity;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {


    /**
     * Latest registration token, static so other code can read it without this instance; null
     * until onNewToken runs in this process.
     */
    public static String		currentToken;

    @Override
    public void onNewToken(String s) {
        this.currentToken = s;
        Log.e("NEW_TOKEN", s);
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        System.out.println("PUSH RECIBIDA1: " + remoteMessage.toString());
        // Only the data payload is read; wrapping it in a JSONObject lets fields be fetched by
        // name.
        Map<String, String> map = remoteMessage.getData();
        JSONObject js = new JSONObject(map);

        System.out.println("PUSH RECIBIDA: " + js.toString());

        UserBean me = AppPreferences.getInstance().getUserBean();

        if (me != null && me.getType() != null) {
            //	solo para supervisores y mantenimiento se muestran esta notificaciones
            if (me.getType().equals(EUserType.SUPERVISOR) || me.getType().equals(EUserType.MAINTEINER)) {

                // Stays empty when the data has no title, since getString throws on a missing key.
                String message = "";

                try {
                    message = js.getString("title");
                }catch (Exception e) {
                    e.printStackTrace();
                }

                // Android vibration pattern: wait 0 ms, vibrate 500, pause 500, vibrate 500.
                long NOTIFY_VIBRATE[] = {0, 500, 500, 500};
                NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Create the NotificationChannel, but only on API 26+ because
                    // the NotificationChannel class is new and not in the support library
                    String name = "Notificaciones";
                    String description = "";
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel channel = null;

                    // Must match the channel id given to the builder below; creating a channel
                    // whose id already exists keeps most of its earlier settings.
                    String CHANNEL_ID = "Quick_channel";
                    channel = new NotificationChannel(CHANNEL_ID, name, importance);

                    channel.setDescription(description);
                    channel.enableLights(true);
                    channel.setLightColor(Color.RED);
                    channel.setVibrationPattern(NOTIFY_VIBRATE);
                    channel.enableVibration(true);

                    notificationManager.createNotificationChannel(channel);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    notificationManager.getNotificationChannel("Quick_channel").canBypassDnd();

                // Below Android 8 the channel id is ignored by NotificationCompat.
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "Quick_channel");

                // The content intent is built now, so the tap target reflects the app state when
                // the message arrived, not when it is tapped.
                mBuilder.setAutoCancel(true)
                        .setColor(ContextCompat.getColor(this, R.color.colorAccent))
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(message)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setAutoCancel(true)
                        .setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, createIntent(), PendingIntent.FLAG_UPDATE_CURRENT));

                // With the fixed id 2312 a newer message replaces the previous notification
                // instead of adding another.
                notificationManager.notify(2312, mBuilder.build());
            }
        }
    }


    /**
     * Outside the foreground the tap goes to sign-in. In the foreground it routes by stored user
     * type: supervisors go to the checker screen and maintainers to the maintenance screen when
     * they have an active shift, otherwise to welcome; any other type goes to sign-in. Both paths
     * clear the task, and the foreground path needs a stored user.
     */
    private Intent createIntent() {
        Intent intent;

        if (!isAppOnForeground(this, getPackageName())) {
            intent = new Intent(getApplicationContext(), SigninActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }else {
            UserBean me = AppPreferences.getInstance().getUserBean();


            switch (me.getType()) {
                case SUPERVISOR:
                    if (me.getHasActiveShift()) {
                        intent = new Intent(getApplicationContext(), CheckerActivity.class);
                    }else {
                        intent = new Intent(getApplicationContext(), WelcomeActivity.class);
                    }
                    break;
                case MAINTEINER:
                    if (me.getHasActiveShift()) {
                        intent = new Intent(getApplicationContext(), MaintenanceActivity.class);
                    }else {
                        intent = new Intent(getApplicationContext(), WelcomeActivity.class);
                    }
                    break;

                default:
                    intent = new Intent(getApplicationContext(), SigninActivity.class);
                    break;
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        return intent;
    }

    /**
     * True only when a running process named exactly as the package reports foreground importance;
     * a null process list counts as not in the foreground.
     */
    private boolean isAppOnForeground(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

        if (appProcesses == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
            return true;
            }
        }

        return false;
    }
}
