/*
 * Tests the SQL Twitter loader on rows that are rebuilt before each test: two users, the
 * active-source names, five posts and external links, some of them blank. It covers queries by
 * date range (as Date or as string), by language and limit, by the last hours, articles, lookups
 * by id and author, and tagging tweets with summaries that share their links. It also checks
 * IADBConfiguration values from the shipped settings file and from the defaults. Each test gets a
 * new loader, and tearDown releases it.
 */
package org.renrefen.asset.server.storage.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.renrefen.asset.server.storage.sql.SQLTestRows.HOUR;
import static org.renrefen.asset.server.storage.sql.SQLTestRows.NOW;
import static org.renrefen.asset.server.storage.sql.SQLTestRows.ago;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.renrefen.asset.server.model.structures.social.TwitterResult;
import org.renrefen.asset.server.model.structures.social.TwitterUser;
import org.renrefen.asset.server.util.IADBConfiguration;
import org.renrefen.newsum.server.model.structures.Article;
import org.renrefen.newsum.server.model.structures.FeedSource;

public class SQLTwitterLoaderTest {

    private static final String POST = "INSERT INTO twitter_post (id, url, text, created_at, language, twitter_user_id, twitter_source_id) VALUES (?, ?, ?, ?, ?, ?, ?)";
    private static final String LINK = "INSERT INTO twitter_external_link (post_id, url) VALUES (?, ?)";
    private SQLTwitterLoader loader;

    @Before
    public void setUp() throws Exception {
        // Only source 10 ('  acme  ') has a real name, and post 4 uses source 99, which has no
        // active_sources row. Post 1 has one padded link and one blank link, and post 2 has only a
        // blank link.
        SQLTestRows.fill("Twitter",
                new String[]{"twitter_post", "twitter_user", "active_sources", "twitter_external_link"},
                new Object[][]{
                    {"INSERT INTO twitter_user VALUES (1, 501, 10, 20, 1, 'Ann Lee', 'ann', 'Athens', 99, 'UTC')"},
                    {"INSERT INTO twitter_user VALUES (2, 502, 0, 0, 0, 'Bob', 'bob', NULL, 1, NULL)"},
                    {"INSERT INTO active_sources VALUES (10, '  acme  '), (11, ' '), (12, NULL)"},
                    // 1 and 2 are recent and from an active source; 3 is ten days old; 4 comes
                    // from an inactive source; 5 has no text
                    {POST, 1, "https://t.example/1", "Storm #news", ago(1), "en", 1, 10},
                    {POST, 2, "https://t.example/2", "Καταιγίδα", ago(2), "el", 2, 10},
                    {POST, 3, "https://t.example/3", "Old", ago(240), "en", 1, 10},
                    {POST, 4, "https://t.example/4", "Elsewhere", ago(1), "en", 2, 99},
                    {POST, 5, "https://t.example/5", null, ago(1), "en", 1, 10},
                    {LINK, 1, " http://news.example/a "},
                    {LINK, 1, " "},
                    {LINK, 2, " "},
                    {LINK, 4, "http://other.example/b"}});
        loader = new SQLTwitterLoader(new IADBConfiguration(SQLTestRows.SETTINGS));
    }

    @After
    public void tearDown() {
        loader.release();
    }

    private static Set<Long> ids(Collection<TwitterResult> tweets) {
        Set<Long> res = new TreeSet<>();
        for (TwitterResult each : tweets) {
            res.add(each.getTweetID());
        }
        return res;
    }

    /**
     * Searches one by one and throws AssertionError, so a missing tweet fails the test and names
     * the id.
     */
    private static TwitterResult byID(Collection<TwitterResult> tweets, long id) {
        for (TwitterResult each : tweets) {
            if (each.getTweetID() == id) {
                return each;
            }
        }
        throw new AssertionError("no tweet " + id);
    }

