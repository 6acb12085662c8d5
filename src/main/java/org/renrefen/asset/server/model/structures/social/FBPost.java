/*
 * Represents a Facebook post as an FBResult plus a last-update time, a place and a source name. As
 * in the base class, the update time is kept both as text in FB_RESULT_DATE_PATTERN and as epoch
 * milliseconds: the string constructor and setUpdated parse the text, and the numeric constructor
 * formats the number. Two Gson helpers build a JSON tree of the post, either with only @Expose
 * fields or with all instance fields.
 */
package org.renrefen.asset.server.model.structures.social;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A fb post is identical to a search result.
 * 
 */
public class FBPost extends FBResult {

    /**
     * These names equal the Java field names, which Gson uses as JSON keys by default.
     */
    public static final String FIELD_UPDATED = "updated";
    public static final String FIELD_UPDATED_STR = "updated_str";
    public static final String FIELD_PLACE = "place";
    public static final String FIELD_SOURCE_NAME = "source_name";
    
    /**
     * the String timestamp that is initially given
     */
    private String updated_str;
    /**
     * where the post is located
     */
    @Expose
    private String place;
    /**
     * who posted the fb post (Umbrella group / person)
     */
    @Expose
    private String source_name;
    /**
     * the parsed timestamp
     */
    @Expose
    private long updated;

    public FBPost(long id,String fb_id, String message, long likes, String created, String language, String url,
            String updated, String place, String fb_source) {
        super(id,fb_id, message, likes, created, language, url);
        this.updated_str = updated;
        this.place = place;
        this.source_name = fb_source;
        SimpleDateFormat df = new SimpleDateFormat(FB_RESULT_DATE_PATTERN);
        try {
            // If the text does not match the pattern, the error is only logged and updated stays
            // 0, while updated_str still holds the unparsed text.
            this.updated = df.parse(updated).getTime();
        } catch (ParseException ex) {
            Logger.getLogger(FBResult.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Leaves every field at its default, null or 0, including those of FBResult.
     */
    public FBPost() {        
    }
    
    public FBPost( long id,String fb_id, String message, long likes, long created, String language, String url,
            long updated, String place, String user_name) {
        super(id,fb_id, message, likes, created, language, url);
        this.updated = updated;
        this.place = place;
        this.source_name = user_name;
        SimpleDateFormat df = new SimpleDateFormat(FB_RESULT_DATE_PATTERN);
        // Formatting drops milliseconds, so parsing updated_str back yields a value rounded down
        // to the whole second; for example, 1500 formats as second 1 and parses back to 1000.
        this.updated_str = df.format(new Date(updated));
    }

    public String getUpdatedStr() {
        return updated_str;
    }

    public long getUpdated() {
        return updated;
    }

    /**
     * Keeps both forms in step; on a parse failure updated keeps its previous value while
     * updated_str already holds the new text.
     */
    public void setUpdated(String updated) {
        this.updated_str = updated;
        SimpleDateFormat df = new SimpleDateFormat(FB_RESULT_DATE_PATTERN);
        try {
            this.updated = df.parse(updated).getTime();
        } catch (ParseException ex) {
            Logger.getLogger(FBResult.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getFb_source() {
        return source_name;
    }

    public void setFb_source(String fb_source) {
        this.source_name = fb_source;
    }

    @Override
    public String toString() {
        return "FBPost{" + "updated=" + updated_str + ", place=" + place + ", source_name=" + source_name + '}';
    }

    public JsonElement toJSONElementExposedOnly() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.excludeFieldsWithoutExposeAnnotation().setPrettyPrinting();
        Gson gson = gsonBuilder.create();
        return gson.toJsonTree(this);
    }

    public JsonElement toJSONElement() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setPrettyPrinting();
        Gson gson = gsonBuilder.create();
        return gson.toJsonTree(this);
    }
    
}
