/*
 * Stores twelve purchases through PastPurchaseItem.addPurchase and reads them back with
 * loadPurchases, once with the json flag on and once with it off. Each pass checks that only the
 * eleven newest remain, newest first, with every field read back. CongoContext is initialized
 * first, and the purchases live under the application's files directory.
 */
package com.norsarel.conveniencego.util;

import static org.junit.Assert.assertEquals;

import com.norsarel.conveniencego.application.CongoContext;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PastPurchaseItemTest {

    @Test
    public void keepsTheElevenNewestPurchasesInEitherStoredForm() {
        CongoContext.getInstance().init(RuntimeEnvironment.getApplication());
        String filesPath = RuntimeEnvironment.getApplication().getFilesDir().getPath();
        for (boolean json : new boolean[] {true, false}) {
            // Each pass adds T1 to T12; keeping eleven drops T1, so index 0 is T12 and index 10 is
            // T2.
            for (int i = 1; i <= 12; i++) {
                PastPurchaseItem item = new PastPurchaseItem();
                item.setTransactionId("T" + i);
                item.setAmount("$" + i + ".00");
                item.setReceiptText("Pump 3; Regular");
                // The null third line checks that a missing address line does not stop the fourth
                // from coming back as Springfield.
                item.setAddresses(new String[] {"Fuel Shop", "1 Main St", null, "Springfield"});
                new PastPurchaseItem().addPurchase(item, filesPath, json);
            }
            List<PastPurchaseItem> items = new PastPurchaseItem().loadPurchases(filesPath, json);
            assertEquals(11, items.size());
            PastPurchaseItem newest = items.get(0);
            assertEquals("T12 $12.00 Pump 3; Regular Springfield", newest.getTransactionId() + " "
                    + newest.getAmount() + " " + newest.getReceiptText() + " " + newest.getAddresses()[3]);
            assertEquals("T2", items.get(10).getTransactionId());
        }
    }
}
