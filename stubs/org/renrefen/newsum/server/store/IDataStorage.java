/*
 * Stand-in for the library org.renrefen.newsum.server, which cannot be had: only the members
 * this project calls, written from its callers.
 */
package org.renrefen.newsum.server.store;

/**
 * Marks a data storage; this project calls none of its own members.
 */
public interface IDataStorage {
}
