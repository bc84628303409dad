/*
 * Broadcast receiver that, for any broadcast it gets, posts a fixed status notification that opens
 * OldMainActivity when tapped, then plays the default notification sound. Nothing is posted or
 * played if the notification service is unavailable.
 */
package zalrevio.justtap.Notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import zalrevio.justtap.OldMainActivity;
import zalrevio.justtap.R;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(context, OldMainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 100 with FLAG_UPDATE_CURRENT reuses one PendingIntent across broadcasts and
        // updates it instead of creating another.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.newlogo)
                .setColor(context.getResources().getColor(R.color.mediumblue))
                .setContentTitle("Justtap")
                .setContentText("Wifi checking..Working fine");

        if (notificationManager != null) {

            // The fixed id 100 replaces any earlier notification from this receiver, so repeated
            // broadcasts leave just one showing.
            notificationManager.notify(100, builder.build());
            // Sound failures, such as a null ringtone when no default is set, are caught and
            // printed so the notification still stands.
            try {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(context, notification);
                r.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
