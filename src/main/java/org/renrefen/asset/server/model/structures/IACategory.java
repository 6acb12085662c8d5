/*
 * Holds a single category name and gives it value semantics, so two instances with the same name,
 * including both null, are equal and hash alike; it can be bound as an XML "category" element and
 * written to JSON with Gson.
 */
package org.renrefen.asset.server.model.structures;

import com.google.gson.Gson;

import java.util.Objects;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "category")
public class IACategory {

    private String unique_name;

    public IACategory() {

    }

    public IACategory(String category) {
        this.unique_name = category;
    }

    public String getCategory() {
        return unique_name;
    }

    public void setCategory(String category) {
        this.unique_name = category;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        // Objects.hashCode maps a null name to 0, so an empty instance hashes to 71 * 3 = 213.
        hash = 71 * hash + Objects.hashCode(this.unique_name);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final IACategory other = (IACategory) obj;
        if (!Objects.equals(this.unique_name, other.unique_name)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "IACategory{" + "unique_name=" + unique_name + '}';
    }

    public String toJSON() {
        return new Gson().toJson(this);
    }

}
