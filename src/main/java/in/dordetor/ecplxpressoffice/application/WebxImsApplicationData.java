/*
 * Sets up process-wide state when the application process starts. onCreate stores the application
 * context in a static field, opens two private preference files into static fields, configures the
 * shared image loader and installs a default uncaught-exception handler. That handler calls
 * reportCrash, which writes the stack trace, device build data and package version as a series of
 * appended text fragments, each through saveLog. The static fields stay null until onCreate has
 * run, so code that reads them depends on the Application object being created first.
 */
package in.dordetor.ecplxpressoffice.application;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import in.dordetor.ecplxpressoffice.util.CommonMethods;
import in.dordetor.ecplxpressoffice.util.AssetFileCopier;
import in.dordetor.ecplxpressoffice.util.FontTypefaces;

import java.io.PrintWriter;
import java.io.StringWriter;

public class WebxImsApplicationData extends Application {
	@SuppressLint("StaticFieldLeak")
    private static Context context;
    public static SharedPreferences rememberMePrefs;
    public static SharedPreferences imsPrefs;
    /**
     * Configures the singleton ImageLoader with three worker threads one step below normal
     * priority, served first in first out; the disk cache size depends on a boolean setting, for
     * example true gives FontTypefaces.DISC_CACHE_SIZE and false or a missing key gives 100.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(FontTypefaces.MEMORY_CACHE_LIMIT))
                .memoryCacheSize(FontTypefaces.MEMORY_CACHE_SIZE)
                .memoryCacheSizePercentage(13)
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .discCacheSize(context
                .getSharedPreferences("PREF_TAG", Context.MODE_PRIVATE).getBoolean("KEY_SETTING_IMAGE_CACHE",false) ? FontTypefaces.DISC_CACHE_SIZE : 100)
                .build();
        // The singleton must be initialised before any image is requested through
        // ImageLoader.getInstance().
        ImageLoader.getInstance().init(config);
    }
    /**
     * Appends one fragment to the log file through AssetFileCopier; any exception is printed and
     * swallowed, so one failed write does not stop the rest of a crash report.
     */
    private void saveLog(String message) {
        try {
        	 new AssetFileCopier().appendToFile(context, message, "XpressOffice.jpeg");            
        } catch (Exception error) {
        	error.printStackTrace();
        }
    }
    public static Context getContext() {
        return context;
    }
    public void reportCrash(final Throwable ex) {
        PackageInfo info = null;
        PackageManager manager = getPackageManager();
        try {
            // If the package lookup fails, info stays null and the version lines below write
            // "(null)" instead of throwing.
            info = manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {
        	saveLog(e1.getMessage());
        }
        StringWriter stackTrace = new StringWriter();
        // The full trace, including causes, is rendered into one string so it can be written as a
        // single fragment.
        ex.printStackTrace(new PrintWriter(stackTrace));
        saveLog("APP_EXCEPTION");
        saveLog("Date " + CommonMethods.getCurrentDateTime());
        saveLog("Exception : "+stackTrace.toString());
        // DEVICE INFORMATION
        saveLog("\n------- DEVICE INFORMATION------\n");
        // Labels, values and newlines are appended by separate calls, so they land in the file in
        // call order.
        saveLog("Brand: ");
        saveLog(Build.BRAND);
        saveLog( "\n");
        saveLog("Model: ");
        saveLog(Build.MODEL );
        saveLog( "\n");
        // FIRMWARE
        saveLog("\n---FIRMWARE---\n");
        saveLog("SDK: ");
        saveLog(Build.VERSION.SDK);
        saveLog( "\n");
        saveLog("Release: ");
        saveLog(Build.VERSION.RELEASE);
        saveLog( "\n");
        // VERSION INFORMATION
        saveLog("\n--- VERSION---\n");
        saveLog("Version Code: ");
        saveLog(String.valueOf(info == null ? "(null)" : info.versionCode));
        saveLog("\n");
        saveLog("Version Name: ");
        saveLog(info == null ? "(null)" : info.versionName);
        saveLog("--------------------------------------------");
    }
    @Override
    public void onCreate() {
    	super.onCreate();
        // Stored first so that getContext already works for code run during the rest of start-up.
        context = getApplicationContext();
        rememberMePrefs = getSharedPreferences("RememberMe", Context.MODE_PRIVATE);
    	imsPrefs = getSharedPreferences("RememberForIMS", Context.MODE_PRIVATE);
        initImageLoader(getApplicationContext());
        // The system's handler still runs after the report, so the process ends as it should.
        final Thread.UncaughtExceptionHandler systemHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The previous handler is captured before it is replaced; it can be null when no default
        // was set, and then only the report runs.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
            	reportCrash(ex);
            	if (systemHandler != null)
            		systemHandler.uncaughtException(thread, ex);
            }
        });
    }
}
