/*
 * Serves payment cards read from the inherited profile object instead of a database, for the
 * profile mode chosen in DAOFactory. Save and update return null and delete does nothing, so a
 * caller sees the same null as after a failed database write.
 */
package com.norsarel.conveniencego.profile.model.dao;

import com.norsarel.conveniencego.congo.model.profile.ICard;
import com.norsarel.conveniencego.congo.model.profile.PaymentCard;

import java.util.ArrayList;
import java.util.List;

/**
 * Payment Profile DAO
 */
public class PaymentProfileDAO extends CongoProfileGenericDAO implements PaymentDAO {
    @Override
    public PaymentCard savePaymentCard(PaymentCard congoPaymentCard) {
        return null;
    }

    @Override
    public void deletePaymentCard(PaymentCard paymentCard) {
    }

    @Override
    public PaymentCard updatePaymentCard(PaymentCard paymentCard) {
        return null;
    }

    @Override
    public List<PaymentCard> getAllPaymentCards() {
        List<PaymentCard> paymentCards = new ArrayList<PaymentCard>();
        // Entries of profile.getPaymentCards that are not PaymentCard instances are skipped.
        for (ICard paymentCard : profile.getPaymentCards() ) {
            if (paymentCard instanceof PaymentCard) {
                paymentCards.add((PaymentCard)paymentCard);
            }
        }
        return paymentCards;
    }

    @Override
    public PaymentCard getPaymentCard(Long paymentCardToken) {
        PaymentCard paymentCardReturn = null;
        for (ICard paymentCard : profile.getPaymentCards() ) {
            // The first card with a matching token is cast to PaymentCard and returned; null means
            // none matched.
            if (paymentCard.getCardToken() == paymentCardToken) {
                paymentCardReturn = (PaymentCard)paymentCard;
                break;
            }
        }
        return paymentCardReturn;
    }

    @Override
    public boolean isDatabase() {
        return false;
    }
}
