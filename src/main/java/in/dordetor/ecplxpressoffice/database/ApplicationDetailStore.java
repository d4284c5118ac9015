/*
 * Keeps a per-user list of app entries in a local SQLite table and maps its rows to and from
 * ApplicationDetail objects, where a row is found by package plus user id. open() must run before
 * any read or write, because those methods all use the database field it sets, and close()
 * releases it. saveDetail inserts a new row with visibility and order, or updates an existing row
 * and leaves those two columns alone, while updateVisibilityAndOrder changes only those two. Reads
 * return rows sorted by AppOrder, and the KPI list is kept as one Gson JSON string. The nested
 * helper puts the file in the app's database subdirectory and rebuilds the table on a version
 * change.
 */
package in.dordetor.ecplxpressoffice.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.dordetor.ecplxpressoffice.model.ApplicationDetail;
import in.dordetor.ecplxpressoffice.model.KPIValues;
import in.dordetor.ecplxpressoffice.util.CommonMethods;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Manages a local database for application detail data.
 */

public class ApplicationDetailStore {
    // Database fields
    private SQLiteDatabase database;
    /**
     * Used only by open() to build the helper, so it must stay valid for as long as open() may be
     * called.
     */
    private Context mContext;

    public ApplicationDetailStore(Context context) {
        this.mContext = context;
    }

    /**
     * Builds the column map used by both branches of saveDetail. With withVisibilityAndOrder
     * false, the visibility and order keys are absent from the map, so an update leaves the stored
     * values as they are. saveDetail passes true only on insert, so a new row gets the caller's
     * visibility and order, and a later save of the same package keeps whatever order the user has
     * set since.
     */
    private ContentValues toContentValues(ApplicationDetail applicationDetail, boolean withVisibilityAndOrder) {
        ContentValues values = new ContentValues();

        values.put(AppDetailsDbHelper.COLUMN_APP_COLOR_CODE, applicationDetail.getAppColorCode());
        values.put(AppDetailsDbHelper.COLUMN_APP_ICON_URL, applicationDetail.getAppIconURL());
        values.put(AppDetailsDbHelper.COLUMN_APP_LAUNCHER_SCREEN, applicationDetail.getAppLauncherScreen());
        values.put(AppDetailsDbHelper.COLUMN_APP_NAME, applicationDetail.getAppName());
        values.put(AppDetailsDbHelper.COLUMN_APP_PACKAGE, applicationDetail.getAppPackage());
        values.put(AppDetailsDbHelper.COLUMN_APP_SIZE, applicationDetail.getAppSize());
        values.put(AppDetailsDbHelper.COLUMN_APP_URL, applicationDetail.getAppURL());
        values.put(AppDetailsDbHelper.COLUMN_APP_VERSION_CODE, applicationDetail.getAppVersionCode());
        values.put(AppDetailsDbHelper.COLUMN_APP_VERSION_NAME, applicationDetail.getAppVersionName());
        // The list is stored as JSON text, and loadApplicationDetails reads it back with a
        // TypeToken for List<KPIValues>, so the element type on both sides must match.
        values.put(AppDetailsDbHelper.COLUMN_KPI_VALUE, (new Gson()).toJson(applicationDetail.getKPI()));
        values.put(AppDetailsDbHelper.COLUMN_APP_DESCRIPTION, applicationDetail.getAppDescription());

        values.put(AppDetailsDbHelper.COLUMN_USER_ID, applicationDetail.getUserId());

        if (withVisibilityAndOrder) {
            values.put(AppDetailsDbHelper.COLUMN_APP_VISIBLE, applicationDetail.getAppVisibility());
            values.put(AppDetailsDbHelper.COLUMN_APP_ORDER, applicationDetail.getAppOrder());
        }

        return values;
    }

