package org.renrefen.asset.server.model.datacollections;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

import org.renrefen.asset.server.model.structures.IASummary;

/**
 * A collection of {@link IASummary} objects
 */
public class IASummaries extends ArrayList<IASummary> {
    /**
     * Constructs an empty list with the specified initial capacity.
     *
     * @param initialCapacity the initial capacity of the list
     */
    public IASummaries(int initialCapacity) {
        super(initialCapacity);
    }
    /**
     * Constructs an empty list with an initial capacity of ten.
     */
    public IASummaries() {
        super();
    }

    /**
     * Constructs a list containing the elements of the specified
     * collection, in the order they are returned by the collection's
     * iterator.
     *
     * @param c the collection whose elements are to be placed into this list
     * @throws NullPointerException if the specified collection is null
     */
    public IASummaries(Collection<? extends IASummary> c) {
        super(c);
    }
    
    /**
     * Output is a pretty-printed bare JSON array built from each summary's own toJSONElement, not
     * Gson's reflective field form.
     */
    public String toJSON(){
        GsonBuilder gsonBuilder = new GsonBuilder();
        // The adapter is registered for IASummaries exactly, so a plain List of summaries would
        // fall back to Gson's default serialization.
        gsonBuilder.registerTypeAdapter(IASummaries.class, new IASummariesSerialiser());
        gsonBuilder.setPrettyPrinting();
        Gson gson = gsonBuilder.create();
        return  gson.toJson(this);
    }
    
    /**
     * An inner class, so it needs an enclosing IASummaries instance, which toJSON supplies.
     */
    class IASummariesSerialiser implements JsonSerializer<IASummaries>{
        /**
         * Gson invokes this call-back method during serialisation when it encounters a field of the
         * specified type.
         *
         * <p>In the implementation of this call-back method, you should consider invoking
         * {@link com.google.gson.JsonSerializationContext#serialize(Object, Type)} method to create JsonElements for any
         * non-trivial field of the {@code src} object. However, you should never invoke it on the
         * {@code src} object itself since that will cause an infinite loop (Gson will call your
         * call-back method again).</p>
         *
         * @param summaries the object that needs to be converted to Json.
         * @param typeOfSrc the actual type (fully genericized version) of the source object.
         * @param jsc The searlizer context
         * @return a JsonElement corresponding to the specified object.
         */
        @Override
        public JsonElement serialize(IASummaries summaries, Type typeOfSrc, JsonSerializationContext jsc) {
            // Summary order in the array follows list order, and an empty list yields [].
            JsonArray jsonSummaries = new JsonArray();
            for(IASummary each : summaries){
                JsonElement jsonSum = each.toJSONElement();
                jsonSummaries.add(jsonSum);
            }
            return jsonSummaries;
        }
    }
    
}
