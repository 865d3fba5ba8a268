/*
 * A mutable bean for one grid cell, set field by field: title, image, action code and style name,
 * plus the layout span and placeholder flag.
 */
package com.solbetor.finder.objects.models;

/**
 * One cell of the home grid; a placeholder cell pads a row and spans the given number of columns.
 */
public class MainScreenAdapterModel {
    private String title;
    private String image;
    /**
     * A plain int code; this class gives it no meaning.
     */
    private int action;
    private String style;
    /**
     * Left at Java's default of 0 until setSpanSize is called.
     */
    private int spanSize;
    private boolean placeholder;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    public void setPlaceholder(boolean placeholder) {
        this.placeholder = placeholder;
    }
}
