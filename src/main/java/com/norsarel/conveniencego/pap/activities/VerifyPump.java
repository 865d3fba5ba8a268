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
import com.norsarel.conveniencego.adapters.MenuAdapter;
import com.norsarel.conveniencego.adapters.TransactionAdapter;
import com.norsarel.conveniencego.congo.error.ResultCode;
import com.norsarel.conveniencego.congo.model.profile.ICard;
import com.norsarel.conveniencego.congo.model.profile.RewardCard;
import com.norsarel.conveniencego.demo.DemoModeMessages;
import com.norsarel.conveniencego.model.Transaction;
import com.norsarel.conveniencego.model.WebServiceProtocol.Command;
import com.norsarel.conveniencego.profile.managers.PaymentManager;
import com.norsarel.conveniencego.profile.managers.RewardManager;
import com.norsarel.conveniencego.services.PollServer;
import com.norsarel.conveniencego.timers.ItemsExpireTimer;
import com.norsarel.conveniencego.util.MenuList;
import com.norsarel.conveniencego.util.SDKUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirms the pump that the lookup found, takes the payment and reward cards and the fuel
 * amount, then runs the transaction: at the site through the poll service, or at the demo pump,
 * answering the questions that they ask, until the receipt is ready. Once the transaction has
 * started, the store's menu is shown: a tap on a cell sells its item, a tap on a line of the cart
 * removes it, and the items in the cart expire after the menu's idle timeout unless the fueling
 * completes first.
 */
public class VerifyPump extends CongoBaseActivity {

    private static final String TAG = VerifyPump.class.getSimpleName();

    private TextView status;
    private TextView question;
    private EditText answer;
    private ItemsExpireTimer expiry;

    /**
     * Follows the transaction through local broadcasts from the poll service or the demo pump; the
     * action names must match those registered in onCreate.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("Transaction has started")) {
                // the site is polled for what happens next; the demo pump asks on its own
                if (VerifyPump.this.context.isDemoMode()) {
                    sendBroadcast(new Intent(DemoModeMessages.POLLING.getFullName()));
                } else {
                    startService(new Intent(VerifyPump.this, PollServer.class));
                }
                // The menu shows only once the transaction has started, since selling needs a
                // transaction.
                showMenu();
            } else if (action.equals("asked numeric")) {
                ask(VerifyPump.this.context.getNumericQuestion(), R.id.answer, R.id.answerButton);
                // Clears the answer to an earlier question.
                answer.setText("");
                // A Masked value of "true" hides the digits as a numeric password; any other
                // value, or none, shows them.
                answer.setInputType(Boolean.parseBoolean(VerifyPump.this.context.getNumericQuestion().get("Masked"))
                        ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD : InputType.TYPE_CLASS_NUMBER);
            } else if (action.equals("asked YesNo")) {
                ask(VerifyPump.this.context.getYesNoQuestion(), R.id.yesButton, R.id.noButton);
            } else if (action.equals("Cancel question")) {
                ask(null);
            } else if (action.equals("Auth complete")) {
                status.setText(R.string.congo_authorized);
            } else if (action.equals("Fueling Status Update")) {
                status.setText(getString(R.string.congo_fueling, intent.getStringExtra("FuelingStatus")));
            } else if (action.equals("fueling complete")) {
                status.setText(R.string.congo_fueling_complete);
                // Items cannot expire once fueling is complete.
                stopExpiry();
                // the site finalizes the sale by itself; the demo pump waits to be told
                if (VerifyPump.this.context.isDemoMode()) {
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

    /** The answers to selling and removing a line of the cart, by its mobile line number. */
    private BroadcastReceiver cartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // the demo pump gives the number of a removed line as a string
            int line = Integer.parseInt(String.valueOf(intent.getExtras().get("mobileLineNumber")));
            // A missing success flag counts as a failure.
            boolean success = intent.getBooleanExtra("success", false);
            if (intent.getAction().equals("Sell Item response")) {
                // the demo pump answers with the line counter, so it moves on to the next line only now
                VerifyPump.this.context.incrementLineCounter();
                if (success) {
                    if (intent.hasExtra("serialNumber")) {
                        VerifyPump.this.context.addWashCode(line, intent.getStringExtra("serialNumber"));
                    }
                    startExpiry();
                } else {
                    // sell added the line before asking, so a failed sale takes it back out.
                    VerifyPump.this.context.removeCartItem(line);
                    showItemError((ResultCode) intent.getSerializableExtra("errorCode"));
                }
            } else if (success) {
                VerifyPump.this.context.removeCartItem(line);
                VerifyPump.this.context.removeWashCode(line);
                // With the cart empty the timer stops; the next sale starts it again.
                if (VerifyPump.this.context.getCartCount() == 0) {
                    stopExpiry();
                }
            } else {
                // A failed removal keeps the line and lets it be tapped again.
                VerifyPump.this.context.setLineRemoving(line, false);
                showItemError((ResultCode) intent.getSerializableExtra("errorCode"));
            }
            // Redrawn on every answer, as the cart or a line's removing flag has changed.
            showCart();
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
        // A fuel amount set earlier is filled in again; zero leaves the field empty.
        if (context.getFuelAmount() > 0) {
            ((TextView) findViewById(R.id.fuelAmount)).setText(String.valueOf(context.getFuelAmount()));
        }

