/*
 * Tests IAFilter's sentence filters on summaries built from plain snippets. filterNoise is
 * expected to drop short sentences and those that end in "..." or "[..]", but to keep the final
 * sentence when nothing else survives. With a threshold it also caps the result, while reduce
 * keeps the first sentences up to a count. The Map forms apply the same filter to each summary
 * under its key.
 */
package org.renrefen.asset.server.util;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.renrefen.newsum.server.model.structures.Sentence;
import org.renrefen.newsum.server.model.structures.Summary;

public class IAFilterTest {

    /**
     * LONG and LAST are long enough to survive the filter, SHORT is dropped for length, and DOTS
     * and BRACKET are dropped for their endings.
     */
    private static final String LONG = "The storm hit the coast of Crete today.";
    private static final String SHORT = "Too short.";
    private static final String DOTS = "Roads are closed until further notice ...";
    private static final String BRACKET = "Officials said that the schools [..]";
    private static final String LAST = "Schools shut on Monday in the north.";

    /**
     * Adds the sentences in the given order, and the assertions rely on that order.
     */
    private static Summary summary(String... sentences) {
        Summary sum = new Summary();
        for (String each : sentences) {
            sum.add(new Sentence(each));
        }
        return sum;
    }

    private static List<String> snippets(Summary sum) {
        List<String> res = new ArrayList<>();
        for (Sentence each : sum) {
            res.add(each.getSnippet());
        }
        return res;
    }

    @Test
    public void noiseFilterDropsShortAndContinuedSentencesButKeepsTheLast() {
        assertEquals(asList(LONG, LAST), snippets(IAFilter.filterNoise(summary(LONG, SHORT, DOTS, BRACKET, LAST), 4)));
        // Both sentences are short, yet "Yo." is kept because it is the last.
        assertEquals(asList("Yo."), snippets(IAFilter.filterNoise(summary("Hi.", "Yo."), 4)));
        // A lone sentence ending in "..." is kept because it is also the last.
        assertEquals(asList(DOTS), snippets(IAFilter.filterNoise(summary(DOTS), 4)));
        // a leading empty token is not counted
        assertEquals(asList(LAST), snippets(IAFilter.filterNoise(summary("...and so on", LAST), 4)));
    }

    @Test
    public void filterWithThresholdAndReduceCutToTheThreshold() {
        // With a threshold of 1, only the first surviving sentence is kept.
        assertEquals(asList(LONG), snippets(IAFilter.filterNoise(summary(LONG, SHORT, LAST), 1, 4)));
        // reduce keeps the first two sentences whatever their length, so SHORT stays.
        assertEquals(asList(LONG, SHORT), snippets(IAFilter.reduce(summary(LONG, SHORT, LAST), 2)));
        // A summary shorter than the threshold is expected back unchanged.
        assertEquals(asList(LONG), snippets(IAFilter.reduce(summary(LONG), 2)));
    }

    @Test
    public void mapFormsApplyToEachSummary() {
        Map<String, Summary> all = new HashMap<>();
        all.put("s1", summary(LONG, SHORT, LAST));
        all.put("s2", summary(SHORT, LAST));
        // In s2, SHORT is dropped and LAST survives.
        Map<String, Summary> filtered = IAFilter.filterNoise(all, 4);
        assertEquals(asList(LONG, LAST), snippets(filtered.get("s1")));
        assertEquals(asList(LAST), snippets(filtered.get("s2")));
        // Each summary is cut to its first sentence.
        Map<String, Summary> reduced = IAFilter.reduce(filtered, 1);
        assertEquals(asList(LONG), snippets(reduced.get("s1")));
        assertEquals(asList(LAST), snippets(reduced.get("s2")));
    }
}
