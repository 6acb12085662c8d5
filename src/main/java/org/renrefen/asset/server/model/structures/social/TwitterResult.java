package org.renrefen.asset.server.model.structures.social;

import com.google.gson.annotations.Expose;
import com.twitter.Extractor;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.renrefen.newsum.server.utils.expose.JSon;
import org.renrefen.newsum.server.utils.expose.JSonizable;

public class TwitterResult implements JSonizable, Serializable {

    /**
     * Used both to format and to parse, in the JVM default time zone, at whole-second precision.
     */
    public static final String TWITTER_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * The tweet ID, as per the twitter api.
     */
    @Expose
    private long tweetID;
    /**
     * The permalink for the tweet.
     */
    @Expose
    private String permalink;
    /**
     * Cleaned tweet text.
     */
    @Expose
    private String clean_text;
    /**
     * The language of the tweet.
     */
    @Expose
    private String language;
    /**
     * The tweet's author user_id.
     */
    @Expose
    private long user_id;
    /**
     * The tweet's timestamp for creation.
     */
    @Expose
    private String time;
    /**
     * The list of links extracted from the current tweet
     */
    @Expose
    private List<String> links;
    /**
     * This tweet's topic ids
     */
    @Expose
    private Set<String> topicIDs;
    /**
     * This tweet's creation time.
     */
    @Expose
    private long date;
    /**
     * The tweet's author user_name.
     */
    @Expose
    private String user_name;
    /**
     * The tweet's author user_screen_name.
     */
    @Expose
    private String user_screen_name;
    /**
     * Extracted hashtag entries from the clean text, as per Twitter Text
     */
    @Expose
    private List<Extractor.Entity> hashtags;
    /**
     * Link/hashtag extractor from twitters API.
     */
    private final Extractor extractor;
    /**
     * whether the hashtags were extracted
     */
    boolean bextracted;

    /**
     * Used by Gson when reading JSON back, so a read-back tweet has its extractor too.
     */
    private TwitterResult() {
        extractor = new Extractor();
    }

    /**
     * Constructor which derives the timestamp string from the given date.
     */
    public TwitterResult(long id, long userID, String URL, String message, long date, String lang) {
        // This is the only constructor that builds its own links list. The others keep the
        // caller's list reference, null included. user_name and user_screen_name stay null here.
        this.tweetID = id;
        this.user_id = userID;
        this.permalink = URL;
        this.clean_text = message;
        this.date = date;
        this.language = lang;
        this.links = new ArrayList<String>();
        topicIDs = new HashSet<String>();
        hashtags = new ArrayList<Extractor.Entity>();
        // time is derived from date; milliseconds are dropped, e.g. date 1500 formats as one
        // second past the epoch.
        this.time = extractDate(date);
        bextracted = false;
        // extractor is final, so every constructor must assign it.
        extractor = new Extractor();
    }

    /**
     * Constructor which parses the date from the given timestamp.
     *
     * @param externalURLs A list of externally posted URLs.
     */
    public TwitterResult(long id, long userID, String URL, String message, String time, String lang, List<String> externalURLs) {
        // time keeps the raw text. If setDate cannot parse it, date stays 0.
        this.tweetID = id;
        this.user_id = userID;
        this.permalink = URL;
        this.clean_text = message;
        this.time = time;
        this.language = lang;
        this.links = externalURLs;
        topicIDs = new HashSet<String>();
        hashtags = new ArrayList<Extractor.Entity>();
        // setDate is final, so calling it from a constructor cannot reach an overriding subclass
        // method.
        setDate(time);
        bextracted = false;
        extractor = new Extractor();
    }

    public TwitterResult(long id, long userID, String URL, String message, String time, String lang, List<String> externalURLs, String user_name, String user_screen_name) {
        this.tweetID = id;
        this.user_id = userID;
        this.permalink = URL;
        this.clean_text = message;
        this.time = time;
        this.language = lang;
        this.links = externalURLs;
        topicIDs = new HashSet<String>();
        this.user_name = user_name;
        this.user_screen_name = user_screen_name;
        hashtags = new ArrayList<Extractor.Entity>();
        setDate(time);
        bextracted = false;
        extractor = new Extractor();
    }

    /**
     * Constructor with the tweet's topic ids.
     *
     * @param externalURLs A list of externally posted URLs.
     * @param hsTopicIDs A list of all the topics that this tweet belongs to.
     */
    public TwitterResult(String id, String userID, String URL, String message, String time, String lang, List<String> externalURLs, HashSet<String> hsTopicIDs) {
        // A non-numeric or null id or userID throws NumberFormatException and no object is built.
        this.tweetID = Long.parseLong(id);
        this.user_id = Long.parseLong(userID);
        this.permalink = URL;
        this.clean_text = message;
        this.time = time;
        this.language = lang;
        this.links = externalURLs;
        // The caller's set is kept as is; appendTopicID adds to that same set. A null set makes
        // appendTopicID throw.
        this.topicIDs = hsTopicIDs;
        hashtags = new ArrayList<Extractor.Entity>();
        setDate(time);
        bextracted = false;
        extractor = new Extractor();
    }

