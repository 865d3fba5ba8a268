/*
 * Feeds XML strings to MenuParsingTask and checks the MenuData it builds. It covers messages by
 * filter, cells grouped into menus by filter in document order, items by id, ads, image names, and
 * the config values for idle timeout and item scanning. run is called directly on the test thread.
 * parse asserts isParsed even for broken input, so a failure shows through isFailed rather than
 * through the task not finishing.
 */
package com.norsarel.conveniencego.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norsarel.conveniencego.util.MenuData;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuParsingTaskTest {

    private static MenuParsingTask parse(String xml) {
        MenuParsingTask task = new MenuParsingTask(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        task.run();
        assertTrue(task.isParsed());
        return task;
    }

    @Test
    public void aMenuBecomesMenuData() throws Exception {
        // The food cells come first and third, so the food menu keeps document order with Coffee
        // before Donut, while the wash cell carries no img.
        MenuParsingTask task = parse("<menu><config type=\"idleTimeout\" value=\"30\"/><config type=\"scanItem\" value=\"true\"/>"
                + "<message filter=\"welcome\" content=\"Add a snack\"/>"
                + "<cell filter=\"food\" headline=\"Coffee\" img=\"coffee.png\"/><cell filter=\"wash\" headline=\"Deluxe\"/>"
                + "<cell filter=\"food\" headline=\"Donut\" img=\"donut.png\"/>"
                + "<item id=\"2\" name=\"Donut\" price=\"99\" ItemExternalID=\"100002\"/><ad img=\"week.png\" headline=\"New\"/></menu>");

        assertFalse(task.isFailed());
        MenuData menu = task.getMenuData();
        assertEquals("Add a snack", menu.getMessage("welcome"));
        assertEquals(2, menu.getMenu("food").size());
        assertEquals("Donut", menu.getMenu("food").get(1).getString("headline"));
        assertEquals(1, menu.getMenu("wash").size());
        assertEquals("100002", menu.getItem("2").getString("ItemExternalID"));
        assertEquals("New", menu.getAds().getJSONObject(0).getString("headline"));
        // Image names follow document order across cells and ads, and the wash cell adds none
        // since it has no img attribute.
        assertEquals(Arrays.asList("coffee.png", "donut.png", "week.png"), menu.getImageNames());
        assertEquals(30, menu.getIdleTimeout());
        assertTrue(menu.isScanItemEnabled());
    }

    @Test
    public void brokenXmlFails() {
        // The cell element is never closed before the menu end tag, so the XML is not well formed.
        assertTrue(parse("<menu><cell filter=\"food\"></menu>").isFailed());
    }
}
