package com.norsarel.conveniencego.payatpos.activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.congo.error.ResultCode;
import com.norsarel.conveniencego.profile.managers.PaymentManager;
import com.norsarel.conveniencego.profile.managers.RewardManager;

/**
 * Pay at the register: lists the payment and reward cards that the company accepts, to show at
 * the register, or says that none is set up.
 */
public class PayAtPOSActivity extends CongoBaseActivity {

    private static final String TAG = PayAtPOSActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_at_pos);

        // The cards are checked against the company's rules, so the company is fetched first.
        fetchCompany(new Runnable() {
            public void run() {
                showCards();
            }
        });
    }

    private void showCards() {
        // Any failure while building the lists is only logged, so the screen stays up without
        // lists or an error dialog.
        try {
            PaymentManager payments = PaymentManager.getInstance(this);
            RewardManager rewards = RewardManager.getInstance(this);
            // The dialog shows only when neither kind has a valid card. One valid kind is enough
            // to fill both lists.
            if (!payments.hasValidCards() && !rewards.hasValidRewards(context)) {
                context.getErrorManager().createErrorDialog(ResultCode.NO_CARDS_SETUP, this).show();
            } else {
                ((ListView) findViewById(R.id.paymentCardList)).setAdapter(payments.createCardAdapter());
                ((ListView) findViewById(R.id.rewardCardList)).setAdapter(rewards.createCardAdapter(context));
            }
        } catch (Exception e) {
            Log.e(TAG, "error", e);
        }
    }
}
