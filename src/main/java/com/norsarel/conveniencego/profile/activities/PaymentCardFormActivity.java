/*
 * Builds a payment card from the form and stores it through PaymentManager, either appending it or
 * replacing the card at the intent's position, while the delete button removes that position
 * instead. The type spinner is filled from PaymentManager's type adapter, but its selected index
 * is used directly as an index into the company's payment list, so both must list payments in the
 * same order. Each button handler ends by closing the activity, and a rejected number keeps the
 * form open with a message.
 */
package com.norsarel.conveniencego.profile.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.congo.model.Payment;
import com.norsarel.conveniencego.congo.model.profile.PaymentCard;
import com.norsarel.conveniencego.profile.managers.PaymentManager;

import java.util.List;

/**
 * Adds a payment card, or edits or deletes the one at "position" in PaymentManager's cards when
 * the payment list sends "selection".
 */
public class PaymentCardFormActivity extends CongoBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_card_form);

        final PaymentManager manager = PaymentManager.getInstance(this);
        final List<Payment> payments = context.getCompany().getPayments();
        final Spinner type = (Spinner) findViewById(R.id.card_type);
        final EditText nickname = (EditText) findViewById(R.id.cardNickname);
        final EditText number = (EditText) findViewById(R.id.cardNumber);
        final boolean selection = getIntent().getBooleanExtra("selection", false);
        // Defaults to -1 when the extra is absent; it is only read for an edit or a delete, and in
        // add mode the delete button is hidden.
        final int position = getIntent().getIntExtra("position", -1);
        type.setAdapter(manager.getTypeAdapter());

        if (selection) {
            // PaymentManager's card list can also hold reward cards (RewardCardFormActivity casts
            // its entries to RewardCard), so this cast relies on the sender passing the position
            // of a payment card.
            PaymentCard card = (PaymentCard) manager.getCards().get(position);
            // Turns the stored payment id back into its index in the company list, which is the
            // spinner index that the save handler reads.
            type.setSelection(payments.indexOf(context.getCompany().findPaymentById(card.getPaymentId())));
            nickname.setText(card.getHolderName());
            number.setText(card.getAccountNumber());
        } else {
            findViewById(R.id.deleteButton).setVisibility(View.GONE);
        }

        findViewById(R.id.saveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Payment payment = payments.get(type.getSelectedItemPosition());
                // A new card is built on every save instead of changing the stored one, and an
                // edit hands this new object to updateCard.
                PaymentCard card = new PaymentCard();
                card.setPaymentId(payment.getId());
                card.setName(payment.getName());
                card.setPaymentType(payment.getPaymentType());
                card.setHolderName(nickname.getText().toString());
                card.setAccountNumber(number.getText().toString());
                // The number must have the length and the leading digits of one of the type's rules.
                if (!payment.matchesNumber(card.getAccountNumber()) || !payment.acceptsPaymentCard(card)) {
                    ((TextView) findViewById(R.id.message)).setText(R.string.congo_invalid_card_number);
                    return;
                }
                if (selection) {
                    // An edit keeps the card's place in the list by replacing the entry at the
                    // same position.
                    manager.updateCard(position, card);
                } else {
                    manager.addCard(card);
                }
                finish();
            }
        });

        findViewById(R.id.deleteButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.deleteCard(position);
                finish();
            }
        });
    }
}
