/*
 * Renders rows from the SDK's list adapters into a plain ListView parent on a Robolectric activity
 * and reads back their text views, then drives ItemsExpireTimer on the main looper's clock. setUp
 * registers a config before every test, since the adapters and the timer work with the shared
 * CongoContext and resources. Each getView call passes null as the recycled view, except the last,
 * which hands an earlier row back to check that a recycled row is refilled.
 */
package com.norsarel.conveniencego.adapters;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norsarel.conveniencego.CongoConfig;
import com.norsarel.conveniencego.CongoTest;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.standin.CongoServer;
import com.norsarel.conveniencego.timers.ItemsExpireTimer;
import com.norsarel.conveniencego.util.PastPurchaseItem;
import com.norsarel.conveniencego.util.analytics.CongoAnalytics;

import java.io.File;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    private Activity activity;
    /**
     * Only serves as the parent argument of getView; it is never added to the activity's window.
     */
    private ListView parent;

    @Before
    public void setUp() throws Exception {
        CongoTest.register(new CongoConfig.Builder(RuntimeEnvironment.getApplication(), "FUELSHOP", "CONGO").build());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new ListView(activity);
    }

    /**
     * Gives "-" when the view is GONE, so a hidden field can be told apart from one shown with
     * empty text, such as the price of the cart's wash code line.
     */
    private String text(View row, int id) {
        TextView view = row.findViewById(id);
        return view.getVisibility() == View.GONE ? "-" : view.getText().toString();
    }

    @Test
    public void theAdaptersFillTheirRows() throws Exception {
        // Resolved from CongoServer's classpath resources to a real file path, so imgpath names an
        // image that exists on disk.
        String image = new File(CongoServer.class.getResource("content/coffee.png").toURI()).getPath();
        MenuAdapter menu = new MenuAdapter(activity, asList(
                new JSONObject().put("headline", "Coffee").put("body", "Fresh").put("price", "$1.99").put("imgpath", image),
                new JSONObject().put("layout", "FullCellImageLayout").put("imgpath", image)));
        View cell = menu.getView(0, null, parent);
        assertEquals("Coffee Fresh $1.99", text(cell, R.id.headline) + " " + text(cell, R.id.message) + " " + text(cell, R.id.price));
        // a full image cell spans 93% of the screen and keeps the square image's shape
        View full = menu.getView(1, null, parent).findViewById(R.id.congo_item_image);
        // Expected side of the full-width cell: for a screen 480 pixels wide, (int) (480 × .93) =
        // 446, with the fraction dropped by the cast; width and height must both equal it.
        int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * .93);
        assertEquals(asList(width, width), asList(full.getLayoutParams().width, full.getLayoutParams().height));

        TransactionAdapter cart = new TransactionAdapter(activity, asList(
                new JSONObject().put("name", "Coffee").put("price", 199).put("isPrice", true),
                new JSONObject().put("name", "Wash code").put("price", 0).put("isPrice", false),
                new JSONObject().put("name", "Donut").put("beingRemoved", true)));
        // Prices are in cents, so 199 shows as $1.99. With isPrice false the price view stays
        // visible but empty. A line being removed shows placeholder text in both views, whatever
        // its fields.
        String rows = "";
        for (int i = 0; i < cart.getCount(); i++) {
            View row = cart.getView(i, null, parent);
            rows += text(row, R.id.itemText) + "|" + text(row, R.id.priceText) + ";";
        }
        assertEquals("Coffee|$1.99;Wash code|;Removing item…|…;", rows);

        PastPurchaseItem purchase = new PastPurchaseItem();
        purchase.setDemo(true);
        purchase.setCarwashText("Wash code: 00111");
        purchase.setAddresses(new String[] {"Fuel Shop", "100 Main Street", "", "Springfield, IL 62701"});
        purchase.setDate("Jan 05 2024");
        purchase.setAmount("$26.99");
        View row = new PastPurchasesAdapter(activity, asList(purchase)).getView(0, null, parent);
        // The demo flag appends " (Demo mode)" to the first address line, with the wash text on
        // its own line before it; the empty second address line is hidden, read here as "-".
        assertEquals(asList("Jan 05 2024", "Wash code: 00111\nFuel Shop (Demo mode)", "100 Main Street", "-",
                "Springfield, IL 62701", "$26.99"), asList(text(row, R.id.date), text(row, R.id.loc_name),
                text(row, R.id.address1), text(row, R.id.address2), text(row, R.id.address3), text(row, R.id.amount)));
        // the row recycled for a purchase that has the second line shows it
        purchase.setAddresses(new String[] {"Fuel Shop", "100 Main Street", "Suite 2", "Springfield, IL 62701"});
        // Passing the earlier row as convertView makes the adapter reuse it, so this checks that
        // address2 is made visible again after having been hidden.
        new PastPurchasesAdapter(activity, asList(purchase)).getView(0, row, parent);
        assertEquals("Suite 2", text(row, R.id.address2));
    }

    @Test
    public void theItemsExpireWhenTheTimerRunsOut() throws Exception {
        CongoContext context = CongoContext.getInstance();
        context.addCartItem(new JSONObject().put("name", "Coffee").put("price", 199));
        context.addWashCode(1, "00111");
        TextView expiry = new TextView(activity);
        // A 65000 ms countdown ticking every 1000 ms, moved only by the looper clock below. After
        // 1 s it shows 64 s as 1:04. After 56 s it shows 9 s as 0:09, with the cart still full.
        // Past 65 s it ends, emptying the cart, its total and the wash code text.
        new ItemsExpireTimer(context, activity, CongoAnalytics.getInstance(activity), expiry, 65000, 1000).start();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Items will expire in 1:04", expiry.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(55));
        assertEquals("Items will expire in 0:09", expiry.getText().toString());
        assertEquals(1, context.getCartCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("Your items have expired.", expiry.getText().toString());
        assertEquals(0, context.getCartCount());
        assertEquals(0, context.getCartTotal());
        assertEquals("", context.getWashCodeText());
    }
}
