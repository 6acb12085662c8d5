/*
 * Stand-in for the library org.renrefen.newsum.server, which cannot be had: only the members
 * this project calls, written from its callers.
 */
package org.renrefen.newsum.server.utils.expose;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * JSON of the fields marked with Gson's @Expose.
 */
public class JSon {

    private static Gson exposedOnly() {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().disableHtmlEscaping().create();
    }

    public static String jsoniseExposedOnly(Object object, Class<?> type) {
        return exposedOnly().toJson(object, type);
    }

    public static Object unjsonize(String json, Class<?> type) {
        return exposedOnly().fromJson(json, type);
    }
}
