/*
 * Loads the stored purchase list from the app's files directory and binds it to the list view
 * through PastPurchasesAdapter, using an empty list when none is stored.
 */
package com.norsarel.conveniencego.pap.activities;

import android.os.Bundle;
import android.widget.ListView;

import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.adapters.PastPurchasesAdapter;
import com.norsarel.conveniencego.util.PastPurchaseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the purchases that the pay-at-pump flow stored, newest first.
 */
public class PastPurchases extends CongoBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById call below can find the list view.
        setContentView(R.layout.past_purchases);

        // Nothing stored yet gives null.
        List<PastPurchaseItem> purchases = new PastPurchaseItem().loadPurchases(getFilesDir().getPath(), true);
        ((ListView) findViewById(R.id.pastPurchaseList)).setAdapter(
                new PastPurchasesAdapter(this, purchases == null ? new ArrayList<PastPurchaseItem>() : purchases));
    }
}
