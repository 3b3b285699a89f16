/*
 * Receives push messages and turns each one into a system notification that opens the app when
 * tapped. onMessageReceived takes the text from the data field named message when present,
 * otherwise from the notification body, and always uses the app name as the title.
 * showNotification then picks the activity to open from the type saved in the mydata preferences.
 */
package com.solmevik.imod;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    String type;

    private static final String TAG = "MyFirebaseMsgService";
    private String Msg,title;
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.e("NEW_TOKEN", token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getData().get("message") == null) {
            Msg = remoteMessage.getNotification().getBody();
            title = getResources().getString(R.string.app_name);
            Log.i("App", "App in back ground!");
        }else {
            Msg = remoteMessage.getData().get("message");
            title = getResources().getString(R.string.app_name);
            Log.i("App", "App in back ground!");
        }
        showNotification(title,Msg);
    }

    /**
     * Without a known type the notification opens Splash; type1, type2 and type3 open their own
     * main screens with CLEAR_TOP, so activities above an existing instance are closed.
     */
    private void showNotification(String title, String message) {

        Intent intent = new Intent(this, Splash.class);

        SharedPreferences shp = getSharedPreferences("mydata", MODE_PRIVATE);
        type = shp.getString("type","");

        if (type.equals("type1")) {
            intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }else if (type.equals("type2")){
            intent = new Intent(this, MainMaster.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }else if (type.equals("type3")){
            intent = new Intent(this, Main_institute.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
        // contents each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The expanded style shows the raw message while the collapsed text renders it as HTML.
        // The vibrate pattern alternates 1000 ms of waiting and vibrating, and the red light
        // blinks 3000 ms on and 3000 ms off.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentTitle(title)
                .setContentText(Html.fromHtml(message))
                .setSound(Uri.parse("android.resource://" + getBaseContext().getPackageName() + "/" + R.raw.ascending_metallic_chime_mobile_new))
                .setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 })
                .setLights(Color.RED, 3000, 3000)
                .setSmallIcon(R.drawable.lo)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 0 is used for every message, so a new notification replaces the previous one instead
        // of stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
