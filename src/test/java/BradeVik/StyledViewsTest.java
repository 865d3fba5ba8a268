package BradeVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.common.base.Optional;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.entities.styledviewdata.StyledLabel;
import com.solbetor.finder.entities.styledviewdata.StyledTableCell;
import com.solbetor.finder.entities.styledviewdata.StyledTextField;
import com.solbetor.finder.entities.styledviewdata.StyledView;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.utils.UIUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Robolectric tests, with native graphics so that drawn pixels can be read back, for styled views.
 * One pair of tests covers a spinner that opens a single-choice dialog. Another covers tables,
 * rows, text fields and labels that take their colours and borders from styles saved in the
 * application's settings store. The helper style builds each style, saves it under a key for brand
 * 1, and the views are then created with that key. draw renders a view at 100 by 40 pixels into a
 * bitmap whose pixels the assertions compare.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StyledViewsTest {
    /**
     * Opaque ARGB colours, each distinct from the others, so a pixel read back shows which part of
     * a style painted it.
     */
    private static final int BLUE = 0xFF2040C0, DARK_BLUE = 0xFF102060, RED = 0xFFE02020, GREEN = 0xFF20A040, WHITE = 0xFFFFFFFF, BLACK = 0xFF000000;
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    private static StateColor colour(int normal, int pressed) {
        StateColor colour = new StateColor();
        colour.setNormal(normal);
        colour.setPressed(pressed);
        return colour;
    }

    /** Stores the style for the current brand (1) with the background and border (width 2). */
    private static <T extends StyledView> T style(String key, T style, int background, int borderType, int borderColour) {
        // The pressed background is always DARK_BLUE; the pixel checks draw unpressed views and so
        // see the given background.
        style.setBackgroundColor(colour(background, DARK_BLUE));
        Border border = new Border();
        border.setWidth(2);
        border.setBorderType(borderType);
        border.setColor(colour(borderColour, borderColour));
        style.setBorder(border);
        // The style is also returned so that callers can add parts; the table test saves the field
        // and the label a second time after adding the rounded corner, text colour and text.
        GBApplication.getInstance().getDbWrapper().saveSetting(key, 1, style);
        return style;
    }

    private static Bitmap draw(View view) {
        // EXACTLY specs fix the size at 100 by 40 whatever the content, so (0, 20) is the left
        // edge, (50, 0) the top, (50, 39) the bottom and (99, 39) the bottom-right corner.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 40);
        Bitmap bitmap = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void theSpinnerOpensItsSingleChoiceDialogAndTheChoiceBecomesItsValue() {
        // A one-element array lets the anonymous listener reach the spinner, which is not yet
        // assigned while its constructor arguments are built.
        final StyledSpinnerContainer[] spinner = new StyledSpinnerContainer[1];
        spinner[0] = new StyledSpinnerContainer(new StyledSpinnerContainer.StyledSpinnerListener() {
            @Override
            public void onItemSelected(int position, String text) {
                spinner[0].setSelectedIndex(position);
                spinner[0].getDefaultSpinnerItemTextView().setText(text);
            }

            @Override
            public void onCancel(int position) {
            }

            @Override
            public Context getContext() {
                return activity;
            }
        }, "Dropdown", new ArrayList<String>(), 0);
        // The first item is shown until a choice is made, and the dialog lists the others.
        spinner[0].setItems(Arrays.asList("Choose a fuel", "Diesel", "Premium"), Optional.of(true));
        assertEquals("Choose a fuel", spinner[0].getDefaultSpinnerItemTextView().getText().toString());

        // Clicking the first child opens the dialog; idling the main looper lets the dialog's list
        // lay out its rows before they are counted.
        spinner[0].getChildAt(0).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dialog.getRecyclerView();
        // Three items with the hint flag give two rows, because the first item is the hint and is
        // left out of the dialog, so Premium is row 1.
        assertEquals(2, list.getChildCount());
        TextView premium = list.getChildAt(1).findViewById(com.afollestad.materialdialogs.R.id.md_title);
        assertEquals("Premium", premium.getText().toString());
        list.getChildAt(1).performClick();

        // Picking a row closes the dialog and passes position 1 to the listener, which stores it,
        // so reopening the dialog shows row 1 selected.
        assertFalse(dialog.isShowing());
        assertEquals("Premium", spinner[0].getDefaultSpinnerItemTextView().getText().toString());
        spinner[0].getChildAt(0).performClick();
        assertEquals(1, ((MaterialDialog) ShadowDialog.getLatestDialog()).getSelectedIndex());
    }

    @Test
    public void aSpinnerMadeWithoutAListShowsTheItemsItIsGiven() {
        StyledSpinnerContainer spinner = new StyledSpinnerContainer(new StyledSpinnerContainer.StyledSpinnerListener() {
            @Override
            public void onItemSelected(int position, String text) {
            }

            @Override
            public void onCancel(int position) {
            }

            @Override
            public Context getContext() {
                return activity;
            }
        }, "Dropdown", null, 0);
        // With a null list given to the constructor and no hint flag, the first given item,
        // Diesel, is what the spinner shows.
        spinner.setItems(Arrays.asList("Diesel", "Premium"), Optional.<Boolean>absent());
        assertEquals("Diesel", spinner.getDefaultSpinnerItemTextView().getText().toString());
    }

    @Test
    public void tablesRowsTextFieldsAndStandardViewsTakeTheColoursAndBorderOfTheirStyle() {
        // All four border sides are red around a blue fill: (50, 20) reads the fill, (0, 20) the
        // left side and (50, 0) the top.
        style("table", new StyledView(), BLUE, Border.BORDER_TYPE_TOP | Border.BORDER_TYPE_BOTTOM | Border.BORDER_TYPE_LEFT | Border.BORDER_TYPE_RIGHT, RED);
        style("row", new StyledTableCell(), GREEN, Border.BORDER_TYPE_BOTTOM, RED);
        StyledTextField field = style("field", new StyledTextField(), GREEN, Border.BORDER_TYPE_NONE, RED);
        // Gson reads the unquoted key leniently; the radius of 10 rounds the corners, so the
        // corner pixel (0, 0) stays fully transparent, which reads as 0.
        field.setRoundedCorner(new Gson().fromJson("{radius: 10}", RoundedCorner.class));
        GBApplication.getInstance().getDbWrapper().saveSetting("field", 1, field);
        StyledLabel label = style("label", new StyledLabel(), BLUE, Border.BORDER_TYPE_LEFT, GREEN);
        label.setTextColor(colour(WHITE, BLACK));
        label.setText("Diesel");
        GBApplication.getInstance().getDbWrapper().saveSetting("label", 1, label);

        StyledTableLayout table = new StyledTableLayout("table", activity);
        ViewStyler.applyStyle(table);
        Bitmap bitmap = draw(table);
        assertEquals(BLUE, bitmap.getPixel(50, 20));
        assertEquals(RED, bitmap.getPixel(0, 20));
        assertEquals(RED, bitmap.getPixel(50, 0));
        assertEquals(BLUE, table.getBackgroundColour().getNormal());

        // A row that the table takes is styled with the table's theme.
        StyledTableRow row = new StyledTableRow("row", activity);
        table.addView(row);
        bitmap = draw(row);
        assertEquals(GREEN, bitmap.getPixel(50, 20));
        // Only the bottom border is set, so the bottom line is red while the top line keeps the
        // green fill.
        assertEquals(RED, bitmap.getPixel(50, 39));
        assertEquals(GREEN, bitmap.getPixel(50, 0));
        assertEquals(Arrays.asList(GREEN), row.getNormalColours());

        // The text input layout styles its field; the rounded corner leaves the corners clear.
        StyledEditTextView edit = new StyledEditTextView("field", activity);
        UIUtils.wrapInTextInputLayout(edit, activity, "TextInputLayoutname");
        bitmap = draw(edit);
        assertEquals(GREEN, bitmap.getPixel(50, 20));
        assertEquals(0, bitmap.getPixel(0, 0));

        // A standard text view styles itself: the style's text over the default text, its colours
        // and border, and the pressed text colour while the table holding it is pressed.
        StandardTextView text = UIUtils.createTextView("Fuel", "label", -1, table, activity);
        assertEquals("Diesel", text.getText().toString());
        assertEquals(WHITE, text.getCurrentTextColor());
        bitmap = draw(text);
        // The left border is green over a blue fill, so the left edge shows the border and the far
        // corner (99, 39) shows the fill.
        assertEquals(GREEN, bitmap.getPixel(0, 20));
        assertEquals(BLUE, bitmap.getPixel(99, 39));
        // A clickable child is not pressed with its parent; the text state carries the press.
        text.setClickable(true);
        table.setPressed(true);
        draw(table);
        assertEquals(BLACK, text.getCurrentTextColor());
    }

    @Test
    public void labelStylesReadApartAreEqualWhenTheirPartsAre() {
        // The text has a translation among the shipped settings.
        String json = "{\"Text\":\"internet_error\",\"AndroidShadow\":{\"Color\":{\"Normal\":-16777216},\"OffSetNormal\":{\"X\":1,\"Y\":2},\"RadiusNormal\":3},"
                + "\"Stroke\":{\"Color\":{\"Normal\":-1},\"WidthNormal\":1},\"Border\":{\"Width\":2,\"BorderType\":15,\"Color\":{\"Normal\":-1}}}";
        // UPPER_CAMEL_CASE maps JSON keys such as Text and BorderType to the camel-case fields;
        // the two reads give separate objects, so equality has to come from comparing their parts.
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
        assertEquals(gson.fromJson(json, StyledLabel.class), gson.fromJson(json, StyledLabel.class));
    }
}
