/*
 * Holds one Facebook Graph API search result: message, like count, language, link and creation
 * time, plus a locally assigned id and the Facebook id. The creation time is kept as text in
 * FB_RESULT_DATE_PATTERN and as epoch milliseconds; one constructor parses the text and the other
 * formats the number. Identity rests only on fb_id, which both equals and hashCode use.
 */
package org.renrefen.asset.server.model.structures.social;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The result of a FB graph API search.
 */
public class FBResult {

    /**
     * The pattern of created_str and updated_str, read and written in the default time zone.
     */
    public static final String FB_RESULT_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * These names equal the Java field names and so the default Gson JSON keys.
     */
    public static final String FIELD_ID = "id";
    public static final String FIELD_FB_ID = "fb_id";
    public static final String FIELD_MESSAGE = "message";
    public static final String FIELD_LIKES = "likes";
    public static final String FIELD_CREATED_STR = "created_str";
    public static final String FIELD_CREATED = "created";
    public static final String FIELD_LANGUAGE = "language";
    public static final String FIELD_URL = "url";
    /**
     * the unique id for this post as defined by creator of this object
     */
    private long id;
    /**
     * the unique id for this post as defined by FB
     */
    @Expose
    private String fb_id;
    /**
     * message
     */
    @Expose
    private String message;
    @Expose
    private long likes;
    /**
     * Creation time in milliseconds since the epoch, read in the default time zone when parsed
     * from created_str.
     */
    @Expose
    private long created;
    /**
     * language of message
     */
    @Expose
    private String language;
    /**
     * url to the message
     */
    @Expose
    private String url;
    /**
     * initial timestamp (String)
     */
    private String created_str;

    public FBResult() {
    }

    public FBResult(long id, String fb_id, String message, long likes, String created_str, String language, String url) {
        this.id = id;
        this.fb_id = fb_id;
        this.message = message;
        this.likes = likes;
        this.language = language;
        this.url = url;
        this.created_str = created_str;
        SimpleDateFormat df = new SimpleDateFormat(FB_RESULT_DATE_PATTERN);
        try {
            // A parse failure is only logged; created then stays 0 while created_str keeps the
            // unparsed text.
            this.created = df.parse(created_str).getTime();
        } catch (ParseException ex) {
            Logger.getLogger(FBResult.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public FBResult(long id, String fb_id, String message, long likes, long created, String language, String url) {
        this.id = id;
        this.fb_id = fb_id;
        this.message = message;
        this.likes = likes;
        this.language = language;
        this.url = url;
        this.created = created;
        SimpleDateFormat df = new SimpleDateFormat(FB_RESULT_DATE_PATTERN);
        // The text has whole-second precision, so milliseconds in created do not show in
        // created_str.
        this.created_str = df.format(new Date(created));
    }

    public long getId() {
        return id;
    }

    public String getFb_id() {
        return fb_id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getLikes() {
        return likes;
    }

    public void setLikes(long likes) {
        this.likes = likes;
    }

    public long getCreated() {
        return created;
    }

    /**
     * Changes only the numeric time; created_str keeps its earlier text, so use setCreated(String)
     * when both must agree.
     */
    public void setCreated(long created) {
        this.created = created;
    }

    public String getCreatedStr() {
        return created_str;
    }

    public void setCreated(String created) {
        created_str = created;
        DateFormat df = new SimpleDateFormat(FB_RESULT_DATE_PATTERN);
        try {
            // On a parse failure created keeps its previous value while created_str already holds
            // the new text.
            this.created = df.parse(created).getTime();
        } catch (ParseException ex) {
            Logger.getLogger(FBResult.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Only fb_id feeds the hash, matching equals; a null fb_id gives 7 * 37 + 0 = 259.
        hash = 37 * hash + Objects.hashCode(this.fb_id);
        return hash;
    }

    /**
     * two results are equal if their FB IDs are the same
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Comparing exact classes means an FBPost never equals a plain FBResult, even with the
        // same fb_id.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final FBResult other = (FBResult) obj;
        // Two results whose fb_id values are both null count as equal.
        return Objects.equals(this.fb_id, other.fb_id);
    }

    @Override
    public String toString() {
        return "FBResult{" + "id=" + id + ", fb_id=" + fb_id + ", message=" + message + ", likes=" + likes + ", created=" + created + ", language=" + language + ", url=" + url + '}';
    }

    public String toJSONExposed() {
        // Passing FBResult.class as the type makes Gson write only this class's fields, so a
        // subclass such as FBPost loses its own fields here; id and created_str are omitted for
        // lack of @Expose.
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this, FBResult.class);
    }

    public String toJSON() {
        return new GsonBuilder().create().toJson(this, FBResult.class);
    }
}
