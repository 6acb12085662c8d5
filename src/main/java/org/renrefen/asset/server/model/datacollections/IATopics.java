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

import org.renrefen.asset.server.model.structures.IATopic;

/**
 * A collection of {@link IATopic} objects
 */
public class IATopics extends ArrayList<IATopic> {
        
    /**
     * Constructs an empty list with the specified initial capacity.
     *
     * @param initialCapacity the initial capacity of the list
     */
    public IATopics(int initialCapacity) {
        super(initialCapacity);
    }
    /**
     * Constructs an empty list with an initial capacity of ten.
     */
    public IATopics() {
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
    public IATopics(Collection<? extends IATopic> c) {
        super(c);
    }
    
    
    /**
     * Output is a pretty-printed bare JSON array of each topic's toJSONElementExposedOnly form.
     */
    public String toJSON(){
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(IATopics.class, new IATopicsSerialiser()).setPrettyPrinting().disableHtmlEscaping();
        Gson gson = gsonBuilder.create();
        return  gson.toJson(this);
    }
    
    /**
     * An inner class, so it needs an enclosing IATopics instance, which toJSON supplies.
     */
    class IATopicsSerialiser implements JsonSerializer<IATopics>{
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
         * @param topics the object that needs to be converted to Json.
         * @param typeOfSrc the actual type (fully genericized version) of the source object.
         * @param jsc The serialization context
         * @return a JsonElement corresponding to the specified object.
         */
        @Override
        public JsonElement serialize(IATopics topics, Type typeOfSrc, JsonSerializationContext jsc) {
            // Topic order in the array follows list order, and an empty list yields [].
            JsonArray jsonTopics = new JsonArray();
            for(IATopic each : topics){
                JsonElement jsonSum = each.toJSONElementExposedOnly();
                jsonTopics.add(jsonSum);
            }
            return jsonTopics;
        }
    }
    
}