    public TwitterResult(String id, String userID, String URL, String message, String time, String lang, List<String> externalURLs, HashSet<String> hsTopicIDs, String user_name, String user_screen_name) {
        this.tweetID = Long.parseLong(id);
        this.user_id = Long.parseLong(userID);
        this.permalink = URL;
        this.clean_text = message;
        this.time = time;
        this.language = lang;
        this.links = externalURLs;
        this.topicIDs = hsTopicIDs;
        this.user_name = user_name;
        this.user_screen_name = user_screen_name;
        hashtags = new ArrayList<Extractor.Entity>();
        setDate(time);
        bextracted = false;
        extractor = new Extractor();
    }

    public long getTweetID() {
        return tweetID;
    }

    public void setTweetID(long ID) {
        this.tweetID = ID;
    }

    public Set<String> getTopicIDs() {
        return topicIDs;
    }

    public void setTopicIDs(Set<String> topicIDs) {
        this.topicIDs = topicIDs;
    }

    public void appendTopicID(String topicID) {
        this.topicIDs.add(topicID);
    }

    public String getURL() {
        return permalink;
    }

    public void setURL(String URL) {
        this.permalink = URL;
    }

    public List<String> getExternalURLs() {
        return links;
    }

    public void setExternalURLs(List<String> links) {
        this.links = links;
    }

    public String getTweet() {
        return clean_text;
    }

    public void setTweet(String clean_text) {
        this.clean_text = clean_text;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getTimestamp() {
        return time;
    }

    /**
     * Only the string changes; date is not re-parsed. Call setDate to update it.
     */
    public void setTimestamp(String timestamp) {
        time = timestamp;
    }

    /**
     * On a parse failure the error is logged and date keeps its previous value.
     */
    public final void setDate(String timestamp) {
        try {
            this.date = (new SimpleDateFormat(TWITTER_DATE_PATTERN).parse(timestamp)).getTime();
        } catch (ParseException ex) {
            Logger.getLogger(TwitterResult.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }
    }

    public long getDate() {
        return date;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_screen_name() {
        return user_screen_name;
    }

    public void setUser_screen_name(String user_screen_name) {
        this.user_screen_name = user_screen_name;
    }

    /**
     * returns the list of twitter's entity hastags, if first call, then its
     * generated, cached and returned.
     */
    public List<Extractor.Entity> getHashtagEntities() {
        // Extraction runs at most once. It is skipped if a non-empty list was set through
        // setHashtagEntities beforehand. An empty list set that way is replaced on the first call.
        if (!bextracted && hashtags.isEmpty()) {
            // Entities carry indices into clean_text as it is now. A later setTweet does not
            // refresh them.
            hashtags = extractor.extractHashtagsWithIndices(clean_text);
            bextracted = true;
        }
        return this.hashtags;
    }

    /**
     * returns the list of twitter's hastags, if first call, then its generated,
     * cached and returned.
     */
    public List<String> getHashtags() {
        // When bextracted is false but hashtags were set non-empty, no extraction happens and the
        // set entities are used.
        if (!bextracted) {
            this.getHashtagEntities();
        }
        // A new list is built on every call, so changes to it do not reach the cached entities.
        List<String> res = new ArrayList<String>();
        for (Extractor.Entity each : hashtags) {
            res.add(each.getValue());
        }
        return res;
    }

    /**
     * sets the list of hastags to the one given as input. No modification of
     * values takes place.
     */
    public void setHashtagEntities(List<Extractor.Entity> hashtags) {
        // bextracted is left unchanged. A null list makes a later getHashtags throw
        // NullPointerException.
        this.hashtags = hashtags;
    }

    @Override
    public String toString() {
        return "TwitterResult{" + "tweetID=" + tweetID + ", URL=" + permalink + ", clean_text=" + clean_text + ", "
                + "language=" + language + ", user_id=" + user_id + ", time=" + time + ", links=" + links + ", "
                + "topicIDs=" + topicIDs + ", date=" + date + ", user_name=" + user_name + ", user_screen_name=" + user_screen_name + '}';
    }

    public String jsonize() {
        return JSon.jsoniseExposedOnly(this, TwitterResult.class);
    }

    @Override
    public TwitterResult unjsonize(String jsonString) throws Exception {
        // The target type is the runtime class, so a subclass instance parses into that subclass.
        return (TwitterResult) JSon.unjsonize(jsonString, this.getClass());
    }

    private String extractDate(long date) {
        Date dt = new Date(date);
        SimpleDateFormat sdf = new SimpleDateFormat(TWITTER_DATE_PATTERN);
        return sdf.format(dt);
    }
}
