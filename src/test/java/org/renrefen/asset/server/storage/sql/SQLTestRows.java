package org.renrefen.asset.server.storage.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.renrefen.asset.server.util.IADBConfiguration;

/**
 * Rows the SQL tests insert into the schema's databases, through the shipped settings file.
 */
class SQLTestRows {

    static final String SETTINGS = "src/main/resources/infoasset.properties";
    static final long HOUR = 3600_000L;
    static final long NOW = System.currentTimeMillis();

    /** A time of hours before now, as the schema stores it. */
    static String ago(long hours) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(NOW - hours * HOUR));
    }

    /** Empties the tables, then runs each row statement with its values. */
    static void fill(String socialMedia, String[] tables, Object[][] rows) throws SQLException {
        try (Connection con = new IADBConfiguration(SETTINGS).initDBConnection(socialMedia)) {
            for (String table : tables) {
                con.createStatement().executeUpdate("DELETE FROM " + table);
            }
            for (Object[] row : rows) {
                try (PreparedStatement st = con.prepareStatement((String) row[0])) {
                    for (int i = 1; i < row.length; i++) {
                        st.setObject(i, row[i]);
                    }
                    st.executeUpdate();
                }
            }
        }
    }
}
