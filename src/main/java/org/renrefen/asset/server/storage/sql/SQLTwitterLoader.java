/*
 * Reads tweets, their external links and hashtags, their authors, and the account names of active
 * sources from a SQL database reached over the connection opened for the Twitter feed type. Each
 * query method builds a SELECT, runs it through a prepared statement, maps rows into Article or
 * TwitterResult objects, and releases the statement and result set in a finally block, leaving the
 * shared connection open. SQL and date-parse errors are logged rather than thrown, so callers get
 * an empty or partly filled collection. Tweet-building methods call getLinks once per row, and
 * findRelevantTweets matches those links against per-summary URL sets.
 */
package org.renrefen.asset.server.storage.sql;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.renrefen.asset.server.model.structures.social.TwitterResult;
import org.renrefen.asset.server.model.structures.social.TwitterUser;
import org.renrefen.asset.server.util.IADBConfiguration;
import org.renrefen.newsum.server.model.structures.Article;
import org.renrefen.newsum.server.model.structures.FeedSource;
import org.renrefen.newsum.server.utils.Utilities;

/**
 * The query methods all read through the dbConnection field inherited from SQLBaseLoader and
 * report errors through the inherited LOGGER.
 */
public class SQLTwitterLoader extends SQLBaseLoader {

    public SQLTwitterLoader(IADBConfiguration config) {
        super(config);
        // Assigned after super(config), so this TWITTER-specific connection is the one every query
        // below uses.
        this.dbConnection = config.initDBConnection(FeedSource.Type.TWITTER.toString());
        // Failing here means a loader is never built without a connection, so no query method has
        // to check for null later.
        if (this.dbConnection == null) {
            throw new IllegalArgumentException("Please provide a legal DB connection");
        }
    }

    @Override
    public String toString() {
        // Returns the runtime class's simple name, e.g. "SQLTwitterLoader" for an instance of this
        // class.
        return getClass().getSimpleName();
    }

