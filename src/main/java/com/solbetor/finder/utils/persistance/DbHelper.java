package com.solbetor.finder.utils.persistance;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.crashlytics.android.Crashlytics;
import com.solbetor.finder.utils.LogUtils;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

/**
 *         Helper to perform common DB functions like open/close/
 *           get/save settings
 *         Open-Close will always need to be handled by the owner
 */
public class DbHelper {
    /**
     * Null until open() succeeds; every statement and query method dereferences it without a
     * check, so open() must be called first.
     */
    private SQLiteDatabase database;
    private final CustomSqlLiteHelper sqlHelper;

    private SQLiteStatement insertSettingStatement;
    private SQLiteStatement updateSettingStatement;

    private SQLiteStatement insertVersionStatement;
    private SQLiteStatement updateVersionStatement;

    public DbHelper(Context context) {
        sqlHelper = new CustomSqlLiteHelper(context);
    }


    /**
     * Schema and initial rows come from the bundled asset database copied on first open.
     */
    private class CustomSqlLiteHelper extends SQLiteAssetHelper {
        public CustomSqlLiteHelper(Context context) {
            super(context, "openstoreDb.db", null, 1);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops Settings and lets onCreate rebuild it; stored settings do
            // not survive an upgrade.
            String dropSQL = "DROP TABLE IF EXISTS Settings";

            db.execSQL(dropSQL);

            onCreate(db);
        }
    }

    // Can use this method for individual inserts if needed:
    public boolean saveSetting(String key, int brandId, String data, String className, boolean isArray) {
        // Runs a whole transaction for one row; must not be called while another settings
        // transaction is open on this helper.
        boolean success = true;
        try {
            // Recompiles the insert statement and starts the transaction that endBulkInsert
            // commits.
            beginSettingsInsert();
            success = bindAndInsertSetting(key, brandId, data, className, isArray);
            endBulkInsert();
        } catch(Exception ex) {
            ex.printStackTrace();
            success = false;
        }

        // Return our result
        return success;
    }

    // Can use this method for individual updates if needed:
    public boolean updateSetting(String key, int brandId, String data, String className) {
        // Reuses the insert-transaction setup only to get a transaction; the insert statement
        // compiled there is left unused.
        boolean success = true;
        try {
            beginSettingsInsert();
            success = bindAndUpdateSetting(key, brandId, data, className);
            endBulkInsert();
        } catch(Exception ex) {
            ex.printStackTrace();
            success = false;
        }

        // Return our result
        return success;
    }

    // Prepare the writable db and start transaction
    public void beginSettingsInsert() {
        // Recompiled on every call, replacing the previous statement without closing it.
        String insertSql = buildSettingInsertSql();

        // Prepare our insertSetting statement used in the loop
        insertSettingStatement = database.compileStatement(insertSql);

        // Start a transaction
        database.beginTransaction();
    }

    private String buildSettingInsertSql() {
        StringBuilder builder = new StringBuilder();

        builder.append("insert into ")
                .append("Settings")
                .append(" (")
                .append("name").append(", ")
                .append("brand_id").append(", ")
                .append("value").append(", ")
                .append("type").append(", ")
                .append("is_array")
                .append(") ").append("values (?,?,?,?,?);");

        return builder.toString();
    }

    /**
     * Returns false instead of throwing, so a failed row inside a bulk transaction does not stop
     * the caller's loop or abort the commit.
     */
    public boolean bindAndInsertSetting(String key, int brandId, String data, String className, boolean isArray) {
        boolean success = true;

        try {
            // Reset existing bindings
            insertSettingStatement.clearBindings();

            insertSettingStatement.bindString(1, key);          // index should start at 1
            // brand_id is bound as a double here but as a long in the update and as an integer
            // literal in queries.
            insertSettingStatement.bindDouble(2, brandId);      // index should start at 1
            insertSettingStatement.bindString(3, data);         // index should start at 1
            insertSettingStatement.bindString(4, className);    // index should start at 1
            // SQLite has no boolean type; is_array is stored as 1 or 0.
            insertSettingStatement.bindLong(5, isArray ? 1 : 0);// index should start at 1

            // Run our insert query
            insertSettingStatement.execute();
        } catch(Exception ex) {
            ex.printStackTrace();

            success = false;
        }

        // Return our result
        return success;
    }

