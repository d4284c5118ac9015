/*
 * Shows the splash layout, asks for the phone-state, network-state and storage-read permissions
 * through Dexter, and moves on only once every one of them is granted. startNextScreen first
 * refreshes the error-log stamp kept in WebxImsApplicationData.imsPrefs. It then routes on the
 * "IsAppInstalled" value in the "FirstInstallation" preferences, either to StartUpAnimActivity1 at
 * once or to LoginActivty after a two-second wait. If a permission is denied,
 * CommonMethods.showPermissionDialog takes over. A return through onActivityResult with code 101
 * checks the permissions again and either continues or asks anew.
 */
package in.dordetor.ecplxpressoffice.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import in.dordetor.ecplxpressoffice.R;
import in.dordetor.ecplxpressoffice.application.WebxImsApplicationData;
import in.dordetor.ecplxpressoffice.util.AssetFileCopier;
import in.dordetor.ecplxpressoffice.util.CommonMethods;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SplashActivity extends AppCompatActivity {

    private void init() {
        TextView tvLoginHeading = findViewById(R.id.tvLoginHeading1);
        tvLoginHeading.setText(Html.fromHtml("<b>Office</b>"));


    }

    /**
     * The Dexter request and the re-check in onActivityResult share this one list, so both test
     * the same three permissions.
     */
    private String[] getRequiredPermissions() {
        return new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
    }

    private void requestPermissions() {
        String[] permissions = getRequiredPermissions();

        Dexter.withActivity(this)
                .withPermissions(permissions)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                        // Continuing the token lets the system prompt appear again instead of
                        // leaving the request paused for a rationale screen.
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // Even one denied permission routes to the permission dialog; the next
                        // screen starts only when the denied list is null or empty.
                        if (report.getDeniedPermissionResponses() != null && report.getDeniedPermissionResponses().size() > 0) {
                            //Open Permission Dialog
                            CommonMethods.showPermissionDialog(SplashActivity.this);
                        } else {
                            //Start next screen
                            startNextScreen();
                        }
                    }
                })
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        // A Dexter error only shows a toast; nothing here retries the request.
                        Toast.makeText(getApplicationContext(), getString(R.string.eror_message), Toast.LENGTH_SHORT).show();
                    }

                })
                .onSameThread()
                .check();
    }

    private void startNextScreen() {
        // The error-log check runs before routing, so it happens on every launch that gets past
        // the permission step.
        checkErrorLogDeletion();

        // An empty or missing "IsAppInstalled" value sends the user to the intro screens.
        final SharedPreferences pref = getSharedPreferences("FirstInstallation", MODE_PRIVATE);
        String appFirstInstall = pref.getString("IsAppInstalled", "");

        if (appFirstInstall.equals("") || appFirstInstall == null) {
            //First Installation: show the start-up screens.
            Intent animIntent1 = new Intent(this, StartUpAnimActivity1.class);
            startActivity(animIntent1);
            // Finishing removes the splash from the back stack, so pressing back on the intro
            // screen does not return here.
            finish();

        } else {
            //Thread for splash screen
            Thread thread = new Thread() {

                @Override
                public void run() {
                    try {
                        synchronized (this) {
                            // The wait is on this local Thread object, so only the 2000 ms timeout
                            // or an interrupt ends it, which keeps the splash on screen for about
                            // two seconds.
                            wait(2000);
                        }
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    } finally {
                        // Because this is in finally, the login screen opens even if the wait is
                        // interrupted.
                        Intent i = new Intent(SplashActivity.this, LoginActivty.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                    }
                }
            };
            thread.start();
        }
    }

    private void checkErrorLogDeletion() {
        // The stored value and today's date must both match the "dd MMM yyyy" pattern below; if
        // either fails to parse, control lands in the catch and the log is left untouched.
        String errorLog = WebxImsApplicationData.imsPrefs.getString("ErrorLogDeletedDate", "");
        String currentDate = new CommonMethods().getCurrentDate();

        if (errorLog.length() > 0) {
            try {
                SimpleDateFormat myFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);

                Date date1 = myFormat.parse(errorLog);
                Date date2 = myFormat.parse(currentDate);
                long diff = date1.getTime() - date2.getTime();
                diff = Math.abs(diff);
                // A day is 86,400,000 ms, so an absolute gap of 864,000,000 ms gives 10 days and
                // clears the log; a gap of exactly 7 days does not, because the test is strictly
                // greater. Math.abs makes a stored date after today count the same as one before
                // it.
                long dayDiff = diff / (1000 * 60 * 60 * 24);

                if (dayDiff > 7) {
                    clearErrorLog();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no stored date the log is cleared now, and the date is stamped.
            clearErrorLog();
        }
    }

    private void clearErrorLog() {
        try {
            AssetFileCopier assetFile = new AssetFileCopier();
            // A failing copy is only logged; the date below is still written, so the next clear
            // waits until more than seven days have passed.
            assetFile.copyAsset(SplashActivity.this, "XpressOffice.jpeg");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // commit writes synchronously, so the new stamp is stored before this method returns and
        // the next screen starts.
        WebxImsApplicationData.imsPrefs.edit().putString("ErrorLogDeletedDate", new CommonMethods().getCurrentDate()).commit();
    }

    @SuppressLint("NewApi")
    private void configureStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor takes effect only when system bar backgrounds are drawn; both
            // calls need API 21, hence the version check.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.anim_background));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 101) {
            String[] permissions = getRequiredPermissions();

            //check if all permissions are granted
            int counter = 0;
            int showRationale = 0;
            for (String p : permissions) {
                // checkSelfPermission returns 0 for granted and -1 for denied, so the sum stays 0
                // only if all three are granted. For example, one denied gives -1, and the
                // permissions are requested again.
                counter += ContextCompat.checkSelfPermission(SplashActivity.this, p);
                showRationale = showRationale == 0 && !ActivityCompat.shouldShowRequestPermissionRationale(this, p) ? 0 : 1;
            }

            if (counter == PackageManager.PERMISSION_GRANTED) {
                startNextScreen();
            } else {
                requestPermissions();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init looks up its views; the permission request goes last
        // so the screen is already showing when it prompts.
        setContentView(R.layout.activity_splash);

        configureStatusBar();
        init();
        requestPermissions();
    }
}
