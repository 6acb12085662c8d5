/*
 * Extends a history summary with related tweets, Facebook posts, hashtags and named entities, and
 * converts it to and from JSON with Gson. toJSON and toJSONElement register the inner serialiser,
 * which writes each value under the FIELD_ constants, embeds the summary data and entities through
 * the Gson context, and derives a slugline from the named entities at write time. fromJSON
 * registers the inner deserialiser, which reads the same keys back, rebuilds the summary data
 * through the IASummaryData holder and attaches the collections with setters after construction.
 * getSummaryAsPlainText renders the title and sentence snippets as period-terminated lines.
 */
package org.renrefen.asset.server.model.structures;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.renrefen.asset.server.model.structures.social.FBPost;
import org.renrefen.newsum.server.model.structures.HistorySummary;
import org.renrefen.newsum.server.model.structures.Sentence;
import org.renrefen.newsum.server.model.structures.Summary;

public class IASummary extends HistorySummary {

    /**
     * Keys shared by the serialiser and the deserialiser, so renaming one changes the JSON format
     * in both directions.
     */
    public static final String FIELD_ID = "summary_id";
    public static final String FIELD_TITLE = "title";
    public static final String FIELD_DATE = "date";
    public static final String FIELD_SUMMARY = "summary";
    public static final String FIELD_LANG = "lang";
    public static final String FIELD_LAST_UPDATED = "last_updated";
    public static final String FIELD_CATEGORY = "category";
    public static final String FIELD_RELATED_TWEETS = "related_tweets";
    public static final String FIELD_RELATED_FB_POSTS = "related_fb_posts";
    public static final String FIELD_HASHTAGS = "hashtags";
    public static final String FIELD_NAMED_ENTITIES = "named_entities";
    public static final String FIELD_SLUGLINE = "slugline";
    /**
     * The constructor creates these as insertion-ordered collections, but the setters (except
     * setHashtags) store the caller's collection, so after deserialisation they are the HashSets
     * built there.
     */
    private Set<IATweet> related_tweets;

    private Set<String> hashtags;
    private Map<String, List<String>> named_entities;
    private Set<FBPost> related_fb_posts;

    public IASummary(String ID, String title, long date, Summary.SummaryData summary, String lang, long savedDate, String category, int count) {
        super(ID, title, date, summary, lang, savedDate, category, count);
        related_tweets = new LinkedHashSet<IATweet>();
        hashtags = new LinkedHashSet<String>();
        named_entities = new LinkedHashMap<String, List<String>>();
        related_fb_posts = new LinkedHashSet<FBPost>();
    }
    
    public IASummary() {
        // Empty strings, zero dates and count, and summary data with an empty source set.
        this("", "", 0, new Summary().new SummaryData(new HashSet<>()), "", 0, "", 0);
        
    }

    public Set<IATweet> getRelatedTweets() {
        return related_tweets;
    }

    public void setRelatedTweets(final Set<IATweet> related_tweets) {
        this.related_tweets = related_tweets;
    }

    /**
     * Set semantics drop a tweet equal to one already held.
     */
    public void appendRelatedTweet(IATweet related) {
        this.related_tweets.add(related);
    }

    public void appendRelatedTweets(Collection<IATweet> related) {
        this.related_tweets.addAll(related);
    }

    public Set<FBPost> getRelatedFBPosts() {
        return related_fb_posts;
    }

    public void setRelatedFBPosts(Set<FBPost> related_fb_posts) {
        this.related_fb_posts = related_fb_posts;
    }

    public void appendRelatedFBPosts(Collection<FBPost> posts) {
        this.related_fb_posts.addAll(posts);
    }
    
    /**
     * Each line is trimmed first so trailing spaces do not hide a final period, e.g. title "Storm
     * hits " gives "Storm hits.\n" while snippet "Roads closed." stays as "Roads closed.\n";
     * sentences follow the order of getAllSentences.
     */
    public String getSummaryAsPlainText() {
        StringBuilder sb = new StringBuilder();

        Summary.SummaryData summaryData = getSummary();

        String title = getTitle().trim();
        if (title.endsWith(".")) {
            sb.append(title).append("\n");
        } else {
            sb.append(title).append(".").append("\n");
        }
        for (Sentence sen : summaryData.getAllSentences()) {
            String sentSnip = sen.getSnippet().trim();
            if (sentSnip.endsWith(".")) {
                sb.append(sentSnip).append("\n");
            } else {
                sb.append(sentSnip).append(".").append("\n");
            }
        }
        return sb.toString();
    }
    
    public String toJSON() {
        //Convert object to JSON string        
        GsonBuilder gsonBuilder = new GsonBuilder();

        // Registering the adapter makes toJson(this) go through IASummarySerialiser rather than
        // reflection; with HTML escaping off, characters such as < and & are written literally.
        gsonBuilder.registerTypeAdapter(IASummary.class, new IASummarySerialiser())
                .disableHtmlEscaping()
                .setPrettyPrinting();
        Gson gson = gsonBuilder.create();

        String jSummary = gson.toJson(this);
        return jSummary;
    }

