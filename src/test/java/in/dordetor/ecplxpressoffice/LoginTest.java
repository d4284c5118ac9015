/*
 * Drives the login screen through helpers inherited from ImsTestBase and checks what a successful
 * login leaves behind: session values in several preference files, the server's app list saved in
 * ApplicationDetailStore, and the start of DashboardActivity. It also covers automatic login from
 * remembered credentials, the alert texts for refused logins, and the forgot-password dialog.
 */
package in.dordetor.ecplxpressoffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import in.dordetor.ecplxpressoffice.activity.DashboardActivity;
import in.dordetor.ecplxpressoffice.activity.LoginActivty;
import in.dordetor.ecplxpressoffice.database.ApplicationDetailStore;
import in.dordetor.ecplxpressoffice.model.ApplicationDetail;

public class LoginTest extends ImsTestBase {

    /**
     * Opens a new store on each call and closes it after reading; with false, hidden apps are
     * included as well, while true returns only visible ones.
     */
    private ArrayList<ApplicationDetail> storedApps(LoginActivty activity) {
        ApplicationDetailStore store = new ApplicationDetailStore(activity);
        store.open();
        ArrayList<ApplicationDetail> apps = store.loadApplicationDetails(activity, false);
        store.close();
        return apps;
    }

    @Test
    public void loginSavesSessionAndAppsAndOpensDashboard() {
        LoginActivty activity = login("asha", "asha@123");

        nextActivity(DashboardActivity.class);
        SharedPreferences config = app.getSharedPreferences("Config", Context.MODE_PRIVATE);
        assertEquals("asha", config.getString("UserId", ""));
        assertEquals("Infi", config.getString("RememberType", ""));
        assertEquals(DEVICE_ID, config.getString("Local_Device_ID", ""));
        // The password must not be kept in Config even after a successful login.
        assertFalse(config.contains("LogInPassWord"));
        // KPI details are cached as one string in Config, and Customers must appear in it.
        assertTrue(config.getString("kpi_details_for_ims_app", "").contains("Customers"));
        assertEquals("Infi", app.getSharedPreferences("XpressOffice", Context.MODE_PRIVATE).getString("RememberType", ""));
        assertEquals("true", app.getSharedPreferences("FirstInstallation", Context.MODE_PRIVATE).getString("IsAppInstalled", ""));

        ArrayList<ApplicationDetail> apps = storedApps(activity);
        // asha's three apps come back in the server's order, numbered 1 to 3 (index 0 has order
        // 1), visible and tagged with her user id.
        assertEquals(3, apps.size());
        String[] packages = {"in.dordetor.ecplims", "in.dordetor.ecpltimesheet", "in.dordetor.ecplexpense"};
        for (int i = 0; i < packages.length; i++) {
            assertEquals(packages[i], apps.get(i).getAppPackage());
            assertEquals(i + 1, apps.get(i).getAppOrder());
            assertEquals("1", apps.get(i).getAppVisibility());
            assertEquals("asha", apps.get(i).getUserId());
        }
        // The first app, ecplims, carries two KPI entries.
        assertEquals(2, apps.get(0).getKPI().size());
    }

    /**
     * Builds a stored row with only package, user, visibility and order set.
     */
    private static ApplicationDetail storedApp(String packageName, int order) {
        ApplicationDetail detail = new ApplicationDetail();
        detail.setAppPackage(packageName);
        detail.setUserId("asha");
        detail.setAppVisibility("1");
        detail.setAppOrder(order);
        return detail;
    }

    @Test
    public void loginSyncsTheStoredAppsWithTheServersList() {
        ApplicationDetailStore store = new ApplicationDetailStore(app);
        store.open();
        // Stores one package that the server's list lacks and one it has, the second with order 9,
        // which is above the 1 to 3 a fresh login assigns.
        store.saveDetail(storedApp("in.dordetor.revoked", 1));
        store.saveDetail(storedApp("in.dordetor.ecplims", 9));
        store.close();

        LoginActivty activity = login("asha", "asha@123");

        ArrayList<ApplicationDetail> apps = storedApps(activity);
        String[] packages = {"in.dordetor.ecplims", "in.dordetor.ecpltimesheet", "in.dordetor.ecplexpense"};
        // After login only the server's three packages remain, so the row for the unlisted package
        // has been dropped; orders must rise along the list.
        assertEquals(packages.length, apps.size());
        for (int i = 0; i < packages.length; i++) {
            assertEquals(packages[i], apps.get(i).getAppPackage());
            assertTrue(i == 0 || apps.get(i).getAppOrder() > apps.get(i - 1).getAppOrder());
        }
        // The existing ecplims row keeps order 9 instead of being renumbered, so by the rising
        // check the two new rows get orders above 9.
        assertEquals(9, apps.get(0).getAppOrder());
    }

    @Test
    public void rememberedSessionLogsInWhenLoginOpens() {
        // RememberType Infi together with a stored name and password in the XpressOffice file lets
        // the login screen sign in without input.
        app.getSharedPreferences("XpressOffice", Context.MODE_PRIVATE).edit()
                .putString("RememberType", "Infi").putString("LogInName", "meera").putString("LogInPassWord", "meera@123").commit();

        // No click follows setup, so the dashboard start and the Config user id must come from the
        // remembered credentials alone.
        Robolectric.buildActivity(LoginActivty.class).setup();

        nextActivity(DashboardActivity.class);
        assertEquals("meera", app.getSharedPreferences("Config", Context.MODE_PRIVATE).getString("UserId", ""));
    }

    @Test
    public void loginRefusals() {
        login("asha", "wrong");
        assertEquals("Invalid username or password.", alertMessage());

        // ravi's login is accepted but he has no apps, which brings its own refusal message.
        login("ravi", "ravi@123");
        assertEquals("Application list empty.You have no rights to use any applications.", alertMessage());

        // A password made only of a space is treated as missing.
        login("asha", " ");
        assertEquals("Please enter Username/Password.", alertMessage());
        // None of the three refused attempts may have started an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Opens the forgot-password dialog from a new login screen, enters the id and presses send;
     * the returned alert is whatever dialog showed last, either the sent dialog or an error.
     */
    private AlertDialog requestReset(String userId) {
        LoginActivty activity = Robolectric.buildActivity(LoginActivty.class).setup().get();
        click(activity, R.id.tvLoginForgot);
        AlertDialog dialog = latestAlert();
        ((TextView) dialog.findViewById(R.id.etUsername)).setText(userId);
        dialog.findViewById(R.id.tvAlertSend).performClick();
        return latestAlert();
    }

    @Test
    public void forgotPasswordShowsRequestSent() {
        // Success is recognised by the done button of the request-sent dialog, not by a message
        // text.
        assertNotNull(requestReset("asha").findViewById(R.id.tvAlertDone));
    }

    @Test
    public void forgotPasswordRefusals() {
        requestReset("nobody");
        assertEquals("No user found with this user id.", alertMessage());

        // An empty id gets a different message from an unknown one.
        requestReset("");
        assertEquals("Please enter Username", alertMessage());
    }
}
