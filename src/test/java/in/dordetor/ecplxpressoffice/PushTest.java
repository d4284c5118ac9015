/*
 * Feeds data messages to MyFirebaseMessagingService and checks the notifications it posts and the
 * small icon it picks for each title. It also checks that a new FCM token is stored and then sent
 * with the next login. receive builds the message data from its nullable arguments and clears
 * earlier notifications first, so each call returns only what that one message posted.
 */
package in.dordetor.ecplxpressoffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import in.dordetor.ecplxpressoffice.activity.DashboardActivity;
import in.dordetor.ecplxpressoffice.service.MyFirebaseMessagingService;

public class PushTest extends ImsTestBase {

    private List<Notification> receive(String title, String body, String taskId) {
        Bundle data = new Bundle();
        // A null title leaves out both Title and Body.
        if (title != null) {
            data.putString("Title", title);
            data.putString("Body", body);
        }
        if (taskId != null) {
            data.putString("TaskId", taskId);
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        // A new service instance handles each message.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void pushMessagePostsANotification() {
        List<Notification> posted = receive("TimeSheet pending", "Please look at the task", "TASK-42");
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals(R.drawable.ic_timesheet, notification.getSmallIcon().getResId());
        assertEquals("TimeSheet pending", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Please look at the task", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(notification.contentIntent);
    }

    @Test
    public void notificationRules() {
        // The icon follows the title: a title with TimeSheet gets ic_timesheet, one with IMS gets
        // ic_ims_app, and one with neither gets ic_launcher.
        assertEquals(R.drawable.ic_ims_app, receive("Error in IMS", "Sync failed", "TASK-1").get(0).getSmallIcon().getResId());
        // A message without a task id is shown too.
        assertEquals(R.drawable.ic_launcher, receive("Reminder", "Submit your hours", null).get(0).getSmallIcon().getResId());
        // An empty body, or no data at all, posts nothing, even when a task id is given.
        assertEquals(0, receive("Reminder", "", "TASK-3").size());
        assertEquals(0, receive(null, null, null).size());
    }

    @Test
    public void newTokenIsSentAtTheNextLogin() {
        // The token waits in the RememberMe preferences, and the next login must carry it so the
        // server records it for asha.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("fcm-token-7");
        assertEquals("fcm-token-7", app.getSharedPreferences("RememberMe", Context.MODE_PRIVATE).getString("fcm_token", ""));

        login("asha", "asha@123");
        nextActivity(DashboardActivity.class);
        assertEquals("fcm-token-7", server.fcmToken("asha"));
    }
}
