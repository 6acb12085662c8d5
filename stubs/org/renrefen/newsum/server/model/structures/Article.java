/*
 * Stand-in for the library org.renrefen.newsum.server, which cannot be had: only the members
 * this project calls, written from its callers.
 */
package org.renrefen.newsum.server.model.structures;

import com.google.gson.Gson;

import java.util.Calendar;
import java.util.Date;

/**
 * A news item. The field names are the JSON keys that readers of stored articles look up.
 */
public class Article {

    protected String Feed;
    protected String sSourceLink;
    protected String sSourceLabel;
    protected String Text;
    protected String Title;
    protected String Category;
    protected Calendar date;
    protected URLImage urlImage;
    protected String sourceType;

    public Article(String sSource, String Title, String Text, String Category, String Feed, URLImage imageUrl, Calendar date) {
        this.sSourceLink = sSource;
        this.Title = Title;
        this.Text = Text;
        this.Category = Category;
        this.Feed = Feed;
        this.urlImage = imageUrl;
        this.date = date;
    }

    public Article(String sSource, String Title, String Text, String Category, String Feed, URLImage imageUrl) {
        this(sSource, Title, Text, Category, Feed, imageUrl, (Calendar) null);
    }

    public Article(String sSource, String Title, String Text, String Category, String Feed, URLImage imageUrl, Date date) {
        this(sSource, Title, Text, Category, Feed, imageUrl, Calendar.getInstance());
        this.date.setTime(date);
    }

    public Article(String sSource, String Title, String Text, String Category, String Feed, URLImage imageUrl, Date date, String sourceType) {
        this(sSource, Title, Text, Category, Feed, imageUrl, date);
        this.sourceType = sourceType;
    }

    public String getSource() {
        return sSourceLink;
    }

    public String getTitle() {
        return Title;
    }

    public String getDescription() {
        return Text;
    }

    public String getCategory() {
        return Category;
    }

    public String getFeed() {
        return Feed;
    }

    public URLImage getURLImage() {
        return urlImage;
    }

    public Calendar getDate() {
        return date;
    }

    public String getSourceLabel() {
        return sSourceLabel;
    }

    public void setSourceLabel(String sSourceLabel) {
        this.sSourceLabel = sSourceLabel;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * All fields of the runtime class, so a subclass's own fields are written too.
     */
    public String toJSON() {
        return new Gson().toJson(this);
    }
}
