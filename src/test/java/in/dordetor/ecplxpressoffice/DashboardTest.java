/*
 * Drives the dashboard in Robolectric after a login against the IMS replacement. It covers the
 * application cards, what each card shows as installs change, single and batch APK downloads,
 * installing and launching, download failures and logout. The helpers build on one another: login
 * leaves the dashboard in a field, card lays the list out to reach a row, and status reads
 * whichever of the card's three areas is visible, so each assertion compares one string per card.
 */
package in.dordetor.ecplxpressoffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import in.dordetor.ecplxpressoffice.activity.DashboardActivity;
import in.dordetor.ecplxpressoffice.activity.LoginActivty;
import in.dordetor.ecplxpressoffice.adapter.DashboardApplicationAdapter;
import in.dordetor.ecplxpressoffice.database.ApplicationDetailStore;
import in.dordetor.ecplxpressoffice.database.ReasonStore;
import in.dordetor.ecplxpressoffice.model.ApplicationDetail;

public class DashboardTest extends ImsTestBase {

    /**
     * Package names of the three apps the stub service lists, in card order. install fakes one of
     * them on the device.
     */
    private static final String IMS = "in.dordetor.ecplims";
    private static final String TIMESHEET = "in.dordetor.ecpltimesheet";
    private static final String EXPENSE = "in.dordetor.ecplexpense";

    /**
     * Set by the login steps. Every card helper reads it, so each test logs in first.
     */
    private DashboardActivity dashboard;

    /** Logs asha in, which opens the dashboard; the download prompt is answered as given. */
    private void login(boolean download) {
        login("asha", "asha@123");
        dashboard = nextActivity(DashboardActivity.class);
        // The positive button fetches every pending app; the negative button leaves them pending.
        latestAlert().getButton(download ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    /**
     * Registers the package with the shadow package manager so the dashboard finds it installed at
     * that version. In statusRules, IMS at 2.0 is offered as an update, while at 2.1 it shows its
     * KPI rows.
     */
    private void install(String packageName, String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void refresh() {
        // Goes through the same menu handler as the refresh item, then idles so the reload
        // finishes before the next assertion.
        dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.menu_refresh));
        idle();
    }

    private File archive(String packageName) {
        // Where the downloaded APK for a package is expected, under the app's external files
        // folder.
        return new File(app.getExternalFilesDir(null), "XpressOffice/application/" + packageName + ".apk");
    }

    private View card(int position) {
        RecyclerView list = dashboard.findViewById(R.id.rvApplicationList);
        // A RecyclerView creates row holders only after it is laid out. Without this,
        // findViewHolderForAdapterPosition returns null.
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** What a card shows below its name: its status and size, its KPI rows, or its description. */
    private String status(int position) {
        View card = card(position);
        // The areas are checked in this order: the status box, then the KPI rows, then the
        // description.
        if (card.findViewById(R.id.llApplicationNotStable).getVisibility() == View.VISIBLE) {
            return text(card, R.id.tvApplicationStatus) + " " + text(card, R.id.tvApplicationSize);
        }
        if (card.findViewById(R.id.fl_kpi_container).getVisibility() == View.VISIBLE) {
            RecyclerView kpis = card.findViewById(R.id.rv_horizontal_items);
            StringBuilder rows = new StringBuilder();
            for (int i = 0; i < kpis.getAdapter().getItemCount(); i++) {
                View row = kpis.findViewHolderForAdapterPosition(i).itemView;
                // Rows join as key=value;, so Customers with 37 and Bills to submit with 4 give
                // Customers=37;Bills to submit=4;.
                rows.append(text(row, R.id.tv_status_key_name)).append('=').append(text(row, R.id.tv_status_value_count)).append(';');
            }
            return rows.toString();
        }
        return text(card, R.id.tv_kpi_description);
    }

    private int cardColour(int position) {
        LayerDrawable background = (LayerDrawable) card(position).findViewById(R.id.llHeader).getBackground();
        // The card colour is the fill of the header's outerRectangle layer.
        return ((GradientDrawable) background.findDrawableByLayerId(R.id.outerRectangle)).getColor().getDefaultColor();
    }

    @Test
    public void dashboardListsTheUsersApps() {
        login(false);
        String[][] expected = {{"IMS", "Customers, accounts and bills."}, {"TimeSheet", "Daily hours and tasks."}, {"Expenses", "Claims and receipts."}};
        int[] colours = {0xFF1E88E5, 0xFF43A047, 0xFFFB8C00};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], text(card(i), R.id.tvApplicationName));
            assertEquals(expected[i][1], text(card(i), R.id.tv_app_description_text));
            // Nothing is installed yet, so every card offers a download with its size of 1 KB.
            assertEquals("Download (1 KB)", status(i));
            assertEquals(colours[i], cardColour(i));
        }

