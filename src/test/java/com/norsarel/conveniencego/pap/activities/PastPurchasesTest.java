/*
 * Checks that the past-purchases screen lists purchases saved in the app's files directory with
 * the newest first. The test registers the SDK, writes three purchases through
 * PastPurchaseItem.addPurchase, then starts the screen with the PREVIOUS_PURCHASES intent. It
 * reads each adapter row's date, first street line and amount into one string per row and compares
 * the list in order.
 */
package com.norsarel.conveniencego.pap.activities;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norsarel.conveniencego.Congo;
import com.norsarel.conveniencego.CongoConfig;
import com.norsarel.conveniencego.CongoTest;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.util.PastPurchaseItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PastPurchasesTest {

    @Test
    public void listsTheStoredPurchasesNewestFirst() throws Exception {
        CongoTest.register(new CongoConfig.Builder(RuntimeEnvironment.getApplication(), "FUELSHOP", "CONGO").build());
        String filesPath = RuntimeEnvironment.getApplication().getFilesDir().getPath();
        // Each pass builds e.g. for i = 2 the date "Jan 02 2024", street "2 Main St" and amount
        // "$20.00"; dates and insertion order both rise with i, so the reversed expectation holds
        // whether the screen orders by date or by when items were added.
        for (int i = 1; i <= 3; i++) {
            PastPurchaseItem item = new PastPurchaseItem();
            item.setDate("Jan 0" + i + " 2024");
            item.setAddresses(new String[] {"Fuel Shop", i + " Main St", null, "Springfield"});
            item.setAmount("$" + i + "0.00");
            new PastPurchaseItem().addPurchase(item, filesPath, true);
        }

        PastPurchases activity = Robolectric.buildActivity(PastPurchases.class,
                Congo.Action.PREVIOUS_PURCHASES.createIntent()).setup().get();
        ListView list = activity.findViewById(R.id.pastPurchaseList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as the recycled view makes the adapter inflate a fresh row for each
            // position.
            View row = list.getAdapter().getView(i, null, list);
            // The address1 view shows the second array entry, "i Main St", not the shop name in
            // the first.
            rows.add(((TextView) row.findViewById(R.id.date)).getText() + " "
                    + ((TextView) row.findViewById(R.id.address1)).getText() + " "
                    + ((TextView) row.findViewById(R.id.amount)).getText());
        }
        assertEquals(asList("Jan 03 2024 3 Main St $30.00", "Jan 02 2024 2 Main St $20.00",
                "Jan 01 2024 1 Main St $10.00"), rows);
    }
}
