package org.renrefen.asset.server.model.structures;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.renrefen.newsum.server.model.datacollections.FeedSources;
import org.renrefen.newsum.server.model.structures.Article;
import org.renrefen.newsum.server.model.structures.FeedSource;
import org.renrefen.newsum.server.model.structures.URLImage;

/**
 * Article that also records the schedule runs it appeared in and its crawl time. Two instances are
 * equal when their source links hash alike, whatever their schedule IDs or crawl dates.
 */
public class IAArticle extends Article {

    /**
     * Starts empty. Only the copy constructor and appendScheduleID add to it, so
     * getLatestScheduleID needs one of them to have run first.
     */
    private List<Integer> schedule_ids = new ArrayList<>();//these are the schedule IDs that this article appears in
    private long crawl_date;

    public IAArticle(String sSource, String Title, String Text, String Category, String Feed, URLImage imageUrl, Date date) {
        super(sSource, Title, Text, Category, Feed, imageUrl, date);
    }

    public IAArticle(String sSource, String Title, String Text, String Category, String Feed, URLImage imageUrl, Date date, String sourceType) {
        super(sSource, Title, Text, Category, Feed, imageUrl, date, sourceType);
    }

    public IAArticle(String sSource, String Title, String Text, String Category, String Feed, URLImage imageUrl) {
        super(sSource, Title, Text, Category, Feed, imageUrl);
    }

    public IAArticle(String sSource, String Title, String Text, String Category, String Feed, URLImage imageUrl, Calendar date) {
        super(sSource, Title, Text, Category, Feed, imageUrl, date);
    }

    /**
     * Creates an IA article from a given article, by specifying a crawl date and a schedule ID
     *
     * @param article
     * @param crawl_date
     * @param schedule_id
     */
    public IAArticle(Article article, long crawl_date, int schedule_id) {
        // Only these seven fields are copied from the given article. A null source label or type
        // can be filled later by appendSourceLabelsAndTypes.
        super(article.getSource(), article.getTitle(), article.getDescription(), article.getCategory(), article.getFeed(), article.getURLImage(), article.getDate());
        this.crawl_date = crawl_date;
        this.schedule_ids.add(schedule_id);
    }

    /**
     * Collections.max throws NoSuchElementException on an empty list. The list is empty after the
     * first four constructors until an ID is appended.
     */
    public int getLatestScheduleID() {
        return Collections.max(schedule_ids);
    }

    /**
     * Stores the caller's list itself, so later changes on either side are shared.
     */
    public void setScheduleIDList(List<Integer> schedule_ids) {
        this.schedule_ids = schedule_ids;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Integer> getScheduleIDList() {
        return schedule_ids;
    }

    /**
     * Duplicates are kept. Call containsScheduleID first if each run should appear once.
     */
    public void appendScheduleID(int schedule_id) {
        schedule_ids.add(schedule_id);
    }

    public boolean containsScheduleID(int schedule_id) {
        return schedule_ids.contains(schedule_id);
    }

    @Override
    public int hashCode() {
        // Identity rests on the source link alone, as in equals. A null link throws
        // NullPointerException here and in equals.
        return sSourceLink.hashCode(); 
    }

    public long getCrawlDate() {
        return this.crawl_date;
    }

    public void setCrawlDate(long crawl_date) {
        this.crawl_date = crawl_date;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final IAArticle other = (IAArticle) obj;
        // Equality is decided only by the source link. Schedule IDs and crawl date play no part.
        if (!this.sSourceLink.equals(other.sSourceLink)) {
            return false;
        }
        return true;
    }

    public String jsonize() {
        // HTML escaping is off, so characters like < and & are written literally rather than as
        // unicode escapes.
        Gson json = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();
        return json.toJson(this, IAArticle.class);
    }

    /**
     * Key names as Gson writes this object. The DATE_* keys match the fields Gson emits for a
     * Calendar: year, month, dayOfMonth, hourOfDay, minute, second.
     */
    public enum FIELD {

        FEED("Feed"),
        SOURCE_PERMALINK("sSourceLink"),
        SOURCE_LABEL("sSourceLabel"),
        TEXT("Text"),
        TITLE("Title"),
        CATEGORY("Category"),
        DATE("date"),
        DATE_YEAR("year"),
        DATE_MONTH("month"),
        DATE_DAY_OF_MONTH("dayOfMonth"),
        DATE_HOUR_OF_DAY("hourOfDay"),
        DATE_MINUTE("minute"),
        DATE_SECOND("second"),
        IMAGE("urlImage"),
        IMAGE_URL("sImageURL"),
        IMAGE_WIDTH("dImageWidth"),
        IMAGE_HEIGHT("dImageHeight"),
        SOURCE_TYPE("sourceType"),
        SCHEDULE_IDS("schedule_ids"),
        SCHEDULE_ID("schedule_id"),
        CRAWL_DATE("crawl_date");

        /**
         * The field.
         */
        private String field;

        /**
         * Instantiates a new field.
         *
         * @param field the field
         */
        private FIELD(final String field) {
            this.field = field;
        }

        /**
         * Gets the field.
         *
         * @return the field
         */
        public String getField() {
            return field;
        }
    }

    /**
     * Appends source labels and source types to a list of articles that do not have that information
     *
     * @param articles
     * @param sources
     */
    public static void appendSourceLabelsAndTypes(List<IAArticle> articles, FeedSources sources) {
        // Only null values are filled. An empty string counts as present, so it is never replaced
        // on later calls.
        for (Article article : articles) {
            if (article.getSourceLabel() == null) {
                String label = getSourceLabel(article.getFeed(), sources);
                article.setSourceLabel(label);
            }
            if (article.getSourceType() == null) {
                String type = getSourceType(article.getFeed(), sources);
                article.setSourceType(type);
            }
        }
    }
    /**
     * Returns the source label for the article, given the feed sources and the
     * feedLink of the article
     *
     * @param sSourceFeed
     * @param allFeedSources
     * @return
     */
    private static String getSourceLabel(String sSourceFeed, FeedSources allFeedSources) {
        // The first source whose feed link matches the article's feed supplies the label.
        for (FeedSource feedSource : allFeedSources) {
            String sSource = feedSource.getFeedLink();
            if (sSource.equals(sSourceFeed)) {
                return feedSource.getSourceLabel();
            }
        }
        try {
            //NO source found, revert to host
            return new URL(sSourceFeed).getHost();
        } catch (MalformedURLException ex) {
            Logger.getAnonymousLogger().log(Level.INFO, "Could not get Host for {0}", sSourceFeed);

            Logger.getAnonymousLogger().log(Level.INFO, ex.getMessage());
        }

        // Used when the feed has no match and cannot be parsed as a URL.
        return "Source";
    }

    /**
     * Unlike the label lookup, the last matching source wins. With no match this returns an empty
     * string, which is then stored and not looked up again.
     */
    private static String getSourceType(String feed, FeedSources allFeedSources) {
        String type = "";
        for (FeedSource feedSource : allFeedSources) {
            String sSource = feedSource.getFeedLink();
            if (sSource.equals(feed)) {
                type = feedSource.getFeedTypeAsStr();
            }
        }
        return type;
    }

}
