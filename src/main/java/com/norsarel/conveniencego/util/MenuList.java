package com.norsarel.conveniencego.util;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The menu cells of one filter, in document order.
 */
public class MenuList extends ArrayList<JSONObject> {

    private static final long serialVersionUID = 1L;

    /**
     * Never empty: the cell that starts the list comes with it.
     */
    public MenuList(JSONObject first) {
        add(first);
    }
}