    // Apply all changes from the transaction and end it
    public void endBulkInsert() {
        // Must follow a beginSettingsInsert or beginVersionInsert on the same thread;
        // endTransaction without an open transaction throws.
        try {
            // Apply all our allowed changes upon successful completion
            database.setTransactionSuccessful();
        } catch(IllegalStateException e) {
            // Thrown when no transaction is open or it was already marked successful; the finally
            // block still runs.
            LogUtils.d("FinishBulkInsertions Exception", e.toString());
        } finally {
            // If Exception occurs, we dont commit the changes
            // Apply this and all subsequent intermediate changes to database
            database.endTransaction();
        }
    }

    /**
     * Compiled lazily once and reused until the helper is closed.
     */
    public boolean bindAndUpdateSetting(String key, int brandId, String data, String className) {
        boolean success = true;
        try {

            // Prepare our updateSetting statement used in the loop
            if(updateSettingStatement == null) {
                String updateSql = buildSettingUpdateSql();
                updateSettingStatement = database.compileStatement(updateSql);
            }

            // Reset existing bindings
            updateSettingStatement.clearBindings();

            // Bind order follows the SQL: value, type, then name and brand_id in the where clause.
            updateSettingStatement.bindString(1, data);                  // index should start at 1
            updateSettingStatement.bindString(2, className);             // index should start at 1
            updateSettingStatement.bindString(3, key);                   // index should start at 1
            updateSettingStatement.bindLong(4, brandId);                 // index should start at 1

            // Run our update statement query
            updateSettingStatement.execute();
        } catch(Exception ex) {
            ex.printStackTrace();

            success = false;
        }

        // Return our result
        return success;
    }

    /**
     * Returns null when the query throws; the caller owns and must close the returned cursor.
     */
    public Cursor querySetting(String pref, int brandId) {
        Cursor queryCursor = null;
        try {
            // The name is spliced into the SQL as a literal; callers must double single quotes
            // first, as DbWrapper.getSetting does.
            String where = buildSettingWhereClause(pref, brandId);
            queryCursor = database.query(
                    "Settings",
                    new String[]{"_id", "name", "brand_id", "value", "type", "is_array"},
                    where,              // Filter based on:
                    null,               // None
                    null,               // Do not group rows
                    null,               // Do not filter rows
                    null,               // Do not order rows
                    null                // No limit
            );
        } catch(SQLException sqle) {
            LogUtils.d("DB ERROR (SQL)", sqle.toString());

        } catch(NullPointerException npe) {
            LogUtils.d("DB ERROR (NPE)", npe.toString());
        }

        return queryCursor;
    }

    private String buildSettingUpdateSql() {
        StringBuilder builder = new StringBuilder();

        builder.append("update ")
                .append("Settings")
                .append(" set ")
                .append("value").append("=? , ")
                .append("type").append("=?")
                .append(" where ")
                .append("name").append("=").append("?")
                .append(" and ")
                .append("brand_id").append("=").append('?');

        return builder.toString();
    }

    private String buildSettingWhereClause(String pref, int brandId) {
        StringBuilder builder = new StringBuilder();

        // Example: pref "Color", brandId 3 gives name='Color' and brand_id=3.
        builder.append("name").append("=")
                .append("'").append(pref).append("'")
                .append(" and ")
                .append("brand_id").append("=").append(brandId);

        return builder.toString();
    }

    public void beginVersionInsert() {
        // Build our query
        String insertSql = buildVersionInsertSql();

        // Prepare our insertVersion statement used in the loop
        insertVersionStatement = database.compileStatement(insertSql);
        //Start a transaction
        database.beginTransaction();
    }

    /**
     * Needs beginVersionInsert first for the statement to exist and endBulkInsert afterwards to
     * commit.
     */
    public boolean insertVersion(String name, int version) {
        boolean success = true;
        try {
            // Reset existing bindings
            insertVersionStatement.clearBindings();

            insertVersionStatement.bindString(1, name);          // index should start at 1
            insertVersionStatement.bindLong(2, version);    // index should start at 1

            // Run our insert query
            insertVersionStatement.execute();
        } catch(Exception ex) {
            ex.printStackTrace();

            success = false;
        }
        return success;
    }

