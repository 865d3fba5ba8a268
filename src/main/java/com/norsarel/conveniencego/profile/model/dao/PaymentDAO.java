/*
 * Storage contract for payment cards: save, update and lookup by id return a PaymentCard, and two
 * flags report whether storage is a database and whether numbers are encrypted.
 */
package com.norsarel.conveniencego.profile.model.dao;

import com.norsarel.conveniencego.congo.model.profile.PaymentCard;

import java.util.List;

/**
 * Storage of the user's payment cards.
 */
public interface PaymentDAO {

    PaymentCard savePaymentCard(PaymentCard paymentCard);

    void deletePaymentCard(PaymentCard paymentCard);

    PaymentCard updatePaymentCard(PaymentCard paymentCard);

    List<PaymentCard> getAllPaymentCards();

    PaymentCard getPaymentCard(Long paymentCardId);

    boolean isDatabase();

    boolean isEncryptionEnabled();
}
