/*
 * Stores reward (loyalty) cards as rows of congo_reward in the inherited SQLite database, scoped
 * to the company name passed in. Save and update run inside a transaction and write the card
 * fields, an active flag as 1 or 0, the company and a lastUpdated timestamp. The two reads query
 * by company and rebuild RewardCard objects. Some columns are read back into different setters
 * than they were written from, as noted on the reads.
 */
package com.norsarel.conveniencego.profile.model.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.norsarel.conveniencego.congo.model.profile.RewardCard;
import com.norsarel.conveniencego.profile.model.db.CongoTables;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Reward Database DAO
 */
public class RewardDatabaseDAO extends CongoDatabaseGenericDAO implements RewardDAO {
    private static final String TAG = RewardDatabaseDAO.class.getName();
    /**
     * Company name stored with each row and required to match in every query.
     */
    private String company;

    public RewardDatabaseDAO(Context context, String company, int version) {
        super(context, version);
        this.company = company;
    }

    public RewardDatabaseDAO(Context context, String company) {
        // Version 5 matches the reward table definition used for the query columns.
        this(context, company, 5);
    }

    @Override
    public RewardCard saveRewardCard(RewardCard congoLoyaltyCard) {
        RewardCard savedRewardCard;

        try {
            database.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("nickname", congoLoyaltyCard.getHolderName());
            values.put("cardNumber", congoLoyaltyCard.getAccountNumber());
            // isActive is stored in the cardSetupPayment column as 1 or 0, and is read back as
            // true only for exactly 1.
            values.put("cardSetupPayment", (congoLoyaltyCard.isActive() ? 1 : 0));
            values.put("loyaltyAccountId", congoLoyaltyCard.getLoyaltyAccountId());
            values.put("loyaltyIdentifierId", congoLoyaltyCard.getLoyaltyIdentifierId());
            values.put("loyaltyAccountName", congoLoyaltyCard.getDisplayName());
            values.put("loyaltyIdType", congoLoyaltyCard.getLoyaltyIdType());
            values.put("company", company);
            // lastUpdated is the current time as year-month-day and 24-hour time to the second,
            // formatted under Locale.US.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date date = new Date();
            values.put("lastUpdated", sdf.format(date));

            // insertOrThrow raises SQLException on failure, which the catch turns into a null
            // return. Because setTransactionSuccessful comes after the insert, a failed insert is
            // rolled back.
            congoLoyaltyCard.setCardId(database.insertOrThrow("congo_reward", null, values));
            database.setTransactionSuccessful();
            savedRewardCard = congoLoyaltyCard;
        } catch (Exception e) {
            Log.e(TAG, "Error saving card", e);
            savedRewardCard = null;
        } finally {
            database.endTransaction();
        }

        return savedRewardCard;
    }

    @Override
    public void deleteRewardCard(RewardCard loyaltyCard) {
        // A card token of 0 skips the delete entirely; the delete matches _id alone, not company.
        if (loyaltyCard.getCardToken() != 0) {
            try {
                database.beginTransaction();
                database.delete("congo_reward", "_id = ?", new String[] {loyaltyCard.getCardToken() + ""});
                database.setTransactionSuccessful();
            } catch (Exception e) {
                // Errors are only logged, and endTransaction without success rolls the delete
                // back.
                Log.e(TAG, "Error deleting card", e);
            } finally {
                database.endTransaction();
            }
        }
    }

    @Override
    public RewardCard updateRewardCard(RewardCard loyaltyCard) {
        RewardCard savedRewardCard;

        try {
            database.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("nickname", loyaltyCard.getHolderName());
            values.put("cardNumber", loyaltyCard.getAccountNumber());
            values.put("cardSetupPayment", (loyaltyCard.isActive() ? 1 : 0));
            values.put("loyaltyAccountId", loyaltyCard.getLoyaltyAccountId());
            values.put("loyaltyIdentifierId", loyaltyCard.getLoyaltyIdentifierId());
            values.put("loyaltyAccountName", loyaltyCard.getDisplayName());
            values.put("loyaltyIdType", loyaltyCard.getLoyaltyIdType());
            values.put("company", company);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date date = new Date();
            values.put("lastUpdated", sdf.format(date));

            // The number of rows changed is ignored, so the card is returned even when no row has
            // the token as its _id.
            database.update("congo_reward", values, "_id = ?", new String[] {loyaltyCard.getCardToken() + ""});

            database.setTransactionSuccessful();
            savedRewardCard = loyaltyCard;
        } catch (Exception e) {
            Log.e(TAG, "Error updating card", e);
            savedRewardCard = null;
        } finally {
            database.endTransaction();
        }

        return savedRewardCard;
    }