        SDKUtils.registerLocalReceiver(this, receiver, "Transaction has started", "asked numeric", "asked YesNo",
                "Cancel question", "Auth complete", "Fueling Status Update", "fueling complete", "show receipt",
                "congo failure");
        SDKUtils.registerLocalReceiver(this, cartReceiver, "Sell Item response", "Remove Item response");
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

        // showCards enables the start button once the company has been fetched.
        fetchCompany(new Runnable() {
            public void run() {
                showCards();
            }
        });
    }

    private void showCards() {
        // A failure building either card list is logged, and the start button is still enabled.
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
        // An empty amount is rejected before it is parsed.
        if (amount.getText().toString().isEmpty()) {
            amount.setError(getString(R.string.congo_required));
            return;
        }
        context.setFuelAmount(Integer.parseInt(amount.getText().toString()));
        // Disabled so a second tap cannot start a second transaction; only showCards enables it.
        findViewById(R.id.startButton).setEnabled(false);
        status.setText(R.string.congo_starting);
        // The preset amount goes as a decimal integer string.
        sendCommand(Command.START_TRANSACTION, Transaction.toXml(), "PresetAmount", String.valueOf(context.getFuelAmount()));
    }

    /** Shows the question of the given texts with its answer views, or hides the question. */
    private void ask(HashMap<String, String> texts, int... answerViews) {
        // All four answer views are hidden first and then only the given ones shown, so the views
        // of an earlier question never linger.
        question.setText(texts == null ? "" : texts.get("QuestionText"));
        for (int id : new int[] {R.id.answer, R.id.answerButton, R.id.yesButton, R.id.noButton}) {
            findViewById(id).setVisibility(View.GONE);
        }
        for (int id : answerViews) {
            findViewById(id).setVisibility(View.VISIBLE);
        }
    }

    private void answerNumeric() {
        HashMap<String, String> texts = context.getNumericQuestion();
        // Both limits count digits and are inclusive; e.g. with 4 and 6, "12345" passes and "123"
        // is refused.
        int min = Integer.parseInt(texts.get("MinDigits"));
        int max = Integer.parseInt(texts.get("MaxDigits"));
        String digits = answer.getText().toString();
        if (digits.length() < min || digits.length() > max) {
            answer.setError(getString(R.string.congo_answer_digits, min, max));
            return;
        }
        // The question is hidden before sending, so its button cannot send the answer twice.
        ask(null);
        sendCommand(Command.ANSWER_NUMERIC, null, "QuestionID", texts.get("QuestionID"), "Answer", digits);
    }

    private void answerYesNo(String yes) {
        ask(null);
        // The answer is sent as "true" or "false".
        sendCommand(Command.ANSWER_YESNO, null, "QuestionID", context.getYesNoQuestion().get("QuestionID"), "Answer", yes);
    }

    /**
     * Lists the cells of the store's menus with their downloaded images; a tap sells the cell's
     * item unless the last one is still being sold.
     */
    private void showMenu() {
        List<JSONObject> cells = new ArrayList<JSONObject>();
        // Cells of all menus go into one list, in the order of the menus map.
        for (MenuList menu : context.getMenuData().getMenus().values()) {
            for (JSONObject cell : menu) {
                try {
                    // Each cell gets the path of its image under the cache directory, in a folder
                    // named by the company id.
                    cell.put("imgpath", new File(getCacheDir(), context.getCompany().getId() + "/" + cell.optString("img")).getPath());
                } catch (JSONException e) {
                    Log.e(TAG, "error", e);
                }
                cells.add(cell);
            }
        }
        ListView menu = (ListView) findViewById(R.id.menuList);
        menu.setAdapter(new MenuAdapter(this, cells));
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Equal numbers mean the last sale is still unanswered; the tap is then dropped,
                // not queued.
                if (context.getLastLineNumber() != context.getLineCounter()) {
                    sell((JSONObject) parent.getItemAtPosition(position));
                }
            }
        });
        ((ListView) findViewById(R.id.cartList)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int line = ((JSONObject) parent.getItemAtPosition(position)).optInt("mobileLineNumber");
                // A line already being removed ignores more taps; a failed removal clears the
                // flag, and a successful one drops the line.
                if (!context.isLineBeingRemoved(line)) {
                    context.setLineRemoving(line, true);
                    showCart();
                    sendCommand(Command.REMOVE_ITEM, null, "MobileLineNumber", String.valueOf(line));
                }
            }
        });
    }

    /** The item joins the cart on the next line, which the demo pump looks up; a wash of the car wash menu gets a code. */
    private void sell(JSONObject cell) {
        JSONObject item = context.getMenuData().getItem(cell.optString("id"));
        JSONObject line = new JSONObject();
        try {
            // The line takes the current counter, which moves on only when the sale is answered.
            line.put("mobileLineNumber", context.getLineCounter());
            line.put("name", item.getString("name"));
            // The price is read as an int here; the command below sends it as its string.
            line.put("price", item.getInt("price"));
            line.put("isPrice", true);
            line.put("sellCarWash", "carwash".equals(cell.optString("filter")));
        } catch (JSONException e) {
            Log.e(TAG, "error", e);
            // An item without a name or an int price is not added and nothing is sent.
            return;
        }
        // The line joins the cart before the command, so a failed answer can take it out again.
        context.addCartItem(line);
        showCart();
        sendCommand(Command.SELL_ITEM, null, "MobileLineNumber", String.valueOf(context.getLineCounter()),
                "ItemExternalId", item.optString("ItemExternalID"), "UnitPrice", item.optString("price"));
    }

    /** The cart is bound anew, as emptying it replaces its list. */
    private void showCart() {
        ((ListView) findViewById(R.id.cartList)).setAdapter(new TransactionAdapter(this, context.getCartItems()));
    }

    /** The items expire after the menu's idle timeout (in minutes) from the last one sold. */
    private void startExpiry() {
        // Any running timer is cancelled first, so each sale restarts the full timeout.
        stopExpiry();
        // Minutes to milliseconds, e.g. 5 gives 300000; it ticks every 1000 ms.
        expiry = new ItemsExpireTimer(context, this, analytics, (TextView) findViewById(R.id.expireText),
                context.getMenuData().getIdleTimeout() * 60000L, 1000) {
            @Override
            public void onFinish() {
                super.onFinish();
                // The cart is redrawn after the timer's own expiry handling has run.
                showCart();
            }
        };
        expiry.start();
    }

    private void stopExpiry() {
        // Null until the first sale starts a timer.
        if (expiry != null) {
            expiry.cancel();
            ((TextView) findViewById(R.id.expireText)).setText("");
        }
    }

    /** The error of an item stays on this screen. */
    private void showItemError(ResultCode errorCode) {
        context.getErrorManager().createErrorDialog(errorCode, this).setPositiveButton(R.string.congo_ok_button, null).show();
    }

    /**
     * When the flow ends here (at the receipt, on a failure or when the user leaves), the site
     * is polled no more and a demo fueling stops.
     */
    @Override
    public void onDestroy() {
        stopExpiry();
        // Only when finishing, not on a rotation, so the poll and the demo fueling survive
        // recreation; the site's poll stops outside demo mode, and a running demo fueling stops in
        // it.
        if (isFinishing() && !context.isDemoMode()) {
            sendBroadcast(new Intent("Stop poll"));
        } else if (isFinishing() && context.isTimerRunning()) {
            sendBroadcast(new Intent(DemoModeMessages.STOP_FUELING.getFullName()));
        }
        // Both receivers are unregistered whichever branch ran above.
        unregisterReceiverSafely("cartReceiver", cartReceiver);
        unregisterReceiverSafely("receiver", receiver);
        super.onDestroy();
    }
}
