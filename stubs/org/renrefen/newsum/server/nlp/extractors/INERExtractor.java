/*
 * Stand-in for the library org.renrefen.newsum.server, which cannot be had: only the members
 * this project calls, written from its callers.
 */
package org.renrefen.newsum.server.nlp.extractors;

/**
 * Marks a named-entity extractor; this project calls none of its own members.
 */
public interface INERExtractor {
}
