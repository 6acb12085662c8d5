/*
 * Describes a language by a display name and an ISO code, with value semantics over both fields;
 * the one-argument constructor fills the name from a static table, and the class can be bound as
 * an XML "language" element or written to JSON.
 */
package org.renrefen.asset.server.model.structures;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "language")
@XmlType(propOrder = {"name", "isoCode"})
public class IALanguage {

    // Public and mutable, so entries added elsewhere change what the one-argument constructor
    // resolves; lookups are case-sensitive, so only the upper-case keys "EN" and "EL" match.
    public static final Map<String, String> LANGUAGE_MAPPINGS = new HashMap<String, String>();

    static {
        LANGUAGE_MAPPINGS.put("EN", "English");
        LANGUAGE_MAPPINGS.put("EL", "Greek");
    }
    
    private String name;
    private String iso_code;

    public IALanguage(String name, String iso_code) {
        this.name = name;
        this.iso_code = iso_code;
    }

    public IALanguage(String iso_code) {
        this.iso_code = iso_code;
        // An unmapped code, such as lower-case "en", leaves the name null, and such an instance is
        // not equal to one built with the name given.
        this.name=LANGUAGE_MAPPINGS.get(iso_code);
    }

    public IALanguage() {

    }

    @XmlElement
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @XmlElement
    public String getIsoCode() {
        return iso_code;
    }

    public void setIsoCode(String iso_code) {
        this.iso_code = iso_code;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 37 * hash + Objects.hashCode(this.name);
        hash = 37 * hash + Objects.hashCode(this.iso_code);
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
        final IALanguage other = (IALanguage) obj;
        if (!Objects.equals(this.name, other.name)) {
            return false;
        }
        if (!Objects.equals(this.iso_code, other.iso_code)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "IALanguage{" + "name=" + name + ", iso_code=" + iso_code + '}';
    }

    public String toJSON() {
        return new Gson().toJson(this);
    }

}
