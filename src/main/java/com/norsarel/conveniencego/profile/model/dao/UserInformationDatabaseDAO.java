/*
 * Keeps user information, an email and an auto-email flag, as rows of congo_profile in the
 * inherited SQLite database, scoped to one company. Saves and updates run in a transaction and
 * also write the company and a lastUpdated timestamp. Reads fetch only _id, email, autoEmail and
 * company, filtered by company. Failures while writing are logged and turn into a null return.
 */
package com.norsarel.conveniencego.profile.model.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.norsarel.conveniencego.congo.model.profile.UserInformation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * User Information Database DAO
 */
public class UserInformationDatabaseDAO extends CongoDatabaseGenericDAO implements UserInformationDAO {
    private static final String TAG = UserInformationDatabaseDAO.class.getName();
    /**
     * Final, so one DAO instance always reads and writes the same company's rows.
     */
    private final String company;

    public UserInformationDatabaseDAO(Context context, String company, int version) {
        super(context, version);
        this.company = company;
    }

    public UserInformationDatabaseDAO(Context context, String company) {
        // Version 5 is passed to the generic database DAO; unlike the payment and reward DAOs, the
        // queries here list their columns directly.
        this(context, company, 5);
    }

    @Override
    public UserInformation saveInformation(UserInformation congoUserInformation) {
        UserInformation savedUserInformation;

        try {
            database.beginTransaction();

            ContentValues values = new ContentValues();
            // The auto-email flag is stored as 1 or 0.
            values.put("email", congoUserInformation.getEmail());
            values.put("autoEmail", (congoUserInformation.isAutoEmail() ? 1 : 0));
            values.put("company", company);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date date = new Date();
            // The timestamp is taken from Calendar at this point and formatted as year-month-day
            // and 24-hour time to the second.
            values.put("lastUpdated", sdf.format(Calendar.getInstance().getTime()));
            // SQLiteDatabase.insert returns -1 instead of throwing on failure, and that value
            // becomes the user id; the passed object itself is updated and returned.
            congoUserInformation.setUserId(database.insert("congo_profile", null, values));
            database.setTransactionSuccessful();
            savedUserInformation = congoUserInformation;
        } catch (Exception e) {
            Log.e(TAG, "Error saving user information", e);
            savedUserInformation = null;
        } finally {
            database.endTransaction();
        }

        return savedUserInformation;
    }

    public void deleteInformation(UserInformation congoUserInformation) {
        // A user id of 0 means nothing is deleted. The delete matches _id alone, not company, and
        // errors are only logged.
        if (congoUserInformation.getUserId() != 0) {
            try {
                database.beginTransaction();
                database.delete("congo_profile", "_id = ?", new String[] {congoUserInformation.getUserId() + ""});
                database.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e(TAG, "Error deleting user information", e);
            } finally {
                database.endTransaction();
            }
        }
    }

    @Override
    public UserInformation updateInformation(UserInformation congoUserInformation) {
        UserInformation savedUserInformation;
        try {
            database.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("email", congoUserInformation.getEmail());
            values.put("autoEmail", (congoUserInformation.isAutoEmail() ? 1 : 0));
            values.put("company", company);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date date = new Date();
            values.put("lastUpdated", sdf.format(Calendar.getInstance().getTime()));
            // The row count from update is ignored, so the object is returned even when no row has
            // its user id.
            database.update("congo_profile", values, "_id = ?", new String[] {congoUserInformation.getUserId() + ""});
            database.setTransactionSuccessful();
            savedUserInformation = congoUserInformation;
        } catch (Exception e) {
            Log.e(TAG, "Error updating user information", e);
            savedUserInformation = null;
        } finally {
            database.endTransaction();
        }

        return savedUserInformation;
    }

    @Override
    public List<UserInformation> getAllInformations() {
        // Only _id, email and autoEmail are mapped onto each object; autoEmail becomes true only
        // for a stored 1.
        String[] columns = {"_id", "email", "autoEmail", "company"};
        Cursor cursor = database.query("congo_profile", columns, "company = ?", new String[] {company}, null, null, null);

        List<UserInformation> userInformationList = new ArrayList<UserInformation>();

        // An empty result leaves the cursor after last, so the loop is skipped and an empty list
        // is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            UserInformation userInformation = new UserInformation();
            userInformation.setUserId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
            userInformation.setEmail(cursor.getString(cursor.getColumnIndexOrThrow("email")));
            userInformation.setAutoEmail(cursor.getInt(cursor.getColumnIndexOrThrow("autoEmail")) == 1);

            userInformationList.add(userInformation);
            cursor.moveToNext();
        }

        cursor.close();
        return userInformationList;
    }

    @Override
    public UserInformation getInformation(Integer userProfileId) {
        UserInformation userInformation = null;
        String[] columns = {"_id", "email", "autoEmail", "company"};
        // A null id throws NullPointerException at toString; both company and id must match.
        Cursor cursor = database.query("congo_profile", columns, "company = ? AND _id = ?", new String[] {company, userProfileId.toString()}, null, null, null);

        if (cursor.getCount() != 0) {
            cursor.moveToFirst();

            userInformation = new UserInformation();
            // Positions 0, 1 and 2 follow the columns array above (_id, email, autoEmail), so
            // reordering that array changes what each setter receives.
            userInformation.setUserId(cursor.getLong(0));
            userInformation.setEmail(cursor.getString(1));
            userInformation.setAutoEmail(cursor.getInt(2) == 1);

            cursor.close();
        } else {
            cursor.close();
        }

        return userInformation;
    }
}
