/*
 * Cleans summaries by dropping scrap sentences and cutting them down to a sentence limit. Every
 * removal works in place on the Summary passed in, so callers see their own objects changed. Scrap
 * filtering keeps the last remaining sentence, and truncation always drops from the end, so the
 * earliest sentences survive.
 */
package org.renrefen.asset.server.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.renrefen.newsum.server.model.structures.Sentence;
import org.renrefen.newsum.server.model.structures.Summary;

public class IAFilter {

    public static Map<String, Summary> filterNoise(Map<String, Summary> allSummaries, int min_token_threshold) {
        // The map is new, but it holds the same Summary objects, which are filtered in place.
        Map<String, Summary> res = new HashMap<String, Summary>();
        for (Map.Entry<String, Summary> entry : allSummaries.entrySet()) {
            res.put(entry.getKey(), filterNoise(entry.getValue(), min_token_threshold));
        }
        return res;
    }

    public static Summary filterNoise(Summary sum, int min_token_threshold) {
        sum = filterScrapSentences(sum, min_token_threshold);
        return sum;
    }

    public static Summary filterNoise(Summary sum, int sentence_threshold, int min_token_threshold) {

        sum = filterScrapSentences(sum, min_token_threshold);
        // A threshold of 0 empties the summary even though scrap filtering kept one sentence.
        while (sum.size() > sentence_threshold) {
            sum.remove(sum.size() - 1);
        }
        return sum;
    }

    // Removes sentences that are too short or end in continuation dots, keeping at least one sentence
    private static Summary filterScrapSentences(Summary lsSen, int min_token_threshold) {
        Iterator<Sentence> iSi = lsSen.iterator();

        while (iSi.hasNext()) {
            // The flag stops the second check from calling iSi.remove again on an element that is
            // already gone, which would throw IllegalStateException.
            boolean removed = false;
            Sentence ob = iSi.next();

            // Example: "Hi, all!" becomes "Hi  all", which is 2 tokens, so it is dropped when
            // min_token_threshold is 3. The size check is read again on every pass, so the last
            // sentence is kept.
            if (ob.getSnippet().replaceAll("[.,;:!@?]", " ").trim().split("\\s+").length < min_token_threshold && lsSen.size() > 1) {
                iSi.remove();
                removed = true;
            }
            //kanei remove kai sentences poy exoyn pollas teleies sto telos pou signalizoun synechies alla den einai meta "..." p.x "... . ... . .." !
            if (!removed && (ob.getSnippet().matches(".*\\[*\\s*\\.{2,}\\s*\\]*\\s*\\Z") || ob.getSnippet().matches(".*\\.{3}\\s*(\\s*\\.{2,})*\\s*\\Z")) && lsSen.size() > 1) {
                // "and so on..." matches the first pattern, as does "text [..]".
                iSi.remove();
            }
        }
        return lsSen;
    }

    public static Summary reduce(Summary sum, int sentence_threshold) {
        while (sum.size() > sentence_threshold) {
            sum.remove(sum.size() - 1);
        }
        
        return sum;
    }

    public static Map<String, Summary> reduce(Map<String, Summary> allSummaries, int sentence_threshold) {
            for (Map.Entry<String, Summary> entry : allSummaries.entrySet()) {
                Summary summary = entry.getValue();

                // setValue changes the caller's map, which is also the one returned.
                entry.setValue(reduce(summary, sentence_threshold));

            }

            return allSummaries;
    }

}
