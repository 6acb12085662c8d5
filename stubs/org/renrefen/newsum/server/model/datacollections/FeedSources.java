/*
 * Stand-in for the library org.renrefen.newsum.server, which cannot be had: only the members
 * this project calls, written from its callers.
 */
package org.renrefen.newsum.server.model.datacollections;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import org.renrefen.newsum.server.model.structures.FeedSource;

public class FeedSources extends ArrayList<FeedSource> {

    public Set<String> extractFeedLinks() {
        Set<String> links = new LinkedHashSet<>();
        for (FeedSource source : this) {
            links.add(source.getFeedLink());
        }
        return links;
    }
}
