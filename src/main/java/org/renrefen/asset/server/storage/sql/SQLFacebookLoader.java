/*
 * Reads Facebook feed data from a SQL database over one connection that the constructor opens and
 * the inherited release() closes. loadSources lists the trimmed, non-blank identifiers of active
 * sources. The two getAllFBPostsWithLimit overloads build the same joined query over posts,
 * sources and active sources, optionally narrowed by language, and share unwrapFBPosts to turn
 * rows into FBPost objects. Each query method logs any SQLException and returns whatever list it
 * holds instead of throwing.
 */
package org.renrefen.asset.server.storage.sql;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

import org.renrefen.asset.server.model.structures.social.FBPost;
import org.renrefen.asset.server.util.IADBConfiguration;
import org.renrefen.newsum.server.model.structures.FeedSource;

/**
 * Facebook posts loader from DB
 *
 */
public class SQLFacebookLoader extends SQLBaseLoader {

    /**
     * Constructor
     *
     * @param config DB configuration to pull info from
     */
    public SQLFacebookLoader(IADBConfiguration config) {
        // Stores config in conf first; the connection below comes from the same config object.
        super(config);

        // The FACEBOOK type's string form selects which database the configuration connects to;
        // every query method in this class uses the connection opened here.
        dbConnection = config.initDBConnection(FeedSource.Type.FACEBOOK.toString());
        // Failing here means every constructed instance holds a non-null connection until
        // release() closes it.
        if (dbConnection == null) {
            throw new IllegalArgumentException("Please provide a legal DB connection");
        }
    }

    @Override
    public Collection<String> loadSources() {
        Collection<String> lsRes = new ArrayList<>();
        // Only the first column is read, so the result holds source identifiers, not row ids.
        String sql = "SELECT facebook_id FROM active_sources;";

        PreparedStatement linksStmt = null;
        ResultSet resultSet = null;
        try {
            linksStmt = dbConnection.prepareStatement(sql);
            resultSet = linksStmt.executeQuery();
            while (resultSet.next()) {
                String url = resultSet.getString(1);
                // Null, empty and whitespace-only values are skipped, and kept values are trimmed,
                // so " abc " is returned as "abc"; duplicates are not removed.
                if (url != null && !url.trim().isEmpty()) {
                    lsRes.add(url.trim());
                }
            }
        } catch (SQLException ex) {
            // Rows added before the failure stay in lsRes and are still returned.
            LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
        } finally {
            // null is passed where a connection would go; dbConnection belongs to the instance and
            // is closed only through release().
            SQLUtil.release(null, linksStmt, resultSet);
        }
        return lsRes;
    }