    public JsonElement toJSONElement() {
        //Convert object to JSON tree
        GsonBuilder gsonBuilder = new GsonBuilder();

        // Same configuration as toJSON, but the result is a tree, so pretty printing has no effect
        // here.
        gsonBuilder.registerTypeAdapter(IASummary.class, new IASummarySerialiser())
                .disableHtmlEscaping()
                .setPrettyPrinting();
        Gson gson = gsonBuilder.create();

        JsonElement jSummary = gson.toJsonTree(this);
        return jSummary;
    }

    public Set<String> getHashtags() {
        return hashtags;
    }

    /**
     * Copies into the existing set rather than storing the argument, so later changes to hstags do
     * not show here; a null argument throws from addAll.
     */
    public void setHashtags(final Set<String> hstags) {
        if (!hashtags.isEmpty()) {
            hashtags.clear();
        }
        hashtags.addAll(hstags);
    }

    /**
     * Joins every entity of every type, in map iteration order, with " - ", e.g. {PER:[A, B],
     * LOC:[C]} gives "A - B - C"; null or empty maps give "".
     */
    public String getNESlugline() {
        if (this.named_entities == null || this.named_entities.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Iterator<List<String>> it = this.named_entities.values().iterator();
        while (it.hasNext()) {
            List<String> each_ne_per_type = it.next();
            Iterator<String> iter = each_ne_per_type.iterator();
            while (iter.hasNext()) {
                String next_ne = iter.next();
                // The separator is added only once something has been written, so there is none
                // before the first entity.
                if (sb.length() > 0) {
                    sb.append(" - ");
                }
                sb.append(next_ne);
            }
        }
        return sb.toString();
    }

    public Map<String, List<String>> getNamedEntities() {
        return named_entities;
    }

    public void setNamedEntities(Map<String, List<String>> named_entities) {
        this.named_entities = named_entities;
    }

    private JsonElement getNEAsJSONElement() {
        Gson gson = new Gson();
        Map<String, List<String>> nes = getNamedEntities();
        JsonElement names = gson.toJsonTree(nes, Map.class);
        return names;
    }

    @Override
    public String toString() {
        // Logging or string concatenation therefore prints the full pretty JSON.
        return this.toJSON();
    }

    /**
     * Returns a new instance built by the deserialiser; the receiver itself is not changed.
     */
    public IASummary fromJSON(String jsonIASummary) {
        GsonBuilder gsonBuilder = new GsonBuilder().setPrettyPrinting();
        Gson gson;
        gsonBuilder.registerTypeAdapter(IASummary.class,
                new IASummaryDeserialiser());
        gson = gsonBuilder.create();
        IASummary iasum = gson.fromJson(jsonIASummary, this.getClass());
        return iasum;
    }

    /**
     * Writes the keys in a fixed order; hashtags become a JSON string array, tweets go through the
     * context, and Facebook posts use their own toJSONElement.
     */
    class IASummarySerialiser implements JsonSerializer<IASummary> {

        @Override
        public JsonElement serialize(IASummary t, Type type, JsonSerializationContext jsc) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(FIELD_ID, t.getTopicID());
            jsonObject.addProperty(FIELD_TITLE, t.getTitle());
            jsonObject.addProperty(FIELD_DATE, t.getDate());
            JsonElement jsonSummary = jsc.serialize(t.getSummary());
            jsonObject.add(FIELD_SUMMARY, jsonSummary);
            jsonObject.addProperty(FIELD_LANG, t.getLang());
            jsonObject.addProperty(FIELD_LAST_UPDATED, t.getSavedDate());
            jsonObject.addProperty(FIELD_CATEGORY, t.getCategory());
            JsonArray jsonHashtags = new JsonArray();
            for (String each_hashtag : t.getHashtags()) {
                JsonElement je = jsc.serialize(each_hashtag);
                jsonHashtags.add(je);
            }
            jsonObject.add(FIELD_HASHTAGS, jsonHashtags);
            Map<String, List<String>> nes = t.getNamedEntities();
            // Passing Map.class serialises the entities as a plain object whose keys are the
            // entity types and whose values are arrays.
            JsonElement ele = jsc.serialize(nes, Map.class);
            jsonObject.add(FIELD_NAMED_ENTITIES, ele);
            // The slugline is computed from the current named entities rather than stored.
            jsonObject.addProperty(FIELD_SLUGLINE, t.getNESlugline());
            JsonArray jsonRelatedTweets = new JsonArray();
            for (IATweet tweet : t.getRelatedTweets()) {
                JsonElement jsonTweet = jsc.serialize(tweet);
                jsonRelatedTweets.add(jsonTweet);
            }
            jsonObject.add(FIELD_RELATED_TWEETS, jsonRelatedTweets);
            JsonArray jsonRelatedFB = new JsonArray();
            for (FBPost post : t.getRelatedFBPosts()) {
                JsonElement jsonFB = post.toJSONElement();
                jsonRelatedFB.add(jsonFB);
            }
            jsonObject.add(FIELD_RELATED_FB_POSTS, jsonRelatedFB);
            return jsonObject;
        }
    }

