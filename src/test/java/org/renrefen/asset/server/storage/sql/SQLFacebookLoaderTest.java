/*
 * Tests the SQL Facebook loader on rows that SQLTestRows.fill writes before each test: two
 * sources, the active-source entries and five posts that differ in age, source, language and
 * message. Each test gets a new loader built from the shipped settings file, and tearDown releases
 * it.
 */
package org.renrefen.asset.server.storage.sql;

import static org.junit.Assert.assertEquals;
import static org.renrefen.asset.server.storage.sql.SQLTestRows.HOUR;
import static org.renrefen.asset.server.storage.sql.SQLTestRows.NOW;
import static org.renrefen.asset.server.storage.sql.SQLTestRows.ago;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.renrefen.asset.server.model.structures.social.FBPost;
import org.renrefen.asset.server.util.IADBConfiguration;

public class SQLFacebookLoaderTest {

    /**
     * Ten placeholders in column order; fill binds each row's values from index 1 onward.
     */
    private static final String POST = "INSERT INTO facebook_post (id, post_id, message, created_time, updated_time, likes, place, language, url, facebook_source_id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    private SQLFacebookLoader loader;

    @Before
    public void setUp() throws Exception {
        // The listed tables are emptied before the inserts. Of the active-source entries, only id
        // 1 has a non-blank name, ' city ', which is expected trimmed to "city".
        SQLTestRows.fill("Facebook", new String[]{"facebook_post", "facebook_source", "active_sources"},
                new Object[][]{
                    {"INSERT INTO facebook_source VALUES (1, 'city'), (2, 'other')"},
                    {"INSERT INTO active_sources VALUES (1, ' city '), (3, '  '), (4, NULL)"},
                    // 1 and 2 are recent and from the active source; 3 is ten days old; 4 comes
                    // from an inactive source; 5 has no message
                    {POST, 1, "fb1", "Stay home", ago(1), ago(0), 3, "Athens", "en", "https://fb.example/1", 1},
                    {POST, 2, "fb2", "Μείνετε σπίτι", ago(2), ago(1), 0, null, "el", "https://fb.example/2", 1},
                    {POST, 3, "fb3", "Old", ago(240), ago(240), 0, null, "en", "https://fb.example/3", 1},
                    {POST, 4, "fb4", "Elsewhere", ago(1), ago(1), 0, null, "en", "https://fb.example/4", 2},
                    {POST, 5, "fb5", null, ago(1), ago(1), 0, null, "en", "https://fb.example/5", 1}});
        loader = new SQLFacebookLoader(new IADBConfiguration(SQLTestRows.SETTINGS));
    }

    @After
    public void tearDown() {
        loader.release();
    }

    /**
     * Collects ids into a TreeSet so the assertions ignore the order the loader returns.
     */
    private static Set<String> ids(Collection<FBPost> posts) {
        Set<String> res = new TreeSet<>();
        for (FBPost each : posts) {
            res.add(each.getFb_id());
        }
        return res;
    }

    @Test
    public void postsByRangeLanguageAndLimit() {
        // The 24-hour window takes in posts 1 and 2, made 1 and 2 hours ago. Post 3 (240 hours
        // old) is outside it, post 4 is expected out because of its inactive source, and post 5
        // because its message is null.
        Date from = new Date(NOW - 24 * HOUR);
        Date to = new Date(NOW);
        assertEquals(new TreeSet<>(Arrays.asList("fb1", "fb2")), ids(loader.getAllFBPostsWithLimit(from, to, 10)));
        // With a limit of 1, only one of the two matching posts comes back.
        assertEquals(1, loader.getAllFBPostsWithLimit(from, to, 1).size());

        // "EN" is expected to match the stored "en", so the language filter ignores case.
        Collection<FBPost> english = loader.getAllFBPostsWithLimit("EN", from, to, 10);
        assertEquals(Collections.singleton("fb1"), ids(english));
        FBPost post = english.iterator().next();
        assertEquals(1, post.getId());
        assertEquals("Stay home", post.getMessage());
        assertEquals(3, post.getLikes());
        assertEquals(ago(1), post.getCreatedStr());
        // Compared in whole seconds, because the stored string has no milliseconds. For example,
        // NOW/1000 - 3600 for a post made one hour before NOW.
        assertEquals(NOW / 1000 - 3600, post.getCreated() / 1000);
        assertEquals(ago(0), post.getUpdatedStr());
        assertEquals("Athens", post.getPlace());
        assertEquals("en", post.getLanguage());
        assertEquals("https://fb.example/1", post.getUrl());
        // The source is expected as the name 'city' from facebook_source, not the id 1.
        assertEquals("city", post.getFb_source());
        assertEquals(Collections.singleton("fb2"), ids(loader.getAllFBPostsWithLimit("el", from, to, 10)));
    }

    @Test
    public void activeSourcesSkipBlankIdsAndAreTrimmed() {
        // Expects the trimmed "city" only; the blank and NULL names are skipped.
        assertEquals(Arrays.asList("city"), loader.loadSources());
    }
}
