/*
 * Stand-in for the library org.renrefen.newsum.server, which cannot be had: only the members
 * this project calls, written from its callers.
 */
package org.renrefen.newsum.server.store;

import com.google.gson.Gson;
import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.DBObject;
import com.mongodb.util.JSON;

import java.util.logging.Logger;

import org.renrefen.newsum.server.model.datacollections.FeedSources;
import org.renrefen.newsum.server.model.structures.Article;
import org.renrefen.newsum.server.model.structures.FeedSource;
import org.renrefen.newsum.server.store.mongo.MongoIO;

/**
 * Storage of one language in MongoDB: feed sources in "Sources_" + upper-cased language, articles
 * in "Articles_" + language.
 */
public class MongoDBIO implements IDataStorage {

    public static final Logger LOGGER = Logger.getLogger(MongoDBIO.class.getName());
    public static final String UNDERSCORE = "_";
    private static final Gson GSON = new Gson();
    protected final DB db;
    protected final String lang;
    protected final String SOURCES;
    protected final String ARTICLES;

    public MongoDBIO(MongoIO m, String lang) {
        this.db = m.getDB();
        this.lang = lang;
        this.SOURCES = "Sources" + UNDERSCORE + lang.toUpperCase();
        this.ARTICLES = "Articles" + UNDERSCORE + lang;
    }

    public String getLang() {
        return lang;
    }

    public FeedSources loadSources() {
        return loadSources(FeedSource.Type.ALL);
    }

    /**
     * The stored sources of one type; ALL gives every source.
     */
    public FeedSources loadSources(FeedSource.Type type) {
        DBObject query = type == FeedSource.Type.ALL ? new BasicDBObject() : new BasicDBObject("sFeedType", type.name());
        FeedSources sources = new FeedSources();
        for (DBObject dbo : db.getCollection(SOURCES).find(query)) {
            sources.add(GSON.fromJson(JSON.serialize(dbo), FeedSource.class));
        }
        return sources;
    }

    public Article unwrapArticle(DBObject dbo) {
        return GSON.fromJson(JSON.serialize(dbo), Article.class);
    }
}