    class IASummaryDeserialiser implements JsonDeserializer<IASummary> {

        @Override
        public IASummary deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Every key is required: JsonObject.get returns null for an absent key, so the
            // following getAs call throws.
            JsonObject jsonObject = json.getAsJsonObject();
            String summary_id = jsonObject.get(FIELD_ID).getAsString();
            String title = jsonObject.get(FIELD_TITLE).getAsString();
            long date = jsonObject.get(FIELD_DATE).getAsLong();
            // SummaryData summary is solved below
            String lang = jsonObject.get(FIELD_LANG).getAsString();
            long last_updated = jsonObject.get(FIELD_LAST_UPDATED).getAsLong();
            String category = jsonObject.get(FIELD_CATEGORY).getAsString();
            String slugline = jsonObject.get(FIELD_SLUGLINE).getAsString();
            //RELATED TWEETS
            JsonArray jsonTweets = jsonObject.get(FIELD_RELATED_TWEETS).getAsJsonArray();
            // A HashSet does not keep the array order, and equal tweets collapse into one.
            Set<IATweet> sTWs = new HashSet<IATweet>(jsonTweets.size());
            Type iaTTyp = new TypeToken<IATweet>() {
            }.getType();
            for (int i = 0; i < jsonTweets.size(); i++) {
                JsonElement jsonTw = jsonTweets.get(i);
                sTWs.add(context.<IATweet>deserialize(jsonTw, iaTTyp));
            }

            //RELATED FACEBOOK POSTS
            JsonArray jsonFB = jsonObject.get(FIELD_RELATED_FB_POSTS).getAsJsonArray();
            Set<FBPost> sFBs = new HashSet<FBPost>(jsonFB.size());
            Type iaFBTyp = new TypeToken<FBPost>() {
            }.getType();
            for (int i = 0; i < jsonFB.size(); i++) {
                JsonElement jsonfb = jsonFB.get(i);
                sFBs.add(context.<FBPost>deserialize(jsonfb, iaFBTyp));
            }

            //HASHTAGS
            JsonArray jsonTags = jsonObject.get(FIELD_HASHTAGS).getAsJsonArray();
            Set<String> sTags = new HashSet<String>(jsonTags.size());
            for (int i = 0; i < jsonTags.size(); i++) {
                JsonElement jsonTag = jsonTags.get(i);
                sTags.add(jsonTag.getAsString());
            }
            //named entities
            JsonObject jsonNES = jsonObject.get(FIELD_NAMED_ENTITIES).getAsJsonObject();
            // The generic TypeToken lets the context build a Map of String lists rather than a raw
            // map.
            Type neTyp = new TypeToken<Map<String, List<String>>>() {
            }.getType();
            Map<String, List<String>> mNES = context.<Map<String, List<String>>>deserialize(jsonNES, neTyp);

            //Summary            
            JsonObject summary = jsonObject.get(FIELD_SUMMARY).getAsJsonObject();
            // The summary object is read into IASummaryData, so its keys must match the field
            // names Sources and Sentences.
            Type iaSumDataTyp = new TypeToken<IASummaryData>() {
            }.getType();
            IASummaryData sum = context.deserialize(summary, iaSumDataTyp);

            // The count is fixed at 1; the setters then replace the empty collections, with
            // hashtags copied into the constructor's ordered set.
            IASummary iasum = new IASummary(summary_id, title, date, sum.asPlainSummaryData(), lang, last_updated, category, 1);
            iasum.setHashtags(sTags);
            iasum.setNamedEntities(mNES);
            iasum.setRelatedFBPosts(sFBs);
            iasum.setRelatedTweets(sTWs);

            return iasum;
        }
    }

    /**
     * Mirrors the JSON shape of a summary so Gson can read it, then converts it to the base
     * SummaryData.
     */
    class IASummaryData {

        private final Set<IAEmbeddedSource> Sources;
        private final List<Sentence> Sentences;

        public IASummaryData(Set<IAEmbeddedSource> Sources, List<Sentence> Sentences) {
            this.Sources = Sources;
            this.Sentences = Sentences;
        }

        public Set<IAEmbeddedSource> getSources() {
            return Sources;
        }

        public List<Sentence> getSentences() {
            return Sentences;
        }

        public Summary.SummaryData asPlainSummaryData() {
            Summary summary = new Summary();
            // Sources are copied into a new HashSet, which throws if Sources is null; the sentence
            // list is handed to setAllSentences.
            Summary.SummaryData sd = summary.new SummaryData(new HashSet<>(this.Sources));
            sd.setAllSentences(this.Sentences);
            return sd;
        }
    }
}
