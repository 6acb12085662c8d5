/*
 * Defines the fixed set of tunable parameters for clustering and classification of news, Twitter
 * and Facebook items, each tied to the string key returned by getParamStr. Two static tables,
 * filled once when the enum class initializes, attach a human-readable description and a short
 * display label to each constant. Both tables hold an entry for every one of the fifteen
 * constants, so a new constant needs a put in each static block, or lookups for it return null.
 */
package org.renrefen.asset.server.model.structures.params;

import java.util.EnumMap;

/**
 * This class is used to expose parameter names and descriptions; can be used to
 * ensure param consistency and fetch parameters.
 */
public enum Name {

    /**
     * Each constant carries its external key; the keys are all distinct, while the display
     * shortcuts below are shared between constants.
     */
    NEWS_CLUSTERING_VAL_SIM("news_value_similarity"),
    NEWS_CLUSTERING_NORM_VAL_SIM("news_normalized_value_similarity"),
    NEWS_CLUSTERING_SIZE_SIM("news_size_similarity"),
    TWITTER_CLUSTERING_VAL_SIM("twitter_value_similarity"),
    TWITTER_CLUSTERING_NORM_VAL_SIM("twitter_normalized_value_similarity"),
    TWITTER_CLUSTERING_SIZE_SIM("twitter_size_similarity"),
    FACEBOOK_CLUSTERING_VAL_SIM("facebook_value_similarity"),
    FACEBOOK_CLUSTERING_NORM_VAL_SIM("facebook_normalized_value_similarity"),
    FACEBOOK_CLUSTERING_SIZE_SIM("facebook_size_similarity"),
    /**
     * The mode parameters pick a similarity metric by number; their description maps 0 to NVS and
     * 1 to SS, the same labels PARAM_SHORTCUTS gives the normalized value and size similarity
     * constants.
     */
    TWITTER_CLUSTERING_SIM_MODE("twitter_clustering_similarity_metrics_mode"),
    FACEBOOK_CLUSTERING_SIM_MODE("facebook_clustering_similarity_metrics_mode"),
    TWITTER_CLASSIFICATION_SIM_THRESHOLD("twitter_classification_similarity_threshold_value"),
    FACEBOOK_CLASSIFICATION_SIM_THRESHOLD("facebook_classification_similarity_threshold_value"),
    TWITTER_CLASSIFICATION_TITLE_SIM_THRESHOLD("twitter_classification_title_similarity_threshold_value"),
    FACEBOOK_CLASSIFICATION_TITLE_SIM_THRESHOLD("facebook_classification_title_similarity_threshold_value"),;

    /**
     * Set once at construction and never changed afterwards.
     */
    private final String param;

    Name(String param) {
        this.param = param;
    }

    public String getParamStr() {
        return param;
    }
    /**
     * a helper map from param name to extended description
     */
    public static final EnumMap<Name, String> PARAM_DESCRIPTIONS;
    /**
     * a helper map from param to display shortcut for a more concise client
     * display
     */
    public static final EnumMap<Name, String> PARAM_SHORTCUTS;

