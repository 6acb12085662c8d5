/*
 * Stand-in for the library org.renrefen.newsum.server, which cannot be had: only the members
 * this project calls, written from its callers.
 */
package org.renrefen.newsum.server.model.structures;

import com.google.gson.annotations.Expose;

public class Source {

    @Expose
    protected String sourceURL;
    @Expose
    protected String sourceLabel;
    @Expose
    protected String imageURL;

    public Source(String sourceURL, String sourceLabel, String imageURL) {
        this.sourceURL = sourceURL;
        this.sourceLabel = sourceLabel;
        this.imageURL = imageURL;
    }
}
