/*
 * Stand-in for the library org.renrefen.newsum.server, which cannot be had: only the members
 * this project calls, written from its callers.
 */
package org.renrefen.newsum.server.model.structures;

import com.google.gson.Gson;

/**
 * A feed to crawl. The field names are the JSON keys; sFeedLink and sFeedCategory are queried.
 */
public class FeedSource {

    public enum Type {
        ALL, TWITTER, FACEBOOK
    }

    private final String sFeedLink;
    private final String sSourceLabel;
    private final String sLogoURL;
    private final Type sFeedType;
    private final String sFeedCategory;
    private long lLastParsed;

    public FeedSource(String feedLink, String sourceLabel, String logoURL, Type type, String category) {
        this.sFeedLink = feedLink;
        this.sSourceLabel = sourceLabel;
        this.sLogoURL = logoURL;
        this.sFeedType = type;
        this.sFeedCategory = category;
    }

    public String getFeedLink() {
        return sFeedLink;
    }

    public String getSourceLabel() {
        return sSourceLabel;
    }

    public String getFeedTypeAsStr() {
        return sFeedType.toString();
    }

    public void setLastParsed(long lLastParsed) {
        this.lLastParsed = lLastParsed;
    }

    public String jsonize() {
        return new Gson().toJson(this);
    }
}
