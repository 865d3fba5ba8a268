/*
 * Reads the transaction summary from the shared context and writes its net fuel amount and a list
 * of discount lines with the total discount into two TextViews. On Continue it replaces itself
 * with ReceiptView.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.congo.model.poll.TransactionLineItemSummary;

import java.util.Locale;

/**
 * Shows what the fuel came to after the discounts that the transaction summary rolled back, and
 * each discount, then goes on to the receipt.
 */
public class RollbackDiscountActivity extends CongoBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rollback_discount);

        TransactionLineItemSummary summary = context.getTransactionSummary();
        ((TextView) findViewById(R.id.netFuelAmount)).setText(
                getString(R.string.congo_net_fuel_amount, summary.getFormattedNetFuelAmount()));
        String discounts = "";
        for (TransactionLineItemSummary.LineItem item : summary.getDiscountItems()) {
            // Each discount becomes one line with its amount in dollars to two places, e.g. "Car
            // wash discount $0.30". Locale.US keeps the decimal point on every device.
            discounts += item.getDescription() + String.format(Locale.US, " $%.2f", item.getAmount()) + "\n";
        }
        ((TextView) findViewById(R.id.discounts)).setText(
                discounts + getString(R.string.congo_total_discount, summary.getTotalDiscount()));

        findViewById(R.id.continueButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // finish() removes this screen, so Back from the receipt does not return here.
                startActivity(new Intent(RollbackDiscountActivity.this, ReceiptView.class));
                finish();
            }
        });
    }
}
