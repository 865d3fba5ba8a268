package com.solbetor.finder.utils;

import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringFormattingUtils {

    private static final Pattern FIELD = Pattern.compile("\\{(\\w+)\\}");

    /**
     * Fills the format specifiers of the label text (%s, %d...) with the arguments.
     */
    public static String format(String text, Object[] args) {
        // Uses the default locale, and throws when a specifier has no argument or one of the wrong
        // type.
        return String.format(text, args);
    }

    /**
     * Fills each {Field} of the template with the station's value of that name, e.g.
     * "{City}, {State}" gives "Austin, TX". A missing value is left out; an unknown field stays.
     */
    public static String formatStationRow(String template, StationDetailsPayload station) {
        if (template == null) {
            return null;
        }
        Matcher matcher = FIELD.matcher(template);
        StringBuffer row = new StringBuffer();
        while (matcher.find()) {
            String value;
            try {
                // Public getters only: {City} calls getCity(). A null station throws here, so
                // every field then stays as written.
                Object field = StationDetailsPayload.class.getMethod("get" + matcher.group(1)).invoke(station);
                value = field == null ? "" : field.toString();
            } catch (Exception e) {
                value = matcher.group();
            }
            // quoteReplacement keeps any $ and \ in a value literal.
            matcher.appendReplacement(row, Matcher.quoteReplacement(value));
        }
        matcher.appendTail(row);
        // Trimming removes the spaces an empty value leaves at either end.
        return row.toString().trim();
    }
}
