/*
 * Describes one feed source by type, URL, label, category, language, refresh interval in minutes
 * and last update time in epoch milliseconds. Identity rests on type and URL alone, so two entries
 * for the same feed with different labels or intervals are equal. shouldBeParsed adds the interval
 * to the last update and compares the sum with a given time to decide whether a refresh is due.
 * The class can be bound as an XML "source" element and converted to and from JSON with Gson.
 */
package org.renrefen.asset.server.model.structures;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "source")
@XmlType(propOrder = {"source_type", "source_url", "source_label", "source_category", "refresh_time", "source_lang", "lastUpdated"})
public class IASource {

    public static final String FIELD_SOURCE_TYPE = "source_type";
    public static final String FIELD_SOURCE_URL = "source_url";
    public static final String FIELD_SOURCE_LABEL = "source_label";
    public static final String FIELD_SOURCE_CATEGORY = "source_category";
    public static final String FIELD_SOURCE_REFRESH_TIME = "refresh_time";
    public static final String FIELD_SOURCE_LANG = "source_lang";
    public static final String FIELD_SOURCE_LAST_UPDATED = "last_updated";

    // Used by the four-argument constructor; shouldBeParsed converts it with TimeUnit, so 60
    // becomes 3,600,000 ms.
    public static final int DEFAULT_REFRESH_TIME = 60;//in minutes

    private String source_type;
    private String source_url;
    private String source_label;
    private String source_category;
    private int refresh_time;
    private String source_lang;
    // Zero unless set, which shouldBeParsed treats as the epoch, so a fresh source is due at any
    // parse time past its interval.
    private long last_updated;

    public IASource(String source_type, String source_url, String source_label, String source_category, int refresh_time, String source_lang, long last_updated) {
        this.source_type = source_type;
        this.source_url = source_url;
        this.source_label = source_label;
        this.source_category = source_category;
        this.refresh_time = refresh_time;
        this.source_lang = source_lang;
        this.last_updated = last_updated;
    }

    // source_lang stays null and last_updated zero, so the source counts as due at once.
    public IASource(String source_type, String source_url, String source_label, String source_category, int refresh_time) {
        this.source_type = source_type;
        this.source_url = source_url;
        this.source_label = source_label;
        this.source_category = source_category;
        this.refresh_time = refresh_time;
    }

    // As above, but the refresh interval falls back to DEFAULT_REFRESH_TIME.
    public IASource(String source_type, String source_url, String source_label, String source_category) {
        this.source_type = source_type;
        this.source_url = source_url;
        this.source_label = source_label;
        this.source_category = source_category;
        this.refresh_time = DEFAULT_REFRESH_TIME;
    }

    public IASource() {
    }

    @XmlElement
    public String getSource_type() {
        return source_type;
    }

    public void setSource_type(String source_type) {
        this.source_type = source_type;
    }

    @XmlElement
    public String getSource_url() {
        return source_url;
    }

    public long getLastUpdated() {
        return last_updated;
    }

    public void setLastUpdated(long last_updated) {
        this.last_updated = last_updated;
    }

    public void setSource_url(String source_url) {
        this.source_url = source_url;
    }

    @XmlElement
    public String getSource_label() {
        return source_label;
    }

    public void setSource_label(String source_label) {
        this.source_label = source_label;
    }

    @XmlElement
    public String getSource_category() {
        return source_category;
    }

    public void setSource_category(String source_category) {
        this.source_category = source_category;
    }

    @XmlElement
    public int getRefresh_time() {
        return refresh_time;
    }

    public void setRefresh_time(int refresh_time) {
        this.refresh_time = refresh_time;
    }

    @XmlElement
    public String getSource_lang() {
        return source_lang;
    }

    public void setSource_lang(String source_lang) {
        this.source_lang = source_lang;
    }

    /**
     * Returns true if the source should be parsed, given the current time that
     * was given as an argument, and the last time the source was parsed.
     *
     * @param parsetime
     * @return
     */
    public boolean shouldBeParsed(long parsetime) {
        // Example: refresh_time 60 and last_updated 1,000,000 give a deadline of 4,600,000;
        // parsetime 4,600,000 returns false because the test is strict, and 4,600,001 returns
        // true. A zero interval makes any later time due.
        long refresh_time_in_millis = TimeUnit.MILLISECONDS.convert(refresh_time, TimeUnit.MINUTES);
        return (last_updated + refresh_time_in_millis) < parsetime;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 29 * hash + (this.source_type != null ? this.source_type.hashCode() : 0);
        hash = 29 * hash + (this.source_url != null ? this.source_url.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final IASource other = (IASource) obj;
        // Two null types match and a null against a non-null does not; the URL check on the next
        // line follows the same rule, in line with hashCode's use of 0 for null.
        if ((this.source_type == null) ? (other.source_type != null) : !this.source_type.equals(other.source_type)) {
            return false;
        }
        return (this.source_url == null) ? (other.source_url == null) : this.source_url.equals(other.source_url);
    }

    @Override
    public String toString() {
        return "IASource{" + "source_type=" + source_type + ", source_url=" + source_url + ", source_label=" + source_label + ", source_category=" + source_category + ", refresh_time=" + refresh_time + ", source_lang=" + source_lang + ", last_updated=" + last_updated + '}';
    }

    public String toJSON() {
        return new Gson().toJson(this);
    }

    public IASource unjsonize(String jsonStr) {
        return new Gson().fromJson(jsonStr, IASource.class);
    }

}
