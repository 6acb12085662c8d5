/*
 * Reads and updates tweet documents in one language's collection, named from the Tweets prefix,
 * UNDERSCORE and the lang field inherited from MongoDBIO along with the db handle. Two readers
 * select only tweets whose topicIDs array exists and is non-empty: one returns tweet-ID-to-topics
 * pairs, the other full TwitterResult objects. A third lists every stored tweet ID, and
 * updateTweetInfoWithUserName writes the author's name fields onto one tweet.
 */
package org.renrefen.asset.server.storage;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.MongoException;
import com.mongodb.WriteResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.renrefen.asset.server.model.structures.social.TwitterResult;
import org.renrefen.asset.server.model.structures.social.TwitterUser;
import org.renrefen.newsum.server.store.MongoDBIO;
import org.renrefen.newsum.server.store.mongo.MongoIO;

/**
 * Reads tweets from the per-language collection that MongoTwitterSaver writes,
 * MONGO_TWEETS_COLLECTION + UNDERSCORE + lang.
 */
public class MongoTwitterLoader extends MongoDBIO {

    public MongoTwitterLoader(MongoIO m, String language) {
        super(m, language);
    }

    public Map<Integer, Collection<String>> getAllTweetIDsThatBelongToSummaries() {
        DBCollection col = db.getCollection(MongoTwitterSaver.MONGO_TWEETS_COLLECTION + UNDERSCORE + lang);

        Map<Integer, Collection<String>> res = new HashMap<>();

        BasicDBObject query = new BasicDBObject();
        // $exists alone would also match an empty array, so the server-side $where test
        // additionally requires at least one topic ID.
        query.put("topicIDs", new BasicDBObject("$exists", true));
        query.put("$where", "this.topicIDs.length > 0");

        // The projection returns only tweetID and topicIDs, plus _id, which MongoDB includes
        // unless excluded.
        BasicDBObject fields = new BasicDBObject();
        fields.put("tweetID", 1);
        fields.put("topicIDs", 1);

        DBCursor wRes = col.find(query, fields);

        while (wRes.hasNext()) {
            DBObject doRes = wRes.next();

            // Here tweetID is cast to Integer, so the map is keyed by int values, whereas the
            // other readers read it through Number.
            Integer ID = (Integer) doRes.get("tweetID");
            List<String> topicIDs = (List<String>) doRes.get("topicIDs");

            // Copying into a HashSet drops repeated topic IDs; a later document with the same
            // tweetID replaces the earlier map entry.
            Collection<String> topicIDsCol = new HashSet<>();
            for (String string : topicIDs) {
                topicIDsCol.add(string);
            }
            res.put(ID, topicIDsCol);
        }


        return res;
    }

    public Collection<TwitterResult> getAllTweetsThatBelongToSummaries() {
        DBCollection col = db.getCollection(MongoTwitterSaver.MONGO_TWEETS_COLLECTION + UNDERSCORE + this.lang);

        Collection<TwitterResult> res = new ArrayList<>();

        BasicDBObject query = new BasicDBObject();
        query.put("topicIDs", new BasicDBObject("$exists", true));
        query.put("$where", "this.topicIDs.length > 0");

        DBCursor wRes = col.find(query);

        while (wRes.hasNext()) {
            DBObject doRes = wRes.next();

            // Number accepts either int or long storage, and toString gives its decimal digits, so
            // 123 becomes "123".
            Number ID = (Number) doRes.get("tweetID");
            String URL = (String) doRes.get("permalink");
            String clean_text = (String) doRes.get("clean_text");
            // This local lang comes from the document and shadows the field, which is why the
            // collection name above uses this.lang.
            String lang = (String) doRes.get("language");
            Number user_id = (Number) doRes.get("user_id");
            String time = (String) doRes.get("time");
            // links and user_id are used without null checks, so every matched document must carry
            // a links array and a user_id.
            List<String> links = (List<String>) doRes.get("links");
            List<String> linksCol = new ArrayList<>();
            for (String string : links) {
                linksCol.add(string);
            }
            List<String> topicIDs = (List<String>) doRes.get("topicIDs");
            HashSet<String> hsTopicIDs = new HashSet<>();
            for (String string : topicIDs) {
                hsTopicIDs.add(string);
            }

            res.add(new TwitterResult(ID.toString(), user_id.toString(), URL, clean_text, time, lang, linksCol, hsTopicIDs));
        }


        return res;

    }

    public WriteResult updateTweetInfoWithUserName(long tweetID, TwitterUser user) {

        DBCollection collection = db.getCollection(MongoTwitterSaver.MONGO_TWEETS_COLLECTION + UNDERSCORE + this.lang);


        BasicDBObject newDocument = new BasicDBObject();
        // $set changes only the two name fields and leaves the rest of the document, including
        // topicIDs, untouched.
        newDocument.append("$set", new BasicDBObject()
                .append("user_name", user.getName())
                .append("user_screen_name", user.getScreenName()));

        BasicDBObject searchQuery = new BasicDBObject().append("tweetID", tweetID);
        try {
            // With upsert false, no document is created when the tweetID is absent; with multi
            // false, at most one matching document is updated.
            return collection.update(searchQuery, newDocument, false, false);
        } catch (MongoException.DuplicateKey ex) {
            return null;
        } catch (MongoException ex) {
            LOGGER.log(Level.WARNING, ex.getMessage(), ex);
            return null;
        }
    }

    public Collection<Long> getAllTweetIDs() {
        DBCollection col = db.getCollection(MongoTwitterSaver.MONGO_TWEETS_COLLECTION + UNDERSCORE + this.lang);

        // A HashSet collapses a tweet ID that appears in several documents to one entry.
        Collection<Long> res = new HashSet<>();

        DBCursor wRes = col.find();

        while (wRes.hasNext()) {
            DBObject doRes = wRes.next();

            Number ID = (Number) doRes.get("tweetID");
            // A document without tweetID leaves ID null, so longValue throws; the catch logs it
            // and skips that document instead of ending the scan.
            try {
                res.add(ID.longValue());
            } catch (Exception ex) {
                LOGGER.log(Level.WARNING, ex.getMessage(), ex);
            }
        }


        return res;

    }
}
