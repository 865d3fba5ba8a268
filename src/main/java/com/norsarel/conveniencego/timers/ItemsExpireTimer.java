/*
 * Counts down the time left before the cart contents expire, rewriting a TextView on every tick
 * with a localized "minutes:seconds" message. When the count reaches zero, onFinish records an
 * auto-finalize analytics event, shows the expired message and resets the wash codes and cart held
 * by the shared CongoContext. The total time and tick interval come from the caller through the
 * CountDownTimer constructor, and the caller must still call start().
 */
package com.norsarel.conveniencego.timers;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.util.analytics.CongoAnalytics;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig;

public class ItemsExpireTimer extends CountDownTimer {

    private static final String TAG = ItemsExpireTimer.class.getName();

    private CongoLog log = CongoLog.getInstance();

    private Context context;
    private CongoContext congoContext;

    private CongoAnalytics analytics;

    private TextView expireText;

    public ItemsExpireTimer(CongoContext congoContext, Context context, CongoAnalytics analytics, TextView textView, long millisInFuture, int countDownInterval) {
        super(millisInFuture, countDownInterval);

        this.congoContext = congoContext;
        this.context = context;
        this.analytics = analytics;

        this.expireText = textView;

    }

    @Override
    public void onFinish() {

        // track the auto-finalized transaction
        analytics.trackEvent(CongoAnalyticsConfig.CongoEventCategory.TRANSACTION, CongoAnalyticsConfig.CongoEvent.TRANSACTION_AUTO_FINALIZED, "Timeout autofinalize", 0L);

        // Clear Text and reset contents
        expireText.setText("");
        expireText.setText(congoContext.getContext().getResources().getString(R.string.congo_items_have_expired));

        // Both resets run after the text is updated, so the expired message is already shown even
        // if one of them throws.
        congoContext.resetWashCodes();

        congoContext.clearCart();

    }

    @Override
    public void onTick(long millisUntilFinished) {

        // The cast applies to millisUntilFinished before the division, so the arithmetic is int;
        // for 125000 ms this gives 2 minutes, and the next line leaves 125000 - 120000 = 5000 ms,
        // or 5 seconds.
        int minutes = (int) millisUntilFinished / 60000;
        int seconds = (int) (millisUntilFinished - minutes * 60000) / 1000;

        String toDisplay;

        // Seconds below 10 get a leading zero, so 5 seconds shows as "2:05" rather than "2:5".
        if (seconds >= 10) {
            toDisplay = context.getResources().getString(R.string.congo_items_will_expire_in) + " " + minutes + ":" + seconds;
        } else {
            toDisplay = context.getResources().getString(R.string.congo_items_will_expire_in) + " " + minutes + ":0" + seconds;
        }

        log.warn(TAG, toDisplay);

        // Clear Text and reset contents
        expireText.setText("");
        expireText.setText(toDisplay);

    }
}