    @Test
    public void tweetsByDateRangeLanguageLimitAndDateStrings() {
        Date from = new Date(NOW - 24 * HOUR);
        Date to = new Date(NOW);
        List<TwitterResult> tweets = loader.getTweets(from, to);
        // Posts 1 and 2 are expected; post 3 is too old, post 4 has an inactive source and post 5
        // has null text.
        assertEquals(new TreeSet<>(Arrays.asList(1L, 2L)), ids(tweets));
        TwitterResult first = byID(tweets, 1);
        assertEquals("Storm #news", first.getTweet());
        assertEquals("Ann Lee", first.getUser_name());
        assertEquals("ann", first.getUser_screen_name());
        // Expected to be 1, the post's twitter_user_id and the first column of the user row, not
        // 501.
        assertEquals(1, first.getUser_id());
        // The padded link comes back trimmed, and the blank link is dropped.
        assertEquals(Arrays.asList("http://news.example/a"), first.getExternalURLs());
        assertEquals(ago(1), first.getTimestamp());
        assertEquals("Καταιγίδα", byID(tweets, 2).getTweet());

        assertEquals(1, loader.getTweets(from, to, 1).size());
        // "EL" matches the stored "el" regardless of case.
        assertEquals(Collections.singleton(2L), ids(loader.getTweets("EL", from, to, 10)));
        // The string form of the range is expected to return the same ids as the Date form.
        assertEquals(ids(tweets), ids(loader.getTweets(ago(24), ago(0))));
        // An unparseable start date is expected to give an empty list, not an exception.
        assertTrue(loader.getTweets("not a date", ago(0)).isEmpty());
    }

    @Test
    public void recentTweetsAndArticles() {
        // The last-2-hours query is expected to include post 4 even though its source is inactive,
        // and to leave out post 3 (too old) and post 5 (null text).
        List<TwitterResult> recent = loader.getAllTweets(2L);
        assertEquals(new TreeSet<>(Arrays.asList(1L, 2L, 4L)), ids(recent));
        assertEquals(Arrays.asList("http://news.example/a"), byID(recent, 1).getExternalURLs());
        // Post 2's only link is blank, so its list is empty.
        assertTrue(byID(recent, 2).getExternalURLs().isEmpty());

        Map<String, Article> articles = new TreeMap<>();
        // The empty feed-source map is passed as is, and articles are keyed by their source URL.
        for (Article each : loader.getArticles(new HashMap<FeedSource, String>())) {
            articles.put(each.getSource(), each);
        }
        // Four distinct source URLs are expected, so not all five posts become articles.
        assertEquals(4, articles.size());
        Article first = articles.get("https://t.example/1");
        assertEquals("Storm #news", first.getTitle());
        // The feed is the post id as a string, and the source type is "TWITTER".
        assertEquals("1", first.getFeed());
        assertEquals("TWITTER", first.getSourceType());
        assertEquals(NOW / 1000 - 3600, first.getDate().getTimeInMillis() / 1000);
    }

    @Test
    public void tweetsByIDs() {
        // The keys are post ids. Id 42 does not exist and is expected to be skipped, while post 3
        // is returned although it is ten days old, so this lookup ignores dates.
        Map<Integer, Collection<String>> idList = new HashMap<>();
        idList.put(1, Arrays.asList("s1"));
        idList.put(3, Arrays.asList("s2"));
        idList.put(42, Arrays.asList("s3"));
        Collection<TwitterResult> tweets = loader.getTweetsByIDs(idList);
        assertEquals(new TreeSet<>(Arrays.asList(1L, 3L)), ids(tweets));
        assertEquals("ann", byID(tweets, 3).getUser_screen_name());

        Collection<TwitterResult> byTweetID = loader.getTweetsByTweetIDs(Arrays.asList(4L, 42L));
        assertEquals(Collections.singleton(4L), ids(byTweetID));
        assertEquals(Arrays.asList("http://other.example/b"), byID(byTweetID, 4).getExternalURLs());
    }

