/*
 * Stand-in for the library org.renrefen.newsum.server, which cannot be had: only the members
 * this project calls, written from its callers.
 */
package org.renrefen.newsum.server.store.mongo;

import com.mongodb.DB;
import com.mongodb.DBCollection;

public abstract class NewSumSaver<T> {

    protected final DB db;
    protected DBCollection collection;

    public NewSumSaver(DB db, String lang) {
        this.db = db;
    }

    public DBCollection getCollection(String name) {
        return db.getCollection(name);
    }

    public abstract void save(T item);
}
