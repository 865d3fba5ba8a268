/*
 * Storage contract for the user's information rows: insert, update, list all, and look up one by
 * an Integer id. UserInformationManager reads only the first listed row.
 */
package com.norsarel.conveniencego.profile.model.dao;

import com.norsarel.conveniencego.congo.model.profile.UserInformation;

import java.util.List;

/**
 * Storage of the user's information (email and auto-email flag).
 */
public interface UserInformationDAO {

    UserInformation saveInformation(UserInformation userInformation);

    UserInformation updateInformation(UserInformation userInformation);

    List<UserInformation> getAllInformations();

    UserInformation getInformation(Integer userInformationId);
}
