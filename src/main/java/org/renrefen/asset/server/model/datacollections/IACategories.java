package org.renrefen.asset.server.model.datacollections;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Collection;

import org.renrefen.asset.server.model.structures.IACategory;

/**
 * A collection of {@link IACategory} objects
 */
public class IACategories extends ArrayList<IACategory> {
    public IACategories(){
        super();
    }
    /**
     * Gson returns null for empty input, and the copy constructor then throws
     * NullPointerException.
     */
    public IACategories(String jsonStr){
        super(new Gson().fromJson(jsonStr, IACategories.class));
    }
    /**
     * Constructs a list containing the elements of the specified
     * collection, in the order they are returned by the collection's
     * iterator.
     *
     * @param c the collection whose elements are to be placed into this list
     * @throws NullPointerException if the specified collection is null
     */
    public IACategories(Collection<? extends IACategory> c) {
        super(c);
    }
    
    
    /**
     * Uses Gson's default reflective form, which the String constructor and unjsonize read back.
     */
    public String toJSON(){
        return new Gson().toJson(this);
    }
    
    /**
     * Creates an IACategories object from its JSON representation
     * @param jsonstring
     * @return
     * @throws com.google.gson.JsonSyntaxException
     */
    public IACategories unjsonize(String jsonstring) throws JsonSyntaxException {      
        return new Gson().fromJson(jsonstring, IACategories.class);
        
    }
}
