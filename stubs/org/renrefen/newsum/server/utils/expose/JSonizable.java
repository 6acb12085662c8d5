/*
 * Stand-in for the library org.renrefen.newsum.server, which cannot be had: only the members
 * this project calls, written from its callers.
 */
package org.renrefen.newsum.server.utils.expose;

public interface JSonizable {

    String jsonize();

    JSonizable unjsonize(String jsonString) throws Exception;
}