    /**
     * Loads every post with non-null text as an Article, with no date, language or active-source
     * filter.
     */
    public List<Article> getArticles(Map<FeedSource, String> Sources) {
        List<Article> lsRes = new ArrayList<>();

        // The pattern must match how created_at is stored as text; Locale.ENGLISH keeps parsing
        // independent of the JVM default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String sql = "SELECT id, url, text, created_at, language, twitter_user_id FROM twitter_post WHERE text IS NOT NULL;";
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = dbConnection.prepareStatement(sql);
            resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                long sourceId = resultSet.getLong("id");
                String url = resultSet.getString("url");
                String clean_text = resultSet.getString("text");
                String timestamp = resultSet.getString("created_at");
                String lang = resultSet.getString("language");//todo check for null
                long userId = resultSet.getLong("twitter_user_id");
                // The author id is passed as a string and created_at is parsed into a Date; a row
                // whose created_at does not fit the pattern throws ParseException, which ends the
                // loop and returns the articles gathered so far.
                Article res = new Article(
                        url, clean_text, "", "",
                        String.valueOf(userId), null, sdf.parse(timestamp),
                        FeedSource.Type.TWITTER.toString()
                );

                lsRes.add(res);
            }//while rs.next --
        } catch (SQLException ex) {
            // On an SQL failure the list holds only the rows read before it.
            LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
        } catch (ParseException ex) {
            LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
        } finally {
            // Only the statement and result set are released; passing null in the first slot
            // leaves the shared dbConnection out of the release.
            SQLUtil.release(null, preparedStatement, resultSet);
        }
        return lsRes;
    }//getArticles

    /**
     * Reads all posts with non-null text and keeps those Utilities.DateUtils.inRange accepts for
     * iDaysPast, checking created_at with the same pattern as sdf; the filter runs in Java, so the
     * whole table is read on each call. TwitterResults built here carry no user name fields.
     */
    public List<TwitterResult> getAllTweets(Long iDaysPast) {
        List<TwitterResult> lsRes = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String SELECT = "SELECT id, url, text, created_at, language, twitter_user_id FROM twitter_post WHERE text IS NOT NULL;";
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = dbConnection.prepareStatement(SELECT);
            resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                long sourceId = resultSet.getLong("id");
                String url = resultSet.getString("url");
                String clean_text = resultSet.getString("text");
                String timestamp = resultSet.getString("created_at");
                String lang = resultSet.getString("language");//todo check for null
                long userId = resultSet.getLong("twitter_user_id");
                //check the timestamp
                if (Utilities.DateUtils.inRange(sdf, timestamp, iDaysPast)) {
                    //get any urls that are mentioned in this tweet
                    List<String> links = getLinks(sourceId);
                    // Links are fetched only for rows that passed the date check, so rejected rows
                    // cost no extra query.
                    TwitterResult twRes = new TwitterResult(sourceId, userId, url, clean_text, timestamp, lang, links);
                    lsRes.add(twRes);
                }
            }//while rs.next --
        } catch (SQLException ex) {
            LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
        } catch (ParseException ex) {
            // A ParseException from the date check stops the scan and returns the tweets kept so
            // far.
            LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
        } finally {
            SQLUtil.release(null, preparedStatement, resultSet);
        }
        return lsRes;
    }

    /**
     * Returns posts whose created_at, read by MySQL STR_TO_DATE, lies between dFrom and dTo
     * inclusive, limited to posts that have a matching twitter_user row and a twitter_source_id
     * present in active_sources.
     */
    public List<TwitterResult> getTweets(Date dFrom, Date dTo) {
        // Both bounds are formatted in the JVM default time zone and written into the SQL text, so
        // they must use the same pattern STR_TO_DATE is given below; a null date throws
        // NullPointerException here, outside the try.
        String sFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dFrom);
        String sTo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dTo);

        List<TwitterResult> lsRes = new ArrayList<>();
        String SELECT = "SELECT \n"
                + "    twitter_post.id,\n"
                + "    twitter_post.url,\n"
                + "    twitter_post.text,\n"
                + "    twitter_post.created_at,\n"
                + "    twitter_post.language,\n"
                + "    twitter_post.twitter_user_id,\n"
                + "    twitter_user.name as user_name,\n"
                + "    twitter_user.screen_name as user_screen_name\n"
                + "FROM\n"
                + "    twitter_post\n"
                + "        INNER JOIN\n"
                + "    twitter_user ON twitter_post.twitter_user_id = twitter_user.id\n"
                + "        INNER JOIN\n"
                + "    active_sources ON active_sources.id = twitter_post.twitter_source_id\n"
                + "WHERE\n"
                + "    twitter_post.text IS NOT NULL"
                + " AND "
                + "STR_TO_DATE(created_at, '%Y-%m-%d %H:%i:%s') BETWEEN "
                + "STR_TO_DATE('" + sFrom + "', '%Y-%m-%d %H:%i:%s') "
                + " AND "
                + "STR_TO_DATE('" + sTo + "', '%Y-%m-%d %H:%i:%s')"
                + ";";
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = dbConnection.prepareStatement(SELECT);
            resultSet = preparedStatement.executeQuery();
            // If unwrapTweets fails partway, lsRes keeps its empty initial value, since the
            // assignment never completes.
            lsRes = unwrapTweets(resultSet);
        } catch (SQLException ex) {
            LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
        } finally {
            SQLUtil.release(null, preparedStatement, resultSet);
        }
        return lsRes;
    }

    /**
     * Same query as getTweets(Date, Date) with LIMIT appended; the database applies the limit
     * after filtering, and without ORDER BY which matching rows are kept is not fixed.
     */
    public Collection<TwitterResult> getTweets(Date dFrom, Date dTo, int limit) {
        String sFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dFrom);
        String sTo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dTo);

        List<TwitterResult> lsRes = new ArrayList<>();
        String SELECT = "SELECT \n"
                + "    twitter_post.id,\n"
                + "    twitter_post.url,\n"
                + "    twitter_post.text,\n"
                + "    twitter_post.created_at,\n"
                + "    twitter_post.language,\n"
                + "    twitter_post.twitter_user_id,\n"
                + "    twitter_user.name as user_name,\n"
                + "    twitter_user.screen_name as user_screen_name\n"
                + "FROM\n"
                + "    twitter_post\n"
                + "        INNER JOIN\n"
                + "    twitter_user ON twitter_post.twitter_user_id = twitter_user.id\n"
                + "        INNER JOIN\n"
                + "    active_sources ON active_sources.id = twitter_post.twitter_source_id\n"
                + "WHERE\n"
                + "    twitter_post.text IS NOT NULL"
                + " AND "
                + "STR_TO_DATE(created_at, '%Y-%m-%d %H:%i:%s') BETWEEN "
                + "STR_TO_DATE('" + sFrom + "', '%Y-%m-%d %H:%i:%s') "
                + " AND "
                + "STR_TO_DATE('" + sTo + "', '%Y-%m-%d %H:%i:%s') "
                + "LIMIT " + limit
                + ";";
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = dbConnection.prepareStatement(SELECT);
            resultSet = preparedStatement.executeQuery();
            lsRes = unwrapTweets(resultSet);
        } catch (SQLException ex) {
            LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
        } finally {
            SQLUtil.release(null, preparedStatement, resultSet);
        }
        return lsRes;
    }

    /**
     * Adds a language filter to the limited date-range query; the language is the only value bound
     * as a parameter, while the dates and limit are written into the SQL text.
     */
    public Collection<TwitterResult> getTweets(String lang, Date dFrom, Date dTo, int limit) {
        String sFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dFrom);
        String sTo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dTo);

        List<TwitterResult> lsRes = new ArrayList<>();
        String SELECT = "SELECT \n"
                + "    twitter_post.id,\n"
                + "    twitter_post.url,\n"
                + "    twitter_post.text,\n"
                + "    twitter_post.created_at,\n"
                + "    twitter_post.language,\n"
                + "    twitter_post.twitter_user_id,\n"
                + "    twitter_user.name as user_name,\n"
                + "    twitter_user.screen_name as user_screen_name\n"
                + "FROM\n"
                + "    twitter_post\n"
                + "        INNER JOIN\n"
                + "    twitter_user ON twitter_post.twitter_user_id = twitter_user.id\n"
                + "        INNER JOIN\n"
                + "    active_sources ON active_sources.id = twitter_post.twitter_source_id\n"
                + "WHERE\n"
                + "    twitter_post.text IS NOT NULL"
                + " AND "
                + "    twitter_post.language = ?"
                + " AND "
                + "STR_TO_DATE(created_at, '%Y-%m-%d %H:%i:%s') BETWEEN "
                + "STR_TO_DATE('" + sFrom + "', '%Y-%m-%d %H:%i:%s') "
                + " AND "
                + "STR_TO_DATE('" + sTo + "', '%Y-%m-%d %H:%i:%s') "
                + "LIMIT " + limit
                + ";";
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = dbConnection.prepareStatement(SELECT);
            // The language is lowercased with the default locale before binding, so "EN" and "en"
            // give the same query; a null lang throws NullPointerException, which the SQLException
            // handler does not catch.
            preparedStatement.setString(1, lang.toLowerCase());
            resultSet = preparedStatement.executeQuery();
            lsRes = unwrapTweets(resultSet);
        } catch (SQLException ex) {
            LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
        } finally {
            SQLUtil.release(null, preparedStatement, resultSet);
        }
        return lsRes;
    }

    /**
     * Takes the range as text bound to the two placeholders; each string must fit the
     * year-month-day hour:minute:second pattern, since a string STR_TO_DATE cannot read yields
     * NULL and BETWEEN then matches no row, giving an empty result.
     */
    public Collection<TwitterResult> getTweets(String sDateFrom, String sDateTo) {
        List<TwitterResult> lsRes = new ArrayList<>();
        String SELECT = "SELECT \n"
                + "    twitter_post.id,\n"
                + "    twitter_post.url,\n"
                + "    twitter_post.text,\n"
                + "    twitter_post.created_at,\n"
                + "    twitter_post.language,\n"
                + "    twitter_post.twitter_user_id,\n"
                + "    twitter_user.name as user_name,\n"
                + "    twitter_user.screen_name as user_screen_name\n"
                + "FROM\n"
                + "    twitter_post\n"
                + "        INNER JOIN\n"
                + "    twitter_user ON twitter_post.twitter_user_id = twitter_user.id\n"
                + "        INNER JOIN\n"
                + "    active_sources ON active_sources.id = twitter_post.twitter_source_id\n"
                + "WHERE\n"
                + "    twitter_post.text IS NOT NULL"
                + " AND "
                + "STR_TO_DATE(created_at, '%Y-%m-%d %H:%i:%s') BETWEEN "
                + "STR_TO_DATE(?, '%Y-%m-%d %H:%i:%s') "
                + " AND "
                + "STR_TO_DATE(?, '%Y-%m-%d %H:%i:%s') "
                + ";";
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = dbConnection.prepareStatement(SELECT);
            preparedStatement.setString(1, sDateFrom);
            preparedStatement.setString(2, sDateTo);
            resultSet = preparedStatement.executeQuery();
            lsRes = unwrapTweets(resultSet);
        } catch (SQLException ex) {
            LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
        } finally {
            SQLUtil.release(null, preparedStatement, resultSet);
        }
        return lsRes;
    }

    /**
     * Maps each remaining row of a result set into a TwitterResult with user name and screen name,
     * so the query must select the user_name and user_screen_name aliases or getString throws
     * SQLException. The caller owns and closes the result set; this method only advances it,
     * issuing one getLinks query per row.
     */
    public List<TwitterResult> unwrapTweets(ResultSet resultSet) throws SQLException {
        List<TwitterResult> lsRes = new ArrayList<>();
        while (resultSet.next()) {
            long sourceId = resultSet.getLong("id");
            String url = resultSet.getString("url");
            String clean_text = resultSet.getString("text");
            String timestamp = resultSet.getString("created_at");
            String lang = resultSet.getString("language");//todo check for null
            long userId = resultSet.getLong("twitter_user_id");
            String user_name = resultSet.getString("user_name");
            String user_screen_name = resultSet.getString("user_screen_name");
            //get any urls that are mentioned in this tweet
            List<String> links = getLinks(sourceId);
            TwitterResult twRes = new TwitterResult(
                    sourceId, userId, url, clean_text, timestamp,
                    lang, links,
                    user_name, user_screen_name);
            lsRes.add(twRes);
        } // while - rs.next
        return lsRes;
    }//unwrapTweets

    /**
     * Returns the trimmed, non-blank external URLs stored for one post id, in result order with
     * duplicates kept; an SQL failure is logged and yields whatever was read before it, possibly
     * an empty list.
     */
    private List<String> getLinks(long sourceId) {
        List<String> lsRes = new ArrayList<>();

        String sql = "SELECT url FROM twitter_external_link WHERE post_id = ?;";
        PreparedStatement linksStmt = null;
        ResultSet resultSet = null;
        try {
            linksStmt = dbConnection.prepareStatement(sql);
            linksStmt.setLong(1, sourceId);
            resultSet = linksStmt.executeQuery();
            while (resultSet.next()) {
                String url = resultSet.getString("url");
                // Skipping null and blank entries lets getAllTweetsContainingHyperlinks treat an
                // empty list as a tweet without links.
                if (url != null && !url.trim().isEmpty()) {
                    lsRes.add(url.trim());
                }
            }
        } catch (SQLException ex) {
            LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
        } finally {
            SQLUtil.release(null, linksStmt, resultSet);
        }
        return lsRes;
    }//getLinks

    /**
     * Each key of summariesSources is passed to appendTopicID as an ID and each value is a set of
     * URLs; a tweet is returned when any of its external links equals an entry of some set. The
     * work is summaries × tweets × links comparisons.
     */
    public Collection<TwitterResult> findRelevantTweets(HashMap<String, Set<String>> summariesSources,
            Long lDaysPast) {

        // Tweets are loaded once before the loops, so every summary is checked against the same
        // TwitterResult objects.
        List<TwitterResult> lsTweets = getAllTweetsContainingHyperlinks(lDaysPast);
        LOGGER.log(Level.INFO, "Searching for connections in {0} summaries and {1} tweets...",
                new Object[]{summariesSources.size(), lsTweets.size()});

        // A HashSet, so a tweet matched by several summaries is returned once according to
        // TwitterResult's equals and hashCode, and each matching summary's ID is passed to
        // appendTopicID on that same object.
        Collection<TwitterResult> cRes = new HashSet<>();
        //for each text
        for (Map.Entry<String, Set<String>> entry : summariesSources.entrySet()) {
            String ID = entry.getKey();
            Set<String> sSources = entry.getValue();
            //check each tweet's links
            for (TwitterResult tweet : lsTweets) {
                for (String tweetExternalURL : tweet.getExternalURLs()) {
                    // The link is trimmed before lookup but set entries are compared as given, so
                    // a source URL with surrounding spaces never matches. appendTopicID is called
                    // once per matching link, e.g. a tweet with links [u1, u2] against sources
                    // {u1, u2} gets two calls with the same ID.
                    if (sSources.contains(tweetExternalURL.trim())) {
                        tweet.appendTopicID(ID);
                        cRes.add(tweet);
                    }
                }
            }
        }//for summaries
        return cRes;
    }//findRelevantTweets

    /**
     * Loads in-range tweets through getAllTweets and drops those without external links, so
     * findRelevantTweets only loops over tweets that can match.
     */
    private List<TwitterResult> getAllTweetsContainingHyperlinks(Long lDaysPast) {
        //get all tweets from the DB
        List<TwitterResult> lsAllTweets = getAllTweets(lDaysPast);
        //drop the tweets that have no external links
        ListIterator<TwitterResult> tweetsIter = lsAllTweets.listIterator();
        while (tweetsIter.hasNext()) {
            TwitterResult tmpTweet = tweetsIter.next();
            //no external links? remove it
            if (tmpTweet.getExternalURLs().isEmpty()) {
                // Removing through the ListIterator rather than the list avoids a
                // ConcurrentModificationException during the loop.
                tweetsIter.remove();
            }
        }
        return lsAllTweets;
    }

    /**
     * Looks up each key of idList as a post id, one query per key, with the user join unwrapTweets
     * needs but no active_sources filter; an id with no post or no user row adds nothing.
     */
    public Collection<TwitterResult> getTweetsByIDs(Map<Integer, Collection<String>> idList) {
        List<TwitterResult> lsRes = new ArrayList<>();
        for (Map.Entry<Integer, Collection<String>> entry : idList.entrySet()) {
            Integer eachID = entry.getKey();
            // unwrapTweets also needs the user name columns
            String SELECT = "SELECT twitter_post.id, twitter_post.url, twitter_post.text, twitter_post.created_at, "
                    + "twitter_post.language, twitter_post.twitter_user_id, "
                    + "twitter_user.name as user_name, twitter_user.screen_name as user_screen_name "
                    + "FROM twitter_post INNER JOIN twitter_user ON twitter_post.twitter_user_id = twitter_user.id "
                    + "WHERE twitter_post.id = ?;";
            PreparedStatement preparedStatement = null;
            ResultSet rSet = null;
            try {
                preparedStatement = dbConnection.prepareStatement(SELECT);
                // The Integer key is unboxed and widened to long; a null key throws
                // NullPointerException, which is not caught here.
                preparedStatement.setLong(1, eachID);

                rSet = preparedStatement.executeQuery();
                lsRes.addAll(unwrapTweets(rSet));
            } catch (SQLException ex) {
                // A failing id is logged and skipped, and the loop goes on with the next key.
                LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
            } finally {
                SQLUtil.release(null, preparedStatement, rSet);
            }
        }

        return lsRes;
    }

    /**
     * Loads the tweets with the given IDs from the DB.
     *
     * @param idList the tweet IDs
     * @return the tweets found
     */
    public Collection<TwitterResult> getTweetsByTweetIDs(Collection<Long> idList) {
        List<TwitterResult> lsRes = new ArrayList<>();

        for (Long tweet_id : idList) {
            // Unlike getTweetsByIDs this query has no user join, so the results carry no user name
            // fields; an id with no row adds nothing, and a failing id is logged and the loop
            // continues.
            String SELECT = "SELECT id, url, text, created_at, language, twitter_user_id FROM twitter_post WHERE id = ?;";
            PreparedStatement preparedStatement = null;
            ResultSet resultSet = null;
            try {
                preparedStatement = dbConnection.prepareStatement(SELECT);
                preparedStatement.setLong(1, tweet_id);

                resultSet = preparedStatement.executeQuery();
                while (resultSet.next()) {
                    long sourceId = resultSet.getLong("id");
                    String url = resultSet.getString("url");
                    String clean_text = resultSet.getString("text");
                    String timestamp = resultSet.getString("created_at");
                    String lang = resultSet.getString("language");//todo check for null
                    long userId = resultSet.getLong("twitter_user_id");
                    //get any urls that are mentioned in this tweet
                    List<String> links = getLinks(sourceId);
                    TwitterResult twRes = new TwitterResult(sourceId, userId, url, clean_text, timestamp, lang, links);
                    lsRes.add(twRes);
                }//while rs.next --
            } catch (SQLException ex) {
                LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
            } finally {
                SQLUtil.release(null, preparedStatement, resultSet);
            }
        }
        return lsRes;
    }

    /**
     * Maps each given post id to its author, one query per id; ids with no post or no matching
     * user are absent from the map.
     */
    public Map<Long, TwitterUser> getTweetsUserAssoc(Collection<Long> tweet_ids) {
        Map<Long, TwitterUser> assoc = new HashMap<>();
        for (Long tweet_id : tweet_ids) {
            // twitter_user is qualified with the twitter_newsum schema while twitter_post is not,
            // so both tables must be reachable over this connection.
            String SELECT = "SELECT * FROM "
                    + "twitter_newsum.twitter_user "
                    + "INNER JOIN twitter_post "
                    + "on twitter_post.twitter_user_id = twitter_user.id"
                    + " WHERE twitter_post.id = ?;";
            PreparedStatement preparedStatement = null;
            ResultSet resultSet = null;
            try {
                preparedStatement = dbConnection.prepareStatement(SELECT);
                preparedStatement.setLong(1, tweet_id);

                resultSet = preparedStatement.executeQuery();
                while (resultSet.next()) {
                    // twitter_user columns come first in the joined row
                    int i = 0;
                    // Columns are read by position, so this relies on SELECT * listing
                    // twitter_user's columns first and in exactly this order: id, user id,
                    // followers, friends, listed, name, screen name, location, statuses count,
                    // timezone; adding or reordering user columns shifts every value.
                    long twitter_user_id = resultSet.getLong(++i);
                    long user_id = resultSet.getLong(++i);
                    int followers = resultSet.getInt(++i);
                    int friends = resultSet.getInt(++i);
                    int listed = resultSet.getInt(++i);
                    String name = resultSet.getString(++i);
                    String screen_name = resultSet.getString(++i);
                    String location = resultSet.getString(++i);
                    int statuses_count = resultSet.getInt(++i);
                    String timezone = resultSet.getString(++i);
                    TwitterUser twRes = new TwitterUser(
                            twitter_user_id, user_id,
                            followers, friends, listed, name, screen_name, location,
                            statuses_count, timezone
                    );
                    // If the join yields several rows for one post id, the last row read wins.
                    assoc.put(tweet_id, twRes);
                }//while rs.next --
            } catch (SQLException ex) {
                // A failing id is logged and left out, and the loop goes on with the next one.
                LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
            } finally {
                SQLUtil.release(null, preparedStatement, resultSet);
            }
        }
        return assoc;
    }

    @Override
    public Collection<String> loadSources() {
        Collection<String> lsRes = new ArrayList<>();

        String sql = "SELECT account_name FROM active_sources;";
        PreparedStatement linksStmt = null;
        ResultSet resultSet = null;
        try {
            linksStmt = dbConnection.prepareStatement(sql);
            resultSet = linksStmt.executeQuery();
            while (resultSet.next()) {
                String url = resultSet.getString(1);
                if (url != null && !url.trim().isEmpty()) {
                    lsRes.add(url.trim());
                }
            }
        } catch (SQLException ex) {
            LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
        } finally {
            SQLUtil.release(null, linksStmt, resultSet);
        }
        return lsRes;
    }

    /**
     * Returns the trimmed, non-blank hashtags linked to one post through twitter_post_has_hashtag;
     * the LinkedHashSet keeps first-seen order and drops repeats, so " news" and "news" collapse
     * into one entry.
     */
    private Set<String> getHashtagsFromDB(long sourceId) {
        Set<String> sRes = new LinkedHashSet<>();

        String sql = "SELECT hashtag FROM twitter_hashtag INNER JOIN twitter_post_has_hashtag ON twitter_post_has_hashtag.twitter_hashtag_id = twitter_hashtag.id WHERE twitter_post_has_hashtag.twitter_post_id = ?;";
        PreparedStatement stmt = null;
        ResultSet rSet = null;
        try {
            stmt = dbConnection.prepareStatement(sql);
            stmt.setLong(1, sourceId);
            rSet = stmt.executeQuery();
            while (rSet.next()) {
                String hashtag = rSet.getString(1);
                if (hashtag != null && !hashtag.trim().isEmpty()) {
                    sRes.add(hashtag.trim());
                }
            }
        } catch (SQLException ex) {
            LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
        } finally {
            SQLUtil.release(null, stmt, rSet);
        }
        return sRes;
    }

}
