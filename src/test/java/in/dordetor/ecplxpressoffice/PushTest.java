package in.dordetor.ecplxpressoffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import in.dordetor.ecplxpressoffice.activity.DashboardActivity;
import in.dordetor.ecplxpressoffice.service.MyFirebaseMessagingService;

public class PushTest extends ImsTestBase {

    private List<Notification> receive(String title, String taskId) {
        Bundle data = new Bundle();
        if (title != null) {
            data.putString("Title", title);
            data.putString("Body", "Please look at the task");
            data.putString("TaskId", taskId);
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void pushMessagePostsANotification() {
        List<Notification> posted = receive("TimeSheet pending", "TASK-42");
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals(R.drawable.ic_timesheet, notification.getSmallIcon().getResId());
        assertEquals("TimeSheet pending", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("TASK-42", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(notification.contentIntent);
    }

    @Test
    public void notificationRules() {
        assertEquals(R.drawable.ic_ims_app, receive("Error in IMS", "TASK-1").get(0).getSmallIcon().getResId());
        assertEquals(R.drawable.ic_launcher, receive("Reminder", "TASK-2").get(0).getSmallIcon().getResId());
        assertEquals(0, receive("Reminder", "").size());
        assertEquals(0, receive(null, null).size());
    }

    @Test
    public void newTokenIsSentAtTheNextLogin() {
        // The system creates the app's content providers when its process starts; Robolectric
        // leaves that to the test.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "in.dordetor.ecplxpressoffice.firebaseinitprovider");
        // What the messaging host does before it calls onNewToken: it stores the new token.
        app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit()
                .putString("|T|" + app.getString(R.string.gcm_defaultSenderId) + "|*",
                        "{\"token\":\"fcm-token-7\",\"appVersion\":\"1\",\"timestamp\":" + System.currentTimeMillis() + "}")
                .commit();
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("fcm-token-7");
        assertEquals("fcm-token-7", app.getSharedPreferences("RememberMe", Context.MODE_PRIVATE).getString("fcm_token", ""));

        login("asha", "asha@123");
        nextActivity(DashboardActivity.class);
        assertEquals("fcm-token-7", server.fcmToken("asha"));
    }
}
