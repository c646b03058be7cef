package com.telnodex.jonathan.skydropzero.FCMService;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.telnodex.jonathan.skydropzero.R;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    /**
     * Shared with sendNotification, which needs it to be set first by onMessageReceived.
     */
    Intent intent;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Without a notification payload there is no click action to build the Intent from.
        if (remoteMessage.getNotification() == null) {
            return;
        }

        //Creacion del Intent y llenarlo con los valores necesarios para notificar al usuario
        intent = new Intent(remoteMessage.getNotification().getClickAction());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // A Service has no task of its own, so NEW_TASK is needed to start an activity. With a
            // data payload, the screen opens right away and no notification is shown.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("orderId", remoteMessage.getData().get("orderId"));
            intent.putExtra("action", remoteMessage.getData().get("action"));
            intent.putExtra("message", remoteMessage.getData().get("message"));
            startActivity(intent);
        }

        // Otherwise, check if message contains a notification payload.
        else if (remoteMessage.getNotification() != null) {
            sendNotification(remoteMessage.getNotification().getBody());
        }
    }

    public void sendNotification(String messageBody){

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        /*
        Creando el PendingIntent basado en el Intent del mensaje
         */
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        //Construccion de la notificacion
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setVibrate(new long[]{0, 100, 200, 300,100,200,300,100,200,300})
                .setContentIntent(pendingIntent);

        //Mandar la notificacion
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 means each new notification replaces the previous one.
        notificationManager.notify(0, notificationBuilder.build());

    }
}
