/*
 * Stand-in for the library org.renrefen.newsum.server, which cannot be had: only the members
 * this project calls, written from its callers.
 */
package org.renrefen.newsum.server.model.structures;

public class HistorySummary {

    private final String ID;
    private final String title;
    private final long date;
    private final Summary.SummaryData summary;
    private final String lang;
    private final long savedDate;
    private final String category;
    private final int count;

    public HistorySummary(String ID, String title, long date, Summary.SummaryData summary, String lang, long savedDate, String category, int count) {
        this.ID = ID;
        this.title = title;
        this.date = date;
        this.summary = summary;
        this.lang = lang;
        this.savedDate = savedDate;
        this.category = category;
        this.count = count;
    }

    public String getTopicID() {
        return ID;
    }

    public String getTitle() {
        return title;
    }

    public long getDate() {
        return date;
    }

    public Summary.SummaryData getSummary() {
        return summary;
    }

    public String getLang() {
        return lang;
    }

    public long getSavedDate() {
        return savedDate;
    }

    public String getCategory() {
        return category;
    }
}
