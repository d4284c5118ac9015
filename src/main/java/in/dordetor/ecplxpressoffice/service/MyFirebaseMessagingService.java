/*
 * Turns incoming push data into device notifications and keeps the messaging token in preferences.
 * onMessageReceived passes any message with a non-empty data map to handleDataMessage, which reads
 * the Title, Body and TaskId entries and hands them, with an empty Intent, to NotificationHelper.
 * onNewToken passes each refreshed token to CommonMethods.storeFcmToken, and getFcmToken can read
 * it back later. Failures on both paths are only logged.
 */
package in.dordetor.ecplxpressoffice.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import in.dordetor.ecplxpressoffice.util.CommonMethods;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMessagingService";

    /**
     * A new helper is built on every call and bound to the given context, so nothing is kept
     * between messages.
     */
    private void showNotification(Context context, String title, String message, String date, Intent notificationIntent) {
        new NotificationHelper(context).sendNotification(title, message, date, notificationIntent);
    }

    private void handleDataMessage(RemoteMessage message) {
        try {
            String title = message.getData().get("Title");
            String body = message.getData().get("Body");
            String time = message.getData().get("TaskId");

            Log.e(TAG, "Title: " + title);
            Log.e(TAG, "Body: " + body);
            Log.e(TAG, "TaskId: " + time);

            // The empty Intent is needed because sendNotification shows nothing when the intent is
            // null. A missing Title makes sendNotification throw on its title check, and the catch
            // below logs that exception.
            Intent intent = new Intent();

            // The Body value becomes the notification text and the TaskId value its time stamp.
            // sendNotification drops the notification when that body is empty or null.
            showNotification(getApplicationContext(), title, body, time, intent);
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }

    private void saveFcmToken(String token) {
        CommonMethods.storeFcmToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        Log.e("onMessageReceived: ","is called");
        Log.e(TAG, "Data: "+message.getData());
        // A message with an empty data map is logged and then dropped, so no notification is shown
        // for it.
        if (message.getData().size() > 0) {
            try {
                Log.e(TAG, "Get Data: "+message.getData());
                handleDataMessage(message);
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }

    }


    /**
     * Each refreshed token overwrites the stored one, so only the latest token is kept.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.e(TAG, "Refreshed token received");
        saveFcmToken(token);
    }
}
