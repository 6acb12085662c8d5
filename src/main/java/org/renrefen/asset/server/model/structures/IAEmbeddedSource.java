/*
 * Extends Source with a title that is fixed at construction; the title carries the Expose marker,
 * so a Gson instance set to exclude unmarked fields still writes it.
 */
package org.renrefen.asset.server.model.structures;

import com.google.gson.annotations.Expose;

import org.renrefen.newsum.server.model.structures.Source;

public class IAEmbeddedSource extends Source {

    @Expose
    private final String sourceTitle;

    public static final String FIELD_SOURCE_TITLE = "sourceTitle";

    public IAEmbeddedSource(String sourceURL, String sourceTitle, String sourceLabel, String imageURL) {
        super(sourceURL, sourceLabel, imageURL);
        this.sourceTitle = sourceTitle;
    }

    public String getSourceTitle() {
        return sourceTitle;
    }

}
