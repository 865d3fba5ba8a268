package com.solbetor.finder.objects.models;

/**
 * One row of the station details list; the key names the row's action and its style.
 */
public class StationDetailsAdapterModel {
    private String title;
    private int iconResId;
    /**
     * key is final while title and icon can change, so a row keeps its action and its style.
     */
    private final String key;

    public StationDetailsAdapterModel(String title, int iconResId, String key) {
        this.title = title;
        this.iconResId = iconResId;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconRes(int iconResId) {
        this.iconResId = iconResId;
    }
}
