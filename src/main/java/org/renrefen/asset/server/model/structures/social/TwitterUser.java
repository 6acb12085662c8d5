/*
 * Immutable record of a tweet author's counts and profile text, filled once through the
 * constructor. Only the display name and the screen name have accessors in this class.
 */
package org.renrefen.asset.server.model.structures.social;

/**
 * The author of a tweet, as stored in twitter_user.
 */
public class TwitterUser {

    private final long twitter_user_id;
    private final long user_id;
    private final int followers;
    private final int friends;
    private final int listed;
    private final String name;
    private final String screen_name;
    private final String location;
    private final int statuses_count;
    private final String timezone;

    /**
     * All ten values are stored without checks, so name, screen name, location and timezone may be
     * null.
     */
    public TwitterUser(long twitter_user_id, long user_id, int followers, int friends, int listed, String name, String screen_name, String location, int statuses_count, String timezone) {
        this.twitter_user_id = twitter_user_id;
        this.user_id = user_id;
        this.followers = followers;
        this.friends = friends;
        this.listed = listed;
        this.name = name;
        this.screen_name = screen_name;
        this.location = location;
        this.statuses_count = statuses_count;
        this.timezone = timezone;
    }

    /**
     * Returns the display name, which is separate from the screen name returned below.
     */
    public String getName() {
        return name;
    }

    public String getScreenName() {
        return screen_name;
    }
}
