/*
 * Stand-in for the library org.renrefen.newsum.server, which cannot be had: only the members
 * this project calls, written from its callers.
 */
package org.renrefen.newsum.server.utils.similarities.jaccard;

import java.util.Map;

/**
 * Finds the named entities of a text. Handed in by the library's caller.
 */
public interface TokenProvider {

    /**
     * @return each entity found, mapped to its type
     */
    Map<String, String> getTokenMap(String document);
}
