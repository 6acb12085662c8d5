package org.renrefen.asset.server.model.structures;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.util.Objects;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.renrefen.asset.server.model.structures.params.Name;
import org.renrefen.newsum.server.model.structures.FeedSource;

/**
 * Identity is name, lang, source type and source category. Value and description are left out, so
 * a set keeps one parameter per such combination.
 */
@XmlRootElement(name = "parameter")
@XmlType(propOrder = {"name", "description", "value", "lang", "source_type", "source_category"})
public class IAParameter {

    public static final String FIELD_NAME = "name";
    public static final String FIELD_DESCRIPTION = "description";
    public static final String FIELD_VALUE = "value";
    public static final String FIELD_LANG = "lang";
    public static final String FIELD_SOURCE_TYPE = "source_type";
    public static final String FIELD_SOURCE_CATEGORY = "source_category";
    public static String VALUE_SIMILARITY = "value_similarity";
    public static String SIZE_SIMILARITY = "size_similarity";
    public static String DECRIPTION_DEFAULT = "A description about the current parameter";
    public static String DESCRIPTION_NONE = "";
    public static String LANG_EN = "en";
    public static String LANG_EL = "el";

    // Not exposed, so toJSONExposed omits it. The Name-taking constructors and setName set it.
    private Name nameEnum;
    @Expose
    private String name;
    @Expose
    private String description;
    @Expose
    private double value;
    @Expose
    private String lang;
    @Expose
    private String source_type;
    @Expose
    private String source_category;

    /**
     * A constructor which uses the Name enumeration to specify a name for the
     * parameter (to ensure that the given parameter name is part of the available
     * parameters in the system). For any Name key provided with this
     * constructor, a default description is used, which is provided with the Name
     * enumeration. The language, source type and source category are also
     * specified.
     *
     * @param name
     * @param value
     * @param lang
     * @param source_type
     * @param source_category
     */
    public IAParameter(Name name, double value, String lang, String source_type, String source_category) {
        this.nameEnum = name;
        this.name = name.toString();
        this.description = Name.PARAM_DESCRIPTIONS.get(name);
        this.value = value;
        // Lower-cased as in the other language-taking constructor and setLang.
        this.lang = lang.toLowerCase();
        this.source_type = source_type;
        this.source_category = source_category;
    }

    /**
     * The source type and the source category are not specified here and
     * default to ALL. The language is specified though.
     *
     * @param name
     * @param value
     * @param lang
     */
    public IAParameter(Name name, double value, String lang) {
        this.nameEnum = name;
        this.name = name.toString();
        this.description = Name.PARAM_DESCRIPTIONS.get(name);
        this.value = value;
        // Lower-cased so equality ignores the caller's case. A null lang throws
        // NullPointerException.
        this.lang = lang.toLowerCase();
        // Source type and category both default to the ALL marker. The type uses the
        // FeedSource.Type name, the category a plain literal.
        this.source_type = FeedSource.Type.ALL.toString();
        this.source_category = "ALL";
    }

    /**
     * The source type and the source category are not specified here and
     * default to ALL; the language defaults to English.
     *
     * @param name
     * @param value
     */
    public IAParameter(Name name, double value) {
        this.nameEnum = name;
        this.name = name.toString();
        this.description = Name.PARAM_DESCRIPTIONS.get(name);
        this.value = value;
        // Default language is lower-case "en", matching what the lower-casing constructor
        // produces.
        this.lang = LANG_EN;
        this.source_type = FeedSource.Type.ALL.toString();
        this.source_category = "ALL";
    }

    public IAParameter() {

    }

    // Returns the enum form, which is null for a parameter built without a Name.
    public Name getName() {
        return nameEnum;
    }

    //getName for the String field
    public String getNameAsStr() {
        return name;
    }

    // Keeps both name forms in step and replaces any custom description with the one registered
    // for this name.
    public void setName(Name name) {
        this.nameEnum = name;
        this.name = name.toString();
        this.description = Name.PARAM_DESCRIPTIONS.get(name);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String desc) {
        this.description = desc;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        // Lower-cased as in the constructor. A null value throws NullPointerException.
        this.lang = lang.toLowerCase();
    }

    public String getSource_type() {
        return source_type;
    }

    public void setSource_type(String source_type) {
        this.source_type = source_type;
    }

    public String getSource_category() {
        return source_category;
    }

    public void setSource_category(String source_category) {
        this.source_category = source_category;
    }

    @Override
    public int hashCode() {
        // Value and description are excluded, matching equals.
        int hash = 7;
        hash = 53 * hash + Objects.hashCode(this.name);
        hash = 53 * hash + Objects.hashCode(this.lang);
        hash = 53 * hash + Objects.hashCode(this.source_type);
        hash = 53 * hash + Objects.hashCode(this.source_category);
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
        final IAParameter other = (IAParameter) obj;
        if (!Objects.equals(this.name, other.name)) {
            return false;
        }

        if (!Objects.equals(this.lang, other.lang)) {
            return false;
        }
        if (!Objects.equals(this.source_type, other.source_type)) {
            return false;
        }
        if (!Objects.equals(this.source_category, other.source_category)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "IAParameter{" + "name=" + name + ", description=" + description + ", value=" + String.valueOf(value) + ", lang=" + lang + ", source_type=" + source_type + ", source_category=" + source_category + '}';
    }

    public String toJSON() {
        // Plain Gson writes every non-transient field, including nameEnum.
        return new Gson().toJson(this);
    }

    // Writes only @Expose fields, so nameEnum is left out.
    public String toJSONExposed() {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this, IAParameter.class);
    }

    // Does not use this instance. It returns a new object whose nameEnum stays null unless the
    // JSON carries it.
    public IAParameter unjsonize(String jsonStr) {
        return new Gson().fromJson(jsonStr, IAParameter.class);
    }

}