    @Override
    public List<RewardCard> getAllRewardCards() {
        // Column indexes are looked up with getColumnIndex, so each name read below must appear in
        // this version-5 column list.
        String[] columns = CongoTables.getInstance().getRewardTable(5).getColumnNames();
        Cursor cursor = database.query("congo_reward", columns, "company = ?", new String[] {company}, null, null, null);

        List<RewardCard> loyaltyCards = new ArrayList<RewardCard>();
        cursor.moveToFirst();
        // An empty cursor is already after last, so no card is built and the list comes back
        // empty.
        while (!cursor.isAfterLast()) {
            RewardCard loyaltyCard = new RewardCard();
            loyaltyCard.setCardId(cursor.getLong(cursor.getColumnIndex("_id")));
            // The nickname column, written from getHolderName, is read into the program name.
            // Likewise loyaltyAccountName, written from getDisplayName, is read into the name.
            loyaltyCard.setProgramName(cursor.getString(cursor.getColumnIndex("nickname")));
            loyaltyCard.setAccountNumber(cursor.getString(cursor.getColumnIndex("cardNumber")));
            loyaltyCard.setActive((cursor.getInt(cursor.getColumnIndex("cardSetupPayment")) == 1));
            loyaltyCard.setLoyaltyAccountId(cursor.getInt(cursor.getColumnIndex("loyaltyAccountId")));
            loyaltyCard.setName(cursor.getString(cursor.getColumnIndex("loyaltyAccountName")));
            loyaltyCard.setLoyaltyIdType(cursor.getString(cursor.getColumnIndex("loyaltyIdType")));
            loyaltyCard.setLoyaltyIdentifierId(cursor.getInt(cursor.getColumnIndex("loyaltyIdentifierId")));

            loyaltyCards.add(loyaltyCard);
            cursor.moveToNext();
        }
        cursor.close();

        return loyaltyCards;
    }

    @Override
    public RewardCard getRewardCard(Long loyaltyCardId) {
        RewardCard loyaltyCard = null;
        String[] columns = CongoTables.getInstance().getRewardTable(5).getColumnNames();
        // Both the company and the id must match; a null id throws NullPointerException at
        // toString.
        Cursor cursor = database.query("congo_reward", columns, "company = ? AND _id = ?", new String[] {company, loyaltyCardId.toString()}, null, null, null);

        // No matching row gives null; otherwise only the first row is mapped, with the same
        // column-to-setter mapping as getAllRewardCards.
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();

            loyaltyCard = new RewardCard();
            loyaltyCard.setCardId(cursor.getLong(cursor.getColumnIndex("_id")));
            loyaltyCard.setProgramName(cursor.getString(cursor.getColumnIndex("nickname")));
            loyaltyCard.setAccountNumber(cursor.getString(cursor.getColumnIndex("cardNumber")));
            loyaltyCard.setActive((cursor.getInt(cursor.getColumnIndex("cardSetupPayment")) == 1));
            loyaltyCard.setLoyaltyAccountId(cursor.getInt(cursor.getColumnIndex("loyaltyAccountId")));
            loyaltyCard.setName(cursor.getString(cursor.getColumnIndex("loyaltyAccountName")));
            loyaltyCard.setLoyaltyIdType(cursor.getString(cursor.getColumnIndex("loyaltyIdType")));
            loyaltyCard.setLoyaltyIdentifierId(cursor.getInt(cursor.getColumnIndex("loyaltyIdentifierId")));

            cursor.close();
        } else {
            cursor.close();
        }

        return loyaltyCard;
    }

    @Override
    public boolean isDatabase() {
        return true;
    }
}