    private String buildVersionInsertSql() {
        StringBuilder builder = new StringBuilder();

        builder.append("insert into ")
                .append("Versions")
                .append(" (")
                .append("name").append(", ")
                .append("version").append(") ")
                .append("values (?,?);");

        return builder.toString();
    }

    /**
     * Updates every row with this name; no row changes when the name is absent and execute still
     * succeeds.
     */
    public boolean updateVersion(String name, int version) {
        boolean success = true;
        try {

            // Prepare our updateVersion statement used in the loop
            if(updateVersionStatement == null) {
                String updateSql = buildVersionUpdateSql();
                updateVersionStatement = database.compileStatement(updateSql);
            }

            // Reset existing bindings
            updateVersionStatement.clearBindings();

            updateVersionStatement.bindLong(1, version);      // index should start at 1
            updateVersionStatement.bindString(2, name);             // index should start at 1

            // Run our update statement query
            updateVersionStatement.execute();
        } catch(Exception ex) {
            LogUtils.d("updateVersion exception", ex.toString());
            ex.printStackTrace();
            success = false;
        }

        // Return our result
        return success;
    }

    private String buildVersionUpdateSql() {
        StringBuilder builder = new StringBuilder();

        builder.append("update ")
                .append("Versions")
                .append(" set ")
                .append("version").append("=?")
                .append(" where ")
                .append("name").append("=").append("?");

        return builder.toString();
    }

    /**
     * Returns null when no row matches, or 0 when the query fails.
     */
    public Integer getVersion(String name) {
        Integer version = 0;

        Cursor cursor = null;
        try {
            StringBuilder where = new StringBuilder();

            // Quotes are doubled so the name stays inside the SQL literal
            where.append("name").append("=")
                    .append("'").append(String.valueOf(name).replace("'", "''")).append("'");

            cursor = database.query(
                    "Versions",
                    new String[]{"_id", "name", "version"},
                    where.toString(),   // Filter based on:
                    null,               // None
                    null,               // Do not group rows
                    null,               // Do not filter rows
                    null,               // Do not order rows
                    null                // No limit
            );

            // Get data from cursors
            version = null;
            if(cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("version");
                version = cursor.getInt(index);
            }
        } catch (SQLException e){
            Crashlytics.logException(e);
            version = 0;
        } catch(IllegalStateException ise) {
            Crashlytics.logException(ise);
            version = 0;
        }

        // Runs after both catch blocks, so the cursor is closed on the error paths too.
        closeCursor(cursor);

        return version;
    }


    /**
     * Opening may copy the asset database and run onUpgrade; on failure database keeps its earlier
     * value.
     */
    public boolean open() {
        boolean success = true;
        try {
            // Open the database for writing access
            database = sqlHelper.getWritableDatabase();
        } catch(Exception ex) {
            ex.printStackTrace();
            success = false;
        }

        // Return our result
        return success;
    }

    public boolean isOpen() {
        boolean open = false;
        if(database != null)
            open = database.isOpen();

        return open;
    }

    public void close() {
        if(database != null && database.isOpen()) {
            database.close();
        }
        // The update statements belong to the closed database; they are compiled again on use.
        updateSettingStatement = null;
        updateVersionStatement = null;
    }

    /**
     * Reads at most one row to decide emptiness rather than counting the whole table.
     */
    public boolean isSettingsEmpty() {
        boolean empty = true;

        // Prepare our query
        String checkCountQuery = "select * from Settings limit 1";

        // Run our query
        Cursor c = database.rawQuery(checkCountQuery, null);
        if(c != null) {
            // Get and check count on returned cursor
            int count = c.getCount();

            // Now make sure Cursor is closed
            closeCursor(c);

            // If no results, statement is TRUE
            if(count > 0)
                empty = false;
        }

        return empty;
    }

    /**
     * Closes first so the file is not held open while it is deleted; the helper must be reopened
     * before further use.
     */
    public boolean deleteDatabase(Context context) {
        close();
        return context.deleteDatabase("openstoreDb.db");
    }

    private void closeCursor(Cursor c) {
        if(c != null) c.close();
    }
}
