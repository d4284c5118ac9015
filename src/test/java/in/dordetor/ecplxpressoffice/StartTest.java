/*
 * Covers the app's start. This includes the splash screen's choice between the intro screens and
 * login, its READ_PHONE_STATE request through Dexter with the detour to app settings, and the
 * weekly reset of the error log. It also covers the three intro screens and the register-first
 * button, which fetches or reuses registration reasons. Preferences and files are written before
 * the splash is built, because it reads them while being set up.
 */
package in.dordetor.ecplxpressoffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import com.karumi.dexter.DexterActivity;

import in.dordetor.ecplxpressoffice.activity.InfoActivity;
import in.dordetor.ecplxpressoffice.activity.LoginActivty;
import in.dordetor.ecplxpressoffice.activity.SplashActivity;
import in.dordetor.ecplxpressoffice.activity.StartUpAnimActivity1;
import in.dordetor.ecplxpressoffice.activity.StartUpAnimActivity2;
import in.dordetor.ecplxpressoffice.activity.StartUpAnimActivity3;
import in.dordetor.ecplxpressoffice.database.ReasonStore;
import in.dordetor.ecplxpressoffice.model.ReasonModel;

public class StartTest extends ImsTestBase {

    /**
     * The L makes the product a long; daysAgo multiplies it by whole days.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private File logFile() {
        return new File(app.getFilesDir(), "log/XpressOffice.jpeg");
    }

    private String daysAgo(int days) {
        // Formats a date as the splash stores ErrorLogDeletedDate: a two-digit day, an abbreviated
        // English month and a four-digit year.
        return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date(System.currentTimeMillis() - days * DAY));
    }

    @Test
    public void newUserGoesFromSplashToIntro() {
        // Without the FirstInstallation flag, the splash opens the first intro screen.
        Robolectric.buildActivity(SplashActivity.class).setup();
        nextActivity(StartUpAnimActivity1.class);
    }

    @Test
    public void installedAppOpensLoginAfterTheWait() throws Exception {
        app.getSharedPreferences("FirstInstallation", Context.MODE_PRIVATE).edit().putString("IsAppInstalled", "true").commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
        // Idling the looper alone does not start the login screen, so the wait runs on real time
        // and the test sleeps 2.5 seconds before expecting it.
        assertNull(shadowOf(app).getNextStartedActivity());
        Thread.sleep(2500);
        nextActivity(LoginActivty.class);
    }

    @Test
    public void deniedPermissionAsksAgainAfterSettings() {
        // A denied phone-state permission sends the splash through Dexter's activity, which asks
        // the system with the REQUEST_PERMISSIONS action.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        DexterActivity dexter = nextActivity(DexterActivity.class);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(dexter).getNextStartedActivityForResult().intent.getAction());
        // Delivering a denial to Dexter's activity makes the splash show the settings alert.
        dexter.onRequestPermissionsResult(42, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("This app needs permission to use this feature. You can grant them in app settings.", alertMessage());
        // The positive button opens the app's details settings for a result, with request code
        // 101.
        latestAlert().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(101, settings.requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Once the permission is granted, returning from settings, even with RESULT_CANCELED, lets
        // the splash continue to the intro.
        shadowOf(splash).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        nextActivity(StartUpAnimActivity1.class);
    }

    @Test
    public void errorLogIsResetWhenNoDateIsStored() throws Exception {
        // Fills the log with text and stores no deletion date; the splash must empty the file and
        // record today's date.
        logFile().getParentFile().mkdirs();
        Files.write(logFile().toPath(), "old entries".getBytes(StandardCharsets.UTF_8));

        Robolectric.buildActivity(SplashActivity.class).setup();

        assertEquals(0, logFile().length());
        assertEquals(daysAgo(0), app.getSharedPreferences("RememberForIMS", Context.MODE_PRIVATE).getString("ErrorLogDeletedDate", ""));
    }

    @Test
    public void errorLogIsKeptForAWeek() throws Exception {
        logFile().getParentFile().mkdirs();
        // Each case pairs a stored date with the log content expected afterwards: seven days old
        // keeps the file, eight days old empties it.
        String[][] cases = {{daysAgo(7), "kept"}, {daysAgo(8), ""}};
        for (String[] stored : cases) {
            // The log and the date are rewritten for each case because the previous run may have
            // reset both.
            Files.write(logFile().toPath(), "kept".getBytes(StandardCharsets.UTF_8));
            app.getSharedPreferences("RememberForIMS", Context.MODE_PRIVATE).edit().putString("ErrorLogDeletedDate", stored[0]).commit();
            Robolectric.buildActivity(SplashActivity.class).setup();
            assertEquals(stored[1], new String(Files.readAllBytes(logFile().toPath()), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void introScreensWalkForwardAndBack() {
        StartUpAnimActivity1 first = Robolectric.buildActivity(StartUpAnimActivity1.class).setup().get();
        click(first, R.id.btnGetStarted);
        StartUpAnimActivity2 second = nextActivity(StartUpAnimActivity2.class);
        click(second, R.id.btnNext);
        StartUpAnimActivity3 third = nextActivity(StartUpAnimActivity3.class);

        // Back on the last intro screen finishes it with the pull_in_left and push_out_right
        // transition.
        third.onBackPressed();
        assertTrue(third.isFinishing());
        assertEquals(R.anim.pull_in_left, shadowOf(third).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.push_out_right, shadowOf(third).getPendingTransitionExitAnimationResourceId());

        click(third, R.id.btnStartUsing);
        nextActivity(LoginActivty.class);
    }

    @Test
    public void registerFirstFetchesAndStoresReasons() {
        StartUpAnimActivity3 third = Robolectric.buildActivity(StartUpAnimActivity3.class).setup().get();
        // The server's reasons are stored, and InfoActivity is opened with Open_reg_dialog set to
        // the string true; the first EUND reason has code EU1.
        click(third, R.id.btnRegFirst);

        InfoActivity info = nextActivity(InfoActivity.class);
        assertEquals("true", info.getIntent().getSerializableExtra("Open_reg_dialog"));
        ReasonStore store = new ReasonStore(app).open();
        ArrayList<ReasonModel> reasons = store.getReasonsByType("EUND");
        store.close();
        assertEquals(2, reasons.size());
        assertEquals("EU1", reasons.get(0).getCode());
    }

    @Test
    public void registerFirstWithStoredReasonsOrAFailedReply() {
        ReasonModel reason = new ReasonModel();
        reason.setCode("X1");
        reason.setName("Stored");
        reason.setReasonType("NUED");
        StartUpAnimActivity3 third = Robolectric.buildActivity(StartUpAnimActivity3.class).setup().get();
        // The reply is passed as a JSON string; a false IsSuccess shows its Message and opens
        // nothing.
        third.loadRegistrationReasons("{\"IsSuccess\":\"false\",\"Message\":\"Reasons are not available.\"}");
        assertEquals("Reasons are not available.", alertMessage());
        assertNull(shadowOf(app).getNextStartedActivity());

        ReasonStore store = new ReasonStore(app).open();
        store.insertReason(reason);
        store.close();
        // With one reason already stored and the server stopped, the button must still reach
        // InfoActivity.
        server.stop();
        click(third, R.id.btnRegFirst);
        nextActivity(InfoActivity.class);
    }
}
