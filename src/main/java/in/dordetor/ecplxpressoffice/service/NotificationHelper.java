/*
 * Builds and posts Android notifications from a title, a body, a time string and an Intent.
 * sendNotification returns early for an empty body or a null intent. Otherwise it picks an icon
 * from words in the title, wraps the intent in a PendingIntent and chooses a style: a big-picture
 * notification when an image URL downloads, or a big-text one otherwise. The four-argument
 * overload passes no image URL, so it always takes the big-text path and also plays the app's own
 * sound. Only the big-picture path uses the time string, through parseDateToMillis.
 */
package in.dordetor.ecplxpressoffice.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import in.dordetor.ecplxpressoffice.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class NotificationHelper {

    /**
     * Used for resources, system services and pending intents on every path.
     */
    private Context mContext;

    public NotificationHelper(Context context) {
        this.mContext = context;
    }

    /**
     * The later setWhen with the parsed time overrides the earlier setWhen(0L). The large icon is
     * decoded from the same drawable as the small icon.
     */
    private void showBigPictureNotification(Bitmap bitmap, NotificationCompat.Builder mBuilder, int mIcon, String title, String messageBody, String timeStamp, PendingIntent resultPendingIntent, Uri alarmSound) {
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(title);
        // The summary strips HTML tags from the body, while the content text set below keeps the
        // raw body.
        bigPictureStyle.setSummaryText(Html.fromHtml(messageBody).toString());
        bigPictureStyle.bigPicture(bitmap);
        Notification notification = mBuilder.setSmallIcon(mIcon).setTicker(title).setWhen(0L).setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(resultPendingIntent)
                .setSound(alarmSound)
                .setStyle(bigPictureStyle)
                .setWhen(parseDateToMillis(timeStamp))
                .setSmallIcon(mIcon)
                .setLargeIcon(BitmapFactory.decodeResource(this.mContext.getResources(), mIcon))
                .setContentText(messageBody)
                .build();
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 101 makes each picture notification replace the one shown before it.
        notificationManager.notify(101, notification);
    }

    /**
     * timeStamp is not read here, so the notification time stays at 0.
     */
    private void showBasicNotification(NotificationCompat.Builder mBuilder, int icon, String title, String messageBody, String timeStamp, PendingIntent resultPendingIntent, Uri alarmSound) {
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(messageBody);
        Notification notification = mBuilder.setTicker(title)
                .setWhen(0L)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(resultPendingIntent)
                .setSound(alarmSound)
                .setStyle(bigText)
                .setColor(ContextCompat.getColor(mContext, android.R.color.darker_gray))
                .setSmallIcon(icon)
                .setContentText(messageBody)
                .build();
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // A random id lets each text notification stay beside earlier ones instead of replacing
        // them.
        notificationManager.notify(new Random().nextInt(), notification);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device time zone into epoch milliseconds. On a
     * ParseException it prints the trace and returns 0. The formatter is lenient by default, so an
     * out-of-range field such as minute 75 rolls into the next hour instead of failing.
     */
    public static long parseDateToMillis(String notificationTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            Date date = formatter.parse(notificationTime);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void sendNotification(String title, String messageBody, String timeStamp, Intent notificationIntent) {
        // Passing no image URL sends every call down the plain-text branch.
        this.sendNotification(title, messageBody, timeStamp, notificationIntent, null);
    }

    public void sendNotification(String title, String messageBody, String timeStamp, Intent notificationIntent, String imageUrl) {
        if (TextUtils.isEmpty(messageBody))
            return;
        int mIcon = R.drawable.ic_launcher;
        // "TimeSheet" is tested first, so a title that contains both words gets the timesheet
        // icon.
        if (title.contains("TimeSheet")) {
            mIcon = R.drawable.ic_timesheet;
        } else if (title.contains("Error")) {
            mIcon = R.drawable.ic_ims_app;
        }
        if (notificationIntent != null) {
            // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier pending intent that
            // matches this one and creates a new one.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this.mContext, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this.mContext);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            Bitmap bitmap;
            if (!TextUtils.isEmpty(imageUrl)) {
                // A URL of four characters or fewer, or one that WEB_URL does not match, results
                // in no notification being posted.
                if (imageUrl.length() > 4 && Patterns.WEB_URL.matcher(imageUrl).matches()) {
                    bitmap = downloadBitmap(imageUrl);
                    if (bitmap != null) {
                        showBigPictureNotification(bitmap, mBuilder, mIcon, title, messageBody, timeStamp, resultPendingIntent, alarmSound);
                    } else {
                        // When the download fails, the text notification is posted but the extra
                        // sound is not played.
                        showBasicNotification(mBuilder, mIcon, title, messageBody, timeStamp, resultPendingIntent, alarmSound);
                    }
                }
            } else {
                showBasicNotification(mBuilder, mIcon, title, messageBody, timeStamp, resultPendingIntent, alarmSound);
                // The raw sound plays on top of the default notification sound already set on the
                // builder.
                playNotificationSound();
            }
        }
    }


    /**
     * Runs the request on the calling thread. Returns null when an IOException occurs or when the
     * response does not decode as an image.
     */
    public Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        HttpURLConnection connection;
        try {
            URL url1 = new URL(url);
            connection = (HttpURLConnection) url1.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream is = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public void playNotificationSound() {
        try {
            // Points at the raw resource named notification in this app's package. Any exception
            // while loading or playing it is printed and ignored.
            Uri alarmSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.getPackageName() + "/raw/notification");
            Ringtone r = RingtoneManager.getRingtone(mContext, alarmSound);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
