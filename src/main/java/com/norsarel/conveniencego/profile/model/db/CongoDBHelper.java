package com.norsarel.conveniencego.profile.model.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.List;
import java.util.Map;

/**
 * Database helper class to manage creating the various tables and upgrading the schema.
 */
public class CongoDBHelper extends SQLiteOpenHelper {

    private static final String TAG = CongoDBHelper.class.getName();
    private int version;
    private CongoTables tables;

    public CongoDBHelper( Context context, int version ) {

        // The database file name is fixed. The version passed here is compared by SQLiteOpenHelper
        // with the stored version to choose between onCreate and onUpgrade.
        super(context, "congo.db", null, version);
        this.version = version;
        // The create statements in onCreate are built for this constructor version, not the
        // version stored on disk.
        tables = CongoTables.getInstance();
    }

    private void execStatements( final SQLiteDatabase database, final List<String> statements ) {

        // A null list is skipped silently, so a table with no steps for a version contributes
        // nothing.
        if( statements != null ) {
            try {
                // Loop through all the statements are passed in and execute them.
                for( final String eachStatement : statements ) {
                    Log.d(TAG, "Executing: " + eachStatement);
                    database.execSQL(eachStatement);
                }
            } catch( final SQLException e ) {
                Log.e(TAG, "Unable to execute statement", e);
                // Rethrowing is what keeps execTransaction from calling setTransactionSuccessful,
                // so the whole step rolls back.
                throw e;
            }
        }
    }

    private void execTransaction( final SQLiteDatabase database, final Map<String, List<String>> statements ) {

        try {
            // Use a transaction in case an error occurs during the statement execution.
            database.beginTransaction();

            // With a null map the transaction is never marked successful, so endTransaction rolls
            // back an empty transaction and the upgrade step does nothing.
            if( statements != null ) {

                // Execute the statements for each table; if at least 1 fails, execStatements() throws an exception back here and
                // the transaction is not marked successful, so it gets rolled back.
                execStatements(database, statements.get("congo_reward"));
                // Only the congo_reward and congo_payment keys are read, in that order. Steps
                // stored under any other key in the map are never executed.
                execStatements(database, statements.get("congo_payment"));

                database.setTransactionSuccessful();
            }
        } finally {
            // This will clean up if an exception occurred.
            database.endTransaction();
        }
    }

    @Override
    public void onCreate( final SQLiteDatabase database ) {

        Log.d(TAG, "Entering onCreate(): " + database.getVersion() + " " + version);

        // Tables are created in a fixed order: reward, profile, then payment. Any SQLException is
        // rethrown after logging, so the open fails rather than leaving a partial schema
        // unnoticed.
        try {
            // Create each table in turn.
            String stmt = tables.getRewardTable(version).getCreateStatement();
            Log.d(TAG, "Creating reward table: "+ stmt);
            database.execSQL( tables.getRewardTable(version).getCreateStatement());

            stmt = tables.getProfileTable(version).getCreateStatement();
            Log.d(TAG, "Creating profile table: "+stmt);
            database.execSQL(stmt);

            stmt = tables.getPaymentTable(version).getCreateStatement();
            Log.d(TAG, "Creating payment table: "+stmt);
            database.execSQL(stmt);

        } catch( final SQLException e ) {
            // Rethrow the error here after logging it out so that we know when something goes wrong here.
            Log.e(TAG, "Error creating the database", e);
            throw e;
        }
    }

    @Override
    public void onUpgrade( final SQLiteDatabase database, final int oldVersion, final int newVersion ) {

        Log.d(TAG, "Entering onUpgrade(): oldVersion = " + oldVersion + ", newVersion = " + newVersion);

        // Automatically rolls through the necessary incremental version changes here instead of piecemeal.
        // The upgrade version will get incremented as each step completes, with the newVersion held static. An unexpected version
        // stops the loop so that it does not run continuously.
        boolean badVersion = false;
        int upgradeVersion = oldVersion;
        // Example: oldVersion 2 and newVersion 5 run upgradeToVersion with 3, then 4, then 5. An
        // oldVersion of 5 or more never enters the loop. An oldVersion outside 1 to 4 hits the
        // default case and stops with no schema change.
        while( ( upgradeVersion < newVersion ) && !badVersion ) {
            Log.i(TAG, "oldVersion = " + oldVersion + ", newVersion = " + newVersion + ", upgradeVersion = " + upgradeVersion);
            switch( upgradeVersion ) {
                case 1:
                    upgradeToVersion(database, 2);
                    upgradeVersion = 2;
                    break;
                case 2:
                    upgradeToVersion(database, 3);
                    upgradeVersion = 3;
                    break;

                case 3:
                    upgradeToVersion(database, 4);
                    upgradeVersion = 4;
                    break;

                case 4:
                    upgradeToVersion(database, 5);
                    upgradeVersion = 5;
                    break;

                // Reaching a version with no case ends the loop instead of repeating forever,
                // because upgradeVersion would otherwise never advance. Supporting a new schema
                // version needs a new case here.
                default:
                    Log.w(TAG, "Unknown version for upgrading, so bailing from the upgrade processing");
                    badVersion = true;
                    break;
            }
        }
    }

    private void upgradeToVersion( final SQLiteDatabase database, final int version ) {

        Log.d(TAG, "Upgrading to version " + version);

        // Pull a collection of SQL statements from the incremental table upgrade collection that will move the database from version x-1 to
        // x.
        final Map<String, List<String>> upgradeSteps = CongoTables.getInstance().getUpgradeStepsByTable(version);
        // Each step runs in its own transaction, so a failure in step N rolls back only step N.
        // Steps that already completed stay applied, and the SQLException from execStatements
        // propagates out of onUpgrade.
        execTransaction(database, upgradeSteps);
    }
}