    /**
     * Load all available facebook post info for all active facebook sources
     *
     * @param dFrom the date to start the search from
     * @param dTo the date to end the search to
     * @param limit the limit to use
     * @return a list of FBPost structures
     */
    public Collection<FBPost> getAllFBPostsWithLimit(Date dFrom, Date dTo, int limit) {
        // SimpleDateFormat renders the dates in the JVM's default time zone, in the same pattern
        // the query's STR_TO_DATE calls parse.
        String sFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dFrom);
        String sTo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dTo);
        List<FBPost> lsRes = new ArrayList<>();
        // The formatted dates and the limit are concatenated into the SQL text rather than bound;
        // a limit of 50 ends the query with "LIMIT 50;". BETWEEN includes both ends, and
        // created_time is parsed with STR_TO_DATE before comparison. The user_name alias is the
        // label unwrapFBPosts reads.
        String SELECT = ""
                + "SELECT \n"
                + "    facebook_post.id,\n"
                + "\tfacebook_post.post_id,\n"
                + "    facebook_post.message,\n"
                + "\tfacebook_post.created_time,\n"
                + "\tfacebook_post.updated_time,\n"
                + "    facebook_post.likes,\n"
                + "\tfacebook_post.place,\n"
                + "\tfacebook_post.language,\n"
                + "\tfacebook_post.url,\n"
                + "\tfacebook_source.facebook_id as user_name\n"
                + "FROM\n"
                + "         facebook_post\n"
                + "    INNER JOIN\n"
                + "         facebook_source ON facebook_source.id = facebook_post.facebook_source_id\n"
                + "    INNER JOIN\n"
                + "         active_sources ON active_sources.id = facebook_post.facebook_source_id\n"
                + "WHERE\n"
                + "    facebook_post.message IS NOT NULL\n"
                + "        AND STR_TO_DATE(created_time, '%Y-%m-%d %H:%i:%s') BETWEEN STR_TO_DATE('" + sFrom + "', '%Y-%m-%d %H:%i:%s') "
                + " AND " + "STR_TO_DATE('" + sTo + "', '%Y-%m-%d %H:%i:%s') "
                + "LIMIT " + limit + ";";

        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = dbConnection.prepareStatement(SELECT);
            resultSet = preparedStatement.executeQuery();
            // lsRes is replaced only once all rows are unwrapped, so a failure mid-read returns
            // the empty list created above.
            lsRes = unwrapFBPosts(resultSet);
        } catch (SQLException ex) {
            LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
        } finally {
            SQLUtil.release(null, preparedStatement, resultSet);
        }
        return lsRes;
    }

    /**
     * Load all available facebook post info for all active facebook sources in
     * a given language
     *
     * @param lang   the language to query by
     * @param dFrom  the date to start the search from
     * @param dTo    the date to end the search to
     * @param limit  the limit to use
     * @return a list of FBPost structures
     */
    public Collection<FBPost> getAllFBPostsWithLimit(String lang, Date dFrom, Date dTo, int limit) {
        String sFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dFrom);
        String sTo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dTo);
        // The language is lower-cased before binding, so "EN" matches only rows stored as "en".
        String langLower = lang.toLowerCase();
        List<FBPost> lsRes = new ArrayList<>();
        // Same query as the overload above plus a language condition; the single "?" is the only
        // bound parameter, while dates and limit are still concatenated.
        String SELECT = ""
                + "SELECT \n"
                + "    facebook_post.id,\n"
                + "\tfacebook_post.post_id,\n"
                + "    facebook_post.message,\n"
                + "\tfacebook_post.created_time,\n"
                + "\tfacebook_post.updated_time,\n"
                + "    facebook_post.likes,\n"
                + "\tfacebook_post.place,\n"
                + "\tfacebook_post.language,\n"
                + "\tfacebook_post.url,\n"
                + "\tfacebook_source.facebook_id as user_name\n"
                + "FROM\n"
                + "         facebook_post\n"
                + "    INNER JOIN\n"
                + "         facebook_source ON facebook_source.id = facebook_post.facebook_source_id\n"
                + "    INNER JOIN\n"
                + "         active_sources ON active_sources.id = facebook_post.facebook_source_id\n"
                + "WHERE\n"
                + "    facebook_post.message IS NOT NULL\n"
                +" AND     facebook_post.language = ?"
                + " AND "
                + "STR_TO_DATE(created_time, '%Y-%m-%d %H:%i:%s') BETWEEN "
                + "STR_TO_DATE('" + sFrom + "', '%Y-%m-%d %H:%i:%s') "
                + " AND " + "STR_TO_DATE('" + sTo + "', '%Y-%m-%d %H:%i:%s') "
                + "LIMIT " + limit + ";";
        
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = dbConnection.prepareStatement(SELECT);
            // Parameter index 1 matches the one placeholder in the language condition.
            preparedStatement.setString(1, langLower);
            resultSet = preparedStatement.executeQuery();
            lsRes = unwrapFBPosts(resultSet);
        } catch (SQLException ex) {
            LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
        } finally {
            SQLUtil.release(null, preparedStatement, resultSet);
        }
        return lsRes;
    }

    /**
     * Utility method to extract the FBPost items from the provided ResultSet
     *
     * @param resultSet the ResultSet to use
     * @return the list of FBPost objects
     */
    private List<FBPost> unwrapFBPosts(ResultSet resultSet) throws SQLException {
        List<FBPost> lsRes = new ArrayList<>();
        // Columns are read by label, so the select list must keep these names and the user_name
        // alias.
        while (resultSet.next()) {
            long id = resultSet.getLong("id");
            String post_id = resultSet.getString("post_id");
            String message = resultSet.getString("message");
            String created = resultSet.getString("created_time");
            String updated = resultSet.getString("updated_time");
            long likes = resultSet.getLong("likes");
            String place = resultSet.getString("place");
            String lang = resultSet.getString("language");
            String url = resultSet.getString("url");
            String user_name = resultSet.getString("user_name");

            // The constructor's argument order differs from the select order (likes before
            // created, updated after url, place last); any column change must keep this mapping
            // aligned.
            FBPost res = new FBPost(id, post_id, message, likes, created, lang, url, updated, place, user_name);
            lsRes.add(res);
        }
        return lsRes;
    }

}
