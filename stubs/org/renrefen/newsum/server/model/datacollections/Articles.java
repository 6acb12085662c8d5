/*
 * Stand-in for the library org.renrefen.newsum.server, which cannot be had: only the members
 * this project calls, written from its callers.
 */
package org.renrefen.newsum.server.model.datacollections;

import java.util.ArrayList;

import org.renrefen.newsum.server.model.structures.Article;

public class Articles extends ArrayList<Article> {
}
