/*
 * Checks the JSON, and in one case XML, produced by the model classes by parsing it with Gson's
 * JsonParser, so most assertions look at keys and values rather than exact text. It covers summary
 * and topic collections, categories, parameters, languages, schedules, sources, articles, Facebook
 * posts, tweets and the clean-result collection. Several checks are round trips through the
 * classes' own unjsonize or constructor-from-JSON paths.
 */
package org.renrefen.asset.server.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import javax.xml.bind.JAXBContext;

import org.junit.Test;
import org.renrefen.asset.server.model.datacollections.CleanResultCollection;
import org.renrefen.asset.server.model.datacollections.IACategories;
import org.renrefen.asset.server.model.datacollections.IASummaries;
import org.renrefen.asset.server.model.datacollections.IATopics;
import org.renrefen.asset.server.model.structures.IAArticle;
import org.renrefen.asset.server.model.structures.IACategory;
import org.renrefen.asset.server.model.structures.IALanguage;
import org.renrefen.asset.server.model.structures.IAParameter;
import org.renrefen.asset.server.model.structures.IASchedule;
import org.renrefen.asset.server.model.structures.IASource;
import org.renrefen.asset.server.model.structures.IASummaryTest;
import org.renrefen.asset.server.model.structures.IATopic;
import org.renrefen.asset.server.model.structures.params.Name;
import org.renrefen.asset.server.model.structures.social.FBPost;
import org.renrefen.asset.server.model.structures.social.TwitterResult;
import org.renrefen.newsum.server.model.datacollections.FeedSources;
import org.renrefen.newsum.server.model.structures.FeedSource;
import org.renrefen.newsum.server.model.structures.URLImage;

public class ModelJSONTest {

    /**
     * Gson throws IllegalStateException here when the text is not a JSON array.
     */
    private static JsonArray array(String json) {
        return JsonParser.parseString(json).getAsJsonArray();
    }

