/*
 * Shows the receipt and wash-code text held by the shared context, and records the transaction
 * once as a PastPurchaseItem under the files directory. Outside demo mode it sends EMAIL_RECEIPT
 * or PRINT_RECEIPT_AT_PUMP through sendCommand and listens for the local "congo failure"
 * broadcast. Either that broadcast or an invalid address opens an error dialog.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.congo.error.ResultCode;
import com.norsarel.conveniencego.congo.model.profile.UserInformation;
import com.norsarel.conveniencego.model.WebServiceProtocol.Command;
import com.norsarel.conveniencego.profile.managers.UserInformationManager;
import com.norsarel.conveniencego.util.PastPurchaseItem;
import com.norsarel.conveniencego.util.SDKUtils;

import java.text.NumberFormat;
import java.util.HashMap;

/**
 * The receipt of the finished transaction, with its wash codes. It is stored as a past purchase,
 * and the site can email it (by itself when the user chose to have receipts emailed) or print
 * it at the pump; the demo pump does neither.
 */
public class ReceiptView extends CongoBaseActivity {

    /**
     * Registered only outside demo mode. The errorCode extra is cast to ResultCode, so any other
     * Serializable type would throw.
     */
    private BroadcastReceiver failReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showError((ResultCode) intent.getSerializableExtra("errorCode"));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receipt_view);
        ((TextView) findViewById(R.id.receiptText)).setText(context.getReceiptText());
        ((TextView) findViewById(R.id.washCodes)).setText(context.getWashCodeText());
        // savedInstanceState is null only on a fresh start, so a rotation or restore does not
        // store the purchase a second time.
        if (savedInstanceState == null) {
            storePurchase();
        }

        // Returning here leaves failReceiver unregistered and the buttons without listeners.
        if (context.isDemoMode()) {
            findViewById(R.id.emailButton).setVisibility(View.GONE);
            findViewById(R.id.printButton).setVisibility(View.GONE);
            return;
        }
        SDKUtils.registerLocalReceiver(this, failReceiver, "congo failure");
        findViewById(R.id.emailButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                email();
            }
        });
        findViewById(R.id.printButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                sendCommand(Command.PRINT_RECEIPT_AT_PUMP, null);
            }
        });
        // Uses the same fresh-start check as the purchase, so the automatic email goes out once
        // rather than on each recreation.
        if (savedInstanceState == null && UserInformationManager.getInstance(this).getUserInformation().isAutoEmail()) {
            email();
        }
    }

    private void storePurchase() {
        HashMap<String, String> store = context.getSettings();
        PastPurchaseItem item = new PastPurchaseItem();
        item.setDemo(context.isDemoMode());
        // Holds four address lines. The last joins city, state and postal code, e.g. "Springfield,
        // IL 62701", and a missing key there shows as the text null.
        item.setAddresses(new String[] {store.get("StoreName"), store.get("AddressLine1"), store.get("AddressLine2"),
                store.get("City") + ", " + store.get("State") + " " + store.get("Postal")});
        // The total is a whole number of cents, so "1234" becomes 12.34 and is formatted in the
        // device locale's currency, e.g. $12.34. A non-numeric total throws NumberFormatException.
        item.setAmount(NumberFormat.getCurrencyInstance().format(Integer.parseInt(context.getTransactionTotal()) / 100.0));
        item.setReceiptText(context.getReceiptText());
        item.setCarwashText(context.getWashCodeText());
        item.setTransactionId(context.getTransactionParams().get("TransactionNumber"));
        item.setCustomerId(context.getTransactionParams().get("CustomerId"));
        item.setStoreKey(store.get("StoreKey"));
        // The item passes itself to addPurchase with the same directory and flag that
        // PastPurchases uses to load the list.
        item.addPurchase(item, getFilesDir().getPath(), true);
    }

    /**
     * Checks the profile's address before sending it as the EmailAddress parameter. An invalid
     * address shows INVALID_EMAIL and sends nothing.
     */
    private void email() {
        UserInformation user = UserInformationManager.getInstance(this).getUserInformation();
        if (SDKUtils.isValidEmail(user.getEmail())) {
            sendCommand(Command.EMAIL_RECEIPT, null, "EmailAddress", user.getEmail());
        } else {
            showError(ResultCode.INVALID_EMAIL);
        }
    }

    /** The receipt stays on screen after an error. */
    private void showError(ResultCode errorCode) {
        context.getErrorManager().createErrorDialog(errorCode, this).setPositiveButton(R.string.congo_ok_button, null).show();
    }

    @Override
    public void onDestroy() {
        unregisterReceiverSafely("failReceiver", failReceiver);
        super.onDestroy();
    }
}
