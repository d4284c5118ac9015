/*
 * Checks two things. First, that the application writes crashes and REST calls into one log file
 * under its files directory, masks passwords there and keeps writing when shared storage is gone.
 * Second, that the custom widgets take the typeface that their layout or fontTypeface attribute
 * selects. The log helper rereads the whole file on each call, so the test compares prefixes and
 * lengths to find what each step appended.
 */
package in.dordetor.ecplxpressoffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.util.AttributeSet;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import in.dordetor.ecplxpressoffice.activity.InfoActivity;
import in.dordetor.ecplxpressoffice.activity.LoginActivty;
import in.dordetor.ecplxpressoffice.database.ReasonStore;
import in.dordetor.ecplxpressoffice.network.ImsRestClient;
import in.dordetor.ecplxpressoffice.util.FontTypefaces;
import in.dordetor.ecplxpressoffice.util.MyCheckBox;

public class LogAndWidgetTest extends ImsTestBase {

    private String log() throws Exception {
        // Reads the whole log as UTF-8 text, so every call sees all entries written so far and
        // later checks have to slice off what earlier steps wrote.
        return new String(Files.readAllBytes(new File(app.getFilesDir(), "log/XpressOffice.jpeg").toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void crashesAndRestCallsAreLogged() throws Exception {
        Throwable[] passedOn = new Throwable[1];
        // A default handler is installed before onCreate, which gives the application's own
        // handler one to pass the throwable on to; the one-slot array records what reached it.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passedOn[0] = ex);
        app.onCreate();
        IllegalStateException lost = new IllegalStateException("card lost");
        // Calling the handler directly stands for a crash without ending the test thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), lost);
        assertSame(lost, passedOn[0]);
        String crash = log();
        assertTrue(crash.startsWith("APP_EXCEPTION"));
        assertTrue(crash.contains("java.lang.IllegalStateException: card lost"));
        assertTrue(crash.contains("Model: "));
        assertTrue(crash.contains("Version Name: 1.0"));

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", "asha");
        ImsRestClient.postJson("XpressofficeForgotPwd", params);
        // Only the text after the crash entry is split, so lines[0] is the first line the REST
        // call wrote: the URL, a Date line, the input label, the request JSON, the output label,
        // and then the reply.
        String[] lines = log().substring(crash.length()).split("\n");
        assertEquals(server.serviceUrl() + "XpressofficeForgotPwd", lines[0]);
        assertTrue(lines[1].startsWith("Date "));
        assertEquals("input", lines[2]);
        assertEquals("{\"userId\":\"asha\"}", lines[3]);
        assertEquals("output ", lines[4]);
        assertTrue(lines[5].contains("\"isSuccess\":true"));
        // The REST entry was appended; the crash entry is still at the start.
        assertTrue(log().startsWith(crash));

        params.put("Password", "asha@123");
        ImsRestClient.postJson("Authenticate", params);
        // Once the body has a Password key, the logged JSON must show four asterisks and never the
        // real value.
        assertTrue(log().contains("\"Password\":\"****\""));
        assertFalse(log().contains("asha@123"));

        // Without shared storage the log and the databases stay in the app's own storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        String mounted = log();
        ImsRestClient.postJson("XpressofficeForgotPwd", params);
        // The same log file must keep growing after the unmount.
        assertTrue(log().length() > mounted.length());
        // Opening and closing the store is enough to create the database file.
        new ReasonStore(app).open().close();
        assertTrue(new File(app.getFilesDir(), "database/XpressOffice.db").exists());
    }

    /**
     * findViewById is generic, so the result is typed as TextView for getTypeface; buttons and
     * edit texts are TextView subclasses.
     */
    private static TextView view(android.app.Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void widgetsTakeTheirTypeface() {
        LoginActivty login = Robolectric.buildActivity(LoginActivty.class).setup().get();
        // assertSame requires the exact shared Typeface instance held by FontTypefaces, not an
        // equal one.
        assertSame(FontTypefaces.defaultTypeface, view(login, R.id.etUserName).getTypeface());
        assertSame(FontTypefaces.firstAlternateTypeface, view(login, R.id.btnLogin).getTypeface());
        assertSame(FontTypefaces.secondAlternateTypeface, view(login, R.id.tvLoginHeading1).getTypeface());

        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        assertSame(FontTypefaces.thirdAlternateTypeface, view(info, R.id.tvVersion).getTypeface());
        assertSame(FontTypefaces.fourthAlternateTypeface, view(info, R.id.tvDeviceNo).getTypeface());
        // The credit link opens a dialog, and that dialog's close button must get the second
        // alternate typeface too.
        click(info, R.id.tvAppCredit);
        Dialog credits = ShadowDialog.getLatestDialog();
        assertSame(FontTypefaces.secondAlternateTypeface, ((TextView) credits.findViewById(R.id.btn_close)).getTypeface());

        // The attribute selects a typeface by number: 1 gives the first alternate, while an
        // unmapped value such as 7 falls back to the default.
        AttributeSet first = Robolectric.buildAttributeSet().addAttribute(R.attr.fontTypeface, "1").build();
        assertSame(FontTypefaces.firstAlternateTypeface, new MyCheckBox(app, first).getTypeface());
        AttributeSet unknown = Robolectric.buildAttributeSet().addAttribute(R.attr.fontTypeface, "7").build();
        assertSame(FontTypefaces.defaultTypeface, new MyCheckBox(app, unknown).getTypeface());
    }
}
