/*
 * Checks that CongoDBHelper creates congo.db at schema version 5 with the payment columns
 * CongoTables gives for that version, and that opening a version 1 file at version 5 upgrades it
 * without losing rows. The test first builds a fresh version 5 file and deletes it. It then writes
 * one row per table through a version 1 helper, closes it, and reopens it at version 5. Finally it
 * reads the rows back through the payment, reward and user information DAOs for company FUELSHOP.
 */
package com.norsarel.conveniencego.profile.model.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norsarel.conveniencego.congo.model.profile.PaymentCard;
import com.norsarel.conveniencego.congo.model.profile.RewardCard;
import com.norsarel.conveniencego.profile.model.dao.PaymentDatabaseDAO;
import com.norsarel.conveniencego.profile.model.dao.RewardDatabaseDAO;
import com.norsarel.conveniencego.profile.model.dao.UserInformationDatabaseDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CongoDBHelperTest {

    /**
     * Reads a table's column names by running an unfiltered query and asking the cursor;
     * try-with-resources closes the cursor even if getColumnNames throws.
     */
    private static String[] columns(SQLiteDatabase db, String table) {
        try (Cursor cursor = db.query(table, null, null, null, null, null, null)) {
            return cursor.getColumnNames();
        }
    }

    @Test
    public void createsCongoDbAtVersion5AndUpgradesAVersion1DatabaseKeepingItsRows() {
        Application app = RuntimeEnvironment.getApplication();
        CongoTables tables = CongoTables.getInstance();
        SQLiteDatabase db = new CongoDBHelper(app, 5).getWritableDatabase();
        assertTrue(app.getDatabasePath("congo.db").exists());
        assertEquals(5, db.getVersion());
        // assertArrayEquals compares position by position, so the created table must list its
        // columns in the same order CongoTables gives for version 5, not just the same set.
        assertArrayEquals(tables.getPaymentTable(5).getColumnNames(), columns(db, "congo_payment"));
        db.close();
        // Removing the file makes the next helper create a version 1 database from nothing instead
        // of opening the version 5 file.
        app.deleteDatabase("congo.db");

        // A version 1 database, as the SDK's first schema left it.
        db = new CongoDBHelper(app, 1).getWritableDatabase();
        db.execSQL("INSERT INTO congo_payment (paymentId, paymentType, cardTypeName, nickname, cardNumber,"
                + " displayBarcode, company) VALUES (?, ?, ?, ?, ?, ?, ?)",
                new Object[] {2, 2, "Fleet Card", "Van", "7071000000000000001", 1, "FUELSHOP"});
        db.execSQL("INSERT INTO congo_reward (nickname, loyaltyAccountName, loyaltyAccountId, loyaltyIdentifierId,"
                + " loyaltyIdType, cardNumber, cardSetupPayment, displayBarcode, company) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[] {"Club", "Fuel Rewards", 10, 100, "Barcode", "6035000000000001", 0, 1, "FUELSHOP"});
        db.execSQL("INSERT INTO congo_profile (email, autoEmail, company) VALUES (?, ?, ?)",
                new Object[] {"me@example.com", 1, "FUELSHOP"});
        // Closing first lets the version 5 helper open this same file, find version 1 stored in it
        // and run its upgrade path.
        db.close();

        db = new CongoDBHelper(app, 5).getWritableDatabase();
        assertEquals(5, db.getVersion());
        assertArrayEquals(tables.getPaymentTable(5).getColumnNames(), columns(db, "congo_payment"));
        assertArrayEquals(tables.getRewardTable(5).getColumnNames(), columns(db, "congo_reward"));
        // Each table held exactly one row, hence get(0); the DAOs open the database themselves, so
        // these reads see the upgraded file.
        PaymentCard card = new PaymentDatabaseDAO(app, "FUELSHOP").getAllPaymentCards().get(0);
        assertEquals("Van 7071000000000000001", card.getHolderName() + " " + card.getAccountNumber());
        RewardCard reward = new RewardDatabaseDAO(app, "FUELSHOP").getAllRewardCards().get(0);
        // The version 1 row stored the text Barcode as loyaltyIdType, yet the expected string
        // holds 0 in that place.
        assertEquals("Club 10 100 0 6035000000000001", reward.getHolderName() + " " + reward.getLoyaltyAccountId() + " "
                + reward.getLoyaltyIdentifierId() + " " + reward.getLoyaltyIdType() + " " + reward.getAccountNumber());
        assertEquals("me@example.com",
                new UserInformationDatabaseDAO(app, "FUELSHOP").getAllInformations().get(0).getEmail());
    }
}
