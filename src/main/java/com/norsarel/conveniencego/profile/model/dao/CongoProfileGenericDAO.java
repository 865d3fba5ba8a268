package com.norsarel.conveniencego.profile.model.dao;

import com.norsarel.conveniencego.CongoUserProfileImpl;
import com.norsarel.conveniencego.application.CongoContext;

/**
 * Base of the DAOs that read the host-supplied user profile; its card numbers are plain.
 */
public abstract class CongoProfileGenericDAO {

    /**
     * Taken once at construction. A profile the context holds later is not seen by this DAO.
     */
    protected CongoUserProfileImpl profile = CongoContext.getInstance().getUserProfile();

    public boolean isEncryptionEnabled() {
        return false;
    }
}
