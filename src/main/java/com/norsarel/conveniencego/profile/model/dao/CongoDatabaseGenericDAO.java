package com.norsarel.conveniencego.profile.model.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norsarel.conveniencego.profile.model.db.CongoDBHelper;
import com.norsarel.conveniencego.util.CryptoUtil;

/**
 * Base of the DAOs that keep their rows in the SDK's own database, congo.db.
 */
public abstract class CongoDatabaseGenericDAO {

    /**
     * Opened writable in the constructor, for the subclasses' queries.
     */
    protected SQLiteDatabase database;

    // Card numbers are stored encrypted only where CryptoUtil can encrypt; it hands a value back
    // unchanged when it cannot.
    private final boolean encryptionEnabled = !"0".equals(CryptoUtil.encrypt("0"));

    public CongoDatabaseGenericDAO(Context context, int version) {
        database = new CongoDBHelper(context, version).getWritableDatabase();
    }

    /**
     * Fixed when the DAO is built. The CryptoUtil probe runs once per instance.
     */
    public boolean isEncryptionEnabled() {
        return encryptionEnabled;
    }
}