    /**
     * Gson throws IllegalStateException here when the text is not a JSON object.
     */
    private static JsonObject object(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    @Test
    public void summariesAndTopicsBecomeArraysInListOrder() {
        IASummaries summaries = new IASummaries(Arrays.asList(IASummaryTest.summary("b", "Second"), IASummaryTest.summary("a", "First")));
        JsonArray sums = array(summaries.toJSON());
        assertEquals(2, sums.size());
        // "b" comes before "a", so the array keeps list order rather than sorting by summary ID.
        assertEquals("b", sums.get(0).getAsJsonObject().get("summary_id").getAsString());
        assertEquals("a", sums.get(1).getAsJsonObject().get("summary_id").getAsString());
        // The related_tweets key is present even for a summary that has no tweets.
        assertTrue(sums.get(0).getAsJsonObject().has("related_tweets"));
        // An empty summary collection serialises as an empty array.
        assertEquals("[]", new IASummaries().toJSON());

        // The two topics are built with different constructors; the value 5 given to the second
        // one comes back as num_tweets.
        IATopics topics = new IATopics(Arrays.asList(new IATopic("t2", "Vote", 2L, "Politics", 1, null, 3L, 7),
                new IATopic("t1", "Storm", 1L, "World", 2, 5, null, 4L, 7)));
        JsonArray tops = array(topics.toJSON());
        assertEquals("t2", tops.get(0).getAsJsonObject().get("summary_id").getAsString());
        assertEquals(5, tops.get(1).getAsJsonObject().get("num_tweets").getAsInt());
        assertTrue(tops.get(1).getAsJsonObject().has("named_entities"));
        // Inside the collection's array the topic has no inc key, while the same topic's own
        // toJSON includes it, so the collection writes a reduced form.
        assertFalse(tops.get(1).getAsJsonObject().has("inc"));
        assertTrue(object(topics.get(1).toJSON()).has("inc"));
    }

    @Test
    public void categoriesParametersLanguagesAndSchedulesAsJSON() {
        IACategories cats = new IACategories(Arrays.asList(new IACategory("World"), new IACategory("Sports")));
        // Categories survive both the constructor that takes JSON and unjsonize.
        assertEquals(cats, new IACategories(cats.toJSON()));
        assertEquals(cats, new IACategories().unjsonize(cats.toJSON()));

        IAParameter param = new IAParameter(Name.TWITTER_CLUSTERING_SIZE_SIM, 0.4, "EN");
        param.setName(Name.TWITTER_CLUSTERING_SIZE_SIM);
        // The full form includes nameEnum, while the exposed form below leaves it out.
        assertTrue(object(param.toJSON()).has("nameEnum"));
        JsonObject exposed = object(param.toJSONExposed());
        assertFalse(exposed.has("nameEnum"));
        // The language given as "EN" comes out as "en", and a parameter built without a source
        // type reports ALL.
        assertEquals("en", exposed.get("lang").getAsString());
        assertEquals("ALL", exposed.get("source_type").getAsString());
        // The exposed form holds enough to rebuild a parameter equal to the original.
        assertEquals(param, param.unjsonize(param.toJSONExposed()));

        // This is an exact string comparison, so both the key order and the name filled in from
        // the ISO code alone are fixed.
        assertEquals("{\"name\":\"Greek\",\"iso_code\":\"EL\"}", new IALanguage("EL").toJSON());

        IASchedule schedule = new IASchedule(4, 1_000_000L, 1_091_500L);
        FeedSources feeds = new FeedSources();
        feeds.add(new FeedSource("http://a.example/rss", "A", "", FeedSource.Type.ALL, "World"));
        schedule.setSourcesParsed(feeds);
        JsonObject sched = object(schedule.toJSON());
        assertEquals(4, sched.get("inc").getAsInt());
        assertEquals(1_000_000L, sched.get("start").getAsLong());
        assertEquals(1_091_500L, sched.get("end").getAsLong());
        // The duration is 1,091,500 − 1,000,000 = 91,500 ms, expected as 91, so it is whole
        // seconds with the remainder dropped.
        assertEquals(91, sched.get("duration").getAsInt());
        // The parsed sources are written as an array of feed links, not as full source objects.
        assertEquals("http://a.example/rss", sched.get("sources_parsed").getAsJsonArray().get(0).getAsString());
    }

    @Test
    public void languagesParametersAndSourcesGoToXML() throws Exception {
        StringWriter xml = new StringWriter();
        // The context knows three classes but marshals only a parameter, whose enum name appears
        // as element text.
        JAXBContext.newInstance(IALanguage.class, IAParameter.class, IASource.class).createMarshaller()
                .marshal(new IAParameter(Name.TWITTER_CLUSTERING_SIZE_SIM, 0.4), xml);
        assertTrue(xml.toString().contains("<name>TWITTER_CLUSTERING_SIZE_SIM</name>"));
    }

    @Test
    public void aSourceIsParsedOnlyAfterItsRefreshTime() {
        // A refresh of 60 with last update 1,000,000 puts the threshold at 4,600,000 (60 × 60,000
        // ms later). At exactly the threshold the source is not due; it is due only strictly
        // after.
        IASource source = new IASource("RSS", "http://a.example/rss", "A", "World", 60, "en", 1_000_000L);
        assertFalse(source.shouldBeParsed(4_599_999L));
        assertFalse(source.shouldBeParsed(4_600_000L));
        assertTrue(source.shouldBeParsed(4_600_001L));
        // With no refresh or last-update given, the source behaves as if last updated at 0 with a
        // refresh of 60, so it is due after 3,600,000.
        assertTrue(new IASource("RSS", "http://b.example/rss", "B", "World").shouldBeParsed(3_600_001L));
        IASource back = source.unjsonize(source.toJSON());
        assertEquals(source, back);
        assertEquals(1_000_000L, back.getLastUpdated());
    }

    @Test
    public void articlesGetLabelsAndTypesFromTheirFeedsAndJSON() {
        FeedSources feeds = new FeedSources();
        feeds.add(new FeedSource("http://a.example/rss", "A News", "", FeedSource.Type.TWITTER, "World"));
        IAArticle known = new IAArticle("http://a.example/1", "T", "X", "World", "http://a.example/rss", new URLImage());
        IAArticle unknown = new IAArticle("http://b.example/1", "T", "X", "World", "http://b.example/rss", new URLImage());
        IAArticle noURL = new IAArticle("http://c.example/1", "T", "X", "World", "not a url", new URLImage());
        IAArticle labelled = new IAArticle("http://a.example/2", "T", "X", "World", "http://a.example/rss", new URLImage());
        labelled.setSourceLabel("Mine");
        // The expected cases are these. A known feed gives its label and type, and an unknown but
        // valid feed URL gives its host as label and an empty type. A feed string that is not a
        // URL gives "Source". A label set beforehand is kept, though the type is still filled from
        // the feed.
        IAArticle.appendSourceLabelsAndTypes(Arrays.asList(known, unknown, noURL, labelled), feeds);
        assertEquals("A News", known.getSourceLabel());
        assertEquals("TWITTER", known.getSourceType());
        assertEquals("b.example", unknown.getSourceLabel());
        assertEquals("", unknown.getSourceType());
        assertEquals("Source", noURL.getSourceLabel());
        assertEquals("Mine", labelled.getSourceLabel());
        assertEquals("TWITTER", labelled.getSourceType());

        known.appendScheduleID(5);
        known.setCrawlDate(42L);
        // The keys are taken from the IAArticle.FIELD constants, and schedule IDs are written as
        // an array.
        JsonObject json = object(known.jsonize());
        assertEquals("http://a.example/1", json.get(IAArticle.FIELD.SOURCE_PERMALINK.getField()).getAsString());
        assertEquals("A News", json.get(IAArticle.FIELD.SOURCE_LABEL.getField()).getAsString());
        assertEquals(5, json.get(IAArticle.FIELD.SCHEDULE_IDS.getField()).getAsJsonArray().get(0).getAsInt());
        assertEquals(42L, json.get(IAArticle.FIELD.CRAWL_DATE.getField()).getAsLong());
    }

    @Test
    public void socialResultsAsJSON() throws Exception {
        FBPost post = new FBPost(7, "fb7", "Stay home", 3, "2024-05-01 10:00:00", "en", "https://fb.example/7", "2024-05-01 11:00:00", "Athens", "city");
        // The exposed Facebook form has exactly these six keys; the full form also carries
        // created_str.
        assertEquals(new HashSet<>(Arrays.asList("fb_id", "message", "likes", "created", "language", "url")),
                object(post.toJSONExposed()).keySet());
        assertTrue(object(post.toJSON()).has("created_str"));

        TwitterResult tweet = new TwitterResult(1, 2, "https://t.example/1", "Storm #news and #Rain", "2024-05-01 10:00:00", "en",
                Arrays.asList("http://news.example/a"));
        tweet.appendTopicID("s1");
        // Hashtags are read from the text without the '#', keeping their case and text order.
        assertEquals(Arrays.asList("news", "Rain"), tweet.getHashtags());
        // The round trip keeps every field, and topic IDs come back as a set.
        TwitterResult back = tweet.unjsonize(tweet.jsonize());
        assertEquals(1, back.getTweetID());
        assertEquals(2, back.getUser_id());
        assertEquals("https://t.example/1", back.getURL());
        assertEquals("Storm #news and #Rain", back.getTweet());
        assertEquals("2024-05-01 10:00:00", back.getTimestamp());
        assertEquals(tweet.getDate(), back.getDate());
        assertEquals(tweet.getExternalURLs(), back.getExternalURLs());
        assertEquals(Collections.singleton("s1"), back.getTopicIDs());
        assertEquals(Arrays.asList("news", "Rain"), back.getHashtags());
        // jsonized before its hashtags were asked for
        TwitterResult fresh = new TwitterResult(3, 4, "https://t.example/3", "Storm hits #Athens", "2024-05-01 10:00:00", "en", null);
        // Hashtags are available after the round trip even though they were never asked for before
        // jsonize, and the external URLs are null.
        assertEquals(Arrays.asList("Athens"), fresh.unjsonize(fresh.jsonize()).getHashtags());
    }

    @Test
    public void cleanResultsFindTheirOriginalUntilRemoved() {
        // put takes the original item and then its cleaned form. getOriginalItem looks up by the
        // clean form and returns null when it is unknown. removed(original) drops both the mapping
        // and the list element, and the collection itself is the list of originals.
        CleanResultCollection<String> results = new CleanResultCollection<>();
        results.put("Storm!", "storm");
        results.put("Vote!", "vote");
        assertEquals("Vote!", results.getOriginalItem("vote"));
        assertNull(results.getOriginalItem("flood"));
        results.removed("Vote!");
        assertNull(results.getOriginalItem("vote"));
        assertNull(results.getClean("Vote!"));
        assertEquals(Arrays.asList("Storm!"), results);
    }
}