    static {
        // EnumMap orders entries by the constants' declaration order, not insertion order, so
        // iterating lists the Facebook value entry before the normalized one even though they are
        // put the other way round below. This block can use the constants because enum constants
        // are created before later static initializers run.
        PARAM_DESCRIPTIONS = new EnumMap<Name, String>(Name.class);
        //news 
        PARAM_DESCRIPTIONS.put(NEWS_CLUSTERING_VAL_SIM,
                "graph value similarity for news clustering (0-1)");
        // The (0-1) ranges are display text only; nothing in this class checks parameter values.
        PARAM_DESCRIPTIONS.put(NEWS_CLUSTERING_NORM_VAL_SIM,
                "normalized graph value similarity for news clustering (0-1)");
        PARAM_DESCRIPTIONS.put(NEWS_CLUSTERING_SIZE_SIM,
                "graph size similarity for news clustering (0-1)");
        //twitter
        PARAM_DESCRIPTIONS.put(TWITTER_CLUSTERING_VAL_SIM,
                "graph value similarity for twitter clustering (0-1)");
        PARAM_DESCRIPTIONS.put(TWITTER_CLUSTERING_NORM_VAL_SIM,
                "normalized graph value similarity for twitter clustering (0-1)");
        PARAM_DESCRIPTIONS.put(TWITTER_CLUSTERING_SIZE_SIM,
                "graph size similarity for twitter clustering (0-1)");
        //facebook        
        PARAM_DESCRIPTIONS.put(FACEBOOK_CLUSTERING_NORM_VAL_SIM,
                "normalized graph value similarity for facebook clustering (0-1)");
        PARAM_DESCRIPTIONS.put(FACEBOOK_CLUSTERING_VAL_SIM,
                "graph value similarity for facebook clustering (0-1)");
        PARAM_DESCRIPTIONS.put(FACEBOOK_CLUSTERING_SIZE_SIM,
                "graph size similarity for facebook clustering (0-1)");
        //cluster modes
        PARAM_DESCRIPTIONS.put(TWITTER_CLUSTERING_SIM_MODE,
                "one of 0, 1: 0 for NVS, 1 for SS");
        PARAM_DESCRIPTIONS.put(FACEBOOK_CLUSTERING_SIM_MODE,
                "one of 0, 1: 0 for NVS, 1 for SS");
        //classification params
        PARAM_DESCRIPTIONS.put(TWITTER_CLASSIFICATION_SIM_THRESHOLD,
                "graph value similarity for twitter classification (0-1)");
        PARAM_DESCRIPTIONS.put(FACEBOOK_CLASSIFICATION_SIM_THRESHOLD,
                "graph value similarity for facebook classification (0-1)");
        //classification title-based params
        PARAM_DESCRIPTIONS.put(TWITTER_CLASSIFICATION_TITLE_SIM_THRESHOLD,
                "graph title value similarity threshold for twitter classification (0-1)");
        PARAM_DESCRIPTIONS.put(FACEBOOK_CLASSIFICATION_TITLE_SIM_THRESHOLD,
                "graph title value similarity threshold for facebook classification (0-1)");
    }

    static {
        // Shortcuts are not unique: NEWS_CLUSTERING_VAL_SIM and all four classification thresholds
        // map to VS, so a shortcut cannot be turned back into a single constant.
        PARAM_SHORTCUTS = new EnumMap<Name, String>(Name.class);
        //news 
        PARAM_SHORTCUTS.put(NEWS_CLUSTERING_VAL_SIM, "VS");
        PARAM_SHORTCUTS.put(NEWS_CLUSTERING_NORM_VAL_SIM, "NVS");
        PARAM_SHORTCUTS.put(NEWS_CLUSTERING_SIZE_SIM, "SS");
        //twitter
        PARAM_SHORTCUTS.put(TWITTER_CLUSTERING_VAL_SIM, "VS");
        PARAM_SHORTCUTS.put(TWITTER_CLUSTERING_NORM_VAL_SIM, "NVS");
        PARAM_SHORTCUTS.put(TWITTER_CLUSTERING_SIZE_SIM, "SS");
        //facebook        
        PARAM_SHORTCUTS.put(FACEBOOK_CLUSTERING_NORM_VAL_SIM, "NVS");
        PARAM_SHORTCUTS.put(FACEBOOK_CLUSTERING_VAL_SIM, "VS");
        PARAM_SHORTCUTS.put(FACEBOOK_CLUSTERING_SIZE_SIM, "SS");
        //cluster modes
        PARAM_SHORTCUTS.put(TWITTER_CLUSTERING_SIM_MODE, "SIM_MODE");
        PARAM_SHORTCUTS.put(FACEBOOK_CLUSTERING_SIM_MODE, "SIM_MODE");
        //classification params
        PARAM_SHORTCUTS.put(TWITTER_CLASSIFICATION_SIM_THRESHOLD, "VS");
        PARAM_SHORTCUTS.put(FACEBOOK_CLASSIFICATION_SIM_THRESHOLD, "VS");
        //classification title-based params
        PARAM_SHORTCUTS.put(TWITTER_CLASSIFICATION_TITLE_SIM_THRESHOLD, "VS");
        PARAM_SHORTCUTS.put(FACEBOOK_CLASSIFICATION_TITLE_SIM_THRESHOLD, "VS");
    }
}
