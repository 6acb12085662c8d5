/*
 * Checks that hashtag extraction over a list of summaries ranks each summary's tags by weight. It
 * counts tags from the related tweets together with tags written in the summary's own sentences.
 * It also checks that extracting from a single summary reads only its text.
 */
package org.renrefen.asset.server.extractors;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.renrefen.asset.server.model.structures.IASummary;
import org.renrefen.asset.server.model.structures.IASummaryTest;
import org.renrefen.asset.server.model.structures.IATweet;

public class HashTagExtractorTest {

    /**
     * Builds a tweet that differs from the others only in its hashtag list.
     */
    private static IATweet tweet(String... hashtags) {
        IATweet tweet = new IATweet("https://t.example/1", "1", "text", 0L, "en", Collections.<String>emptyList(), "Ann", "ann");
        tweet.setHashtags(Arrays.asList(hashtags));
        return tweet;
    }

    @Test
    public void hashtagsOfEachSummaryHeaviestFirst() {
        IASummary storm = IASummaryTest.summary("s1", "Storm", "Roads closed #rain.", "More #storm");
        // flood 4, storm 2 in tweets and 1 in the text, quake 2, rain 1 in the text
        storm.appendRelatedTweets(Arrays.asList(tweet("flood", "storm"), tweet("flood", "storm"), tweet("flood"),
                tweet("flood"), tweet("quake"), tweet("quake")));
        // This summary has no related tweets, so its only tag can come from its text.
        IASummary vote = IASummaryTest.summary("s2", "Vote", "Polls open #vote.");

        new HashTagExtractor().extractHashTagsFromIASummaries(Arrays.asList(storm, vote));

        // The expected weights are flood 4, storm 3 (two tweets plus the #storm in the second
        // sentence), quake 2 and rain 1. The result is copied into a list so that the order is
        // compared too.
        assertEquals(Arrays.asList("flood", "storm", "quake", "rain"), new ArrayList<>(storm.getHashtags()));
        assertEquals(Arrays.asList("vote"), new ArrayList<>(vote.getHashtags()));
        // The single-summary call yields only the text's tags, in the order they appear in the
        // sentences.
        assertEquals(Arrays.asList("rain", "storm"), new HashTagExtractor().extractHashTags(storm));
    }
}
