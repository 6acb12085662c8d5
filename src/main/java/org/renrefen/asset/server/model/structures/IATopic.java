/*
 * Holds a topic's listing data (ids, dates, counts of articles, tweets and Facebook posts,
 * sources, hashtags and named entities) and renders it as JSON with Gson. The three constructors
 * differ only in which counts they take, set any count not given to zero, and start hashtags and
 * entities as empty insertion-ordered collections. Equality and hashing use the summary id alone.
 * toJSON writes every field, while the exposed-only variants skip fields without @Expose, which
 * here means only inc.
 */
package org.renrefen.asset.server.model.structures;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class IATopic {

    /**
     * The key strings match the field names, so Gson's reflective output uses these keys.
     */
    public static final String FIELD_ID = "summary_id";
    public static final String FIELD_TITLE = "title";
    public static final String FIELD_DATE = "date";
    public static final String FIELD_CATEGORY = "category";
    public static final String FIELD_NUM_ARTICLES = "num_articles";
    public static final String FIELD_NUM_TWEETS = "num_tweets";
    public static final String FIELD_NUM_FB_POSTS = "num_fb_posts";
    public static final String FIELD_SOURCES = "sources";
    public static final String FIELD_LAST_UPDATED = "last_updated";
    public static final String FIELD_INCR = "inc";
    public static final String FIELD_HASHTAGS = "hashtags";
    public static final String FIELD_NAMED_ENTITIES = "named_entities";
    @Expose
    private String summary_id;
    @Expose
    private String title;
    @Expose
    private long date;
    @Expose
    private String category;
    @Expose
    private int num_articles;
    @Expose
    private int num_tweets;
    @Expose
    private int num_fb_posts;
    @Expose
    private List<IAEmbeddedSource> sources;
    @Expose
    private long last_updated;
    @Expose
    private Set<String> hashtags;
    @Expose
    private Map<String, List<String>> named_entities;
    private int inc;

    /**
     * Stores sources by reference, so later changes to the caller's list show in this topic.
     */
    public IATopic(String summary_id, String title, long date, String category, int num_articles, int num_tweets, int num_fb_posts, List<IAEmbeddedSource> sources, long last_updated, int inc) {
        this.summary_id = summary_id;
        this.title = title;
        this.date = date;
        this.category = category;
        this.num_articles = num_articles;
        this.num_tweets = num_tweets;
        this.num_fb_posts = num_fb_posts;
        this.sources = sources;
        this.last_updated = last_updated;
        this.inc = inc;
        hashtags = new LinkedHashSet<String>();
        named_entities = new LinkedHashMap<String, List<String>>();
    }

    /**
     * Same as the full constructor with the Facebook post count set to zero.
     */
    public IATopic(String summary_id, String title, long date, String category, int num_articles, int num_tweets, List<IAEmbeddedSource> sources, long last_updated, int inc) {
        this.summary_id = summary_id;
        this.title = title;
        this.date = date;
        this.category = category;
        this.num_articles = num_articles;
        this.num_tweets = num_tweets;
        this.num_fb_posts = 0;
        this.sources = sources;
        this.last_updated = last_updated;
        this.inc = inc;
        hashtags = new LinkedHashSet<String>();
        named_entities = new LinkedHashMap<String, List<String>>();
    }

    /**
     * Tweet and Facebook post counts start at zero.
     */
    public IATopic(String summary_id, String title, long date, String category, int num_articles, List<IAEmbeddedSource> source, long last_updated, int inc) {
        this.summary_id = summary_id;
        this.title = title;
        this.date = date;
        this.category = category;
        this.num_articles = num_articles;
        this.sources = source;
        this.last_updated = last_updated;
        this.num_tweets = 0;
        this.num_fb_posts = 0;
        this.inc = inc;
        hashtags = new LinkedHashSet<String>();
        named_entities = new LinkedHashMap<String, List<String>>();
    }

    /**
     *  Returns the summary id
     * @return summary id
     */
    public String getSummaryID() {
        return summary_id;
    }

    public void setSummaryID(String summary_id) {
        this.summary_id = summary_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getNum_articles() {
        return num_articles;
    }

    public void setNum_articles(int num_articles) {
        this.num_articles = num_articles;
    }

    public int getNum_tweets() {
        return this.num_tweets;
    }

    public void setNum_tweets(int num_tweets) {
        this.num_tweets = num_tweets;
    }

    public long getLast_updated() {
        return last_updated;
    }

    public void setLast_updated(long last_updated) {
        this.last_updated = last_updated;
    }

    public List<IAEmbeddedSource> getSources() {
        return sources;
    }

    public void setSources(List<IAEmbeddedSource> sources) {
        this.sources = sources;
    }

    public int getIncrement() {
        return inc;
    }

    public void setIncrement(int inc) {
        this.inc = inc;
    }

    public Set<String> getHashtags() {
        return hashtags;
    }

    /**
     * Stores the caller's set directly, so a null argument leaves hashtags null.
     */
    public void setHashtags(final Set<String> hashtags) {
        this.hashtags = hashtags;
    }

    public Map<String, List<String>> getNamedEntities() {
        return named_entities;
    }

    public void setNamedEntities(final Map<String, List<String>> named_entities) {
        this.named_entities = named_entities;
    }

    public int getNumFBPosts() {
        return this.num_fb_posts;
    }

    public void setNumFBPosts(int num_fb_posts) {
        this.num_fb_posts = num_fb_posts;
    }

    /**
     * date is taken as epoch milliseconds and formatted in the default time zone; for example 0
     * gives "1970-01-01" in UTC, and the year-month-day form sorts lexically in date order.
     */
    public String getSortableDate() {
        SimpleDateFormat df = new SimpleDateFormat();
        df.applyPattern("yyyy-MM-dd");
        return df.format(date);
    }

    @Override
    public int hashCode() {
        // Uses only summary_id, matching equals; a null id hashes to 0, so the result is 61 * 5 =
        // 305.
        int hash = 5;
        hash = 61 * hash + Objects.hashCode(this.summary_id);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Comparing classes means a subclass instance never equals an IATopic.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final IATopic other = (IATopic) obj;
        // Two topics with the same id are equal even if every other field differs, so a set keeps
        // only the first one added.
        return Objects.equals(this.summary_id, other.summary_id);
    }

    public String toJSON() {
        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .setPrettyPrinting()
                .create();
        // Reflective serialisation of all non-transient fields, including inc.
        return gson.toJson(this, IATopic.class);
    }
    
    public String toJSONExposedOnly() {
        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .setPrettyPrinting()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
        return gson.toJson(this, IATopic.class);
    }

    public JsonElement toJSONElementExposedOnly() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder
                .excludeFieldsWithoutExposeAnnotation()
                .disableHtmlEscaping()
                .setPrettyPrinting();

        Gson gson = gsonBuilder.create();
        // Returns a tree, so pretty printing has no effect; inc is left out.
        return gson.toJsonTree(this);
    }

    @Override
    public String toString() {
        // Hashtags and named entities are left out of this text.
        return "IATopic{" + "summary_id=" + summary_id + ", title=" + title + ", date=" + date + ", category=" + category + ", num_articles=" + num_articles + ", num_tweets=" + num_tweets + ", num_fb_posts=" + num_fb_posts + ", sources=" + sources + ", last_updated=" + last_updated + ", inc=" + inc + '}';
    }

}
