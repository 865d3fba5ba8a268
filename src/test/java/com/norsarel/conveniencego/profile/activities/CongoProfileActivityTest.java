/*
 * Drives the profile screen end to end and provides the helpers that other activity tests reuse.
 * registerWithServer and stop bracket each test: the first points the congo.server property at a
 * local server and registers the SDK, the second undoes both and resets the payment and reward
 * managers. The await helper polls the main looper for asynchronous results. The shown helper
 * reads card rows off a list. The open and enter helpers tap a row, build the form activity it
 * started, fill it and save. The test validates and saves an email, toggles auto-email, then adds,
 * edits, moves a reward between lists and deletes cards, checking the lists and the database.
 */
package com.norsarel.conveniencego.profile.activities;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norsarel.conveniencego.Congo;
import com.norsarel.conveniencego.CongoConfig;
import com.norsarel.conveniencego.CongoTest;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.congo.model.profile.UserInformation;
import com.norsarel.conveniencego.profile.managers.PaymentManager;
import com.norsarel.conveniencego.profile.managers.RewardManager;
import com.norsarel.conveniencego.profile.model.dao.DAOFactory;
import com.norsarel.conveniencego.standin.CongoServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CongoProfileActivityTest {

    private CongoServer server;

    /** Starts the stand-in server and registers with its company, as a host app does. */
    public static CongoServer registerWithServer() throws Exception {
        CongoServer server = new CongoServer();
        // The property is set before registering, and stop clears it again.
        System.setProperty("congo.server", server.getBaseUrl());
        CongoTest.register(new CongoConfig.Builder(RuntimeEnvironment.getApplication(), "FUELSHOP", "CONGO").build());
        return server;
    }

    /**
     * Order matters for reuse: the property is cleared and the server stopped before both managers
     * are reset, so the next test gets new manager instances.
     */
    public static void stop(CongoServer server) {
        System.clearProperty("congo.server");
        server.stop();
        PaymentManager.reset();
        RewardManager.reset();
    }

    /** Runs the main looper until the screen's company fetch has come back. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of a 10 ms sleep plus a looper idle, roughly five seconds; a
        // condition that is already true skips the loop.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails with "timed out" if the condition is still false after the last round.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The card rows of a list as shown: type and masked number. */
    public static List<String> shown(ListView list) {
        // A ListView with header or footer views wraps its adapter in HeaderViewListAdapter;
        // unwrapping it means only card rows are read, not the extra views.
        ListAdapter adapter = list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.card_type)).getText() + " "
                    + ((TextView) row.findViewById(R.id.card_masked)).getText());
        }
        return rows;
    }

    @Before
    public void setUp() throws Exception {
        server = registerWithServer();
    }

    @After
    public void tearDown() {
        stop(server);
    }

    /** Taps a row of a profile list and opens the form that it starts. */
    private static Activity open(ListView list, int position) throws Exception {
        // The click starts an activity that Robolectric records rather than launches; the recorded
        // intent is then used to build and set up that form by its class name.
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // asSubclass throws if the intent's component isn't an Activity.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * Selects the first card type, types the number and saves; only the reward form has the
     * use-as-payment switch, so the flag is ignored for payment forms.
     */
    private static void enter(Activity form, String number, boolean useAsPayment) {
        ((Spinner) form.findViewById(R.id.card_type)).setSelection(0);
        ((EditText) form.findViewById(R.id.cardNumber)).setText(number);
        if (form instanceof RewardCardFormActivity) {
            ((CompoundButton) form.findViewById(R.id.cardUseAsPayment)).setChecked(useAsPayment);
        }
        form.findViewById(R.id.saveButton).performClick();
    }

    @Test
    public void keepsTheEmailAndAddsEditsAndDeletesCardsThroughTheForms() throws Exception {
        final Activity activity = Robolectric.buildActivity(CongoProfileActivity.class,
                Congo.Action.PROFILE.createIntent()).setup().get();
        // The list views exist only after the screen's fetch completes.
        await(() -> activity.findViewById(R.id.rewardCardList) != null);

        TextView email = activity.findViewById(R.id.congo_profile_email_textview);
        CompoundButton autoEmail = activity.findViewById(R.id.congo_profile_check_autoEmail);
        // Auto-email starts disabled and is only switched on after an email has been saved.
        assertFalse(autoEmail.isEnabled());
        email.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText entry = dialog.findViewById(R.id.emailEntry);
        // "me@example" has no dot after the @, so saving is refused and the dialog shows the
        // invalid-email message.
        entry.setText("me@example");
        dialog.findViewById(R.id.okButton).performClick();
        assertEquals(activity.getString(R.string.congo_please_use_valid_email),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        entry.setText("me@example.com");
        dialog.findViewById(R.id.okButton).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("me@example.com", email.getText().toString());
        autoEmail.setChecked(true);
        // Reads the first stored user row back, so both the email and the auto-email flag are
        // proven persisted, not just shown.
        UserInformation user = DAOFactory.createUserInformationDAO(activity).getAllInformations().get(0);
        assertEquals("me@example.com true", user.getEmail() + " " + user.isAutoEmail());

        ListView payments = activity.findViewById(R.id.paymentCardList);
        ListView rewards = activity.findViewById(R.id.rewardCardList);
        // Tapping the last row opens an empty form for a new card.
        Activity form = open(payments, payments.getCount() - 1);
        enter(form, "3711111111111111", false); // not in the credit card's ranges
        // A rejected number leaves the form open with the invalid-card message, so the same form
        // can be filled again.
        assertFalse(form.isFinishing());
        assertEquals(form.getString(R.string.congo_invalid_card_number),
                ((TextView) form.findViewById(R.id.message)).getText().toString());
        enter(form, "4111111111111111", false);
        assertTrue(form.isFinishing());
        // Position 1 opens the saved card, and saving replaces its number, so the list still holds
        // one card.
        enter(open(payments, 1), "5500000000000004", false);
        assertEquals(asList("Credit Card xxxx 0004"), shown(payments));

        // A reward saved with use-as-payment on appears in both lists, after the existing credit
        // card in the payment list.
        enter(open(rewards, rewards.getCount() - 1), "6036000000000001", true);
        assertEquals(asList("Fuel Rewards xxxx 0001"), shown(rewards));
        assertEquals(asList("Credit Card xxxx 0004", "Fuel Rewards xxxx 0001"), shown(payments));
        // Position 2 of the payment list is the reward; saving it with the switch off changes its
        // number to ...0002 and drops it from the payment list.
        enter(open(payments, 2), "6035000000000002", false); // the reward, opened from the payment list
        assertEquals(asList("Fuel Rewards xxxx 0002"), shown(rewards));
        assertEquals(asList("Credit Card xxxx 0004"), shown(payments));

        // Deleting one card from each list leaves both empty, and the last check proves the reward
        // row is gone from the database as well.
        open(payments, 1).findViewById(R.id.deleteButton).performClick();
        open(rewards, 0).findViewById(R.id.deleteButton).performClick();
        assertEquals(asList(), shown(payments));
        assertEquals(asList(), shown(rewards));
        assertTrue(DAOFactory.createRewardDAO(activity).getAllRewardCards().isEmpty());
    }
}
