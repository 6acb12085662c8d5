/*
 * Reads a properties file and hands out connection settings for a MySQL store, chosen per
 * social-media name, and for a MongoDB store, falling back to built-in defaults when a key is
 * missing. Only the file-path constructor loads settings; the no-argument one leaves the property
 * set empty, so every getter returns its default. initDBConnection loads the MySQL JDBC driver and
 * then builds its URL, user and password from the per-source getters.
 */
package org.renrefen.asset.server.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * IADBConfiguration: A db connection manager class.
 * It initiates a db connection and provides db info
 *
 */
public class IADBConfiguration {

    public static String DEFAULT_ENCODING = "UTF-8";
    private final Properties properties;

    private File pFile;

    /**
     * A read failure is rethrown wrapped in a RuntimeException, so a missing or unreadable file
     * stops construction instead of leaving an empty configuration.
     */
    public IADBConfiguration(String configurationFileName) {
        pFile = new File(configurationFileName);
        properties = new Properties();
        try (FileInputStream in = new FileInputStream(pFile)) {
            properties.load(in);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public IADBConfiguration() {
        properties = new Properties();
    }

    /**
     * initDBConnection
     *
     * @return the initialized connection, or null if it could not be opened
     */
    public Connection initDBConnection(String social_media) {
        try {
            Class.forName("com.mysql.jdbc.Driver").newInstance();
            Connection dbCon = DriverManager.getConnection("jdbc:" + this.getSQLDBHost(social_media) + "?useUnicode=true&characterEncoding=utf-8",
                    this.getSQLDBUserName(social_media),
                    this.getSQLDBPassword(social_media));
            return dbCon;
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | SQLException ex) {
            // Driver and connection failures are logged at SEVERE and turned into a null return,
            // so callers must check for null.
            Logger.getLogger(IADBConfiguration.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
            return null;
        }
    }

    public String getSQLDBHost(String social_media) {
        // The name is lowercased, so "Twitter" and "twitter" read the same key; a null name throws
        // NullPointerException.
        return properties.getProperty("sqldatabaseHost" + "_" + social_media.toLowerCase(), "mysql://localhost:23306/twitter_newsum");
    }

    public String getSQLDBUserName(String social_media) {
        return properties.getProperty("sqldatabaseUsername" + "_" + social_media.toLowerCase(), "newsum");
    }

    public String getSQLDBPassword(String social_media) {
        // Unlike the host and user getters, this has no default and returns null when the key is
        // absent.
        return properties.getProperty("sqldatabasePassword" + "_" + social_media.toLowerCase());
    }

    public String getMongoDBHost() {
        return properties.getProperty("MONGO_HOST", "localhost");
    }

    public Integer getMongoDBPort() {
        // trim allows spaces around the port; a non-numeric value throws NumberFormatException.
        return Integer.parseInt(properties.getProperty("MONGO_PORT", "27018").trim());
    }

    public String getMongoDBName() {
        return properties.getProperty("MONGO_DB_NAME", "infoasset");
    }

    public String getMongoDBUserName() {
        return properties.getProperty("MONGO_USER", "infoasset");
    }

    public String getMongoDBPassword() {
        return properties.getProperty("MONGO_PW");
    }
}
