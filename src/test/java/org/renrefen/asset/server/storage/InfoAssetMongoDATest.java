/*
 * Integration tests for InfoAssetMongoDA against a live Mongo server named in the project
 * properties file. Each test gets a database name not used earlier in the same run and a store
 * bound to "en". Some assertions read raw collections through db to check collection names and
 * stored field values. The tests cover parameters, languages and categories, feed sources, topics,
 * summaries, schedules, articles, configuration settings, purging and whole-collection handling.
 */
package org.renrefen.asset.server.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.renrefen.asset.server.model.structures.IASummaryTest.asJson;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.renrefen.asset.server.model.datacollections.IACategories;
import org.renrefen.asset.server.model.structures.IAArticle;
import org.renrefen.asset.server.model.structures.IACategory;
import org.renrefen.asset.server.model.structures.IAEmbeddedSource;
import org.renrefen.asset.server.model.structures.IALanguage;
import org.renrefen.asset.server.model.structures.IAParameter;
import org.renrefen.asset.server.model.structures.IASchedule;
import org.renrefen.asset.server.model.structures.IASummary;
import org.renrefen.asset.server.model.structures.IASummaryTest;
import org.renrefen.asset.server.model.structures.IATopic;
import org.renrefen.asset.server.model.structures.IATweet;
import org.renrefen.asset.server.model.structures.params.Name;
import org.renrefen.asset.server.model.structures.social.FBPost;
import org.renrefen.asset.server.util.IADBConfiguration;
import org.renrefen.newsum.server.model.datacollections.FeedSources;
import org.renrefen.newsum.server.model.structures.Article;
import org.renrefen.newsum.server.model.structures.FeedSource;
import org.renrefen.newsum.server.model.structures.URLImage;
import org.renrefen.newsum.server.store.mongo.MongoIO;

public class InfoAssetMongoDATest {

    /**
     * NOW is captured once when the class loads, so every test shares one reference time; HOUR is
     * in milliseconds.
     */
    static final long NOW = System.currentTimeMillis();
    static final long HOUR = 3600_000L;
    /**
     * The counter is incremented before use, so the first database gets the suffix 1, the next 2,
     * and so on.
     */
    private static int databases;
    private DB db;
    private InfoAssetMongoDA store;

    /** A new, empty Mongo database at the settings' host and port. */
    static MongoIO mongo() {
        IADBConfiguration conf = new IADBConfiguration("src/main/resources/infoasset.properties");
        return new MongoIO(conf.getMongoDBHost(), conf.getMongoDBPort(), conf.getMongoDBName() + (++databases));
    }

    @Before
    public void setUp() {
        MongoIO io = mongo();
        db = io.getDB();
        // The store is bound to "en"; methods that take a language can still address others.
        store = new InfoAssetMongoDA(io, "en");
    }

    /**
     * The fixed values 3, 2 and 1 set the counts read back below: 2 as num_tweets and 1 as
     * Facebook posts. date + 1 becomes last_updated, as the s5 case shows with 0.
     */
    private static IATopic topic(String id, String title, long date, String category, int inc) {
        List<IAEmbeddedSource> sources = Arrays.asList(new IAEmbeddedSource("http://news.example/" + id, title, "News", null));
        return new IATopic(id, title, date, category, 3, 2, 1, sources, date + 1, inc);
    }

    /**
     * A TreeSet makes the ID comparison ignore order and duplicates.
     */
    private static Set<String> ids(Collection<IATopic> topics) {
        Set<String> res = new TreeSet<>();
        for (IATopic each : topics) {
            res.add(each.getSummaryID());
        }
        return res;
    }

    private static FeedSources feeds(FeedSource... sources) {
        FeedSources res = new FeedSources();
        res.addAll(Arrays.asList(sources));
        return res;
    }