        install(IMS, "2.1");
        refresh();
        assertEquals("Customers=37;Bills to submit=4;", status(0));

        install(TIMESHEET, "1.4");
        // The card updates on the ACTION_PACKAGE_ADDED broadcast that carries the package: URI,
        // with no refresh.
        dashboard.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + TIMESHEET)));
        idle();
        assertEquals("Hours this week=32;", status(1));
    }

    @Test
    public void statusRules() {
        login(false);
        install(IMS, "2.0");
        install(EXPENSE, "3.0");
        refresh();
        assertEquals("Update (1 KB)", status(0));
        // An installed app with no KPI rows and nothing to fetch falls back to its description.
        assertEquals("Claims and receipts.", status(2));

        // The first load recorded every pending app as not downloaded yet.
        File apk = archive(TIMESHEET);
        apk.getParentFile().mkdirs();
        // An archive created by hand is kept, but the card still offers a download because the
        // stored record says the app was not downloaded.
        assertTrue(writeArchive(apk));
        refresh();
        assertTrue(apk.exists());
        assertEquals("Download (1 KB)", status(1));

        // With the database file deleted, the next refresh removes the stray archive, and the card
        // still offers a download.
        assertTrue(new File(app.getExternalFilesDir(null), "XpressOffice/database/XpressOffice.db").delete());
        refresh();
        assertFalse(apk.exists());
        assertEquals("Download (1 KB)", status(1));

        // A card recycled from a pending app to one with nothing to fetch drops the status.
        ApplicationDetail pending = new ApplicationDetail();
        pending.setApplicationAllowToDownload(true);
        DashboardApplicationAdapter adapter = new DashboardApplicationAdapter(dashboard, new ArrayList<>(Arrays.asList(pending, new ApplicationDetail())));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(dashboard), 0);
        // Binds the same holder to a pending app and then to a blank one, so the check shows that
        // the second bind hides the status box left by the first.
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.llApplicationNotStable).getVisibility());
    }

    /**
     * createNewFile returns false when the file already exists, so the caller's assertTrue fails
     * on a leftover file. An IOException becomes an AssertionError, so tests need no throws
     * clause.
     */
    private static boolean writeArchive(File file) {
        try {
            return file.createNewFile();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void batchDownloadFetchesEveryPendingApp() {
        login("asha", "asha@123");
        dashboard = nextActivity(DashboardActivity.class);
        // Logs in directly instead of through login(boolean) so the prompt's text can be checked.
        // The text starts with the count of pending apps, 3 here.
        assertTrue(alertMessage().startsWith("3 "));
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        for (String packageName : new String[]{IMS, TIMESHEET, EXPENSE}) {
            assertTrue(archive(packageName).length() > 0);
        }
        // The stored record for IMS, found by name and package, must be marked as downloaded.
        ReasonStore store = new ReasonStore(app).open();
        ApplicationDetail key = new ApplicationDetail();
        key.setAppName("IMS");
        key.setAppPackage(IMS);
        assertTrue(store.findApplicationDetail(key).isApplicationDownloadedSuccessfully());
        store.close();

        // After a batch download, a panel lists each fetched app with its Install action shown.
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.rlContainer).getVisibility());
        RecyclerView downloaded = dashboard.findViewById(R.id.rvDownloadedApplicationList);
        layout(downloaded);
        assertEquals(3, downloaded.getAdapter().getItemCount());
        View row = downloaded.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("IMS", text(row, R.id.tvApplicationName));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvInstall).getVisibility());
        assertEquals("Customers=37;Bills to submit=4;", status(0));

        dashboard.onBackPressed();
        // Advances the main looper's clock by one second, so work that the back press posted with
        // a delay runs before the check.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, dashboard.findViewById(R.id.rlContainer).getVisibility());
    }

    private void downloadFirstCard() {
        // Tapping the header of a card that is not yet downloaded asks for confirmation first; the
        // positive button starts the fetch.
        card(0).findViewById(R.id.llHeader).performClick();
        assertEquals("Are you sure wants to download 'IMS' application ?", alertMessage());
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void singleDownloadThenInstallAndLaunch() {
        login(false);
        downloadFirstCard();
        assertEquals(" 'IMS' application downloaded successfully.", alertMessage());
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Customers=37;Bills to submit=4;", status(0));

        // A downloaded but not installed card hands the APK to the installer through the app's
        // FileProvider authority.
        card(0).findViewById(R.id.llHeader).performClick();
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("in.dordetor.ecplxpressoffice.fileProvider", installer.getData().getAuthority());
        assertTrue(installer.getData().getPath().endsWith(IMS + ".apk"));

        install(IMS, "2.1");
        refresh();
        // Once the app is installed, the same tap launches its main activity instead.
        card(0).findViewById(R.id.llHeader).performClick();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(IMS, launch.getComponent().getPackageName());
        assertEquals("in.dordetor.ecplims.MainActivity", launch.getComponent().getClassName());
    }

    /** Points the first card's APK address at the one given, as a new app list from the service would. */
    private void setFirstAppUrl(String url) {
        ApplicationDetailStore store = new ApplicationDetailStore(dashboard);
        store.open();
        // Takes the first stored detail, the IMS record, changes its address, saves it and
        // refreshes so the card uses the new address.
        ApplicationDetail ims = store.loadApplicationDetails(dashboard, true).get(0);
        ims.setAppURL(url);
        store.saveDetail(ims);
        store.close();
        refresh();
    }

    @Test
    public void singleDownloadAsksForTheFileOnce() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free loopback port. The handler counts requests and
        // answers each with four zero bytes.
        HttpServer files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write(new byte[4]);
            exchange.close();
        });
        files.start();
        login(false);
        setFirstAppUrl("http://127.0.0.1:" + files.getAddress().getPort() + "/ims.apk");
        downloadFirstCard();
        files.stop(0);
        assertEquals(" 'IMS' application downloaded successfully.", alertMessage());
        assertEquals(1, requests.get());
    }

    @Test
    public void failedSingleDownloads() {
        login(false);
        // Keeps the service's scheme, host and port and replaces everything from /WebXIMS on, so
        // an address ending /WebXIMS/x becomes one ending /files/missing.apk.
        setFirstAppUrl(server.serviceUrl().replaceFirst("/WebXIMS.*", "/files/missing.apk"));
        downloadFirstCard();
        assertEquals(app.getString(R.string.SERVICE_CALLING_EXCEPTION_MESSAGE), alertMessage());
        // A failed fetch leaves no partial archive behind.
        assertFalse(archive(IMS).exists());

        // With the server down, the connection itself fails, and the dashboard reports that with a
        // different message from a bad reply.
        server.stop();
        downloadFirstCard();
        assertEquals(app.getString(R.string.CONNECTION_TIMEOUT_MESSAGE), alertMessage());
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() {
        login(false);
        // The back press asks whether to log out; the positive button below confirms.
        dashboard.onBackPressed();
        SecurityManager previous = System.getSecurityManager();
        // This manager allows every permission check, so restoring the previous manager still
        // works. It turns System.exit into a SecurityException, so the test JVM keeps running and
        // the exit status can be checked.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // The stored user id is cleared to empty, the remember type is set to LogOut, and the
        // login screen is started.
        assertEquals("", app.getSharedPreferences("Config", Context.MODE_PRIVATE).getString("UserId", "x"));
        assertEquals("LogOut", app.getSharedPreferences("XpressOffice", Context.MODE_PRIVATE).getString("RememberType", ""));
        assertEquals(LoginActivty.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
