/*
 * Loads the user's information once from the DAO into a single process-wide instance and writes
 * each change straight back to storage. When storage holds no row, a new empty UserInformation is
 * used, and the first setter call inserts it, while later calls update it. getInstance and reset
 * are synchronized, but the setters and save are not.
 */
package com.norsarel.conveniencego.profile.managers;

import android.content.Context;

import com.norsarel.conveniencego.congo.model.profile.UserInformation;
import com.norsarel.conveniencego.profile.model.dao.DAOFactory;
import com.norsarel.conveniencego.profile.model.dao.UserInformationDAO;

import java.util.List;

/**
 * Singleton over the user's one information row: the email and the auto-email flag.
 */
public class UserInformationManager {
    private static UserInformationManager instance;

    private UserInformationDAO dao;
    private UserInformation userInformation;

    private UserInformationManager(Context context) {
        // Keeping the application context, rather than the caller's, keeps the long-lived
        // singleton from holding an activity.
        dao = DAOFactory.createUserInformationDAO(context.getApplicationContext());
        List<UserInformation> all = dao.getAllInformations();
        // Only the first stored row is used, and any further rows are ignored.
        userInformation = all.isEmpty() ? new UserInformation() : all.get(0);
    }

    public synchronized static UserInformationManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserInformationManager(context);
        }
        return instance;
    }

    /**
     * The next getInstance call reads the user's information from storage again.
     */
    public static synchronized void reset() {
        instance = null;
    }

    public UserInformation getUserInformation() {
        return userInformation;
    }

    public void setEmail(String email) {
        userInformation.setEmail(email);
        save();
    }

    public void setAutoEmail(boolean autoEmail) {
        userInformation.setAutoEmail(autoEmail);
        save();
    }

    /**
     * A row not yet stored has user id 0.
     */
    private void save() {
        // Zero means an insert, any other id an update.
        if (userInformation.getUserId() == 0) {
            dao.saveInformation(userInformation);
        } else {
            dao.updateInformation(userInformation);
        }
    }
}
