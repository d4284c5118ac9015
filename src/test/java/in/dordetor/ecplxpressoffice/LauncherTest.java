/*
 * Checks that the activity the manifest marks as launcher for this package can be built and shown,
 * and that its layout carries the login heading; it also checks that the application object is a
 * WebxImsApplicationData.
 */
package in.dordetor.ecplxpressoffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import in.dordetor.ecplxpressoffice.application.WebxImsApplicationData;

public class LauncherTest extends ImsTestBase {

    @Test
    public void launcherActivityShowsItsLayout() throws Exception {
        assertTrue(app instanceof WebxImsApplicationData);
        // The test asks the package manager for the launch intent instead of naming a class, so it
        // follows whatever the manifest declares.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Class.forName turns the intent's component name back into a class that buildActivity can
        // create and resume.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertEquals("Office", ((TextView) activity.findViewById(R.id.tvLoginHeading1)).getText().toString());
    }
}