    @Test
    public void parameters() {
        IAParameter param = new IAParameter(Name.TWITTER_CLUSTERING_VAL_SIM, 0.5, "EN");
        assertTrue(store.insertParameter(param));
        // Inserting the same name with language "en" after "EN" returns false and leaves the value
        // unchanged, so the language match ignores case.
        assertFalse(store.insertParameter(new IAParameter(Name.TWITTER_CLUSTERING_VAL_SIM, 0.9, "en")));
        assertTrue(store.insertParameter(new IAParameter(Name.NEWS_CLUSTERING_SIZE_SIM, 2, "el")));
        assertTrue(store.existsParameter(param));
        // existsParameter matches on name and language together: the same name in el is stored,
        // but not in en.
        assertFalse(store.existsParameter(new IAParameter(Name.NEWS_CLUSTERING_SIZE_SIM, 2, "en")));

        assertTrue(store.updateParameter(new IAParameter(Name.TWITTER_CLUSTERING_VAL_SIM, 0.7, "en")));
        // Updating a parameter that was never inserted returns false and does not add it, so the
        // count stays 2.
        assertFalse(store.updateParameter(new IAParameter(Name.FACEBOOK_CLUSTERING_SIM_MODE, 1, "en")));
        assertEquals(2, store.loadParameters().size());
        assertEquals(0.7, store.loadParameter(Name.TWITTER_CLUSTERING_VAL_SIM, "EN").getValue(), 0);
        assertNull(store.loadParameter(Name.TWITTER_CLUSTERING_VAL_SIM, "el"));
        // " EL " still finds the Greek parameter, so the language is trimmed and case-folded.
        Collection<IAParameter> greek = store.loadParametersByLang(" EL ");
        assertEquals(1, greek.size());
        IAParameter size = greek.iterator().next();
        assertEquals("NEWS_CLUSTERING_SIZE_SIM", size.getNameAsStr());
        assertEquals(2.0, size.getValue(), 0);
        // The description is filled in from Name.PARAM_DESCRIPTIONS when loading.
        assertEquals(Name.PARAM_DESCRIPTIONS.get(Name.NEWS_CLUSTERING_SIZE_SIM), size.getDescription());
    }

    @Test
    public void languagesAndCategories() {
        store.saveIATopic("en", topic("s1", "Storm", NOW, "World", 1));
        store.saveIATopic("el", topic("s2", "Καταιγίδα", NOW, "World", 1));
        store.injectSources(feeds(new FeedSource("http://a.example/rss", "A", "", FeedSource.Type.ALL, "World"),
                new FeedSource("http://b.example/rss", "B", "", FeedSource.Type.ALL, "Sports"),
                new FeedSource("http://c.example/rss", "C", "", FeedSource.Type.ALL, "World")));

        // Languages are derived from the saved topics and returned with full names and upper-case
        // codes.
        assertEquals(new HashSet<>(Arrays.asList(new IALanguage("English", "EN"), new IALanguage("Greek", "EL"))),
                new HashSet<>(store.loadLanguages()));
        Map<String, IACategories> english = store.loadCategories("en");
        assertEquals(Collections.singleton("EN"), english.keySet());
        // Sports comes only from the injected sources. EL's list below is empty although its topic
        // is in World, so categories follow the sources, not the topics. The duplicate World is
        // merged.
        assertEquals(new HashSet<>(Arrays.asList(new IACategory("World"), new IACategory("Sports"))), new HashSet<>(english.get("EN")));
        // A null language returns categories for every known language.
        Map<String, IACategories> all = store.loadCategories(null);
        assertEquals(new HashSet<>(english.get("EN")), new HashSet<>(all.get("EN")));
        assertTrue(all.get("EL").isEmpty());
    }

    @Test
    public void feedSources() {
        store.injectSources(feeds(new FeedSource("http://a.example/rss", "A", "", FeedSource.Type.ALL, "World"),
                new FeedSource("http://a.example/rss", "A again", "", FeedSource.Type.ALL, "World")));
        // A second source with the same feed link is ignored, so the first label stays.
        assertEquals(1, store.loadSources().size());
        assertEquals("A", store.loadSources().get(0).getSourceLabel());

        store.saveSocialMediaSources(new ArrayList<>(Arrays.asList("acme")), "Social", FeedSource.Type.TWITTER);
        List<String> twitter = new ArrayList<>(Arrays.asList("acme", "beta"));
        store.saveSocialMediaSources(twitter, "Social", FeedSource.Type.TWITTER);
        // The passed list loses the names already stored, so it must be mutable; an Arrays.asList
        // view would throw on removal.
        assertEquals(Arrays.asList("beta"), twitter);
        assertEquals(new HashSet<>(Arrays.asList("acme", "beta")), store.loadSources(FeedSource.Type.TWITTER).extractFeedLinks());
        assertTrue(store.loadSources(FeedSource.Type.FACEBOOK).isEmpty());
        // The total is 3: one RSS source plus the two Twitter accounts.
        assertEquals(3, store.loadSources().size());

        store.updateSourcesLastUpdated(store.loadSources(FeedSource.Type.TWITTER), NOW);
        // Only the sources passed get the new lLastParsed; the RSS source keeps 0.
        assertEquals(NOW, db.getCollection("Sources_EN").findOne(new BasicDBObject("sFeedLink", "beta")).get("lLastParsed"));
        assertEquals(0, db.getCollection("Sources_EN").findOne(new BasicDBObject("sFeedLink", "http://a.example/rss")).get("lLastParsed"));
    }

