/*
 * Stand-in for the library org.renrefen.newsum.server, which cannot be had: only the members
 * this project calls, written from its callers.
 */
package org.renrefen.newsum.server.utils;

import java.io.File;

public class DBConf {

    public static final String FILE_SEPARATOR = File.separator;
}
