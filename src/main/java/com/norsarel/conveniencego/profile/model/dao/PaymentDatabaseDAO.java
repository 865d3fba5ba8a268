/*
 * Stores payment cards as rows of the congo_payment table in the inherited SQLite database, scoped
 * to one company name given at construction. Saves and updates copy the card's fields, the company
 * and a fresh lastUpdated timestamp into ContentValues, and run inside a transaction. Reads query
 * by company and map each row back onto a new PaymentCard. Write failures are logged and reported
 * as a null return, the same value PaymentProfileDAO returns for every write.
 */
package com.norsarel.conveniencego.profile.model.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.norsarel.conveniencego.congo.model.profile.PaymentCard;
import com.norsarel.conveniencego.profile.model.db.CongoTables;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Payment Database DAO
 */
public class PaymentDatabaseDAO extends CongoDatabaseGenericDAO implements PaymentDAO {
    private static final String TAG = PaymentDatabaseDAO.class.getName();
    /**
     * Company name written into every saved row and used as the filter in both queries.
     */
    private String company;

    public PaymentDatabaseDAO(Context context, String company, int version) {
        super(context, version);
        this.company = company;
    }

    public PaymentDatabaseDAO(Context context, String company) {
        // Defaults the version to 5, the same version whose payment table definition supplies the
        // column list in the queries below.
        this(context, company, 5);
    }

    @Override
    public PaymentCard savePaymentCard(PaymentCard congoPaymentCard) {
        PaymentCard savedPaymentCard;
        try {
            // Without setTransactionSuccessful, the endTransaction in finally rolls the insert
            // back, so an exception anywhere in this block leaves no row behind.
            database.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("paymentId", congoPaymentCard.getPaymentId());
            values.put("paymentType", congoPaymentCard.getPaymentType());
            values.put("cardTypeName", congoPaymentCard.getName());
            values.put("nickname", congoPaymentCard.getHolderName());
            values.put("cardNumber", congoPaymentCard.getAccountNumber());
            values.put("company", company);
            // The timestamp text is year-month-day followed by 24-hour time to the second;
            // Locale.US keeps the digit format the same whatever the device locale.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date date = new Date();
            values.put("lastUpdated", sdf.format(date));
            // SQLiteDatabase.insert reports a failed insert by returning -1 rather than throwing,
            // so that value would be set as the card id and the card still returned.
            long id = database.insert("congo_payment", null, values);

            database.setTransactionSuccessful();
            // The caller's card object is updated in place and returned, so the result is the same
            // instance that was passed in.
            congoPaymentCard.setCardId(id);
            savedPaymentCard = congoPaymentCard;
        } catch (Exception e) {
            Log.e(TAG, "Error saving payment card", e);
            savedPaymentCard = null;
        } finally {
            database.endTransaction();
        }

        return savedPaymentCard;
    }

    @Override
    public void deletePaymentCard(PaymentCard paymentCard) {
        // A token of 0 deletes nothing. Otherwise the row whose _id equals the token is removed,
        // matched by _id alone and not by company.
        if (paymentCard.getCardToken() != 0) {
            try {
                database.beginTransaction();
                database.delete("congo_payment", "_id = ?", new String[] {paymentCard.getCardToken() + ""});
                database.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e(TAG, "Error deleting payment card", e);
            } finally {
                database.endTransaction();
            }
        }
    }

    @Override
    public PaymentCard updatePaymentCard(PaymentCard paymentCard) {
        PaymentCard savedPaymentCard;
        try {
            database.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("paymentId", paymentCard.getPaymentId());
            values.put("paymentType", paymentCard.getPaymentType());
            values.put("cardTypeName", paymentCard.getName());
            values.put("nickname", paymentCard.getHolderName());
            values.put("cardNumber", paymentCard.getAccountNumber());
            values.put("company", company);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date date = Calendar.getInstance().getTime();
            values.put("lastUpdated", sdf.format(date));
            // The affected-row count from update is ignored, so the card is returned whether or
            // not any row had this token as its _id.
            database.update("congo_payment", values, "_id = ?", new String[] {paymentCard.getCardToken() + ""});

            database.setTransactionSuccessful();
            savedPaymentCard = paymentCard;
        } catch (Exception e) {
            Log.e(TAG, "Error updating payment card", e);
            savedPaymentCard = null;
        } finally {
            database.endTransaction();
        }
        return savedPaymentCard;
    }

    @Override
    public List<PaymentCard> getAllPaymentCards() {
        // The reads below look up _id, paymentId, paymentType, cardTypeName, nickname and
        // cardNumber by name with getColumnIndexOrThrow, so each must be in this version-5 column
        // list.
        String[] columns = CongoTables.getInstance().getPaymentTable(5).getColumnNames();
        Cursor cursor = database.query("congo_payment", columns, "company = ?", new String[] {company}, null, null, null);

        List<PaymentCard> paymentCards = new ArrayList<PaymentCard>();

        // On an empty result isAfterLast is already true, so the loop is skipped and an empty list
        // is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PaymentCard paymentCard = new PaymentCard();
            paymentCard.setCardId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
            paymentCard.setPaymentId(cursor.getInt(cursor.getColumnIndexOrThrow("paymentId")));
            paymentCard.setPaymentType(cursor.getInt(cursor.getColumnIndexOrThrow("paymentType")));
            paymentCard.setName(cursor.getString(cursor.getColumnIndexOrThrow("cardTypeName")));
            paymentCard.setHolderName(cursor.getString(cursor.getColumnIndexOrThrow("nickname")));
            paymentCard.setAccountNumber(cursor.getString(cursor.getColumnIndexOrThrow("cardNumber")));

            paymentCards.add(paymentCard);
            cursor.moveToNext();
        }

        cursor.close();
        return paymentCards;
    }

    @Override
    public PaymentCard getPaymentCard(Long paymentCardId) {
        PaymentCard paymentCard = null;
        String[] columns = CongoTables.getInstance().getPaymentTable(5).getColumnNames();
        // Both company and id must match; a null id throws NullPointerException at toString before
        // the query runs.
        Cursor cursor = database.query("congo_payment", columns, "company = ? AND _id = ?", new String[] {company, paymentCardId.toString()}, null, null, null);

        cursor.moveToFirst();
        // With no matching row the cursor is closed and null is returned; otherwise only the first
        // row is mapped.
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();

            paymentCard = new PaymentCard();
            paymentCard.setCardId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
            paymentCard.setPaymentId(cursor.getInt(cursor.getColumnIndexOrThrow("paymentId")));
            paymentCard.setPaymentType(cursor.getInt(cursor.getColumnIndexOrThrow("paymentType")));
            paymentCard.setName(cursor.getString(cursor.getColumnIndexOrThrow("cardTypeName")));
            paymentCard.setHolderName(cursor.getString(cursor.getColumnIndexOrThrow("nickname")));
            paymentCard.setAccountNumber(cursor.getString(cursor.getColumnIndexOrThrow("cardNumber")));

            cursor.moveToNext();
            cursor.close();
        } else {
            cursor.close();
        }

        return paymentCard;
    }

    @Override
    public boolean isDatabase() {
        return true;
    }
}
