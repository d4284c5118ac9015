/*
 * Stores two separate tables in one SQLite file: reason entries (code, name, type), and version
 * and update flags for applications keyed by application name plus package. open() must run first,
 * because it sets the helper and the writable database that the other methods use. The private
 * read helpers copy cursor rows into model objects inside a transaction on the same database, and
 * they close the cursor in a finally block. open(), getReasonsByType, findReasonCode and
 * saveApplicationDetail synchronize on one static lock shared by all instances, while the other
 * public methods do not. Boolean flags are stored as the text "true" or "false".
 */
package in.dordetor.ecplxpressoffice.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import in.dordetor.ecplxpressoffice.application.WebxImsApplicationData;
import in.dordetor.ecplxpressoffice.model.ApplicationDetail;
import in.dordetor.ecplxpressoffice.model.ReasonModel;
import in.dordetor.ecplxpressoffice.util.CommonMethods;

import java.io.File;
import java.util.ArrayList;

public class ReasonStore {
    /**
     * Static, so it is shared by every ReasonStore. A string literal is interned, so any code that
     * synchronizes on the same literal "dbLock" shares this monitor.
     */
    static String lock = "dbLock";
    private final Context context;
    private SQLiteDatabase database;
    private ReasonDbHelper dbHelper;

    public ReasonStore(Context context) {
        // A null context falls back to the application-wide context, so the helper can still be
        // built.
        if (context == null)
            context = WebxImsApplicationData.getContext();

        this.context = context;
    }

    private ContentValues toReasonValues(ReasonModel reasonModel) {
        ContentValues values = new ContentValues();
        values.put(ReasonDbHelper.COLUMN_CODE, reasonModel.getCode());
        values.put(ReasonDbHelper.COLUMN_NAME, reasonModel.getName());
        values.put(ReasonDbHelper.COLUMN_TYPE, reasonModel.getReasonType());

        return values;
    }

    /**
     * Builds the full row for an insert. Each flag becomes "true" or "false", which
     * readApplicationDetail turns back into a boolean with equalsIgnoreCase.
     */
    private ContentValues toApplicationValues(ApplicationDetail appDetail) {
        ContentValues values = new ContentValues();
        values.put(ReasonDbHelper.COLUMN_APPLICATION_NAME, appDetail.getAppName());
        values.put(ReasonDbHelper.COLUMN_APPLICATION_PACKAGE_NAME, appDetail.getAppPackage());
        values.put(ReasonDbHelper.COLUMN_APPLICATION_VERSION_CODE, appDetail.getAppVersionCode());
        values.put(ReasonDbHelper.COLUMN_APPLICATION_VERSION_NAME, appDetail.getAppVersionName());
        values.put(ReasonDbHelper.COLUMN_APPLICATION_ALLOW_TO_UPDATE, appDetail.isApplicationAllowToUpdate() ? "true" : "false");
        values.put(ReasonDbHelper.COLUMN_APPLICATION_DOWNLOADED_SUCCESSFULLY, appDetail.isApplicationDownloadedSuccessfully() ? "true" : "false");

        return values;
    }

    /**
     * Leaves out name and package, because those two columns form the where key of
     * updateApplicationDetail and so stay unchanged.
     */
    private ContentValues toUpdateValues(ApplicationDetail appDetail) {
        ContentValues values = new ContentValues();
        values.put(ReasonDbHelper.COLUMN_APPLICATION_VERSION_CODE, appDetail.getAppVersionCode());
        values.put(ReasonDbHelper.COLUMN_APPLICATION_VERSION_NAME, appDetail.getAppVersionName());
        values.put(ReasonDbHelper.COLUMN_APPLICATION_ALLOW_TO_UPDATE, appDetail.isApplicationAllowToUpdate() ? "true" : "false");
        values.put(ReasonDbHelper.COLUMN_APPLICATION_DOWNLOADED_SUCCESSFULLY, appDetail.isApplicationDownloadedSuccessfully() ? "true" : "false");

        return values;
    }