    @Test
    public void topics() {
        IATopic storm = topic("s1", "Storm", NOW, "World", 1);
        store.saveIATopic("en", storm);
        storm.setTitle("Storm hits coast");
        storm.setHashtags(new HashSet<>(Arrays.asList("storm")));
        // A second save with the same ID replaces the title and hashtags instead of adding a new
        // topic.
        store.saveIATopic("en", storm);
        store.saveIATopics("en", Arrays.asList(topic("s2", "Final", NOW, "Sports", 2), topic("s3", "Vote", NOW, "World", 2)));

        IATopic back = store.loadIATopic("en", "s1");
        assertEquals("Storm hits coast", back.getTitle());
        assertEquals(Collections.singleton("storm"), back.getHashtags());
        assertEquals(NOW, back.getDate());
        assertEquals(2, back.getNum_tweets());
        assertEquals(1, back.getNumFBPosts());
        assertEquals("Storm", back.getSources().get(0).getSourceTitle());
        assertNull(store.loadIATopic("en", "s9"));
        // The language "EN" matches topics saved under "en".
        assertTrue(store.existsIATopic("EN", storm));

        // "world" in lower case matches the category World.
        assertEquals(new TreeSet<>(Arrays.asList("s1", "s3")), ids(store.loadIATopics("en", "world")));
        assertEquals(3, store.loadIATopics("en", null).size());
        // The leading 2 keeps only topics of increment 2.
        assertEquals(new TreeSet<>(Arrays.asList("s2", "s3")), ids(store.loadIATopics(2, "en", null)));
        assertEquals(Collections.singleton("s3"), ids(store.loadIATopics(2, "en", "World")));
        // with no schedule saved the latest topics are those of increment 1
        assertEquals(Collections.singleton("s1"), ids(store.loadLatestIATopics("en", null)));
        // Once a schedule with increment 2 is saved, the latest topics are those of that
        // increment.
        store.saveIASchedule("en", new IASchedule(2, NOW - HOUR, NOW));
        assertEquals(new TreeSet<>(Arrays.asList("s2", "s3")), ids(store.loadLatestIATopics("en", null)));

        IATopic never = new IATopic("s5", "Quiet", NOW, "World", 0, 0, 0, storm.getSources(), 0, 1);
        store.saveIATopic("en", never);
        // A last_updated of 0 is stored and returned as 0.
        assertEquals(0, store.loadIATopic("en", "s5").getLast_updated());

        // Replacing removes every earlier topic of the language before saving the new ones.
        store.replaceIATopics("en", Arrays.asList(topic("s4", "New", NOW, "World", 3)));
        assertEquals(Collections.singleton("s4"), ids(store.loadIATopics("en", null)));
    }

    @Test
    public void summaries() {
        IASummary sum = IASummaryTest.summary("s1", "Storm hits coast", "Roads closed.", "Schools shut.");
        // The summary is saved bare first and saved again with tweets and posts; the count of 1
        // below shows the second save replaced it.
        store.saveIASummary(sum);
        IATweet tweet = new IATweet("https://t.example/1", "1", "Roads closed #storm", NOW, "en",
                Arrays.asList("http://news.example/a"), "Ann", "ann");
        tweet.setHashtags(Arrays.asList("storm"));
        sum.appendRelatedTweet(tweet);
        sum.appendRelatedFBPosts(Arrays.asList(new FBPost(7, "fb7", "Stay home", 3, NOW, "en", "https://fb.example/7", NOW, "Athens", "city")));
        sum.setHashtags(new HashSet<>(Arrays.asList("storm")));
        sum.setNamedEntities(Collections.singletonMap("location", Arrays.asList("Athens")));
        store.saveIASummaries(Arrays.asList(sum));

        assertEquals(1, db.getCollection("InfoAssetSummaries").count());
        IASummary back = store.loadIASummary("s1");
        assertEquals(sum.getSummaryAsPlainText(), back.getSummaryAsPlainText());
        assertEquals(asJson(sum.getRelatedTweets()), asJson(back.getRelatedTweets()));
        assertEquals(asJson(sum.getRelatedFBPosts()), asJson(back.getRelatedFBPosts()));
        assertEquals(sum.getHashtags(), back.getHashtags());
        assertEquals(sum.getNamedEntities(), back.getNamedEntities());
        // An unknown summary ID gives null.
        assertNull(store.loadIASummary("missing"));
    }

