/*
 * Groups static helpers used across the app for network and device queries, unit conversion,
 * dialogs, storage folders, JSON checks, image loading and the messaging token. The token is kept
 * under "fcm_token" in WebxImsApplicationData.rememberMePrefs; storeFcmToken writes it and
 * getFcmToken reads it. The two storage-folder methods share one scheme: each picks a base folder
 * from the storage state and the deleteFile flag, then appends a SubDirectory name.
 * clearLoginPreferences and getCurrentDate are instance methods and need an object. The rest are
 * static and keep no state of their own.
 */
package in.dordetor.ecplxpressoffice.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import in.dordetor.ecplxpressoffice.R;
import in.dordetor.ecplxpressoffice.application.WebxImsApplicationData;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CommonMethods {

    /**
     * Files And Folders Name
     */
    public enum SubDirectory {
        /**
         * Each constant carries a folder name that toString returns, and the folder methods append
         * that name to their base path.
         */
        APP_APPLICTTION_DIRECTORY
                ("application"),
        APP_IMAGE_DIRECTORY
                ("userprofile"),
        APP_DATABASE_DIRECTORY
                ("database"),
        APP_LOG_DIRECTORY
                ("log");
        private final String subDirectoryName;

        SubDirectory(String subDirectoryName) {
            this.subDirectoryName = subDirectoryName;
        }

        @Override
        public String toString() {
            return this.subDirectoryName;
        }
    }


    public static boolean isNetworkAvailable(Context context) {
        // Any active network counts, even one that is still connecting, because only null is
        // tested.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Converts device independent pixel to device pixels
     *
     * @return Integer
     */
    public static int dpToPx(float dp, Context context) {
        // The value is scaled by screen density and then truncated: 10 dp at a density of 2.625 is
        // 26.25, which is returned as 26.
        float fpixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        return (int) fpixels;
    }

    /**
     * Gives the dialog no title and a transparent background and places it at the bottom,
     * offset by the given margin.
     */
    public static Dialog applyDialogLayout(Dialog dialog, int height, int width, int axis, int margin) {

        Window window = dialog.getWindow();
        // Without a window, the dialog is returned unchanged.
        if (window == null) return dialog;

        Context context = dialog.getContext();
        RelativeLayout content = new RelativeLayout(context);
        content.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The no-title feature must be requested before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // An empty wrap-content layout becomes the dialog's only content.
        dialog.setContentView(content);

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int gravity = Gravity.BOTTOM;
        window.setGravity(gravity);
        WindowManager.LayoutParams params = window.getAttributes();
        // With bottom gravity, y raises the window from the bottom edge; a margin of 40 leaves 40
        // pixels below it.
        params.y = margin;
        window.setAttributes(params);
        return dialog;
    }


    /**
     * Converts scaled pixel to device pixels
     *
     * @return Integer
     */
    public static int spToPx(float sp, Context context) {
        // Unlike dpToPx, the scale follows the user's font-size setting as well as density. The
        // result is truncated.
        float fpixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
        return (int) fpixels;
    }


    @SuppressLint("NewApi")
    public static File getAppFilesDirectory(SubDirectory subDirectory, Context context, boolean deleteFile) {
        File appDir = null;
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Without shared storage the folder is kept in the app's own storage.
            File sdExt = new File(context.getFilesDir(), subDirectory == null ? "" : subDirectory.toString());
            if (!sdExt.exists())
                sdExt.mkdirs();

            sdExt.setReadable(true);
            sdExt.setWritable(true);
            return sdExt;
        } else {
            if (deleteFile)
                appDir = new File(context.getExternalFilesDir(null) + "/" + context.getResources().getString(R.string.app_name));
            else
                appDir = context.getFilesDir();
            // Returns null when the base folder or the subfolder can be neither found nor created.
            if (appDir != null && (appDir.exists() || appDir.mkdirs())) {
                if (subDirectory != null) {
                    appDir = new File(appDir, subDirectory.toString());
                    if (!appDir.exists() && !appDir.mkdirs()) {
                        appDir = null;
                    }
                }
            } else {
                appDir = null;
            }
        }

        return appDir;
    }

    /**
     * A missing key gives null instead of an exception.
     */
    public static String getJsonString(JSONObject object, String key) {
        String result;
        try {
            result = object.getString(key);
        } catch (JSONException je) {
            result = null;
        }
        return result;
    }

    public static void showAlertDialog(Context context, String title, String message, String positiveButtonText) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // The dialog is not cancelable, so back presses and outside taps leave it open; only the
        // button closes it.
        builder.setCancelable(false);
        builder.setMessage(message)
                .setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int return_value) {
                        dialog.cancel();
                    }
                });

        builder.show();

    }


    public static void loadImage(String url, Context context, ImageView imgView) {

        // The global loader is initialised again on every call. Disk caching follows the
        // KEY_SETTING_IMAGE_CACHE flag in the PREF_TAG preferences and is off when the flag is
        // unset.
        ImageLoader imgLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
        imgLoader.init(config);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading)
                .showImageForEmptyUri(R.drawable.image_not_availabl)
                .showImageOnFail(R.drawable.error_downloading_icon)
                .resetViewBeforeLoading(true)
                .cacheOnDisc(context.getSharedPreferences("PREF_TAG", Context.MODE_PRIVATE).getBoolean("KEY_SETTING_IMAGE_CACHE", false))
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
        imgLoader.displayImage(url, imgView, options, null);
    }

    public static boolean isPackageInstalled(Activity activity, String packageName) {
        PackageManager pm = activity.getPackageManager();
        boolean installed = false;
        try {
            // The lookup throws NameNotFoundException for a missing package, which becomes false.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }


    /**
     * Only object text passes: "{}" gives true, while an array such as "[1]" or a null string
     * gives false.
     */
    public static boolean isValidJson(String myJSONString) {
        boolean valid = false;
        if (myJSONString != null) {
            try {
                new JSONObject(myJSONString);
                valid = true;
            } catch (JSONException e) {
                // not a valid JSON object
            }
        }
        return valid;
    }


    public static void storeFcmToken(String fcmToken) {
        try {
            // If anything throws, including a null preferences field, the trace is printed and the
            // token is not saved.
            WebxImsApplicationData.rememberMePrefs.edit().putString("fcm_token", fcmToken).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Works like getAppFilesDirectory, except that deleteFile true puts the app_name folder at the
     * root of shared external storage.
     */
    public static File getAppStorageDirectory(SubDirectory subDirectory, Context context, boolean deleteFile) {
        File appDir = null;
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Without shared storage the folder is kept in the app's own storage.
            File sdExt = new File(context.getFilesDir(), subDirectory == null ? "" : subDirectory.toString());
            if (!sdExt.exists())
                sdExt.mkdirs();

            sdExt.setReadable(true);
            sdExt.setWritable(true);
            return sdExt;
        } else {
            if (deleteFile)
                appDir = new File(Environment.getExternalStorageDirectory() + "/" + context.getResources().getString(R.string.app_name));
            else
                appDir = context.getFilesDir();
            if (appDir != null && (appDir.exists() || appDir.mkdirs())) {
                if (subDirectory != null) {
                    appDir = new File(appDir, subDirectory.toString());
                    if (!appDir.exists() && !appDir.mkdirs()) {
                        appDir = null;
                    }
                }
            } else {
                appDir = null;
            }
        }

        return appDir;
    }

    public static String getImeiNumber(Activity activity) {
        // Always returns an empty string.
        return "";
    }

    public static String getAndroidId(Activity activity) {
        // Returns the ANDROID_ID value from the secure settings.
        return Settings.Secure.getString(
                activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static void showConnectionError(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Connection Error");
        builder.setMessage("Please connect to the internet to proceed.");
        // The dialog cannot be dismissed except by pressing OK.
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int return_value) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public static void showPermissionDialog(Activity activity) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
        alertBuilder.setTitle("Need Permissions");
        alertBuilder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        alertBuilder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancels the dialog first, then opens this app's details page in the system
                // settings.
                dialog.cancel();
                openAppSettings(activity);
            }
        });
        alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertBuilder.show();
    }

    public static void openAppSettings(Activity activity) {
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        i.setData(uri);
        // The activity receives request code 101 in onActivityResult when the settings screen
        // returns.
        activity.startActivityForResult(i, 101);
    }

    public static double getScreenDiagonalInches(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Each side in inches is its pixel count divided by that axis's dpi. For example, 1080 by
        // 1920 pixels at 400 dpi gives 2.7 and 4.8 inches. That is a diagonal of about 5.51, which
        // doubles to 11.01, rounds to 11 and halves to 5.5.
        float y = dm.heightPixels / dm.ydpi;
        float x = dm.widthPixels / dm.xdpi;

        // rounded to the nearest half inch
        double screenInches = Math.sqrt(x * x + y * y);
        return Math.round(screenInches * 2.0) / 2f;
    }

    /**
     * Reads the mount table and returns the mount point of the last FAT or FUSE
     * storage found, skipping secure and asec mounts.
     */
    private static String getExternalStoragePath() {
        // Stays empty when the mount table cannot be read or no mount line matches.
        String sdCardPath = "";
        // Runs the shell mount command and reads its output line by line.
        Runtime runtime = Runtime.getRuntime();
        Process proc = null;
        try {
            proc = runtime.exec("mount");
        } catch (IOException e) {
            e.printStackTrace();
            return sdCardPath;
        }
        InputStream is = proc.getInputStream();
        InputStreamReader isr = new InputStreamReader(is);
        String line;
        BufferedReader br = new BufferedReader(isr);
        try {
            while ((line = br.readLine()) != null) {
                // Lines that name secure or asec are skipped before the type tests.
                if (line.contains("secure") || line.contains("asec"))
                    continue;
                // Each matching line overwrites the path, so the last match wins. "fat" also
                // matches vfat, and a line containing both words is handled in this branch.
                if (line.contains("fat")) {
                    String columns[] = line.split(" ");
                    if (columns != null && columns.length > 1) {
                        // The second space-separated field is the mount point, so "/dev/block/x
                        // /mnt/sdcard vfat rw" yields "/mnt/sdcard".
                        sdCardPath = columns[1];
                    }
                } else if (line.contains("fuse")) {
                    String columns[] = line.split(" ");
                    if (columns != null && columns.length > 1) {
                        sdCardPath = columns[1];
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The process is destroyed after reading, whether the read ended normally or with an
            // exception.
            proc.destroy();
        }
        return sdCardPath;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getCurrentDateTime() {
        // Uses slashes and the device's default locale. Both calls format the same Date, so the
        // printed and returned strings match.
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date();
        System.out.println(dateFormat.format(date));
        return dateFormat.format(date);
    }

    public static String getFcmToken() {
        String fcmToken = "";
        try {
            // Returns "" when no token is stored or when reading fails.
            fcmToken = WebxImsApplicationData.rememberMePrefs.getString("fcm_token", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fcmToken;
    }

    /**
     * Overwrites the stored login values with empty strings and marks both preference files as
     * logged out, rather than removing the keys. Authority becomes the string "false".
     */
    public void clearLoginPreferences(Context context) {

        try {
            // commit writes synchronously on the calling thread. An exception while editing the
            // first file skips the second file.
            SharedPreferences.Editor editor = context.getSharedPreferences("Config", Context.MODE_PRIVATE).edit();
            editor.putString("RememberType", "LogOut");
            editor.putString("LogInName", "");
            editor.putString("LogInPassWord", "");
            editor.putString("UserId", "");
            editor.putString("UserName", "");
            editor.putString("BranchCode", "");
            editor.putString("BranchName", "");
            editor.putString("Device_ID", "");
            editor.putString("Location", "");
            editor.putString("Authority", "false");
            editor.putString("Radius", "");
            editor.putBoolean("XpressOfficeRunning", false);
            editor.putString("kpi_details_for_ims_app", "");
            editor.commit(); // Write in disk


            SharedPreferences sharedPreferences1 = context.getSharedPreferences("XpressOffice", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor1 = sharedPreferences1.edit();
            editor1.putString("LogInName", "");
            editor1.putString("LogInPassWord", "");
            editor1.putString("RememberType", "LogOut");
            editor1.commit(); // Write in disk
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getCurrentDate() {
        // The month appears as a short name in the default locale.
        DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
        Date date = new Date();
        System.out.println(dateFormat.format(date));
        return dateFormat.format(date);
    }
}
