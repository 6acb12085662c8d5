/*
 * Command-line run that reads one language's tweets and Facebook posts for a window ending now
 * from the SQL store, writes the tweets into Mongo and prints what was loaded and stored. Each SQL
 * loader is released right after its one query, before the Mongo connection is opened. The tweet
 * collection returned by the SQL loader is the same one passed to the saver and then printed.
 */
package org.renrefen.asset.server.example;

import java.util.Collection;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.renrefen.asset.server.model.structures.social.FBPost;
import org.renrefen.asset.server.model.structures.social.TwitterResult;
import org.renrefen.asset.server.storage.MongoTwitterLoader;
import org.renrefen.asset.server.storage.MongoTwitterSaver;
import org.renrefen.asset.server.storage.sql.SQLFacebookLoader;
import org.renrefen.asset.server.storage.sql.SQLTwitterLoader;
import org.renrefen.asset.server.util.IADBConfiguration;
import org.renrefen.newsum.server.store.mongo.MongoIO;

/**
 * Example: loads one language's tweets and Facebook posts of the last days from SQL, stores the
 * tweets in the Mongo store and reads their IDs back.
 * Arguments: settings file, language, number of days.
 */
public class LoadAndStore {

    public static void main(String[] args) {
        // Reads three arguments in order: settings path, language, number of days. A missing
        // argument throws ArrayIndexOutOfBoundsException, and a non-numeric day count throws
        // NumberFormatException.
        IADBConfiguration conf = new IADBConfiguration(args[0]);
        String lang = args[1];
        Date to = new Date();
        // The window starts a whole number of days before now; for example "3" subtracts
        // 259,200,000 ms from the current time.
        Date from = new Date(to.getTime() - TimeUnit.DAYS.toMillis(Long.parseLong(args[2])));

        SQLTwitterLoader twitter = new SQLTwitterLoader(conf);
        // Integer.MAX_VALUE is passed as the limit so the query is not capped in practice.
        Collection<TwitterResult> tweets = twitter.getTweets(lang, from, to, Integer.MAX_VALUE);
        twitter.release();
        SQLFacebookLoader facebook = new SQLFacebookLoader(conf);
        Collection<FBPost> posts = facebook.getAllFBPostsWithLimit(lang, from, to, Integer.MAX_VALUE);
        facebook.release();

        MongoIO mongo = new MongoIO(conf.getMongoDBHost(), conf.getMongoDBPort(), conf.getMongoDBName());
        new MongoTwitterSaver(mongo.getDB(), lang).save(tweets);
        // The stored count comes from reading back every tweet ID the Mongo loader finds for this
        // language, not from anything the saver returns.
        Collection<Long> stored = new MongoTwitterLoader(mongo, lang).getAllTweetIDs();

        System.out.println("Tweets loaded: " + tweets.size() + ", stored: " + stored.size());
        for (TwitterResult tweet : tweets) {
            System.out.println("Tweet " + tweet.getTweetID() + " hashtags: " + tweet.getHashtags());
        }
        System.out.println("Facebook posts loaded: " + posts.size());
        for (FBPost post : posts) {
            System.out.println(post.toJSONExposed());
        }
    }
}
