package org.renrefen.asset.server.storage.sql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Helpers shared by the SQL loaders.
 */
public class SQLUtil {

    private static final Logger LOGGER = Logger.getLogger(SQLUtil.class.getSimpleName());

    /**
     * Closes the result set, the statement and the connection, skipping those that are null. A
     * failure is logged and the others are still closed.
     */
    public static void release(Connection connection, Statement statement, ResultSet resultSet) {
        for (AutoCloseable each : new AutoCloseable[]{resultSet, statement, connection}) {
            if (each != null) {
                try {
                    each.close();
                } catch (Exception ex) {
                    LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
                }
            }
        }
    }
}