    @Test
    public void tweetAuthors() {
        // Maps each tweet id to its author; id 42 has no row and is expected to be absent.
        Map<Long, TwitterUser> users = loader.getTweetsUserAssoc(Arrays.asList(1L, 2L, 42L));
        assertEquals(new HashSet<>(Arrays.asList(1L, 2L)), users.keySet());
        assertEquals("Ann Lee", users.get(1L).getName());
        assertEquals("ann", users.get(1L).getScreenName());
        assertEquals("bob", users.get(2L).getScreenName());
    }

    @Test
    public void relevantTweetsAreTaggedWithTheSummariesWhoseSourcesHoldTheirLinks() {
        // Each summary id maps to the link set of its sources. Tweet 1's link is held by s1 and
        // s2, tweet 4's link only by s2, and s3's link matches no tweet.
        HashMap<String, Set<String>> sources = new HashMap<>();
        sources.put("s1", new HashSet<>(Arrays.asList("http://news.example/a")));
        sources.put("s2", new HashSet<>(Arrays.asList("http://news.example/a", "http://other.example/b")));
        sources.put("s3", new HashSet<>(Arrays.asList("http://nowhere.example")));
        // Uses the same 2-hour window as getAllTweets, so post 4 is found despite its inactive
        // source.
        Collection<TwitterResult> relevant = loader.findRelevantTweets(sources, 2L);
        assertEquals(new TreeSet<>(Arrays.asList(1L, 4L)), ids(relevant));
        assertEquals(new HashSet<>(Arrays.asList("s1", "s2")), byID(relevant, 1).getTopicIDs());
        assertEquals(Collections.singleton("s2"), byID(relevant, 4).getTopicIDs());
    }

    @Test
    public void activeSourcesSkipBlankNamesAndAreTrimmed() {
        assertEquals(new ArrayList<>(Arrays.asList("acme")), loader.loadSources());
    }

    @Test
    public void settingsPerSocialMediaAndDefaults() {
        IADBConfiguration conf = new IADBConfiguration(SQLTestRows.SETTINGS);
        // The social media name is matched regardless of case ("Twitter", "FACEBOOK", "twitter").
        assertEquals("mysql://127.0.0.1:3306/twitter_newsum", conf.getSQLDBHost("Twitter"));
        assertEquals("mysql://127.0.0.1:3306/facebook_newsum", conf.getSQLDBHost("FACEBOOK"));
        // The settings file gives an empty password, while the defaults below give null.
        assertEquals("", conf.getSQLDBPassword("twitter"));
        assertEquals(Integer.valueOf(27017), conf.getMongoDBPort());

        // The no-argument constructor's defaults: SQL on port 23306, and MongoDB on localhost port
        // 27018.
        IADBConfiguration defaults = new IADBConfiguration();
        assertEquals("mysql://localhost:23306/twitter_newsum", defaults.getSQLDBHost("twitter"));
        assertEquals("newsum", defaults.getSQLDBUserName("facebook"));
        assertEquals(null, defaults.getSQLDBPassword("facebook"));
        assertEquals("localhost", defaults.getMongoDBHost());
        assertEquals(Integer.valueOf(27018), defaults.getMongoDBPort());
        assertEquals("infoasset", defaults.getMongoDBName());
        assertFalse(defaults.getMongoDBUserName().isEmpty());
    }

    @Test(expected = RuntimeException.class)
    public void aMissingSettingsFileThrows() {
        // The constructor is expected to fail with a RuntimeException when the file is missing.
        new IADBConfiguration("no/such/settings.properties");
    }

    /**
     * The loader is expected to connect when it is constructed and to report an unreachable
     * database as IllegalArgumentException.
     */
    @Test(expected = IllegalArgumentException.class)
    public void aLoaderWhoseSettingsReachNoDatabaseThrows() {
        // the defaults point at port 23306, where nothing listens here
        new SQLTwitterLoader(new IADBConfiguration());
    }
}
