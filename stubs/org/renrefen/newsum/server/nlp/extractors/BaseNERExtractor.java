/*
 * Stand-in for the library org.renrefen.newsum.server, which cannot be had: only the members
 * this project calls, written from its callers.
 */
package org.renrefen.newsum.server.nlp.extractors;

import java.util.LinkedHashSet;
import java.util.Set;

import org.renrefen.newsum.server.utils.similarities.jaccard.TokenProvider;

public abstract class BaseNERExtractor implements INERExtractor {

    protected final TokenProvider token_provider;

    public BaseNERExtractor(TokenProvider token_provider) {
        this.token_provider = token_provider;
    }

    /**
     * Keeps the entities that hold at least one letter or digit; blank and punctuation-only
     * strings are dropped.
     */
    public Set<String> clean(Set<String> entities) {
        Set<String> res = new LinkedHashSet<>();
        for (String entity : entities) {
            if (entity != null && entity.matches("(?s).*[\\p{L}\\p{N}].*")) {
                res.add(entity);
            }
        }
        return res;
    }
}
