package org.renrefen.asset.server.storage.sql;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.renrefen.asset.server.util.IADBConfiguration;

/**
 * Base class for all MySQL load operations. All entities and structures load
 * rest from corresponding loader classes. All loader classes should inherit
 * from this one.
 *
 */
public abstract class SQLBaseLoader {

    protected static final Logger LOGGER = Logger.getLogger(SQLBaseLoader.class.getSimpleName());
    /**
     * The connection to use for loading information
     */
    protected Connection dbConnection;
    /**
     * Configuration to get DB settings from
     */
    protected IADBConfiguration conf;

    /**
     * Constructor
     *
     * @param config DB configuration to load information from
     */
    public SQLBaseLoader(IADBConfiguration config) {
        conf = config;
    }

    /**
     * Release the resources used
     */
    public void release() {
        // Subclasses open the connection, so it may still be null here; then this does nothing.
        if (dbConnection != null) {
            try {
                dbConnection.close();
            } catch (SQLException ex) {
                // A failed close is only logged, so release() never throws.
                LOGGER.log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Load a collection of all "active" feed sources for the specific
     * structures handled by the children of this loader
     *
     * @return A collection of source identifiers
     */
    public abstract Collection<String> loadSources();

}
