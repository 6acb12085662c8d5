/*
 * Stand-in for the library org.renrefen.newsum.server, which cannot be had: only the members
 * this project calls, written from its callers.
 */
package org.renrefen.newsum.server.store.mongo;

import com.github.fakemongo.Fongo;
import com.mongodb.DB;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens a MongoDB database by host, port and name. No MongoDB server can be had here, so the
 * server is kept in memory by Fongo: one per host and port for the life of the JVM.
 */
public class MongoIO {

    private static final Map<String, Fongo> SERVERS = new HashMap<>();
    private final DB db;

    public MongoIO(String host, int port, String dbName) {
        Fongo server;
        synchronized (SERVERS) {
            server = SERVERS.computeIfAbsent(host + ":" + port, Fongo::new);
        }
        this.db = server.getDB(dbName);
    }

    public DB getDB() {
        return db;
    }
}
