package com.solbetor.finder.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Static helpers for lists and collections; each method states its own handling of null arguments.
 */
public final class ListUtils {

    @SafeVarargs
    public static <T> List<T> concatenate(List<T>... lists) {
        List<T> result = new ArrayList<>();

        for (List<T> list : lists) {
            result.addAll(list);
        }

        return result;
    }

    /**
     * Returns a new ArrayList holding the same element references in the same order; the source
     * list is not modified.
     */
    public static <T> List<T> copy(List<T> source) {

        List<T> destinition = new ArrayList<>();

        for (int i = 0; i < source.size(); i++) {
            destinition.add(source.get(i));
        }

        return destinition;
    }

    /**
     * Compares the elements of the two collections in the order they are
     * iterated. If the element of either collection fails an equals check,
     * both collections are not considered equal.
     *
     * @return <code>true</code> if the collections contain the same elements
     * in the same order, <code>false</code> otherwise
     */
    public static boolean sameElementsInOrder(Collection<?> col1,
                                              Collection<?> col2) {

        // Collections of different sizes skip every branch below, so this initial false is what
        // they return.
        boolean equals = false;

        // Check to see if collections are same reference or one is null
        if (col1 == col2) {
            equals = true;
        }
        else if (col1 == null || col2 == null) {
            equals = false;
        }
        // Check that same number of elements
        else if (col1.size() == col2.size()) {

            equals = true;

            // Check for same content and order
            Iterator<?> col1Iterator = col1.iterator();
            Iterator<?> col2Iterator = col2.iterator();

            // Iterate through each element for comparison
            while (col1Iterator.hasNext() && col2Iterator.hasNext()) {
                // If not equal exit and return false
                Object col1Obj = col1Iterator.next();
                Object col2Obj = col2Iterator.next();
                // Two null elements count as equal, and a null paired with a non-null does not.
                if (col1Obj == null ? col2Obj != null
                        : !col1Obj.equals(col2Obj)) {
                    equals = false;
                    break;
                }
            }
            // If either iterator.hasNext then different number of elements
            if (col1Iterator.hasNext() || col2Iterator.hasNext()) {
                return false;
            }
        }

        return equals;
    }

    /**
     * Returns the elements of the larger list that are absent from the smaller one, not a true
     * symmetric difference: for [1,2,3] and [3,4] the result is [1,2]. When the sizes are equal,
     * col2 minus col1 is returned.
     */
    public static <T> ArrayList<T> symmetricDifference(List<T> col1, List<T> col2) {
        ArrayList<T> result = new ArrayList<>();
        if (col1 == null) {
            // If both lists are null, addAll(null) throws NullPointerException.
            result.addAll(col2);
        }
        else if (col2 == null) {
            result.addAll(col1);
        }
        else if (col1.size() > col2.size()) {
            result.addAll(col1);
            // removeAll drops every copy of a matching element, so duplicates in the larger list
            // vanish together.
            result.removeAll(col2);
        }
        else {
            result.addAll(col2);
            result.removeAll(col1);
        }

        return result;
    }

    /**
     * Uses equals through contains, so each call costs one linear scan of the list.
     */
    public static <T> void addIfAbsent(List<T> list, T itemToAdd) {
        if (!list.contains(itemToAdd)) {
            list.add(itemToAdd);
        }
    }

    /**
     * A null or empty list counts as all zero; a null element throws on unboxing.
     */
    public static boolean allZero(List<Integer> source) {
        if (source != null) {
            for (Integer integer : source) {
                if (integer != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    public static <T> boolean isNullOrEmpty(List<T> source) {
        return source == null || source.size() == 0;
    }

    public static <T> boolean isNotEmpty(List<T> source) {
        return source != null && !source.isEmpty();
    }

    @SafeVarargs
    public static int totalSize(List<?>... source) {
        int count = 0;

        if (source != null) {
            for (List<?> oneList : source) {
                if (oneList != null) {
                    count += oneList.size();
                }
            }
        }

        return count;
    }

    /**
     * A null source or a null element throws NullPointerException; an empty list yields an empty
     * string.
     */
    public static <T> String join(List<T> source, String delimiter) {
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < source.size(); i++) {
            T item = source.get(i);
            sb.append(item.toString());
            if (i < source.size() - 1) {
                sb.append(delimiter);
            }
        }

        return sb.toString();
    }
}
