/*
 * Stand-in for the library org.renrefen.newsum.server, which cannot be had: only the members
 * this project calls, written from its callers.
 */
package org.renrefen.newsum.server.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Utilities {

    /**
     * The keys of the map ordered by their values, smallest first when ascending.
     */
    public static <K, V extends Comparable<? super V>> List<K> extractSortedKeysByValues(Map<K, V> map, boolean ascending) {
        List<Map.Entry<K, V>> entries = new ArrayList<>(map.entrySet());
        Comparator<Map.Entry<K, V>> byValue = Map.Entry.comparingByValue();
        entries.sort(ascending ? byValue : byValue.reversed());
        List<K> keys = new ArrayList<>();
        for (Map.Entry<K, V> entry : entries) {
            keys.add(entry.getKey());
        }
        return keys;
    }

    public static class DateUtils {

        /**
         * True when the timestamp, read with the format, lies within the last given days.
         */
        public static boolean inRange(SimpleDateFormat format, String timestamp, Long days) throws ParseException {
            long time = format.parse(timestamp).getTime();
            long now = System.currentTimeMillis();
            return time <= now && time >= now - TimeUnit.DAYS.toMillis(days);
        }
    }
}
