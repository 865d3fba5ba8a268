/*
 * Static factories that hand callers a payment, reward or user-information DAO, reading the
 * CongoContext singleton on each call. When the configuration requires a user profile, they return
 * the profile-backed implementation, which takes no arguments. Otherwise they build the
 * SQLite-backed one from the Android context and the current company's name.
 */
package com.norsarel.conveniencego.profile.model.dao;

import android.content.Context;

import com.norsarel.conveniencego.application.CongoContext;

public class DAOFactory {
    public static PaymentDAO createPaymentDAO(Context context) {
        PaymentDAO dao;

        CongoContext congoContext = CongoContext.getInstance();

        // The same isUserProfileRequired flag decides all three factories, so payment, reward and user
        // DAOs always come from the same backing store.
        if (congoContext.getConfig().isUserProfileRequired()) {
            dao = new PaymentProfileDAO();
        } else {
            // The company name becomes the DAO's row filter, so each database DAO reads only rows
            // stored under that company.
            dao = new PaymentDatabaseDAO(context, congoContext.getCompany().getName());
        }

        return dao;
    }

    public static RewardDAO createRewardDAO(Context context) {
        RewardDAO dao;

        CongoContext congoContext = CongoContext.getInstance();

        if (congoContext.getConfig().isUserProfileRequired()) {
            dao = new RewardProfileDAO();
        } else {
            dao = new RewardDatabaseDAO(context, congoContext.getCompany().getName());
        }

        return dao;
    }

    public static UserInformationDAO createUserInformationDAO(Context context) {
        UserInformationDAO dao;
        CongoContext congoContext = CongoContext.getInstance();

        if (congoContext.getConfig().isUserProfileRequired()) {
            dao = new UserInformationProfileDAO();
        } else {
            dao = new UserInformationDatabaseDAO(context, congoContext.getCompany().getName());
        }

        return dao;
    }
}
