/*
 * Stand-in for the library org.renrefen.newsum.server, which cannot be had: only the members
 * this project calls, written from its callers.
 */
package org.renrefen.newsum.server.model.structures;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The sentences of a summary, in order.
 */
public class Summary extends ArrayList<Sentence> {

    /**
     * The sources and sentences of one summary. The field names are the JSON keys.
     */
    public class SummaryData {

        private final Set<Source> Sources;
        private List<Sentence> Sentences = new ArrayList<>();

        public SummaryData(Set<Source> Sources) {
            this.Sources = Sources;
        }

        public List<Sentence> getAllSentences() {
            return Sentences;
        }

        public void setAllSentences(List<Sentence> Sentences) {
            this.Sentences = Sentences;
        }
    }
}