    /**
     * Reads the user id from the "Config" preferences, falling back to "" when it is missing. When
     * visibleOnly is true, only rows marked visible with "1" are returned. Results are sorted by
     * AppOrder ascending, and an empty match gives an empty list, never null.
     */
    public ArrayList<ApplicationDetail> loadApplicationDetails(Activity activity, boolean visibleOnly) {
        String user_id = activity.getSharedPreferences("Config", Context.MODE_PRIVATE).getString("UserId", "");
        Log.e("UserID From SP :", "" + user_id);

        ArrayList<ApplicationDetail> applicationDetails = new ArrayList<>();
        Cursor cursor;

        if (visibleOnly) {

            // Visibility is a TEXT column, so the filter compares against the string "1" and not
            // the number 1.
            String whereClause = (AppDetailsDbHelper.COLUMN_APP_VISIBLE + " = ? AND ") + (AppDetailsDbHelper.COLUMN_USER_ID + " = ?");
            String[] whereArgs = new String[]{"1", user_id};

            cursor = database.query(AppDetailsDbHelper.TABLE_NAME, null, whereClause, whereArgs, null, null, AppDetailsDbHelper.COLUMN_APP_ORDER + " ASC");

        } else {
            String whereClause = AppDetailsDbHelper.COLUMN_USER_ID + " = ?";
            String[] whereArgs = new String[]{user_id};

            cursor = database.query(AppDetailsDbHelper.TABLE_NAME, null, whereClause, whereArgs, null, null, AppDetailsDbHelper.COLUMN_APP_ORDER + " ASC");
        }
        Log.e("Cursor Count", cursor.getCount() + "");

        Gson gson = new Gson();

        // moveToFirst returns false on an empty cursor, so the loop is skipped and the empty list
        // is returned.
        if (cursor.moveToFirst()) {
            do {
                ApplicationDetail applicationDetail = new ApplicationDetail();
                // The query passed a null projection, so every column is present, and each one is
                // found by name. That means column order in the table does not matter here.
                applicationDetail.setID(cursor.getInt(cursor.getColumnIndex(AppDetailsDbHelper.COLUMN_ID)));
                applicationDetail.setAppColorCode(cursor.getString(cursor.getColumnIndex(AppDetailsDbHelper.COLUMN_APP_COLOR_CODE)));
                applicationDetail.setAppIconURL(cursor.getString(cursor.getColumnIndex(AppDetailsDbHelper.COLUMN_APP_ICON_URL)));
                applicationDetail.setAppLauncherScreen(cursor.getString(cursor.getColumnIndex(AppDetailsDbHelper.COLUMN_APP_LAUNCHER_SCREEN)));
                applicationDetail.setAppName(cursor.getString(cursor.getColumnIndex(AppDetailsDbHelper.COLUMN_APP_NAME)));
                applicationDetail.setAppPackage(cursor.getString(cursor.getColumnIndex(AppDetailsDbHelper.COLUMN_APP_PACKAGE)));
                applicationDetail.setAppSize(cursor.getString(cursor.getColumnIndex(AppDetailsDbHelper.COLUMN_APP_SIZE)));
                applicationDetail.setAppURL(cursor.getString(cursor.getColumnIndex(AppDetailsDbHelper.COLUMN_APP_URL)));
                applicationDetail.setAppVersionCode(cursor.getString(cursor.getColumnIndex(AppDetailsDbHelper.COLUMN_APP_VERSION_CODE)));
                applicationDetail.setAppVersionName(cursor.getString(cursor.getColumnIndex(AppDetailsDbHelper.COLUMN_APP_VERSION_NAME)));
                applicationDetail.setKPI(gson.fromJson(cursor.getString(cursor.getColumnIndex(AppDetailsDbHelper.COLUMN_KPI_VALUE)), new TypeToken<List<KPIValues>>() {
                }.getType()));
                applicationDetail.setAppDescription(cursor.getString(cursor.getColumnIndex(AppDetailsDbHelper.COLUMN_APP_DESCRIPTION)));

                applicationDetail.setUserId(cursor.getString(cursor.getColumnIndex(AppDetailsDbHelper.COLUMN_USER_ID)));

                applicationDetail.setAppVisibility(cursor.getString(cursor.getColumnIndex(AppDetailsDbHelper.COLUMN_APP_VISIBLE)));
                applicationDetail.setAppOrder(cursor.getInt(cursor.getColumnIndex(AppDetailsDbHelper.COLUMN_APP_ORDER)));

                applicationDetails.add(applicationDetail);
            } while (cursor.moveToNext());
        }

        // All values have already been copied into plain objects, so the list stays usable after
        // the cursor is closed.
        cursor.close();
        return applicationDetails;
    }

