/*
 * Stand-in for the library org.renrefen.newsum.server, which cannot be had: only the members
 * this project calls, written from its callers.
 */
package org.renrefen.newsum.server.nlp.sentsplit;

import java.util.logging.Logger;

public interface ISentenceSplitter {

    Logger LOGGER = Logger.getLogger(ISentenceSplitter.class.getName());

    String[] splitToSentences(String sDocument);
}
