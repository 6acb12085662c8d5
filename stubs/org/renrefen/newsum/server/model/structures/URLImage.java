/*
 * Stand-in for the library org.renrefen.newsum.server, which cannot be had: only the members
 * this project calls, written from its callers.
 */
package org.renrefen.newsum.server.model.structures;

public class URLImage {

    private String sImageURL;
    private Double dImageWidth;
    private Double dImageHeight;

    public URLImage() {
    }

    public URLImage(String sImageURL, Double dImageWidth, Double dImageHeight) {
        this.sImageURL = sImageURL;
        this.dImageWidth = dImageWidth;
        this.dImageHeight = dImageHeight;
    }
}
