/*
 * Exercises the device registration screen against the IMS replacement. It covers reaching the
 * screen from the login screen's info link, the version and device number it shows, the outcome of
 * registering each stub user id, the replace-device request and how it is queued, and the credits
 * dialog. Each registration goes through register, which types the id, taps the button and returns
 * the dialog that appears.
 */
package in.dordetor.ecplxpressoffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import in.dordetor.ecplxpressoffice.activity.InfoActivity;
import in.dordetor.ecplxpressoffice.activity.LoginActivty;

public class InfoActivityTest extends ImsTestBase {

    private InfoActivity info;

    /**
     * Returns the newest dialog after idling, so it is the one this click opened.
     */
    private AlertDialog register(String userId) {
        ((EditText) info.findViewById(R.id.etname)).setText(userId);
        click(info, R.id.btnRegisterDevice);
        return latestAlert();
    }

    private static String title(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    private static String firstReason(AlertDialog dialog) {
        return (String) ((Spinner) dialog.findViewById(R.id.spReplaceDevice_reason)).getSelectedItem();
    }

    @Test
    public void registrationFromLoginReplacesTheUsersDevice() {
        LoginActivty login = Robolectric.buildActivity(LoginActivty.class).setup().get();
        click(login, R.id.tvInfo);
        info = nextActivity(InfoActivity.class);
        assertEquals("Version 1.0", ((TextView) info.findViewById(R.id.tvVersion)).getText().toString());
        // The device number is the Android ID set by ImsTestBase, shown in upper case.
        assertEquals(DEVICE_ID.toUpperCase(), ((TextView) info.findViewById(R.id.tvDeviceNo)).getText().toString());

        AlertDialog replace = register("meera");
        assertEquals("The usename 'meera' is linked with another device, do you want to replace it with this one?",
                ((TextView) replace.findViewById(R.id.tvAlertMsg)).getText().toString());
        // The reason spinner's first entry differs by user, as registrationOutcomes shows for ravi
        // and meera.
        assertEquals("Got a new phone", firstReason(replace));
        replace.findViewById(R.id.tvAlertReplace).performClick();

        assertEquals("Request sent", title(latestAlert()));
        // Sending the request sets the first-installation preference to true.
        assertEquals("true", app.getSharedPreferences("FirstInstallation", Context.MODE_PRIVATE).getString("IsAppInstalled", ""));

        // A second request for the same user is refused as already queued.
        register("meera").findViewById(R.id.tvAlertReplace).performClick();
        assertEquals("Your request is already in queue.", alertMessage());
    }

    @Test
    public void registrationOutcomes() {
        info = Robolectric.buildActivity(InfoActivity.class).setup().get();

        assertEquals("This device is now registered to you.", ((TextView) register("asha").findViewById(android.R.id.message)).getText().toString());
        // Registering asha again, once the device is hers, needs no action.
        assertEquals("No action needed", title(register("asha")));
        assertEquals("Phone handed over to me", firstReason(register("ravi")));
        assertEquals("Swap phones with a colleague", firstReason(register("meera")));

        AlertDialog unknown = register("nobody");
        assertEquals("Error", title(unknown));
        assertEquals("No user found with this user id.", alertMessage());
        // A lone space counts as no name and gets the empty-name prompt.
        assertEquals("Please enter Username", ((TextView) register(" ").findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void creditTextOpensCredits() {
        info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        click(info, R.id.tvAppCredit);
        // Credits open as a dialog with a close button.
        Dialog credits = ShadowDialog.getLatestDialog();
        assertTrue(credits.isShowing());
        assertNotNull(credits.findViewById(R.id.btn_close));
    }
}
