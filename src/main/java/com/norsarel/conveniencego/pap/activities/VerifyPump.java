package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.congo.error.ResultCode;
import com.norsarel.conveniencego.congo.model.profile.ICard;
import com.norsarel.conveniencego.congo.model.profile.RewardCard;
import com.norsarel.conveniencego.demo.DemoModeMessages;
import com.norsarel.conveniencego.model.Transaction;
import com.norsarel.conveniencego.model.WebServiceProtocol.Command;
import com.norsarel.conveniencego.profile.managers.PaymentManager;
import com.norsarel.conveniencego.profile.managers.RewardManager;
import com.norsarel.conveniencego.services.PollServer;
import com.norsarel.conveniencego.util.SDKUtils;

import java.util.HashMap;

/**
 * Confirms the pump that the lookup found, takes the payment and reward cards and the fuel
 * amount, then runs the transaction: at the site through the poll service, or at the demo pump,
 * answering the questions that they ask, until the receipt is ready.
 */
public class VerifyPump extends CongoBaseActivity {

    private static final String TAG = VerifyPump.class.getSimpleName();

    private TextView status;
    private TextView question;
    private EditText answer;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("Transaction has started")) {
                // the site is polled for what happens next; the demo pump asks on its own
                if (VerifyPump.this.context.isOrderPlaced()) {
                    sendBroadcast(new Intent(DemoModeMessages.POLLING.getFullName()));
                } else {
                    startService(new Intent(VerifyPump.this, PollServer.class));
                }
            } else if (action.equals("asked numeric")) {
                ask(VerifyPump.this.context.getAltStrings(), R.id.answer, R.id.answerButton);
                answer.setText("");
                answer.setInputType(Boolean.parseBoolean(VerifyPump.this.context.getAltStrings().get("Masked"))
                        ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD : InputType.TYPE_CLASS_NUMBER);
            } else if (action.equals("asked YesNo")) {
                ask(VerifyPump.this.context.getMainStrings(), R.id.yesButton, R.id.noButton);
            } else if (action.equals("Cancel question")) {
                ask(null);
            } else if (action.equals("Auth complete")) {
                status.setText(R.string.congo_authorized);
            } else if (action.equals("Fueling Status Update")) {
                status.setText(getString(R.string.congo_fueling, intent.getStringExtra("FuelingStatus")));
            } else if (action.equals("fueling complete")) {
                status.setText(R.string.congo_fueling_complete);
                // the site finalizes the sale by itself; the demo pump waits to be told
                if (VerifyPump.this.context.isOrderPlaced()) {
                    sendCommand(Command.FINALIZE_TRANSACTION, null);
                }
            } else if (action.equals("show receipt")) {
                openReceiptOrRollback(VerifyPump.this);
            } else if (action.equals("congo failure")) {
                VerifyPump.this.context.getErrorManager().createErrorDialog(
                        (ResultCode) intent.getSerializableExtra("errorCode"), VerifyPump.this).show();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_pump);
        status = (TextView) findViewById(R.id.status);
        question = (TextView) findViewById(R.id.question);
        answer = (EditText) findViewById(R.id.answer);

        SDKUtils.applyImage(this, R.id.pumpImage);
        HashMap<String, String> store = context.getSettings();
        ((TextView) findViewById(R.id.storeDetails)).setText(store.get("StoreName") + "\n" + store.get("AddressLine1")
                + "\n" + store.get("City") + ", " + store.get("State") + " " + store.get("Postal"));
        ((TextView) findViewById(R.id.pump)).setText(getString(R.string.congo_pump, store.get("Pump")));
        if (context.getFuelAmount() > 0) {
            ((TextView) findViewById(R.id.fuelAmount)).setText(String.valueOf(context.getFuelAmount()));
        }

        SDKUtils.registerLocalReceiver(this, receiver, "Transaction has started", "asked numeric", "asked YesNo",
                "Cancel question", "Auth complete", "Fueling Status Update", "fueling complete", "show receipt",
                "congo failure");
        findViewById(R.id.startButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                start();
            }
        });
        findViewById(R.id.answerButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                answerNumeric();
            }
        });
        findViewById(R.id.yesButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                answerYesNo("true");
            }
        });
        findViewById(R.id.noButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                answerYesNo("false");
            }
        });

        fetchCompany(new Runnable() {
            public void run() {
                showCards();
            }
        });
    }

    private void showCards() {
        try {
            ListView payments = (ListView) findViewById(R.id.paymentCardList);
            payments.setAdapter(PaymentManager.getInstance(this).createCardAdapter());
            payments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    context.setSelectedPayment((ICard) parent.getItemAtPosition(position));
                }
            });
            ListView rewards = (ListView) findViewById(R.id.rewardCardList);
            rewards.setAdapter(RewardManager.getInstance(this).createCardAdapter(context));
            rewards.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    context.setSelectedReward((RewardCard) parent.getItemAtPosition(position));
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "error", e);
        }
        findViewById(R.id.startButton).setEnabled(true);
    }

    private void start() {
        EditText amount = (EditText) findViewById(R.id.fuelAmount);
        if (amount.getText().toString().isEmpty()) {
            amount.setError(getString(R.string.congo_required));
            return;
        }
        context.setFuelAmount(Integer.parseInt(amount.getText().toString()));
        findViewById(R.id.startButton).setEnabled(false);
        status.setText(R.string.congo_starting);
        sendCommand(Command.START_TRANSACTION, Transaction.toXml(), "PresetAmount", String.valueOf(context.getFuelAmount()));
    }

    /** Shows the question of the given texts with its answer views, or hides the question. */
    private void ask(HashMap<String, String> texts, int... answerViews) {
        question.setText(texts == null ? "" : texts.get("QuestionText"));
        for (int id : new int[] {R.id.answer, R.id.answerButton, R.id.yesButton, R.id.noButton}) {
            findViewById(id).setVisibility(View.GONE);
        }
        for (int id : answerViews) {
            findViewById(id).setVisibility(View.VISIBLE);
        }
    }

    private void answerNumeric() {
        HashMap<String, String> texts = context.getAltStrings();
        int min = Integer.parseInt(texts.get("MinDigits"));
        int max = Integer.parseInt(texts.get("MaxDigits"));
        String digits = answer.getText().toString();
        if (digits.length() < min || digits.length() > max) {
            answer.setError(getString(R.string.congo_answer_digits, min, max));
            return;
        }
        ask(null);
        sendCommand(Command.ANSWER_NUMERIC, null, "QuestionID", texts.get("QuestionID"), "Answer", digits);
    }

    private void answerYesNo(String yes) {
        ask(null);
        sendCommand(Command.ANSWER_YESNO, null, "QuestionID", context.getMainStrings().get("QuestionID"), "Answer", yes);
    }

    @Override
    public void onDestroy() {
        unregisterReceiverSafely("receiver", receiver);
        super.onDestroy();
    }
}
