/*
 * Shared fixtures and round-trip tests for IASummary. summary() builds a summary with one embedded
 * source and the given sentences. asJson() gives a comparable form for elements that lack equals.
 * The tests check that every field survives toJSON and fromJSON, including tweets, Facebook posts,
 * hashtags, named entities and sources, and that a bare summary still serialises.
 */
package org.renrefen.asset.server.model.structures;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.renrefen.asset.server.model.structures.social.FBPost;
import org.renrefen.newsum.server.model.structures.Sentence;
import org.renrefen.newsum.server.model.structures.Source;
import org.renrefen.newsum.server.model.structures.Summary;

public class IASummaryTest {

    /** Each element as JSON, sorted, for collections whose elements have no equals of their own. */
    public static List<String> asJson(Iterable<?> items) {
        // A Gson instance is made per element. Sorting the strings makes the comparison ignore
        // iteration order while still counting duplicates.
        List<String> res = new ArrayList<>();
        for (Object each : items) {
            // Gson serialises fields by reflection, so two elements compare equal when all their
            // serialised fields match.
            res.add(new Gson().toJson(each));
        }
        Collections.sort(res);
        return res;
    }

    public static IASummary summary(String id, String title, String... sentences) {
        // A LinkedHashSet keeps the source order fixed for the JSON comparisons of sources.
        Set<Source> sources = new LinkedHashSet<>();
        sources.add(new IAEmbeddedSource("http://news.example/a", "Storm hits coast", "News", "http://news.example/a.png"));
        // SummaryData is an inner class of Summary, so it needs an enclosing Summary instance.
        Summary.SummaryData data = new Summary().new SummaryData(sources);
        List<Sentence> sents = new ArrayList<>();
        for (String each : sentences) {
            sents.add(new Sentence(each));
        }
        data.setAllSentences(sents);
        // The two fixed timestamps are 100,000 ms apart; the language is en and the category is
        // World.
        return new IASummary(id, title, 1700000000000L, data, "en", 1700000100000L, "World", 1);
    }

    @Test
    public void summaryGoesToJSONAndBackWithEveryField() {
        // The angle brackets and ampersand check that special characters survive the JSON round
        // trip.
        IASummary sum = summary("s1", "Storm hits coast", "Roads closed <today> & tomorrow.", "Schools shut");
        IATweet tweet = new IATweet("https://t.example/1", "1", "Roads closed #storm", 1700000050000L, "en",
                Arrays.asList("http://news.example/a"), "Ann", "ann");
        tweet.setHashtags(Arrays.asList("storm"));
        sum.appendRelatedTweet(tweet);
        sum.appendRelatedFBPosts(Arrays.asList(new FBPost(7, "fb7", "Stay home", 3, "2023-11-14 22:13:20", "en",
                "https://fb.example/7", "2023-11-14 23:00:00", "Athens", "city")));
        sum.setHashtags(new LinkedHashSet<>(Arrays.asList("storm", "roads")));
        Map<String, List<String>> nes = new LinkedHashMap<>();
        nes.put("location", Arrays.asList("Athens"));
        nes.put("person", Arrays.asList("Ann Lee", "Bob"));
        sum.setNamedEntities(nes);

        // fromJSON is called on a fresh instance, and the assertions use the object it returns.
        IASummary back = new IASummary().fromJSON(sum.toJSON());

        assertEquals("s1", back.getTopicID());
        assertEquals("Storm hits coast", back.getTitle());
        assertEquals(1700000000000L, back.getDate());
        assertEquals("en", back.getLang());
        assertEquals(1700000100000L, back.getSavedDate());
        assertEquals("World", back.getCategory());
        assertEquals(sum.getSummaryAsPlainText(), back.getSummaryAsPlainText());
        assertEquals(asJson(sum.getSummary().getAllSentences()), asJson(back.getSummary().getAllSentences()));
        assertEquals(sum.getHashtags(), back.getHashtags());
        assertEquals(nes, back.getNamedEntities());
        // The slugline joins the entities of all types with " - " in map order: the location comes
        // first, then the two persons.
        assertEquals("Athens - Ann Lee - Bob", sum.getNESlugline());
        assertEquals(asJson(sum.getRelatedTweets()), asJson(back.getRelatedTweets()));
        assertEquals(asJson(sum.getRelatedFBPosts()), asJson(back.getRelatedFBPosts()));
        FBPost post = back.getRelatedFBPosts().iterator().next();
        assertEquals("Athens", post.getPlace());
        assertEquals(7, post.getId());
        assertEquals("2023-11-14 23:00:00", post.getUpdatedStr());
        // the sources keep their exposed fields and title through the summary data
        String sourcesJson = new Gson().toJson(sum.toJSONElement().getAsJsonObject().get(IASummary.FIELD_SUMMARY).getAsJsonObject().get("Sources"));
        assertEquals(sourcesJson, new Gson().toJson(back.toJSONElement().getAsJsonObject().get(IASummary.FIELD_SUMMARY).getAsJsonObject().get("Sources")));
        // The sources keep their title under the key sourceTitle.
        assertEquals(true, sourcesJson.contains("\"sourceTitle\":\"Storm hits coast\""));
    }

    @Test
    public void anEmptySummaryTakesHashtagsAndTweetsAndGoesToText() {
        IASummary empty = new IASummary();
        // An immutable singleton set is accepted as the hashtags.
        empty.setHashtags(Collections.singleton("storm"));
        empty.appendRelatedTweet(new IATweet("https://t.example/1", "1", "Storm", 1L, "en", Arrays.asList(), "Ann", "ann"));
        assertEquals(true, empty.toJSON().contains("\"storm\""));
        // A summary with no sentences still gives ".\n" as plain text.
        assertEquals(".\n", empty.getSummaryAsPlainText());
    }
}
