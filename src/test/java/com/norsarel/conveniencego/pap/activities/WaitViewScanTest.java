package com.norsarel.conveniencego.pap.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.norsarel.conveniencego.CongoConfig;
import com.norsarel.conveniencego.CongoTest;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.error.ResultCode;
import com.norsarel.conveniencego.demo.DemoService;
import com.norsarel.conveniencego.standin.CongoServer;
import com.norsarel.conveniencego.util.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WaitViewScanTest {

    private CongoServer server;

    @Before
    public void setUp() throws Exception {
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        server = new CongoServer();
        System.setProperty("congo.server", server.getBaseUrl());
        PreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).clearAll();
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.validateReceiverExportFlags");
        System.clearProperty("congo.server");
        server.stop();
    }

    /** Registers for the company and sets the pump or the QR code as the PAP entry does. */
    private static CongoContext enter(String company, String store, String pump, String qrCode) throws Exception {
        CongoTest.register(new CongoConfig.Builder(RuntimeEnvironment.getApplication(), company, "CONGO").build());
        CongoContext context = CongoContext.getInstance();
        context.setAllowed(qrCode != null);
        context.setStoreId(store);
        context.setOrderId(pump);
        context.setQrCode(qrCode);
        context.setScannedUrl(qrCode == null ? null : "https://qr.example/" + qrCode);
        context.setReady(true);
        return context;
    }

    /** Runs the lookup screen until it has handed on to the next screen. */
    private static WaitViewScan lookUp() throws InterruptedException {
        WaitViewScan screen = Robolectric.buildActivity(WaitViewScan.class).setup().get();
        for (int i = 0; i < 500 && !screen.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String startedService() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName();
    }

    @Test
    public void aPumpLookupDownloadsTheStoreFilesAndGoesOnToVerifyThePump() throws Exception {
        CongoContext context = enter("FUELSHOP", "S7", "3", null);
        WaitViewScan screen = lookUp();
        assertEquals(VerifyPump.class.getName(), started().getComponent().getClassName());
        assertTrue(((TextView) screen.findViewById(R.id.title)).getText().toString().endsWith("\n0 remaining"));
        assertEquals("FUELSHOP-S7", context.getSettings().get("StoreKey"));
        assertEquals(2, context.getMenuData().getMenu("food").size());

        enter("NOSUCH", "S7", "3", null);
        lookUp();
        Intent next = started();
        assertEquals(CongoPAPActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ResultCode.SiteNotFound, next.getSerializableExtra("errorCode"));
        assertEquals("error", next.getStringExtra("dialogType"));
        assertTrue(next.getBooleanExtra("finished", false));
    }

    @Test
    public void aDemoStoreIsLookedUpOnceThenLoadedFromTheCache() throws Exception {
        enter("DEMO", null, null, "S1-2");
        lookUp();
        assertEquals(VerifyPump.class.getName(), started().getComponent().getClassName());
        assertEquals(DemoService.class.getName(), startedService());

        server.stop();
        CongoContext context = enter("DEMO", null, null, "S1-2");
        assertNull(context.getSettings().get("StoreName"));
        lookUp();
        assertEquals(VerifyPump.class.getName(), started().getComponent().getClassName());
        assertEquals("Demo Fuel Stop", context.getSettings().get("StoreName"));
        assertEquals("2", context.getSettings().get("Pump"));
        assertEquals(2, context.getMenuData().getMenu("food").size());
        assertTrue(context.isOrderPlaced());
        assertEquals(DemoService.class.getName(), startedService());
    }
}
