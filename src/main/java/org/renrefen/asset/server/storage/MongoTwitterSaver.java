package org.renrefen.asset.server.storage;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoException;
import com.mongodb.WriteResult;
import com.mongodb.util.JSON;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.renrefen.asset.server.model.structures.social.TwitterResult;
import org.renrefen.newsum.server.store.mongo.NewSumSaver;

/**
 * Writes tweets into the collection "Tweets_" + language, one document per tweetID.
 */
public class MongoTwitterSaver extends NewSumSaver<TwitterResult> {

    protected static final Logger LOGGER = Logger.getLogger(MongoTwitterSaver.class.getName());
    public static final String MONGO_TWEETS_COLLECTION = "Tweets";
    
    public MongoTwitterSaver(DB database, String sLang) {
        super(database, sLang);
        //Set collection params
        this.collection = this.getCollection(MONGO_TWEETS_COLLECTION + "_" + sLang);        
    }

    @Override
    public void save(TwitterResult tweet) {
        insertTweet(collection, tweet);
    }

    public void save(Collection<TwitterResult> collTweets) {
        save(collTweets, collection);
    }

    /**
     * Given a collection of new tweets store them at database.
     * If a tweet is already stored we just add its topics; otherwise it is inserted.
     *
     * @param collTweets
     * @param collection
     */
    public void save(Collection<TwitterResult> collTweets, DBCollection collection) {

        // Null or empty input is a no-op.
        if ((collTweets == null) || (collTweets.isEmpty())) {
            return;
        }
        LOGGER.log(Level.INFO, "Saving up to {0} tweets to collection {1}", new Object[]{collTweets.size(), collection.getName()});
        int iSaved = 0;
        for (TwitterResult tweet : collTweets) {
            // Update first, insert only if nothing matched. A null result from a failed update
            // counts as not saved, and no insert is tried.
            WriteResult tmp = updateTweet(collection, tweet);
            if (tmp != null) {
                // "n" is the number of documents the update matched. For example, two existing
                // tweets (n=1 each) plus one new tweet that inserts successfully give iSaved=3.
                int iUpdated = (int) tmp.getField("n");
                if (iUpdated == 0) {
                    iSaved += (insertTweet(collection, tweet) ? 1 : 0);
                } else {
                    iSaved += iUpdated;
                }
            }
        }
        LOGGER.log(Level.INFO, "Succesfully updated or saved {0} of {1} tweets", new Object[]{iSaved, collTweets.size()});
    }

    /**
     * Inserts a tweet into MongoDB
     *
     * @param collection
     * @param tweet
     * @return
     */
    private boolean insertTweet(DBCollection collection, TwitterResult tweet) {
        // jsonize must produce valid JSON that parses to a document.
        DBObject dbObject = (DBObject) JSON.parse(tweet.jsonize());
        try {
            collection.insert(dbObject);
            return true;
        } catch (MongoException.DuplicateKey ex) {
            return false;
        }
    }

    /**
     * Given a tweet that already exists in database, update the list of
     * connected topics
     *
     * @param collection
     * @param tweet
     * @return
     */
    private WriteResult updateTweet(DBCollection collection, TwitterResult tweet) {
        BasicDBObject newDocument = new BasicDBObject();
        Set<String> topicIDs = tweet.getTopicIDs();
        // $addToSet with $each merges the topic IDs without creating duplicates. getTopicIDs must
        // not return null.
        newDocument.append("$addToSet", new BasicDBObject().append("topicIDs",
                new BasicDBObject("$each", new ArrayList<>(topicIDs))));
        BasicDBObject searchQuery = new BasicDBObject().append("tweetID", tweet.getTweetID());
        try {
            return collection.update(searchQuery, newDocument, false, false);
        } catch (MongoException.DuplicateKey ex) {
            return null;
        } catch (MongoException ex) {
            LOGGER.log(Level.WARNING, ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * Given a Collection of tweets, it saves them in database If the tweet is
     * already stored we just add the correct ID of this summary
     *
     * @param mTwitCon
     */
    public void saveTweets(Map<TwitterResult, List<String>> mTwitCon) {
        Collection<TwitterResult> cTweets = new ArrayList<>();
        for (Map.Entry<TwitterResult, List<String>> entry : mTwitCon.entrySet()) {
            TwitterResult twitterResult = entry.getKey();
            List<String> lsSumIDs = entry.getValue();
            // Tweets with no summary IDs are skipped, so they are neither updated nor inserted.
            if ((lsSumIDs == null) || (lsSumIDs.isEmpty())) {
                continue;
            }
            // Replaces the tweet's topic IDs with these summary IDs, and duplicate IDs collapse.
            twitterResult.setTopicIDs(new HashSet<String>(lsSumIDs));
            twitterResult.setDate(twitterResult.getTimestamp());
            cTweets.add(twitterResult);
        }
        save(cTweets);
    }
}