    /**
     * The Order argument is written instead of the object's own order, while visibility comes from
     * the object. The row is matched by package plus user id. If nothing matches, no row changes
     * and nothing is inserted, and the row count from update is not checked.
     */
    public void updateVisibilityAndOrder(ApplicationDetail applicationDetail, int Order) {
        ContentValues values = new ContentValues();

        values.put(AppDetailsDbHelper.COLUMN_APP_VISIBLE, applicationDetail.getAppVisibility());
        values.put(AppDetailsDbHelper.COLUMN_APP_ORDER, Order);

        Log.e("Updated DATA :", values.toString());

        String whereClause = (AppDetailsDbHelper.COLUMN_APP_PACKAGE + " = ?") + " AND " + (AppDetailsDbHelper.COLUMN_USER_ID + " = ?");
        String[] whereArgs = new String[]{applicationDetail.getAppPackage(), applicationDetail.getUserId()};

        database.update(AppDetailsDbHelper.TABLE_NAME, values, whereClause, whereArgs);
    }

    /**
     * Fills only AppOrder on each returned object, and all other fields keep their defaults. The
     * user id is passed in here rather than read from preferences. For example, stored orders 3, 1
     * and 2 give three objects with orders 1, 2 and 3.
     */
    public ArrayList<ApplicationDetail> loadOrdersForUser(String user_id) {

        ArrayList<ApplicationDetail> applicationDetails = new ArrayList<>();

        String whereClause = AppDetailsDbHelper.COLUMN_USER_ID + " = ?";
        String[] whereArgs = new String[]{user_id};

        Cursor cursor = database.query(AppDetailsDbHelper.TABLE_NAME, null, whereClause, whereArgs, null, null, AppDetailsDbHelper.COLUMN_APP_ORDER + " ASC");

        Log.e("Cursor Count", cursor.getCount() + "");

        if (cursor.moveToFirst()) {
            do {
                ApplicationDetail applicationDetail = new ApplicationDetail();
                applicationDetail.setAppOrder(cursor.getInt(cursor.getColumnIndex(AppDetailsDbHelper.COLUMN_APP_ORDER)));

                applicationDetails.add(applicationDetail);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return applicationDetails;
    }

    /**
     * Counts the rows that already exist for this package and user id. A count of 0 leads to an
     * insert. Any count of 1 or more leads to an update, and that update applies to every matching
     * row.
     */
    public void saveDetail(ApplicationDetail applicationDetail) {
        String whereClause = (AppDetailsDbHelper.COLUMN_APP_PACKAGE + " = ?") + " AND " + (AppDetailsDbHelper.COLUMN_USER_ID + " = ?");
        String[] whereArgs = new String[]{applicationDetail.getAppPackage(), applicationDetail.getUserId()};

        Cursor cursor = database.query(AppDetailsDbHelper.TABLE_NAME, null, whereClause, whereArgs, null, null, null);

        int count = cursor.getCount();
        Log.e("Cursor Count", " " + count);
        // The cursor is only needed for its count, so it is closed before the insert or update
        // runs.
        cursor.close();

        if (count < 1) {
            database.insert(AppDetailsDbHelper.TABLE_NAME, null, toContentValues(applicationDetail, true));
        } else {
            Log.e("Database ", "is updated...!");
            database.update(AppDetailsDbHelper.TABLE_NAME, toContentValues(applicationDetail, false), whereClause, whereArgs);
        }
    }

    /**
     * Removes every row with this package and user id. If no row matches, nothing is deleted and
     * no error is raised.
     */
    public void deleteDetail(ApplicationDetail applicationDetail) {
        String whereClause = (AppDetailsDbHelper.COLUMN_APP_PACKAGE + " = ?") + " AND " + (AppDetailsDbHelper.COLUMN_USER_ID + " = ?");
        String[] whereArgs = new String[]{applicationDetail.getAppPackage(), applicationDetail.getUserId()};
        database.delete(AppDetailsDbHelper.TABLE_NAME, whereClause, whereArgs);
    }

    public void open() {
        // Each call makes a new helper. getWritableDatabase creates the file and runs onCreate on
        // the first open, or runs onUpgrade when the stored version is lower.
        database = new AppDetailsDbHelper(mContext).getWritableDatabase();
    }

    public void close() {
        // The null and isOpen checks make calling this before open(), or twice in a row, a no-op.
        if (database != null && database.isOpen())
            database.close();
    }

    /**
     * Defines the table with an autoincrement _id key. Visibility is stored as TEXT and order as
     * INTEGER, which matches how the outer class writes and reads them.
     */
    public static class AppDetailsDbHelper extends SQLiteOpenHelper {
        private static final String TABLE_NAME = "app_details_table";
        private static final String COLUMN_ID = "_id";
        private static final String COLUMN_APP_COLOR_CODE = "AppColorCode";
        private static final String COLUMN_APP_ICON_URL = "AppIconURL";
        private static final String COLUMN_APP_LAUNCHER_SCREEN = "AppLauncherScreen";
        private static final String COLUMN_APP_NAME = "AppName";
        private static final String COLUMN_APP_PACKAGE = "AppPackage";
        private static final String COLUMN_APP_SIZE = "AppSize";
        private static final String COLUMN_APP_URL = "AppURL";
        private static final String COLUMN_APP_VERSION_CODE = "AppVersionCode";
        private static final String COLUMN_APP_VERSION_NAME = "AppVersionName";
        private static final String COLUMN_KPI_VALUE = "KPIValues";
        private static final String COLUMN_APP_DESCRIPTION = "AppText";
        private static final String COLUMN_APP_VISIBLE = "IsAppVisible";
        private static final String COLUMN_APP_ORDER = "AppOrder";

        private static final String COLUMN_USER_ID = "UserId";
        private static final String DATABASE_NAME = "XpressOffice_AppDetailsDB";
        /**
         * Raising this number triggers onUpgrade on the next open, and onUpgrade discards every
         * stored row.
         */
        private static final int DATABASE_VERSION = 2;
        // Database creation sql statement
        private static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( "
                + COLUMN_ID + " INTEGER PRIMARY KEY " + "  AUTOINCREMENT NOT NULL," + COLUMN_APP_COLOR_CODE + " TEXT" + ","
                + COLUMN_APP_ICON_URL + " TEXT" + "," + COLUMN_APP_LAUNCHER_SCREEN + " TEXT" + "," + COLUMN_APP_NAME + " TEXT" + "," + COLUMN_APP_PACKAGE + " TEXT" + "," + COLUMN_APP_SIZE + " TEXT" + "," + COLUMN_APP_URL + " TEXT" + "," + COLUMN_APP_VERSION_CODE + " TEXT" + "," + COLUMN_APP_VERSION_NAME + " TEXT" + "," + COLUMN_KPI_VALUE + " TEXT" + "," + COLUMN_APP_DESCRIPTION + " TEXT" + "," + COLUMN_USER_ID + " TEXT" + "," + COLUMN_APP_VISIBLE + " TEXT" + "," + COLUMN_APP_ORDER + " INTEGER" + " )";

        public AppDetailsDbHelper(Context context) {
            // Passes a full file path rather than a bare name, so the database lives in the
            // directory that CommonMethods returns and not in the default database location.
            super(context, new File(CommonMethods.getAppFilesDirectory(CommonMethods.SubDirectory.APP_DATABASE_DIRECTORY, context, true), DATABASE_NAME).toString(), null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            /*
             * This method is called by the Android framework only once when
             * the database is created for the first time
             */
            db.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            /*
             * This method is called by the Android framework when the
             * DATABASE_VERSION is increased
             */
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            // Recreates the empty table after the drop, so the stored rows from the old version
            // are lost.
            onCreate(db);
        }
    }
}
