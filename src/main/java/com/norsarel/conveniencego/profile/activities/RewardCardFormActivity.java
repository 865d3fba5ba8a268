/*
 * Reads a loyalty program, nickname, number and use-as-payment switch, checks the number against
 * the program's identifiers and stores the result through RewardManager. The card being edited is
 * loaded once and then serves as the reference object for both save and delete. If RewardManager
 * cannot be obtained, the failure is logged and the activity closes before any view is filled or
 * any button is wired.
 */
package com.norsarel.conveniencego.profile.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.congo.model.LoyaltyAccount;
import com.norsarel.conveniencego.congo.model.LoyaltyIdentifier;
import com.norsarel.conveniencego.congo.model.profile.RewardCard;
import com.norsarel.conveniencego.profile.managers.PaymentManager;
import com.norsarel.conveniencego.profile.managers.RewardManager;

import java.util.List;

/**
 * Adds a reward card, or edits or deletes the one the rewards list or the payment list sends with
 * "selection": "position" indexes PaymentManager's cards when "frompayment" is set, otherwise
 * RewardManager's rewards.
 */
public class RewardCardFormActivity extends CongoBaseActivity {

    private static final String TAG = RewardCardFormActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reward_card_form);

        final RewardManager manager;
        try {
            // getInstance can throw here, and returning right after finish keeps the listeners
            // below from ever capturing an unassigned manager.
            manager = RewardManager.getInstance(this);
        } catch (Exception e) {
            Log.e(TAG, "error", e);
            finish();
            return;
        }
        final List<LoyaltyAccount> accounts = context.getCompany().getLoyaltyAccounts();
        final Spinner program = (Spinner) findViewById(R.id.card_type);
        final EditText nickname = (EditText) findViewById(R.id.cardNickname);
        final EditText number = (EditText) findViewById(R.id.cardNumber);
        final CompoundButton useAsPayment = (CompoundButton) findViewById(R.id.cardUseAsPayment);
        program.setAdapter(manager.getTypeAdapter());

        // Stays null in add mode; the save handler tests this value, through card, to choose
        // between adding and updating.
        RewardCard selected = null;
        if (getIntent().getBooleanExtra("selection", false)) {
            int position = getIntent().getIntExtra("position", -1);
            selected = getIntent().getBooleanExtra("frompayment", false)
                    ? (RewardCard) PaymentManager.getInstance(this).getCards().get(position)
                    : manager.getRewards().get(position);
            // Maps the stored loyalty account id to its index in the company list, the same index
            // the save handler uses to pick the account.
            program.setSelection(context.getCompany().indexOfLoyaltyAccountById(selected.getLoyaltyAccountId()));
            nickname.setText(selected.getHolderName());
            number.setText(selected.getAccountNumber());
            useAsPayment.setChecked(selected.isActive());
        } else {
            findViewById(R.id.deleteButton).setVisibility(View.GONE);
        }
        // Final copy of selected, so that the anonymous click listeners can capture it.
        final RewardCard card = selected;

        findViewById(R.id.saveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner position indexes the company's loyalty accounts directly.
                LoyaltyAccount account = accounts.get(program.getSelectedItemPosition());
                String accountNumber = number.getText().toString();
                // A card that also pays needs a rule that allows it (cobranded).
                LoyaltyIdentifier identifier = account.findMatchingIdentifier(accountNumber, useAsPayment.isChecked());
                // A null identifier means no rule of the program accepts this number with the
                // chosen payment setting, so nothing is stored.
                if (identifier == null) {
                    ((TextView) findViewById(R.id.message)).setText(R.string.congo_invalid_card_number);
                    return;
                }
                RewardCard modified = new RewardCard();
                modified.setName(account.getName());
                modified.setProgramName(nickname.getText().toString());
                modified.setLoyaltyAccountId(account.getId());
                modified.setLoyaltyIdentifierId(identifier.getId());
                modified.setLoyaltyIdType(identifier.getLoyaltyIdType());
                modified.setAccountNumber(accountNumber);
                modified.setActive(useAsPayment.isChecked());
                if (card == null) {
                    manager.addReward(modified);
                } else {
                    // The position is looked up in the rewards list at save time, not taken from
                    // the intent, because the intent's position may index PaymentManager's list
                    // instead.
                    manager.updateReward(manager.getRewards().indexOf(card), modified);
                }
                finish();
            }
        });

        findViewById(R.id.deleteButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // card is null only in add mode, when this button is hidden.
                manager.removeReward(card);
                finish();
            }
        });
    }
}
