/*
 * Data holder for one tweet attached to a summary. Every field except the hashtags is set once
 * through the constructor, and only the hashtags can be read or replaced afterwards.
 */
package org.renrefen.asset.server.model.structures;

import java.util.ArrayList;
import java.util.List;

/**
 * A tweet related to a summary. The field names are the JSON keys that stored summaries are read
 * back by.
 */
public class IATweet {

    private String permalink;
    private String id;
    private String clean_text;
    private Long date;
    private String lang;
    private List<String> links;
    private String user_name;
    private String user_screen_name;
    /**
     * Starts as an empty list, so getHashtags returns null only after setHashtags(null).
     */
    private List<String> hashtags = new ArrayList<>();

    public IATweet(String permalink, String id, String clean_text, Long date, String language, List<String> links, String user_name, String user_screen_name) {
        this.permalink = permalink;
        this.id = id;
        this.clean_text = clean_text;
        this.date = date;
        // The constructor parameter is named language, but its value is stored in the field lang.
        this.lang = language;
        this.links = links;
        this.user_name = user_name;
        this.user_screen_name = user_screen_name;
    }

    public List<String> getHashtags() {
        return hashtags;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show here; the tests pass
     * fixed-size Arrays.asList views.
     */
    public void setHashtags(List<String> hashtags) {
        this.hashtags = hashtags;
    }
}
