/*
 * Stand-in for the library org.renrefen.newsum.server, which cannot be had: only the members
 * this project calls, written from its callers.
 */
package org.renrefen.newsum.server.utils.expose;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

/**
 * JSON of a class's fields marked with Gson's @Expose (its superclasses' too). Objects of other
 * classes held in those fields are written whole, as stored tweets keep their hashtag entities.
 */
public class JSon {

    private static Gson exposedOnly(Class<?> type) {
        return new GsonBuilder().disableHtmlEscaping().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes field) {
                return field.getDeclaringClass().isAssignableFrom(type) && field.getAnnotation(Expose.class) == null;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();
    }

    public static String jsoniseExposedOnly(Object object, Class<?> type) {
        return exposedOnly(type).toJson(object, type);
    }

    public static Object unjsonize(String json, Class<?> type) {
        return exposedOnly(type).fromJson(json, type);
    }
}
