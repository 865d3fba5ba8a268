package com.solbetor.finder.controllers.factories;

import android.content.Context;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.objects.models.MainScreenAdapterModel;
import com.solbetor.finder.objects.models.MainScreenRowModel;
import com.solbetor.finder.utils.GridHomeScreenUtils;

import java.util.ArrayList;

/**
 * Splits home-screen cells into rows and pads a short row with placeholder copies according to the
 * instruction label mode.
 */
public abstract class MainScreenListFactory {

    /**
     * Number of placeholder cells added after the short row,
     * 0 if none were added
     */
    public static int pendingSpanCount = 0;


    /**
     * Given an incoming list of AdapterModels
     * Take this list, and break it into rows of a set size (aka how many items to appear in each row)
     *
     * @param cells              list of models to make rows for
     * @param numberOfItemsInRow pass GridHomeScreenUtils.getColumnCount
     * @return List of MainScreenRowModels. Each model contains a list of AdapterModels.
     */
    public static ArrayList<MainScreenRowModel> buildRows(ArrayList<MainScreenAdapterModel> cells, int numberOfItemsInRow, Context context) {
        GBApplication app = GBApplication.getInstance();
        ArrayList<MainScreenRowModel> rows = new ArrayList<>();
        int numberOfItemsInList = cells.size();
        int iteration = 0;
        int instructionLabelSpan = 0;

        // A zero remainder means every row is full and the placeholder branches are skipped.
        int leftoverItems = getLeftoverCount(cells.size(), context);
        pendingSpanCount = 0;

        while (iteration < numberOfItemsInList) {
            MainScreenRowModel row = new MainScreenRowModel();
            for (int x = 0; x < numberOfItemsInRow; x++) {

                if ((x + iteration) > numberOfItemsInList - 1) {// past the end of the list, dont add to this row and move on
                    break;
                } else {

                    if(leftoverItems == 0) {
                        row.addItem(cells.get(x + iteration));
                        continue; // last row is full, no placeholders needed
                    }
                    if (app.getAppSettings().getInstructionLabelMode() == 0) {
                        if (isFillerSlot(x + iteration, leftoverItems, numberOfItemsInRow)) {
                            row.addItem(cells.get(x + iteration));
                            // Mode 0: at the slot of the last leftover cell the row is padded,
                            // e.g. 4 columns and 3 leftovers give a span count of 1.
                            instructionLabelSpan = numberOfItemsInRow - leftoverItems;
                            pendingSpanCount = instructionLabelSpan;

                            fillRow(numberOfItemsInRow, leftoverItems, row, cells.get(x + iteration), 8);
                            // Pulls the index back by the span count so the next row starts at the
                            // cell just after the padded one.
                            iteration -= instructionLabelSpan; // step back so the remaining items start the next row
                            break;
                        }

                    } else if ((app.getAppSettings().getInstructionLabelMode() == 1)
                            && isLastItem((iteration + x), numberOfItemsInList)) {
                        row.addItem(cells.get(x + iteration));

                        // Modes 1 and 2 pad only the final row, from the last cell's column to the
                        // row end, with span 8 or 4.
                        fillRow(numberOfItemsInRow, ((x + iteration) + 1) % numberOfItemsInRow, row, cells.get(x + iteration), 8);
                        break;
                    } else if ((app.getAppSettings().getInstructionLabelMode() == 2)
                            && isLastItem((x + iteration), numberOfItemsInList)) {
                        row.addItem(cells.get(x + iteration));

                        fillRow(numberOfItemsInRow, ((x + iteration) + 1) % numberOfItemsInRow, row, cells.get(x + iteration), 4);
                        break;
                    }

                    row.addItem(cells.get(x + iteration));
                }
            }
            iteration += numberOfItemsInRow;
            rows.add(row);
        }

        return rows;

    }

    public static int getLeftoverCount(int size, Context context) {
        // For example 10 cells in 4 columns leave 2 leftovers; 12 cells leave 0.
        return size % GridHomeScreenUtils.getColumnCount(size, context);
    }

    private static boolean isFillerSlot(int x, int leftoverItems, int numberOfRowItems) {
        if (leftoverItems > 0 && x < numberOfRowItems) {
            // The check compares absolute list positions with leftoverItems - 1, so it can trigger
            // within the first row.
            return x == (leftoverItems - 1);
        } else {
            return x == 0;
        }
    }

    private static boolean isLastItem(int offsetX, int listLength) {
        return offsetX == (listLength - 1);
    }

    private static void fillRow(int rowSize, int leftoverItems, MainScreenRowModel row, MainScreenAdapterModel cell, int spanSize) {
        for (int i = leftoverItems; i < rowSize; i++) {
            row.addItem(copyAsPlaceholder(cell, spanSize));
        }
    }

    /**
     * The copy takes over the cell's title, image, action and style, with its own span size and
     * the placeholder flag set.
     */
    private static MainScreenAdapterModel copyAsPlaceholder(MainScreenAdapterModel cell, int spanSize) {
        MainScreenAdapterModel modelInstructionsPlaceholder = new MainScreenAdapterModel();
        modelInstructionsPlaceholder.setTitle(cell.getTitle());
        modelInstructionsPlaceholder.setImage(cell.getImage());
        modelInstructionsPlaceholder.setAction(cell.getAction());
        modelInstructionsPlaceholder.setStyle(cell.getStyle());
        modelInstructionsPlaceholder.setSpanSize(spanSize);
        modelInstructionsPlaceholder.setPlaceholder(true);
        return modelInstructionsPlaceholder;
    }
}
