/*
 * Checks that tweets saved to MongoDB with their summary ids can be read back for the same
 * language. A saver writes tweets, each paired with a list of summary ids, and a loader is then
 * built for the same database and language. The loader returns tweet ids, the tweet-to-summary map
 * and full tweets, and it can add a user's names to a stored tweet. Each test gets its database
 * from InfoAssetMongoDATest.mongo() and builds the loader only after all saves are done. The
 * second test uses the "el" language and numbers too large for an int.
 */
package org.renrefen.asset.server.storage;

import static org.junit.Assert.assertEquals;

import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.renrefen.asset.server.model.structures.social.TwitterResult;
import org.renrefen.asset.server.model.structures.social.TwitterUser;
import org.renrefen.newsum.server.store.mongo.MongoIO;

public class MongoTwitterTest {

    /**
     * Derives every field from the id: user id 500+id, a tweet URL and one external link ending in
     * the id, and a timestamp that takes the id as the last digit of the seconds. For example, id
     * 1 gives "2024-05-01 10:00:01", so only ids 0 to 9 give a well-formed time.
     */
    private static TwitterResult tweet(long id, String text) {
        return new TwitterResult(id, 500 + id, "https://t.example/" + id, text, "2024-05-01 10:00:0" + id, "en",
                Arrays.asList("http://news.example/" + id));
    }

    @Test
    public void tweetsAreSavedWithTheirSummariesAndReadBack() {
        MongoIO io = InfoAssetMongoDATest.mongo();
        MongoTwitterSaver saver = new MongoTwitterSaver(io.getDB(), "en");
        Map<TwitterResult, List<String>> first = new LinkedHashMap<>();
        first.put(tweet(1, "Storm #news"), Arrays.asList("s1"));
        // The duplicate "s2" is expected to collapse, so tweet 2 reads back with the set {s2, s3}.
        first.put(tweet(2, "Vote"), Arrays.asList("s2", "s3", "s2"));
        // Tweet 4 has an empty summary list, and the assertions below expect it in neither the
        // summary map nor getAllTweetIDs.
        first.put(tweet(4, "Unrelated"), Collections.<String>emptyList());
        saver.saveTweets(first);
        // Tweet 1 is saved again with s1 and s4. The expected {s1, s4} is both the union with the
        // first save and the second list alone, so this does not show whether a re-save merges or
        // replaces.
        saver.saveTweets(Collections.singletonMap(tweet(1, "Storm #news"), Arrays.asList("s1", "s4")));
        // Saved without summaries, tweet 3 is expected in getAllTweetIDs but not in the summary
        // map.
        saver.save(tweet(3, "No summary"));

        MongoTwitterLoader loader = new MongoTwitterLoader(io, "en");
        // The map is copied into a TreeMap so that equality does not depend on the loader's map
        // type. Its keys are Integers, while getAllTweetIDs returns Longs.
        Map<Integer, Collection<String>> ids = new TreeMap<>(loader.getAllTweetIDsThatBelongToSummaries());
        Map<Integer, Collection<String>> expected = new TreeMap<>();
        expected.put(1, new HashSet<>(Arrays.asList("s1", "s4")));
        expected.put(2, new HashSet<>(Arrays.asList("s2", "s3")));
        assertEquals(expected, ids);
        assertEquals(new HashSet<>(Arrays.asList(1L, 2L, 3L)), loader.getAllTweetIDs());

        Map<Long, TwitterResult> tweets = new HashMap<>();
        for (TwitterResult each : loader.getAllTweetsThatBelongToSummaries()) {
            tweets.put(each.getTweetID(), each);
        }
        // Only the tweets with summaries (1 and 2) are expected here, so the count is 2.
        assertEquals(expected.keySet().size(), tweets.size());
        TwitterResult back = tweets.get(1L);
        assertEquals(501, back.getUser_id());
        assertEquals("https://t.example/1", back.getURL());
        assertEquals("Storm #news", back.getTweet());
        assertEquals("2024-05-01 10:00:01", back.getTimestamp());
        // The date is compared with the date of a freshly built tweet with the same timestamp, not
        // with a fixed value.
        assertEquals(tweet(1, "").getDate(), back.getDate());
        assertEquals(Arrays.asList("http://news.example/1"), back.getExternalURLs());
        assertEquals(new HashSet<>(Arrays.asList("s1", "s4")), back.getTopicIDs());
        // The hashtag is expected to come from the text "Storm #news", without the '#'.
        assertEquals(Arrays.asList("news"), back.getHashtags());

        loader.updateTweetInfoWithUserName(2L, new TwitterUser(2, 502, 0, 0, 0, "Bob Lee", "bob", null, 0, null));
        // Reads the raw collection, whose name is "Tweets_" plus the language, matching tweetID as
        // the int 2.
        DBObject stored = io.getDB().getCollection("Tweets_en").findOne(new BasicDBObject("tweetID", 2));
        assertEquals("Bob Lee", stored.get("user_name"));
        assertEquals("bob", stored.get("user_screen_name"));
    }

    @Test
    public void anElSaverWritesToItsOwnCollectionAndIDsBeyondIntRangeReadBack() {
        MongoIO io = InfoAssetMongoDATest.mongo();
        // The tweet id is far beyond Integer.MAX_VALUE (2147483647), and the user id 2244994945 is
        // also beyond it.
        TwitterResult big = new TwitterResult(1789012345678901234L, 2244994945L, "https://t.example/big", "Storm",
                "2024-05-01 10:00:00", "el", Arrays.asList("http://news.example/big"));
        new MongoTwitterSaver(io.getDB(), "el").saveTweets(Collections.singletonMap(big, Arrays.asList("sum-703")));

        MongoTwitterLoader loader = new MongoTwitterLoader(io, "el");
        // Exactly this one id is expected back, as a full long with no truncation.
        assertEquals(Collections.singleton(1789012345678901234L), loader.getAllTweetIDs());
        assertEquals(2244994945L, loader.getAllTweetsThatBelongToSummaries().iterator().next().getUser_id());
    }
}
