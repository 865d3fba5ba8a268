/*
 * Exposes the current user profile from CongoContext as user information instead of reading a
 * database. Save and update return null and delete does nothing, so no write is stored.
 * getInformation searches only the list built by the most recent getAllInformations call, so it
 * returns null until that method has run.
 */
package com.norsarel.conveniencego.profile.model.dao;

import com.norsarel.conveniencego.CongoUserProfileImpl;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.model.profile.UserInformation;

import java.util.ArrayList;
import java.util.List;

/**
 * User Information Profile DAO
 */
public class UserInformationProfileDAO extends CongoProfileGenericDAO implements UserInformationDAO {
    /**
     * Replaced with a fresh list on each getAllInformations call; starts empty.
     */
    List<UserInformation> informations = new ArrayList<UserInformation>();

    @Override
    public UserInformation saveInformation(UserInformation congoUserInformation) {
        return null;
    }

    public void deleteInformation(UserInformation congoUserInformation) {
    }

    @Override
    public UserInformation updateInformation(UserInformation congoUserInformation) {
        return null;
    }

    @Override
    public List<UserInformation> getAllInformations() {
        // Always builds a single entry with id 1 from the current user profile: registered state
        // as auto-email, profile id as email.
        CongoUserProfileImpl userProfile = CongoContext.getInstance().getUserProfile();
        informations = new ArrayList<UserInformation>();
        UserInformation information = new UserInformation();
        information.setUserId((long)1);
        information.setAutoEmail(userProfile.isRegistered());
        information.setEmail(userProfile.getProfileId());
        informations.add(information);

        return informations;
    }

    @Override
    public UserInformation getInformation(Integer userInfoId) {
        // After getAllInformations the only entry has id 1, so only that id can match.
        for (UserInformation userInformation : informations) {
            if (userInformation.getUserId() == userInfoId) {
                return userInformation;
            }
        }
        return null;
    }
}
