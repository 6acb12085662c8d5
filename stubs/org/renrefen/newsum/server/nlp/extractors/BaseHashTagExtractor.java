/*
 * Stand-in for the library org.renrefen.newsum.server, which cannot be had: only the members
 * this project calls, written from its callers.
 */
package org.renrefen.newsum.server.nlp.extractors;

import com.twitter.Extractor;

public class BaseHashTagExtractor {

    protected final Extractor extractor;

    public BaseHashTagExtractor() {
        this(new Extractor());
    }

    public BaseHashTagExtractor(Extractor extractor) {
        this.extractor = extractor;
    }
}