    @Test
    public void schedules() {
        // A fresh database has no schedule, so the result is null.
        assertNull(store.loadLatestIASchedule("en"));
        IASchedule third = new IASchedule(3, NOW - 2 * HOUR, NOW - HOUR);
        third.setSourcesParsed(feeds(new FeedSource("http://a.example/rss", "A", "", FeedSource.Type.ALL, "World")));
        store.saveIASchedule("en", new IASchedule(1, NOW - 4 * HOUR, NOW - 3 * HOUR));
        store.saveIASchedule("en", third);
        // The schedules are saved out of order, and increment 2 has the latest times. Increment 3
        // still comes back as the latest, so the choice goes by highest increment.
        store.saveIASchedule("en", new IASchedule(2, NOW, NOW + HOUR));

        IASchedule latest = store.loadLatestIASchedule("EN");
        assertEquals(3, latest.getInc());
        assertEquals(NOW - 2 * HOUR, latest.getStart());
        assertEquals(NOW - HOUR, latest.getEnd());
        // The duration is (NOW − HOUR) − (NOW − 2 × HOUR) = 3,600,000 ms, which gives 3600
        // seconds.
        assertEquals(3600, latest.duration);
        assertEquals(Arrays.asList("http://a.example/rss"), latest.getSourcesParsed());
        // Schedules are kept per language, so nothing comes back for el.
        assertNull(store.loadLatestIASchedule("el"));
        // a schedule whose end is not set yet
        store.saveIASchedule("el", new IASchedule(9));
        assertEquals(9, store.loadLatestIASchedule("el").getInc());
    }

    /**
     * The crawl time doubles as the plain article's date, and the article is tagged with one
     * schedule ID.
     */
    private static IAArticle article(String link, long crawled, int schedule) {
        Article plain = new Article(link, "Title " + link, "Text", "World", "http://a.example/rss",
                new URLImage("http://a.example/img.png", 640.0, 480.0), new Date(crawled));
        return new IAArticle(plain, crawled, schedule);
    }

    private static List<String> links(Collection<? extends Article> articles) {
        List<String> res = new ArrayList<>();
        for (Article each : articles) {
            res.add(each.getSource());
        }
        return res;
    }

    @Test
    public void articles() {
        store.updateIAArticles(Arrays.asList(article("http://a.example/1", NOW - 2 * HOUR, 1),
                article("http://a.example/2", NOW - HOUR, 1), article("http://a.example/3", NOW - 100 * HOUR, 1)));
        store.updateIAArticles(Arrays.asList(article("http://a.example/1", NOW - 3 * HOUR, 2)));
        // The same article is sent twice more with schedule 2: its schedule list becomes [1, 2]
        // without repeating 2. The crawl date takes the newer value, and the article's original
        // date and title stay.
        store.updateIAArticles(Arrays.asList(article("http://a.example/1", NOW - 3 * HOUR, 2)));

        Collection<IAArticle> second = store.loadIAArticles(2);
        assertEquals(Arrays.asList("http://a.example/1"), links(second));
        IAArticle first = second.iterator().next();
        assertEquals(Arrays.asList(1, 2), first.getScheduleIDList());
        assertEquals(NOW - 3 * HOUR, first.getCrawlDate());
        assertEquals("Title http://a.example/1", first.getTitle());
        // Dates are compared in whole seconds.
        assertEquals((NOW - 2 * HOUR) / 1000, first.getDate().getTimeInMillis() / 1000);
        // Schedule 1 still lists all three articles.
        assertEquals(3, store.loadIAArticles(1).size());

        // A first argument of 3 keeps the two recent articles and leaves out the one 100 hours
        // old. The limit of 10 does not bite, and the newest comes first.
        assertEquals(Arrays.asList("http://a.example/2", "http://a.example/1"), links(store.loadScheduleIAArticles(3, 10)));
        // With null and a limit of 1, only the newest article is returned.
        assertEquals(Arrays.asList("http://a.example/2"), links(store.loadScheduleIAArticles(null, 1)));
        assertEquals(new TreeSet<>(Arrays.asList("http://a.example/1", "http://a.example/2", "http://a.example/3")),
                new TreeSet<>(links(store.loadCurrentArticles())));
    }