    /**
     * Returns an empty list, never null, for an empty cursor, because moveToFirst fails and
     * isAfterLast is then true. The cursor is closed and the transaction ended in finally even if
     * a read throws, so the caller must not use the cursor afterwards.
     */
    private ArrayList<ReasonModel> readReasons(Cursor cursor) {
        ArrayList<ReasonModel> reasonModels = new ArrayList<>();
        database.beginTransaction();

        try {
            int idxCode = cursor.getColumnIndex(ReasonDbHelper.COLUMN_CODE);
            int idxName = cursor.getColumnIndex(ReasonDbHelper.COLUMN_NAME);
            int idxType = cursor.getColumnIndex(ReasonDbHelper.COLUMN_TYPE);

            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                ReasonModel reason = new ReasonModel();

                reason.setCode(cursor.getString(idxCode));
                reason.setName(cursor.getString(idxName));
                reason.setReasonType(cursor.getString(idxType));

                reasonModels.add(reason);
            }

            database.setTransactionSuccessful();
        } finally {
            if (cursor != null)
                cursor.close();

            database.endTransaction();
        }

        return reasonModels;
    }

    /**
     * Returns "" when nothing matches. With several matches, only the first row's code is
     * returned. The cursor is closed either way.
     */
    private String readFirstCode(Cursor cursor) {
        String code = "";

        if (cursor.getCount() > 0) {
            database.beginTransaction();

            try {
                int idxCode = cursor.getColumnIndex(ReasonDbHelper.COLUMN_CODE);
                cursor.moveToFirst();
                code = cursor.getString(idxCode);

                database.setTransactionSuccessful();
            } finally {
                if (cursor != null)
                    cursor.close();

                database.endTransaction();
            }
        } else {
            cursor.close();
        }

        return code;
    }

    /**
     * Walks all matching rows but keeps only the last one, because appDetail is replaced on each
     * pass. No match returns null. For example, two rows with the same name and package return the
     * values of the second row.
     */
    private ApplicationDetail readApplicationDetail(Cursor cursor) {
        ApplicationDetail appDetail = null;

        database.beginTransaction();

        try {

            int idxName = cursor.getColumnIndex(ReasonDbHelper.COLUMN_APPLICATION_NAME);
            int idxPackage = cursor.getColumnIndex(ReasonDbHelper.COLUMN_APPLICATION_PACKAGE_NAME);
            int idxVersionCode = cursor.getColumnIndex(ReasonDbHelper.COLUMN_APPLICATION_VERSION_CODE);
            int idxVersionName = cursor.getColumnIndex(ReasonDbHelper.COLUMN_APPLICATION_VERSION_NAME);
            int idxAllowToUpdate = cursor.getColumnIndex(ReasonDbHelper.COLUMN_APPLICATION_ALLOW_TO_UPDATE);
            int idxDownloadedSuccessfully = cursor.getColumnIndex(ReasonDbHelper.COLUMN_APPLICATION_DOWNLOADED_SUCCESSFULLY);

            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                appDetail = new ApplicationDetail();
                appDetail.setAppName(cursor.getString(idxName));
                appDetail.setAppPackage(cursor.getString(idxPackage));
                appDetail.setAppVersionCode(cursor.getString(idxVersionCode));
                appDetail.setAppVersionName(cursor.getString(idxVersionName));
                // insert and update always write "true" or "false" here, so rows written by this
                // class have a non-null value to compare.
                appDetail.setApplicationAllowToUpdate(cursor.getString(idxAllowToUpdate).equalsIgnoreCase("true"));
                appDetail.setApplicationDownloadedSuccessfully(cursor.getString(idxDownloadedSuccessfully).equalsIgnoreCase("true"));
            }

            database.setTransactionSuccessful();
        } finally {
            if (cursor != null)
                cursor.close();

            database.endTransaction();
        }

        return appDetail;
    }

    /**
     * Projection for the reason queries. Reads look up each index by name, so the order of this
     * array does not matter.
     */
    private String[] reasonColumns() {
        return new String[]{ReasonDbHelper.COLUMN_CODE, ReasonDbHelper.COLUMN_NAME, ReasonDbHelper.COLUMN_TYPE};
    }

    private String[] applicationColumns() {
        return new String[]{ReasonDbHelper.COLUMN_APPLICATION_NAME, ReasonDbHelper.COLUMN_APPLICATION_PACKAGE_NAME, ReasonDbHelper.COLUMN_APPLICATION_VERSION_CODE, ReasonDbHelper.COLUMN_APPLICATION_VERSION_NAME, ReasonDbHelper.COLUMN_APPLICATION_ALLOW_TO_UPDATE, ReasonDbHelper.COLUMN_APPLICATION_DOWNLOADED_SUCCESSFULLY};
    }

    /**
     * Adds a new row on every call without checking for an existing code. Like
     * SQLiteDatabase.insert, it returns the new row id, or -1 on failure.
     */
    public long insertReason(ReasonModel reasonModel) {
        return database.insert(ReasonDbHelper.TABLE_REGISTER_NAME, null, toReasonValues(reasonModel));
    }

    /**
     * Returns null rather than an empty list when no reason has this type, so callers must check
     * for null.
     */
    public ArrayList<ReasonModel> getReasonsByType(String reasonType) {
        ArrayList<ReasonModel> reasonModels = null;

        synchronized (lock) {

            final Cursor cursor = database.query(ReasonDbHelper.TABLE_REGISTER_NAME, reasonColumns(), ReasonDbHelper.COLUMN_TYPE + "= ?", new String[]{reasonType}, null, null, null, null);
            reasonModels = readReasons(cursor);

            // readReasons returns an empty list when nothing matches, which this method then turns
            // into the null result below.
            if (reasonModels != null && reasonModels.size() > 0)
                return reasonModels;
        }

        return null;
    }

    /**
     * Closing the helper closes the database it opened. Before open(), dbHelper is null and this
     * call does nothing.
     */
    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    /**
     * Upsert keyed on application name plus package. It inserts only when the update touched 0
     * rows. Holding the lock stops two callers from both inserting. Failures are logged with their
     * details and swallowed, so the caller is not told.
     */
    public void saveApplicationDetail(ApplicationDetail appDetail) {
        synchronized (lock) {
            try {
                if (updateApplicationDetail(appDetail) == 0) {
                    insertApplicationDetail(appDetail);
                }
            } catch (Exception e) {
                Log.e("Error", "Test Database", e);
            }
        }
    }

    /**
     * No uniqueness check is made here. A direct call can add a second row for the same name and
     * package, and findApplicationDetail then returns the last of those rows.
     */
    public long insertApplicationDetail(ApplicationDetail appDetail) {
        return database.insert(ReasonDbHelper.TABLE_APPLICATION_DETAIL_NAME, null, toApplicationValues(appDetail));
    }

    /**
     * Matches name and package exactly, and returns null when no row matches.
     */
    public ApplicationDetail findApplicationDetail(ApplicationDetail appDetail) {
        final Cursor cursor = database.query(ReasonDbHelper.TABLE_APPLICATION_DETAIL_NAME, applicationColumns(), ReasonDbHelper.COLUMN_APPLICATION_NAME + "=? AND " + ReasonDbHelper.COLUMN_APPLICATION_PACKAGE_NAME + "=?", new String[]{appDetail.getAppName(), appDetail.getAppPackage()}, null, null, null, null);
        return readApplicationDetail(cursor);
    }

    /**
     * Returns the number of rows changed, and saveApplicationDetail treats 0 as meaning that no
     * row exists yet.
     */
    public int updateApplicationDetail(ApplicationDetail appDetail) {
        return database.update(ReasonDbHelper.TABLE_APPLICATION_DETAIL_NAME, toUpdateValues(appDetail), ReasonDbHelper.COLUMN_APPLICATION_NAME + "=? AND " + ReasonDbHelper.COLUMN_APPLICATION_PACKAGE_NAME + "=?", new String[]{appDetail.getAppName(), appDetail.getAppPackage()});
    }

    /**
     * Matches name and type exactly. The result goes through readFirstCode, and the query runs
     * under the shared lock.
     */
    public String findReasonCode(String name, String type) {
        String reasonCode = "";

        synchronized (lock) {
            final Cursor cursor = database.query(ReasonDbHelper.TABLE_REGISTER_NAME, reasonColumns(), ReasonDbHelper.COLUMN_NAME + " =? AND " + ReasonDbHelper.COLUMN_TYPE + "=? ", new String[]{name, type}, null, null, null);
            reasonCode = readFirstCode(cursor);
        }
        return reasonCode;
    }

    /**
     * Locks both the instance and the shared static lock. Each call builds a new helper and
     * replaces both fields. It returns this so that construction and open can be chained.
     */
    public synchronized ReasonStore open() {
        synchronized (lock) {
            dbHelper = new ReasonDbHelper(context);
            database = dbHelper.getWritableDatabase();
            return this;
        }
    }

    public boolean isReasonTableEmpty() {
        Cursor cursor = database.query(ReasonDbHelper.TABLE_REGISTER_NAME, null, null, null, null, null, null);
        // The table counts as empty if the cursor is null or has no rows. All columns are queried
        // only to get the count.
        boolean empty = cursor == null || cursor.getCount() <= 0;

        if (cursor != null)
            cursor.close();
        return empty;
    }

    /**
     * Neither table has a primary key or a unique constraint, so preventing duplicates depends
     * entirely on the upsert logic in the outer class.
     */
    private static class ReasonDbHelper extends SQLiteOpenHelper {

        private static final String TABLE_REGISTER_NAME = "Table_Register_Reason_Details";
        private static final String COLUMN_CODE = "Code";
        private static final String COLUMN_NAME = "Name";
        private static final String COLUMN_TYPE = "ReasonType";
        private static final String DATABASE_NAME = "XpressOffice.db";
        /**
         * Raising this number makes onUpgrade drop both tables, which discards all reasons and all
         * application rows.
         */
        private static final int DATABASE_VERSION = 1;

        // Table Create Statements
        // Reason table create statement
        private static final String TABLE_REGISTER_CREATE =
                "CREATE TABLE " + TABLE_REGISTER_NAME + " (" + COLUMN_CODE + " TEXT, " + COLUMN_NAME + " TEXT, " + COLUMN_TYPE + " TEXT)";

        private static final String TABLE_APPLICATION_DETAIL_NAME = "Table_Application_Detail";
        private static final String COLUMN_APPLICATION_NAME = "ApplicationName";
        private static final String COLUMN_APPLICATION_PACKAGE_NAME = "PackageName";
        private static final String COLUMN_APPLICATION_VERSION_CODE = "VersionCode";
        private static final String COLUMN_APPLICATION_VERSION_NAME = "VersionName";
        private static final String COLUMN_APPLICATION_ALLOW_TO_UPDATE = "IsAllowToUpdate";
        private static final String COLUMN_APPLICATION_DOWNLOADED_SUCCESSFULLY = "IsDownloadedSuccessfully";

        private static final String TABLE_APPLICATION_DETAIL_CREATE =
                "CREATE TABLE " + TABLE_APPLICATION_DETAIL_NAME + " (" + COLUMN_APPLICATION_NAME + " TEXT, " + COLUMN_APPLICATION_PACKAGE_NAME + " TEXT, " + COLUMN_APPLICATION_VERSION_CODE + " TEXT, " + COLUMN_APPLICATION_VERSION_NAME + " TEXT, " + COLUMN_APPLICATION_ALLOW_TO_UPDATE + " TEXT, " + COLUMN_APPLICATION_DOWNLOADED_SUCCESSFULLY + " TEXT)";

        ReasonDbHelper(Context context) {
            // Uses its own file name in the same app database directory, so this database is a
            // separate file from the one ApplicationDetailStore uses.
            super(context, new File(CommonMethods.getAppFilesDirectory(CommonMethods.SubDirectory.APP_DATABASE_DIRECTORY, context, true), DATABASE_NAME).toString(), null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            // Both tables are created together the first time the database file is opened.
            database.execSQL(TABLE_REGISTER_CREATE);
            database.execSQL(TABLE_APPLICATION_DETAIL_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops both tables before onCreate rebuilds them empty, so the reason and application
            // data is lost together.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_REGISTER_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_APPLICATION_DETAIL_NAME);
            onCreate(db);
        }
    }
}
