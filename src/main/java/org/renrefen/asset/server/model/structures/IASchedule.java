/*
 * Records a numbered time span: its start and end in epoch milliseconds, readable date strings for
 * both, the length in whole seconds, and a list of feed links. Start-only construction stamps the
 * current time and leaves end, end_date and duration unset until setEnd derives them; the full
 * constructor derives them at once. Gson writes every field, including the derived strings.
 */
package org.renrefen.asset.server.model.structures;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.renrefen.newsum.server.model.datacollections.FeedSources;
import org.renrefen.newsum.server.model.structures.FeedSource;

public class IASchedule {

    public static final String FIELD_INC = "inc";
    public static final String FIELD_START = "start";
    public static final String FIELD_END = "end";
    public static final String FIELD_START_DATE = "start_date";
    public static final String FIELD_END_DATE = "end_date";
    public static final String FIELD_DURATION_SECS = "duration";
    public static final String FIELD_SOURCES_PARSED = "sources_parsed";

    private int inc;
    private long start;
    private long end;
    public String start_date;
    public String end_date;
    public int duration;
    public List<String> sources_parsed;

    public IASchedule(int inc) {
        this.inc = inc;
        Date now = new Date();
        this.start = now.getTime();
        this.start_date = now.toString();
    }

    public IASchedule(int inc, long start, long end) {
        this.inc = inc;
        this.start = start;
        this.start_date = new Date(start).toString();
        this.end = end;
        this.end_date = new Date(end).toString();
        // The cast binds before the division, so the millisecond gap is narrowed to int first and
        // then divided; e.g. start 0, end 90500 gives 90, and gaps beyond about 24.8 days
        // overflow.
        this.duration = (int) (end - start) / 1000;
    }

    public int getInc() {
        return this.inc;
    }

    public void setInc(int inc) {
        this.inc = inc;
    }

    public long getStart() {
        return this.start;
    }

    /**
     * Only start changes here; start_date and duration keep their old values until setEnd is
     * called again.
     */
    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return this.end;
    }

    public void setEnd(long end) {
        this.end = end;
        this.end_date = new Date(end).toString();
        this.duration = (int) (end - start) / 1000;
    }

    public List<String> getSourcesParsed() {
        return this.sources_parsed;
    }

    public void setSourcesParsed(List<String> sources_parsed) {
        this.sources_parsed = sources_parsed;
    }

    public void setSourcesParsed(FeedSources feedsources) {
        if (sources_parsed == null) {
            sources_parsed = new ArrayList<>();
        }
        // Replaces rather than appends, so the list holds exactly the feed links of the given
        // sources in their iteration order.
        sources_parsed.clear();
        for (FeedSource feedSource : feedsources) {
            sources_parsed.add(feedSource.getFeedLink());
        }
    }

    @Override
    public String toString() {
        return "IASchedule{" + "inc=" + inc + ", start=" + start + ", end=" + end + ", start_date=" + start_date + ", end_date=" + end_date + ", duration=" + duration + ", sources_parsed=" + sources_parsed + '}';
    }

    public String toJSON() {
        return new Gson().toJson(this, IASchedule.class);
    }
}
