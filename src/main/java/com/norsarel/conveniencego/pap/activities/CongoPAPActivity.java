package com.norsarel.conveniencego.pap.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.congo.error.ResultCode;

/**
 * Entry of the pay-at-pump flow: takes the store and pump number, or the scanned QR code that the
 * intent carries as its data (a URL whose last segment is the code), and hands the lookup to
 * WaitViewScan. WaitViewScan hands the flow back here when it ends: after an error this screen
 * shows it, and its OK ends the flow.
 */
public class CongoPAPActivity extends CongoBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.congo_pap);

        Bundle extras = getIntent().getExtras();
        Uri scanned = getIntent().getData();
        // A flow handed back by WaitViewScan is checked first, so a returning intent is never
        // taken as a new lookup.
        if (extras != null && extras.getBoolean("finished")) {
            if ("error".equals(extras.getString("dialogType"))) {
                context.getErrorManager().createErrorDialog((ResultCode) extras.getSerializable("errorCode"), this).show();
            } else {
                // Finished without an error: nothing to show, so the flow ends here.
                finish();
            }
        } else if (scanned != null) {
            context.setQrCodeScanned(true);
            context.setScannedUrl(scanned.toString());
            // The code is the URL's last path segment; the full URL is kept as well.
            context.setQrCode(scanned.getLastPathSegment());
            lookUp();
        } else {
            findViewById(R.id.startButton).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    enterPump();
                }
            });
        }
    }

    private void enterPump() {
        EditText store = (EditText) findViewById(R.id.storeNumber);
        EditText pump = (EditText) findViewById(R.id.pumpNumber);
        // The first empty field gets the error and stops the check; whitespace alone counts as
        // empty.
        for (EditText field : new EditText[] {store, pump}) {
            if (field.getText().toString().trim().isEmpty()) {
                field.setError(getString(R.string.congo_required));
                return;
            }
        }
        // Clears any earlier scan, so the lookup goes by store and pump only.
        context.setQrCodeScanned(false);
        context.setQrCode(null);
        context.setScannedUrl(null);
        context.setStoreId(store.getText().toString().trim());
        context.setPumpNumber(pump.getText().toString().trim());
        lookUp();
    }

    private void lookUp() {
        context.setReady(true);
        startActivity(new Intent(this, WaitViewScan.class));
        // This screen leaves the back stack; WaitViewScan starts it again when the flow ends.
        finish();
    }
}