    @Test
    public void configurationSettings() {
        assertFalse(store.isLRModelRetrained("el"));
        store.saveConfigurationSetting("en", "threshold", 0.3);
        // The setting saved under "en" is found with "EN", and an unknown key gives null.
        assertEquals(0.3, store.getConfigurationSetting("EN", "threshold"));
        assertNull(store.getConfigurationSetting("en", "absent"));
        assertFalse(store.isLRModelRetrained("en"));
        store.setLRModelStatus("en", true);
        assertTrue(store.isLRModelRetrained("EN"));

        String sep = File.separator;
        store.saveIndexPath("en", "idx");
        store.saveLRModelsPath("en", "models" + sep);
        store.saveLRTrainSetPath("en", "train");
        store.saveLRStemmedFilesPath("en", "stemmed");
        store.saveNERModelsPath("en", "ner");
        store.saveLRCoderPath("en", "coder.bin");
        store.saveLRSparseVectorFilePath("en", "vectors.txt");
        // Directory paths get a separator appended unless they already end with one, while the
        // coder and vector file paths are returned unchanged.
        assertEquals("idx" + sep, store.loadIndexPath("en"));
        assertEquals("models" + sep, store.getLRModelsPath("en"));
        assertEquals("train" + sep, store.getLRTrainSetPath("en"));
        assertEquals("stemmed" + sep, store.getLRStemmedFilesPath("en"));
        assertEquals("ner" + sep, store.getNERModelsPath("en"));
        assertEquals("coder.bin", store.getLRCoderPath("en"));
        assertEquals("vectors.txt", store.getLRSparseVectorFilePath("en"));
        // setLRModelStatus(true) shows up in the loaded parameters as lr_model_is_loaded.
        assertEquals(Boolean.TRUE, store.loadConfigurationParameters().get("lr_model_is_loaded"));
    }

    /**
     * The title equals the ID, and the date and language are chosen by the caller; the summary
     * data comes from a fixture with no sentences.
     */
    private static IASummary summary(String id, long date, String lang) {
        return new IASummary(id, id, date, IASummaryTest.summary(id, id).getSummary(), lang, NOW, "World", 1);
    }

    @Test
    public void purgeClearAndCollections() {
        store.saveIATopics("en", Arrays.asList(topic("old", "Old", NOW - 48 * HOUR, "World", 1), topic("new", "New", NOW, "World", 1)));
        store.saveIASummary(summary("old", NOW - 48 * HOUR, "en"));
        store.saveIASummary(summary("el", NOW - 48 * HOUR, "el"));
        store.saveIASummary(summary("new", NOW, "en"));
        store.saveIASummary(summary("older", NOW - 72 * HOUR, "en"));
        // two summaries and one topic are removed: the larger count is returned
        assertEquals(2, store.purge("en", NOW - HOUR));
        assertEquals(Collections.singleton("new"), ids(store.loadIATopics("en", null)));
        assertNull(store.loadIASummary("old"));
        assertEquals("new", store.loadIASummary("new").getTopicID());
        // The el summary is just as old but survives, so purge only touches the given language.
        assertEquals("el", store.loadIASummary("el").getLang());

        store.saveCollection(Arrays.asList("{\"a\": 1}", "{\"a\": 2}"), "stats");
        store.saveCollection(Arrays.asList("{\"a\": 3}"), "stats");
        assertEquals(3, db.getCollection("stats").findOne().get("a"));
        // The second save replaces the collection's contents, leaving only {"a": 3}.
        assertEquals(1, db.getCollection("stats").count());
        // Topic collections carry a language suffix, while the summaries collection is shared.
        assertTrue(store.getCollectionNames().containsAll(Arrays.asList("stats", "InfoAssetTopics_EN", "InfoAssetSummaries")));

        store.clear();
        assertTrue(store.getCollectionNames().contains("InfoAssetTopics_EN"));
        // clear() with no arguments empties collections but keeps them listed.
        assertEquals(0, db.getCollection("InfoAssetTopics_EN").count());
        // clear with names drops those collections entirely.
        store.clear("stats", "InfoAssetSummaries");
        assertFalse(store.getCollectionNames().contains("stats"));
        assertFalse(store.getCollectionNames().contains("InfoAssetSummaries"));
    }
}
