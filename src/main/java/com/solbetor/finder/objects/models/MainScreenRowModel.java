/*
 * Collects a row's cell models in the order they are added; the final list only grows.
 */
package com.solbetor.finder.objects.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the home grid.
 */
public class MainScreenRowModel {
    private final List<MainScreenAdapterModel> items = new ArrayList<MainScreenAdapterModel>();

    public void addItem(MainScreenAdapterModel item) {
        items.add(item);
    }
}
