/*
 * Converts between the feed's date text and display text, both in US English so month and day
 * names do not follow the device locale.
 */
package com.pridera.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the feeds' RFC 822 dates and gives the text the screens show.
 */
public class FixDate {

    /**
     * Null for null or for text that is not an RFC 822 date.
     */
    public static Date parseRfc822DateString(String date) {
        if (date == null) {
            return null;
        }
        try {
            // A new formatter is made on each call, since a SimpleDateFormat must not be shared
            // across threads; trim drops spaces around the feed's text.
            return new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US).parse(date.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * For example "March 5, 2026 9:30 AM"; null for null.
     */
    public static String stringDate(Date date) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat("MMMM d, yyyy h:mm a", Locale.US).format(date);
    }
}
