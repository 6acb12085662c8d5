/*
 * Persists and reloads the data behind news topics in MongoDB: tuning parameters, feed sources,
 * topics, summaries, schedules, crawled articles and per-language configuration settings.
 * Per-language data lives in collections named with an upper-cased ISO suffix such as
 * "InfoAssetTopics_EN", "Sources_EN", "schedules_EN" and "configuration_EN", while articles use
 * "Articles_" plus the inherited lang value. Many public methods only build such a name and
 * delegate to an overload that takes the collection name. Saves follow an exists, then insert or
 * else replace pattern keyed on "summary_id". Private unwrap helpers turn stored documents back
 * into model objects and accept numbers stored as either Integer or Long/Double. The topic batch
 * to read is chosen by the highest "inc" found in the schedules collection.
 */
package org.renrefen.asset.server.storage;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.QueryBuilder;
import com.mongodb.WriteResult;
import com.mongodb.util.JSON;
import com.twitter.Extractor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.renrefen.asset.server.model.datacollections.IACategories;
import org.renrefen.asset.server.model.structures.IAArticle;
import org.renrefen.asset.server.model.structures.IACategory;
import org.renrefen.asset.server.model.structures.IAEmbeddedSource;
import org.renrefen.asset.server.model.structures.IALanguage;
import org.renrefen.asset.server.model.structures.IAParameter;
import org.renrefen.asset.server.model.structures.IASchedule;
import org.renrefen.asset.server.model.structures.IASource;
import org.renrefen.asset.server.model.structures.IASummary;
import org.renrefen.asset.server.model.structures.IATopic;
import org.renrefen.asset.server.model.structures.IATweet;
import org.renrefen.asset.server.model.structures.params.Name;
import org.renrefen.asset.server.model.structures.social.FBPost;
import org.renrefen.newsum.server.model.datacollections.Articles;
import org.renrefen.newsum.server.model.datacollections.FeedSources;
import org.renrefen.newsum.server.model.structures.Article;
import org.renrefen.newsum.server.model.structures.FeedSource;
import org.renrefen.newsum.server.model.structures.URLImage;
import org.renrefen.newsum.server.store.MongoDBIO;
import org.renrefen.newsum.server.store.mongo.MongoIO;
import org.renrefen.newsum.server.utils.DBConf;

/**
 * Interface to the Mongo database for asset.
 * 
 */
public class InfoAssetMongoDA extends MongoDBIO implements InfoAssetDataStorage {
    
    /**
     * Hands the connection wrapper and language code to the superclass; every method below works
     * through the inherited db handle, and the article methods also use the inherited lang value.
     */
    public InfoAssetMongoDA (MongoIO m, String sLang){
        super(m, sLang);
    }

    /**
     * Finds languages by scanning collection names rather than reading stored data. The pattern
     * needs "InfoAssetTopics", one '_' or '-', then two word characters, and find() accepts a
     * match anywhere, so "InfoAssetTopics_EN" and "InfoAssetTopics-ENG" both yield "EN". The
     * LinkedHashSet keeps the order in which the server lists the collections.
     */
    @Override
    public Collection<IALanguage> loadLanguages() {
        Collection <IALanguage> langs = new LinkedHashSet<IALanguage>();
        Set <String> collections = this.db.getCollectionNames();
        for (String eachCol : collections){
            Matcher m = Pattern.compile("InfoAssetTopics[_-]{1}(\\w{2})").matcher(eachCol);
            if (m.find()){
                langs.add(new IALanguage (m.group(1)));
            }
        }
        return langs;
    }

    /**
     * Reads every stored parameter. unwrapParam returns null for documents whose name is not a
     * Name constant, so those documents are skipped rather than failing the load. The HashSet
     * gives no ordering.
     */
    @Override
    public Collection<IAParameter> loadParameters() {
        Collection<IAParameter> params = new HashSet();
        DBCollection col = this.db.getCollection(IAPARAMETERS);
        DBCursor cursor = col.find();
        while (cursor.hasNext()) {
            DBObject dbo = cursor.next();
            IAParameter tmp = unwrapParam(dbo);
            if (tmp != null){
                params.add(tmp);
            }
        }
        return params;
    }


    /**
     * Loads all parameters and then drops those of other languages. The comparison trims and
     * ignores case, so " en " keeps parameters stored as "EN".
     */
    @Override
    public Collection<IAParameter> loadParametersByLang(String lang) {
        Collection<IAParameter> params = loadParameters();
        Iterator< IAParameter > it = params.iterator();
        while (it.hasNext()){
            IAParameter param = it.next();
            if (!param.getLang().trim().equalsIgnoreCase(lang.trim()))
                it.remove();
        }
        return params;
    }
    
    
        /**
         * Both arguments become case-insensitive regular expressions without anchors. Any stored
         * name or lang that contains the given text matches, and findOne returns the first
         * matching document. Returns null when nothing matches.
         */
        @Override
    public IAParameter loadParameter(Name param_name, String lang) {
        DBCollection col = this.db.getCollection(IAPARAMETERS);
        QueryBuilder query = new QueryBuilder();
        query.put("name").regex(Pattern.compile(param_name.toString(), Pattern.CASE_INSENSITIVE));
        query.put("lang").regex(Pattern.compile(lang, Pattern.CASE_INSENSITIVE));
        
        DBObject dbo = col.findOne(query.get());
        return dbo==null?null:unwrapParam(dbo);
    }


    /**
     * Linear scan over every loadable parameter using IAParameter.equals. Documents that
     * unwrapParam rejects are never compared.
     */
    @Override
    public boolean existsParameter(IAParameter tmp) {
        Collection<IAParameter> params = loadParameters();
        for (IAParameter iAParameter : params) {
            if (iAParameter.equals(tmp))
                return true;
        }
        return false;
    }
    
    
        /**
         * Refuses to insert when an equal parameter is already loadable and returns false.
         * Otherwise the parameter's own JSON becomes the stored document and the method returns
         * true.
         */
        @Override
    public boolean insertParameter(IAParameter param) {
        boolean res = false;
        LOG.log(Level.INFO, "Saving parameter {0} to collection {1}", new Object[]{param.getName(), IAPARAMETERS});
        DBCollection col = this.db.getCollection(IAPARAMETERS);
        Collection<IAParameter> all = loadParameters();
        for (IAParameter parameter : all) {
            if (parameter.equals(param)){
                LOG.log(Level.INFO, "Parameter already exists");
                return res;
            }
        }
        BasicDBObject dbo = (BasicDBObject) JSON.parse(param.toJSON());
        col.insert(dbo);
        res = true;
        LOG.log(Level.INFO, "Saving parameter {0} to collection {1}...Done", new Object[]{param.getName(), IAPARAMETERS});
        return res;
    }
    
        /**
         * Replaces a stored parameter with the new one. It first finds a stored parameter that
         * IAParameter.equals considers equal. It then removes documents matching that stored
         * parameter's JSON field for field, and inserts the new JSON. If no equal parameter
         * exists, nothing is written and the result is false.
         */
        @Override
    public boolean updateParameter(IAParameter param) {
        boolean res = false;
        Collection<IAParameter> all = loadParameters();
        IAParameter existing = null;
        for (IAParameter each : all){
            if (each.equals(param)){
                existing = each;
                break;
            }            
        }
        if (existing == null){
            LOG.info("Nothing to update");
            return res;
        }
        LOG.log(Level.INFO, "Updating parameter {0}", param.getName());
        DBCollection col = this.db.getCollection(IAPARAMETERS);
        BasicDBObject dboex = (BasicDBObject) JSON.parse(existing.toJSON());
        col.remove(dboex);
        BasicDBObject dbo = (BasicDBObject) JSON.parse(param.toJSON());
        col.insert(dbo);
        res = true;
        LOG.log(Level.INFO, "Updating parameter {0}...Done", param.getName());
        return res;
    }
    

    /**
     * Counts how many sources saveSource actually inserted. Each saveSource call reloads all
     * sources, so a link repeated inside `sources` is inserted only once and the later copies are
     * not counted.
     */
    @Override
    public void injectSources(FeedSources sources) {
        LOG.log(Level.INFO, "Injecting {0} FeedSources to collection {1}", new Object[]{sources.size(), SOURCES});
        int inc=0;
        for (FeedSource feedSource : sources){
            inc = saveSource(feedSource)?inc+1:inc;
        }
        LOG.log(Level.INFO, "Injected {0} FeedSources from total {1}... Done", new Object[]{inc, sources.size()});

    }
    
    /**
     * Deduplicates on feed link alone against everything loadSources() returns. Returns true only
     * when a new document was inserted into SOURCES.
     */
    public boolean saveSource(FeedSource source){
        boolean res = false;
        LOG.log(Level.INFO, "Saving FeedSource {0} to collection {1}", new Object[]{source.getFeedLink(), SOURCES});
        DBCollection col = this.db.getCollection(SOURCES);
        FeedSources all = loadSources();
        Set<String> existing_links = all.extractFeedLinks();
        if (existing_links.contains(source.getFeedLink())){
            LOG.log(Level.INFO, "Source already exists");
            return res;
        }
        BasicDBObject dbo = (BasicDBObject) JSON.parse(source.jsonize());
        col.insert(dbo);
        res = true;
        LOG.log(Level.INFO, "Saving FeedSource {0} to collection {1}...Done", new Object[]{source.getFeedLink(), SOURCES});
        return res;
    }
    
        /**
         * With a null lang, builds one entry for each language found by loadLanguages. With a
         * non-null lang, builds one entry for that language only. Each entry is keyed by the
         * upper-cased ISO code and holds the distinct "sFeedCategory" values of the matching
         * "Sources_XX" collection. Example: lang "en" reads "Sources_EN" and stores the result
         * under "EN".
         */
        @Override
    public Map<String, IACategories> loadCategories(String lang){
        Map<String, IACategories> categs = new HashMap();
        if (lang == null){
            Collection<IALanguage> loadLanguages = loadLanguages();
            for (IALanguage loadLanguage : loadLanguages) {
                IACategories cats = new IACategories();
                String uppered = loadLanguage.getIsoCode().toUpperCase();
                DBCollection col = this.db.getCollection("Sources_"+uppered);
                List<String> res = col.distinct("sFeedCategory");
                for (String re : res) {
                    cats.add(new IACategory(re));
                }
                categs.put(uppered, cats);       
            } 
        }
        else{
            IACategories cats = new IACategories();
            DBCollection col = this.db.getCollection("Sources_"+lang.toUpperCase());
            List<String> res = col.distinct("sFeedCategory");
            for (String re : res) {
                cats.add(new IACategory(re));
            }
            categs.put(lang.toUpperCase(), cats);            
        }
        return categs;
    }
    
    
    /**
     * Upper-cases the ISO code so "en" and "EN" address the same topic collection.
     */
    @Override
    public Collection<IATopic> loadIATopics(String iso_code, String category) {
        String col_name = "InfoAssetTopics_"+iso_code.toUpperCase();
        return loadIATopicsFromCollection(category, col_name);
    }

    /**
     * A null category returns every topic in the collection. Otherwise the category is matched as
     * an unanchored, case-insensitive regular expression, so "sport" also matches "Sports". The
     * HashSet does not keep the cursor order.
     */
    @Override
    public Collection<IATopic> loadIATopicsFromCollection(String category, String col_name) {
        Collection<IATopic> topics = new HashSet();
        DBCollection col = this.db.getCollection(col_name);
        DBCursor curs;
        if (category == null){
             curs = col.find();
        }else{
            QueryBuilder query = new QueryBuilder();
            query.put("category").regex(Pattern.compile(category, Pattern.CASE_INSENSITIVE));   
            curs = col.find(query.get());
        }
        while (curs.hasNext()){
            IATopic tmp = unwrapIATopic(curs.next());
            topics.add(tmp);
        }
        return topics;
    }

    /**
     * Restricts the query to topics whose "inc" equals `increment` exactly, optionally also
     * filtered by a category regex as above. The LinkedHashSet keeps the order returned by the
     * cursor.
     */
    @Override
    public Collection<IATopic> loadIATopics(String category, String col_name, int increment) {
        Collection<IATopic> topics = new LinkedHashSet();
        DBCollection col = this.db.getCollection(col_name);
        DBObject query;
        if (category == null){
            query = QueryBuilder.start("inc").is(increment).get();
        } else{
             query = QueryBuilder.start("inc").is(increment).
                and("category").regex(Pattern.compile(category, Pattern.CASE_INSENSITIVE)).get();
        }
        DBCursor curs = col.find(query);
        while (curs.hasNext()){
            IATopic tmp = unwrapIATopic(curs.next());
            topics.add(tmp);
        }
        
        return topics;
    }
    
    /**
     * The increment comes from the schedule with the highest "inc". When no schedule exists yet
     * the increment is 1.
     */
    @Override
    public Collection<IATopic> loadLatestIATopics(String iso_code, String category) {
        int increment = findLatestIATopicsIncrement(iso_code);
        return loadIATopics(increment, iso_code, category);
    }

    @Override
    public Collection<IATopic> loadIATopics(int increment, String iso_code, String category) {
        String col_name = "InfoAssetTopics_"+iso_code.toUpperCase();
        return loadIATopics(category, col_name, increment);
    }
    
    /**
     * Deletes every document in the collection before inserting, because an empty query matches
     * everything. Readers can see an empty or partly filled collection while the inserts run.
     */
    @Override
    public void replaceIATopics(Collection<IATopic> topics, String col_name) {
        LOG.log(Level.INFO, "Saving up to {0} Topics to collection {1}", new Object[]{topics.size(), col_name});
        
        DBCollection col = this.db.getCollection(col_name);
        col.remove(new BasicDBObject());
        for (IATopic topic : topics) {
            DBObject tmp = (DBObject) JSON.parse(topic.toJSON());
            col.insert(tmp);
        }
        LOG.log(Level.INFO, "Saving up to {0} Topics to collection {1}... Done", new Object[]{topics.size(), col_name});
    }
    
    
    /**
     * Topics are identified by "summary_id" only. The other fields play no part in whether a topic
     * counts as existing.
     */
    @Override
    public boolean existsIATopic(IATopic topic, String col_name) {
        DBCollection collection = this.db.getCollection(col_name);
        BasicDBObject searchQuery = new BasicDBObject()
                            .append("summary_id", topic.getSummaryID());
        return (collection.findOne(searchQuery) != null);
    }

    /**
     * Inserts without a duplicate check. Callers that may repeat a topic go through saveIATopic
     * instead.
     */
    @Override
    public void insertIATopic(IATopic topic, String col_name) {
        DBCollection collection = this.db.getCollection(col_name);
        collection.insert((DBObject) JSON.parse(topic.toJSON()));
    }
    
    /**
     * Because the update document has no $ operators, findAndModify replaces the whole matched
     * document with the topic's JSON. With the driver's defaults it returns the document as it was
     * before the change, or null when no "summary_id" matched. In the null case nothing is
     * inserted.
     */
    @Override
    public DBObject updateIATopic(IATopic topic, String col_name){
        DBCollection collection = this.db.getCollection(col_name);
        BasicDBObject searchQuery = new BasicDBObject()
                            .append("summary_id", topic.getSummaryID());
        DBObject removed = collection.findAndModify(searchQuery, (DBObject) JSON.parse(topic.toJSON()));
        return removed;
    }
    
    
    /**
     * Upserts each topic. Every topic costs an existence query followed by either an insert or a
     * findAndModify.
     */
    @Override
    public void saveIATopics(String iso_code, Collection<IATopic> topics) {
        iso_code = iso_code.toUpperCase();
        for (IATopic topic : topics) {          
            if (!existsIATopic(iso_code, topic)) {                
                insertIATopic(iso_code, topic);
            } else {                
                updateIATopic(iso_code, topic);
            }
        }
    }
    
    @Override
    public void saveIATopics(Collection<IATopic> topics, String col_name) {
        for (IATopic topic : topics) {          
            saveIATopic(topic, col_name);
        }
    }
    
    /**
     * Unlike saveIATopics, this wipes the language's topic collection first. Any stored topic that
     * is not in `topics` is lost.
     */
    @Override
    public void replaceIATopics(String iso_code, Collection<IATopic> topics) {
        String col_name = "InfoAssetTopics_"+iso_code.toUpperCase();
        replaceIATopics(topics, col_name);
    }

    @Override
    public boolean existsIATopic(String iso_code, IATopic topic) {
        String col_name = "InfoAssetTopics_"+iso_code.toUpperCase();
        return existsIATopic(topic, col_name);
    }
    
    @Override
    public void insertIATopic(String iso_code, IATopic topic) {
        String col_name = "InfoAssetTopics_"+iso_code.toUpperCase();
        insertIATopic(topic, col_name);
    }
    
    @Override
    public DBObject updateIATopic(String iso_code, IATopic topic){
        String col_name = "InfoAssetTopics_"+iso_code.toUpperCase();
        return updateIATopic(topic, col_name);
    }
    
    @Override
    public IATopic loadIATopic(String iso_code, String summary_id) {
        String col_name = "InfoAssetTopics_"+iso_code.toUpperCase();
        return loadIATopicFromCollection(summary_id, col_name);
    }

    /**
     * Returns null when no document has the given "summary_id".
     */
    @Override
    public IATopic loadIATopicFromCollection(String summary_id, String collection_name) {
        DBCollection collection = this.db.getCollection(collection_name);

        BasicDBObject searchQuery = new BasicDBObject()
                .append("summary_id", summary_id);
        DBObject dbo = collection.findOne(searchQuery);
        if (dbo != null){            
            return unwrapIATopic(dbo);
        }                
        return null;
    }

    @Override
    public void saveIATopic(String iso_code, IATopic topic) {
        String col_name = "InfoAssetTopics_"+iso_code.toUpperCase();
        saveIATopic(topic, col_name);
    }
    
    /**
     * Upsert on "summary_id": inserts the topic when it is absent and replaces the stored document
     * otherwise.
     */
    @Override
    public void saveIATopic(IATopic topic, String col_name) {
        if  (!existsIATopic(topic, col_name)) {
            insertIATopic(topic, col_name);
        } else {
            updateIATopic(topic, col_name);
        }
    }
       
    
    /**
     * Writes into the default IASUMMARIES collection, using the same upsert rule as saveIASummary.
     */
    @Override
    public void saveIASummaries(Collection<IASummary> summaries) {
    	for (IASummary sum : summaries){
    		saveIASummary(sum);
    	}
    }

    @Override
    public void saveIASummary(IASummary sum) {
        if (!existsIASummary(sum)){
            insertIASummary(sum);
        }
        else{
            updateIASummary(sum);
        }
    }

    @Override
    public boolean existsIASummary(IASummary sum) {
        return existsIASummary(sum, IASUMMARIES);
    }

    @Override
    public void insertIASummary(IASummary sum) {
        insertIASummary(sum, IASUMMARIES);
    }

    @Override
    public DBObject updateIASummary(IASummary sum) {
        return updateIASummary(sum, IASUMMARIES);
    }
    

    
    @Override
    public void saveIASummaries(Collection<IASummary> summaries, String col_name) {
    	for (IASummary sum : summaries){
            if (!existsIASummary(sum, col_name)){
                insertIASummary(sum, col_name);
            }
            else{
                updateIASummary(sum, col_name);
            }
    	}
    }

    /**
     * A summary's stored "summary_id" is compared with the summary's getTopicID() value.
     * updateIASummary uses the same pairing, so existence and replacement agree on which document
     * is meant.
     */
    @Override
    public boolean existsIASummary(IASummary sum, String col_name) {        
        DBCollection collection  = this.db.getCollection(col_name);
        BasicDBObject searchQuery = new BasicDBObject()
                          .append("summary_id", sum.getTopicID());
        return (collection.findOne(searchQuery) != null);        
    }

    @Override
    public void insertIASummary(IASummary sum, String col_name) {
        DBCollection collection = this.db.getCollection(col_name);
        collection.insert((DBObject) JSON.parse(sum.toJSON()));
    }

    /**
     * Replaces the whole matched summary document and returns its previous content, or null if
     * there was no match. As with topics, no insert happens on a miss.
     */
    @Override
    public DBObject updateIASummary(IASummary sum, String col_name) {
        DBCollection collection = this.db.getCollection(col_name);
        BasicDBObject searchQuery = new BasicDBObject()
                            .append("summary_id", sum.getTopicID());
        DBObject removed = collection.findAndModify(searchQuery, (DBObject) JSON.parse(sum.toJSON()));
        return removed;
    }
    
    @Override
    public IASummary loadIASummary(String summary_id) {
        String collection_name = IASUMMARIES;
        return loadIASummary(summary_id, collection_name);
    }
    
    /**
     * Returns null when no document matches, because unwrapIASummary passes a null document
     * through as null.
     */
    @Override
    public IASummary loadIASummary(String summary_id, String collection_name) {
        DBCollection collection = this.db.getCollection(collection_name);
        BasicDBObject searchQuery = new BasicDBObject()
                .append("summary_id", summary_id);        
        return unwrapIASummary(collection.findOne(searchQuery));
    }
    
    

    /**
     * "value" may be stored as a Double or an Integer. The ClassCastException branch converts an
     * Integer, for example 5 becomes 5.0; any other numeric type fails again in the fallback cast.
     * A name that is not a Name constant makes valueOf throw IllegalArgumentException, which is
     * logged, and null is returned so callers can skip the document.
     */
    private IAParameter unwrapParam(DBObject dbo) {
        IAParameter tmp = null;
        String name = (String) dbo.get("name");
        Double val;
        try {
            val = (Double) dbo.get("value");
        }catch (ClassCastException ex){
            Integer iVal = (Integer) dbo.get("value");
            val = iVal.doubleValue();
        }
        String sLang = (String) dbo.get("lang");
        String source_type = (String) dbo.get("source_type");
        String source_category = (String) dbo.get("source_category");
        try{
            Name n = Name.valueOf(name);
            tmp = new IAParameter(n, val, sLang, source_type, source_category);
        } catch (IllegalArgumentException ex){            
            LOG.warning(ex.getLocalizedMessage());
        }       
        return tmp;
    }
    
    
    /**
     * "last_updated" is accepted as a Long or an Integer. A missing value unboxes null and throws
     * NullPointerException instead of reaching the fallback branch.
     */
    private IASource unwrapIASource(DBObject dbo) {
        String source_type = (String) dbo.get("source_type");
        String source_url = (String) dbo.get("source_url");
        String source_label = (String) dbo.get("source_label");
        String source_category = (String) dbo.get("source_category");
        Integer refresh_time = (Integer) dbo.get("refresh_time");
        String source_lang = (String) dbo.get("source_lang");
        long lu;
        try {    
            lu = (Long) dbo.get("last_updated");
        }catch (ClassCastException ex){
            Integer iu = (Integer) dbo.get("last_updated");
            lu = iu.longValue();
        }
        IASource tmp = new IASource(source_type, source_url, source_label,
                source_category, refresh_time, source_lang, lu);
        return tmp;
    }

    /**
     * All fields except "hashtags" go straight to the constructor and may be null. Hashtags are
     * set only when the list is present.
     */
    private IATweet unwrapIATweet(DBObject next) {
        String permalink = (String) next.get("permalink");
        String id = (String) next.get("id");
        String clean_text = (String) next.get("clean_text");
        Long date = (Long) next.get("date");
        String language = (String) next.get("lang");
        List<String> links = (List<String>) next.get("links");
        String user_name= (String) next.get("user_name");
        String user_screen_name = (String) next.get("user_screen_name");
        List<String> hashtags = (List<String>) next.get("hashtags");
        IATweet tmp = new IATweet(permalink, id, clean_text, date, language, links,
                user_name, user_screen_name);
        if (hashtags != null){
            tmp.setHashtags(hashtags);
        }
        return tmp;
    }

    /**
     * "id" and "likes" may each be stored as an Integer or a Long. Each try block records
     * whichever cast succeeded. "created" and "updated" must be present Longs, otherwise unboxing
     * throws.
     */
    private FBPost unwrapFBPost(DBObject next) {
        Integer iid = null;
        Long lid = null;
        try {    
            iid = (Integer) next.get("id");
        }catch (ClassCastException ex){
            lid = (Long) next.get("id");
        }
        String fb_id = (String) next.get("fb_id");
        String message = (String) next.get("message");
        Integer iLikes=null;
        Long lLikes = null;
        try {    
            iLikes = (Integer) next.get("likes");
        }catch (ClassCastException ex){
            lLikes = (Long) next.get("likes");
        }
        long created = (Long) next.get("created");
        String language = (String) next.get("language");
        String url = (String) next.get("url");
        long updated = (Long) next.get("updated");
        String place= (String) next.get("place");
        String user_name = (String) next.get("source_name");
        // Picks whichever cast succeeded. Example: an id stored as the Long 123 makes the Integer
        // cast throw, so lid is 123 and id becomes 123. If the field is missing, both are null and
        // unboxing throws.
        long id = iid==null?lid:iid;
        long likes = iLikes==null?lLikes:iLikes;
        FBPost tmp = new FBPost(id, fb_id, message, likes, created,
                language,url, updated, place, user_name);
        return tmp;
    }
    
    
    
    
    
    /**
     * Rebuilds a topic from its stored document. The "sources" list must be present, because
     * unwrapIAEmbeddedSources iterates it. A missing "hashtags" or "named_entities" is replaced by
     * an empty collection, so the returned topic never holds null for either.
     */
    private IATopic unwrapIATopic(DBObject next) {
        
        String id = (String) next.get("summary_id");
        String title = (String) next.get("title");                                
        Long date = (Long) next.get("date");        
        String category = (String) next.get("category");
        Integer num_articles= (Integer) next.get("num_articles");
        Integer num_tweets = (Integer) next.get("num_tweets");
        Integer num_fb_posts= (Integer) next.get("num_fb_posts");
        List<IAEmbeddedSource> sources = unwrapIAEmbeddedSources(
                (List<DBObject>) next.get("sources"));
        // Reading through Number accepts both Integer and Long storage. A missing value throws
        // NullPointerException.
        Long last_updated = ((Number) next.get("last_updated")).longValue();
        List<String> hashtags= (List<String>) next.get("hashtags"); 
        Map<String, List<String>> named_entities;
        try {    
             // The legacy driver decodes an embedded document into a LinkedHashMap subclass, but a
             // stored array is not a map. In that case the cast fails and the list is kept under
             // the single key "unordered".
             named_entities= (LinkedHashMap<String, List<String>>) next.get("named_entities"); 
        }catch (ClassCastException ex){
            List<String> nes= (List<String>) next.get("named_entities"); 
            named_entities = new HashMap();
            named_entities.put("unordered", nes);
        }
        Integer inc = (Integer) next.get("inc"); 
        IATopic tmp = new IATopic(id, title, date, category,
                num_articles, num_tweets, num_fb_posts, sources, last_updated, inc);
        if (hashtags == null){
            tmp.setHashtags(new LinkedHashSet<>());
        }else{
            tmp.setHashtags(new LinkedHashSet<>(hashtags));
        }
        if (named_entities == null){
            tmp.setNamedEntities(new LinkedHashMap<String, List<String>>());
        }else{
            tmp.setNamedEntities(named_entities);
        }
        return tmp;
    }
    
        
    /**
     * Converts the stored document to JSON text and lets IASummary parse it, so the field mapping
     * lives in IASummary.fromJSON. A null document gives null.
     */
    private IASummary unwrapIASummary(DBObject next) {
        if (next == null){
            return null;
        }
        String serialized = JSON.serialize(next);
        return new IASummary().fromJSON(serialized);        
    }

    
    /**
     * Converts each stored tweet. Tweets the HashSet sees as equal collapse into one.
     */
    private Set<IATweet> unwrapIATweets(List<DBObject> list) {
        Set <IATweet> tweets = new HashSet();
        for (DBObject dBObject : list) {
            tweets.add(unwrapIATweet(dBObject));
        }
        return tweets;
    }
    
    /**
     * Same conversion for Facebook posts. Duplicates collapse according to FBPost equality.
     */
    private Set<FBPost> unwrapFBPosts(List<DBObject> list) {
        Set <FBPost> posts = new HashSet();
        for (DBObject dBObject : list) {
            posts.add(unwrapFBPost(dBObject));
        }
        return posts;
    }

    /**
     * Keeps the list order and any duplicates of the stored sources.
     */
    private List<IASource> unwrapIASources(List<DBObject> list) {
        List <IASource> sources = new ArrayList();
        for (DBObject dBObject : list) {
            sources.add(unwrapIASource(dBObject));
        }
        return sources;
    }

    
    private Set<Extractor.Entity> unwrapHashtagEntities(List<DBObject> list) {
        Set<Extractor.Entity> res = new HashSet();
        for (DBObject dBObject : list) {
            res.add(unwrapHashtagEntity(dBObject));
        }
        return res;
    }

    /**
     * Builds a Twitter-text hashtag entity from the stored start and end offsets and tag text.
     * Both offsets must be present Integers, otherwise unboxing throws.
     */
    private Extractor.Entity unwrapHashtagEntity(DBObject next) {
        int start = (Integer) next.get("start");
        int end = (Integer) next.get("end");
        String tag = (String) next.get("value");
        return new Extractor.Entity(start, end, tag, Extractor.Entity.Type.HASHTAG);
    }
    
    /**
     * Replaces the collection's entire content. Each element's toString() must produce a JSON
     * document, because it is parsed and cast to DBObject before being inserted.
     */
    @Override
    public void saveCollection(Collection<? extends Object> stats_to_store, String collection_name) {
        
        LOG.log(Level.INFO, "Saving custom collection...");
        DBCollection col  = this.db.getCollection(collection_name);
        col.remove(new BasicDBObject());
        for (Object object : stats_to_store) {
            DBObject dbo = (DBObject) JSON.parse(object.toString());
            col.insert(dbo);
        }
        LOG.log(Level.INFO, "Saving custom collection...Done");
    }
    
    /**
     * Removes links that already exist for this social media type from the caller's collection, so
     * `sqlsources` is changed in place and must support iterator removal. Each remaining link
     * becomes a FeedSource with empty title and description. saveSource then checks it again
     * against all stored sources.
     */
    @Override
    public void saveSocialMediaSources(Collection<String> sqlsources, String category, FeedSource.Type social_media_type) {        
        Set<String> existing_links = loadSources(social_media_type).extractFeedLinks();
        for (Iterator<String> it = sqlsources.iterator(); it.hasNext();) {
            String new_source = it.next();
            if (existing_links.contains(new_source))
                it.remove();
        }
        for (String new_source : sqlsources) {
            FeedSource new_feed_source = new FeedSource(new_source, "", "", social_media_type, category);
            this.saveSource(new_feed_source);
        }
    }

    /**
     * Stored under the "index_path" key of the language's single configuration document.
     */
    @Override
    public void saveIndexPath(String iso_code, String index_path) {
        iso_code = iso_code.toUpperCase();
        String path_decl= "index_path";
        saveConfigurationSetting(iso_code, path_decl, index_path);
    }
    
    /**
     * Makes sure the path ends with the separator, for example "/data/idx" becomes "/data/idx/"
     * when the separator is "/". A missing setting comes back as null and endsWith then throws.
     */
    @Override
    public String loadIndexPath(String iso_code) {
        iso_code = iso_code.toUpperCase();
        String index_path = (String) getConfigurationSetting(iso_code, "index_path");
        index_path = index_path.endsWith(DBConf.FILE_SEPARATOR)?index_path:index_path.concat(DBConf.FILE_SEPARATOR);
        return index_path;
    }

    /**
     * Considers only schedules that have an "inc" field, sorts them by "inc" descending and takes
     * the first. Example: schedules with inc 3, 7 and 5 give the one with 7. Returns null when
     * none exist.
     */
    @Override
    public IASchedule loadLatestIASchedule(String iso_code) {
        DBCollection col  = this.db.getCollection("schedules_" + iso_code.toUpperCase());
        BasicDBObject query = new BasicDBObject();
        query.put("inc", new BasicDBObject("$exists", true));
        DBCursor cursor = col.find(query).sort(new BasicDBObject("inc", -1) ).limit(1);
        if (cursor.hasNext()){
            DBObject dbo = cursor.next();
            return unwrapIASchedule(dbo);
        }
        return null;
    }

    /**
     * Appends a new schedule document without checking for duplicates. loadLatestIASchedule still
     * returns one with the highest "inc".
     */
    @Override
    public void saveIASchedule(String iso_code, IASchedule current_schedule) {
        DBCollection collection  = this.db.getCollection("schedules_" + iso_code.toUpperCase());
        collection.insert((DBObject) JSON.parse(current_schedule.toJSON()));
    }
    
    /**
     * "end" is read through Number and accepts any integral storage. "start" must be a Long and
     * "inc" an Integer, or the casts throw.
     */
    private IASchedule unwrapIASchedule(DBObject dbo) {
        Integer inc = (Integer) dbo.get("inc");
        Long start= (Long) dbo.get("start");                                
        Long end = ((Number) dbo.get("end")).longValue();
        List<String> sources_parsed= (List<String>) dbo.get("sources_parsed");        
        IASchedule tmp = new IASchedule(inc, start, end);
        tmp.setSourcesParsed(sources_parsed);
        return tmp;
    }
    
    private int findLatestIATopicsIncrement(String iso_code) {
        IASchedule schedule = loadLatestIASchedule(iso_code);
        if (schedule != null)
            return schedule.getInc();        
        return 1;
    }
    
    /**
     * Finds the stored article by its source permalink. When it exists, only its schedule IDs and
     * crawl date change: the new latest schedule ID is appended if absent, for example [3,4] plus
     * 5 gives [3,4,5], and the crawl date is taken from the new article. Title, text and other new
     * fields are not written. Articles that are not found are inserted as given.
     */
    @Override
    public void updateIAArticles(Collection<IAArticle> articles) {
        String col_name =  "Articles_"+lang;
        DBCollection col = this.db.getCollection(col_name);
        
        for (IAArticle iAArticle : articles) {
            DBObject newArt = (DBObject) JSON.parse(iAArticle.toJSON());
            DBObject existing_query = new BasicDBObject();
            existing_query.put(IAArticle.FIELD.SOURCE_PERMALINK.getField(), new BasicDBObject("$eq", iAArticle.getSource()));
            DBObject res = col.findOne(existing_query);
            if (res != null){
                IAArticle old = unwrapIAArticle(res);
                List<Integer> ex_sc = old.getScheduleIDList();
                if (!ex_sc.contains(iAArticle.getLatestScheduleID())){
                    old.appendScheduleID(iAArticle.getLatestScheduleID());
                }
                old.setCrawlDate(iAArticle.getCrawlDate());
                DBObject update = (DBObject) JSON.parse(old.jsonize());
                col.update(existing_query, update);
            }
            else{
                col.insert(newArt);
            }            
        }        
    }
    
    
    /**
     * Keeps articles crawled within the last n days, where n falls back to 3 when days_threshold
     * is null or below 1. Crawl dates are compared as epoch milliseconds. Example: n=2 sets the
     * cutoff at now minus 172,800,000 ms. The whole collection is read and filtered in memory.
     */
    @Override
    public Collection<IAArticle> loadScheduleIAArticles(Integer days_threshold, int max_cutoff) {
        List<IAArticle> arts = new ArrayList();
        String col_name =  "Articles_"+lang;
        DBCollection col = this.db.getCollection(col_name);
        DBCursor curs = col.find();
        int n = (days_threshold!=null && days_threshold>=1)?days_threshold:3;
        // new Date(x).getTime() is just x, so this is now minus n times 86,400,000 ms.
        long n_days_before_now = new Date().getTime() - new Date(86400000L*n).getTime();
        while (curs.hasNext()){
            DBObject dbo = curs.next();
            IAArticle tmp = unwrapIAArticle(dbo);
            if (tmp.getCrawlDate() > n_days_before_now)
                arts.add(tmp);
        }
        // newest crawl date first
        Collections.sort(arts, new Comparator<IAArticle>() {
            @Override
            public int compare(IAArticle first, IAArticle second) {
                return Long.compare(second.getCrawlDate(), first.getCrawlDate());
            }

        });
        
        // Returns at most max_cutoff of the newest articles. subList is a view of `arts`. A
        // negative max_cutoff makes subList throw, even when the list is empty.
        return (arts.size()>max_cutoff)?arts.subList(0, max_cutoff):arts;
    }
    

    /**
     * Scans every article and keeps those whose schedule ID list contains schedule_id.
     */
    @Override
    public Collection<IAArticle> loadIAArticles(int schedule_id) {
        Collection<IAArticle> arts = new ArrayList();
        String col_name =  "Articles_"+lang;
        DBCollection col = this.db.getCollection(col_name);
        DBCursor cursor = col.find();
        while (cursor.hasNext()){
            DBObject dbo = cursor.next();
            IAArticle tmp = unwrapIAArticle(dbo);
            if (tmp.containsScheduleID(schedule_id))
                arts.add(tmp);            
        }
        return arts;
    }
    
    /**
     * Takes a Mongo database object (DBObject) and builds an Article instance
     * from it.
     * 
     * @param dbo
     *            A DBObject instance.
     * @return An Article instance.
     */
    protected IAArticle unwrapIAArticle(DBObject dbo) {
        // Extract data fields from dbo
        String Feed = (String) dbo.get(IAArticle.FIELD.FEED.getField());
        // Field names come from IAArticle.FIELD, so this reader and IAArticle's JSON writers use
        // the same keys.
        String sSourceLink = (String) dbo.get(IAArticle.FIELD.SOURCE_PERMALINK.getField());
        String sSourceLabel = (String) dbo.get(IAArticle.FIELD.SOURCE_LABEL.getField());
        String Text = (String) dbo.get(IAArticle.FIELD.TEXT.getField());
        String Title = (String) dbo.get(IAArticle.FIELD.TITLE.getField());
        String Category = (String) dbo.get(IAArticle.FIELD.CATEGORY.getField());
        // The date is stored as an embedded document of Integer parts that go straight into
        // Calendar.set, so the month keeps Calendar's zero-based numbering. MILLISECOND is not set
        // here and keeps its value from getInstance(). Any missing part throws when it is unboxed.
        DBObject date = (DBObject) dbo.get(IAArticle.FIELD.DATE.getField());
        Calendar cDate = null;
        if (date != null) {
            cDate = Calendar.getInstance();
            cDate.set((Integer) date.get(IAArticle.FIELD.DATE_YEAR.getField()),
                    (Integer) date.get(IAArticle.FIELD.DATE_MONTH.getField()),
                    (Integer) date.get(IAArticle.FIELD.DATE_DAY_OF_MONTH.getField()),
                    (Integer) date.get(IAArticle.FIELD.DATE_HOUR_OF_DAY.getField()),
                    (Integer) date.get(IAArticle.FIELD.DATE_MINUTE.getField()),
                    (Integer) date.get(IAArticle.FIELD.DATE_SECOND.getField()));
        }
        // An absent image, or one with a blank URL, leaves the default URLImage. Width and height
        // must be stored as Doubles.
        DBObject image = (DBObject) dbo.get(IAArticle.FIELD.IMAGE.getField());
        URLImage urlImage = new URLImage();
        if (image != null) {
            String imageSourceURL = (String) image.get(IAArticle.FIELD.IMAGE_URL.getField());
            Double diWidth = (Double) image.get(IAArticle.FIELD.IMAGE_WIDTH.getField());
            Double diHeight = (Double) image.get(IAArticle.FIELD.IMAGE_HEIGHT.getField());
            if (imageSourceURL != null && !imageSourceURL.trim().isEmpty()) {
                urlImage = new URLImage(imageSourceURL, diWidth, diHeight);
            }
        }
        String sourceType = (String) dbo.get(IAArticle.FIELD.SOURCE_TYPE.getField());        
 
        IAArticle tmp = new IAArticle(sSourceLink, Title, Text, Category, Feed, urlImage, cDate);
        
        if (sSourceLabel != null){
            tmp.setSourceLabel(sSourceLabel);
        }
        if (sourceType != null){
            tmp.setSourceType(sourceType);
        }
        
        // Schedule IDs are optional. When they are absent, the article keeps whatever list its
        // constructor created.
        List<Integer> schedule_ids = (List<Integer>) dbo.get(IAArticle.FIELD.SCHEDULE_IDS.getField());
        if (schedule_ids != null){
            tmp.setScheduleIDList(schedule_ids);
        }
        
        // The crawl date is required and must be stored as a Long, otherwise the cast or the
        // unboxing throws.
        long crawl_date = (Long) dbo.get(IAArticle.FIELD.CRAWL_DATE.getField());
        tmp.setCrawlDate(crawl_date);
        
        return tmp;
    }

    /**
     * Returned as stored, with no trailing separator added. Null when the setting is missing.
     */
    @Override
    public String getLRCoderPath(String iso_code) {
        iso_code = iso_code.toUpperCase();
        return (String) getConfigurationSetting(iso_code, "lr_coder_path");
    }

    @Override
    public void saveLRCoderPath(String iso_code, String path) {
        iso_code = iso_code.toUpperCase();
        String path_decl= "lr_coder_path";
        saveConfigurationSetting(iso_code, path_decl, path);
    }

    /**
     * Appends the separator when it is missing. A missing setting throws on endsWith.
     */
    @Override
    public String getLRModelsPath(String iso_code) {
        iso_code = iso_code.toUpperCase();
        String classification_models_path = (String) getConfigurationSetting(iso_code, "lr_models_path");
        classification_models_path = classification_models_path.endsWith(DBConf.FILE_SEPARATOR)?classification_models_path:classification_models_path.concat(DBConf.FILE_SEPARATOR);
        return classification_models_path;
    }

    @Override
    public void saveLRModelsPath(String iso_code, String path) {
        iso_code = iso_code.toUpperCase();
        String path_decl= "lr_models_path";
        saveConfigurationSetting(iso_code, path_decl, path);
    }
  
    @Override
    public void saveLRTrainSetPath(String iso_code, String path) {
        iso_code = iso_code.toUpperCase();
        String path_decl= "lr_files_path";
        saveConfigurationSetting(iso_code, path_decl, path);
    }

    /**
     * Same trailing-separator rule as getLRModelsPath.
     */
    @Override
    public String getLRTrainSetPath(String iso_code) {
        iso_code = iso_code.toUpperCase();
        String lr_files_path = (String) getConfigurationSetting(iso_code, "lr_files_path");
        lr_files_path = lr_files_path.endsWith(DBConf.FILE_SEPARATOR)?lr_files_path:lr_files_path.concat(DBConf.FILE_SEPARATOR);
        return lr_files_path;
    }
    
    @Override
    public void saveLRStemmedFilesPath(String iso_code, String path) {
        iso_code = iso_code.toUpperCase();
        String path_decl = "lr_stemmed_path";
        saveConfigurationSetting(iso_code, path_decl, path);
    }

    /**
     * Same trailing-separator rule, applied to the "lr_stemmed_path" key.
     */
    @Override
    public String getLRStemmedFilesPath(String iso_code) {
        iso_code = iso_code.toUpperCase();
        String stemmed = (String) getConfigurationSetting(iso_code, "lr_stemmed_path");
        stemmed = stemmed.endsWith(DBConf.FILE_SEPARATOR)?stemmed:stemmed.concat(DBConf.FILE_SEPARATOR);
        return stemmed;
    }

    @Override
    public void saveLRSparseVectorFilePath(String iso_code, String path) {
        iso_code = iso_code.toUpperCase();
        String path_decl= "lr_sparse_vector_file_path";
        saveConfigurationSetting(iso_code, path_decl, path);
    }

    /**
     * Returned exactly as stored, unlike most path getters here.
     */
    @Override
    public String getLRSparseVectorFilePath(String iso_code) {
        iso_code = iso_code.toUpperCase();
        return (String) getConfigurationSetting(iso_code, "lr_sparse_vector_file_path");
    }

    /**
     * Reads the "lr_model_is_loaded" key that setLRModelStatus writes. A missing key reads as
     * false.
     */
    @Override
    public boolean isLRModelRetrained(String iso_code) {
        iso_code = iso_code.toUpperCase();
        Object retrained = getConfigurationSetting(iso_code, "lr_model_is_loaded");
        return (retrained==null)?false:(Boolean)retrained;
    }

    @Override
    public void setLRModelStatus(String iso_code, boolean trained) {
        iso_code = iso_code.toUpperCase();
        String decl= "lr_model_is_loaded";
        saveConfigurationSetting(iso_code, decl, trained);    }
    
    @Override
    public String getNERModelsPath(String iso_code) {
        iso_code = iso_code.toUpperCase();
        String path_decl = "ner_models_path";
        String ner_models_path = (String) getConfigurationSetting(iso_code, path_decl);
        ner_models_path = ner_models_path.endsWith(DBConf.FILE_SEPARATOR)?ner_models_path:ner_models_path.concat(DBConf.FILE_SEPARATOR);
        return ner_models_path;
    }

    @Override
    public void saveNERModelsPath(String iso_code, String path) {
        iso_code = iso_code.toUpperCase();
        String path_decl = "ner_models_path";
        saveConfigurationSetting(iso_code, path_decl, path);
    }

    
    /**
     * Each language keeps one configuration document, and the first document findOne returns is
     * the one that gets changed. With no document, a new one holding just this key is inserted.
     * Otherwise that whole document is used as the match for a $set of the key. When the update
     * reports zero documents affected, the code falls back to an insert.
     */
    @Override
    public void saveConfigurationSetting(String iso_code, String key, Object value) {
        iso_code = iso_code.toUpperCase();
        DBCollection col = this.db.getCollection("configuration_"+iso_code);
        DBObject searchQuery = col.findOne();
        DBObject dbo;
        if (searchQuery == null){
            dbo = new BasicDBObject(key, value);
            col.insert(dbo);
        }else{
            dbo = new BasicDBObject().append("$set", new BasicDBObject(key, value));
            WriteResult wr = col.update(searchQuery, dbo, false,false);
            if (wr.getN()==0)
                col.insert(dbo);
        }        
    }    
    
    /**
     * Uses the inherited language rather than a parameter. Returns the configuration document as a
     * map, including its "_id", or null when the language has none.
     */
    public Map<String, Object> loadConfigurationParameters() {
        DBCollection col = this.db.getCollection("configuration_"+getLang().toUpperCase());
        DBObject settings = col.findOne();
        if (settings == null)
            return null;
        return settings.toMap();        
    }
         
    
    /**
     * Sets lastParsed on each passed source object, so the caller's objects change too. The stored
     * document with the same "sFeedLink" is then replaced by the source's JSON. Sources with no
     * stored match are not inserted.
     */
    public void updateSourcesLastUpdated(FeedSources sources, long timestamp){
        DBCollection col = this.db.getCollection(SOURCES);
        for (FeedSource feedSource : sources){
            DBObject query = QueryBuilder.start("sFeedLink").is(feedSource.getFeedLink()).get();
            feedSource.setLastParsed(timestamp);
            BasicDBObject newobj = (BasicDBObject) JSON.parse(feedSource.jsonize());
            col.findAndModify(query, newobj);
        }
    }
    
        
    /**
     * Loads the Articles that are currently stored in the database 
     * (i.e., articles that have been collected during the latest crawl).
     * 
     * @return  A collection of Articles.
     */        
    public Articles loadCurrentArticles(){
        // Reads the ARTICLES collection in full with no filter. The inherited unwrapArticle does
        // the conversion.
        Articles articles = new Articles();        
        DBCollection col = this.db.getCollection(ARTICLES);
        DBCursor cursor = col.find();
        while (cursor.hasNext()) {
            DBObject dbo = cursor.next();
            Article tmp = unwrapArticle(dbo);
            articles.add(tmp);
        }        
        return articles;
    }


    /**
     * Upper-cases the ISO code so settings saved under "en" and "EN" are the same. Only the first
     * configuration document is consulted.
     */
    @Override
    public Object getConfigurationSetting(String iso_code, String key) {
        iso_code = iso_code.toUpperCase();
        DBCollection col = this.db.getCollection("configuration_"+iso_code);
        DBObject dbo = col.findOne();
        
        // An absent key, or a language with no configuration document yet, returns null.
        Object key_setting = dbo == null ? null : dbo.get(key);
        return key_setting;
    }

    /**
     * Empties every collection in the database but keeps the collections themselves, because it
     * removes documents instead of dropping.
     */
    @Override
    public void clear() {
        Set<String> collections = this.db.getCollectionNames();
        LOGGER.info(String.format("clearing %d collections...", collections.size()));
        for (String collection : collections) {
            DBCollection col = this.db.getCollection(collection);
            col.remove(new BasicDBObject());            
        }
        LOGGER.info(String.format("clearing %d collections... Done", collections.size()));
    }

    /**
     * Drops the named collections entirely, unlike clear(), which only removes their documents.
     */
    @Override
    public void clear(String ... collection_names) {
        LOGGER.info(String.format("clearing %d collections...", collection_names.length));
        for (String collection_name : collection_names) {
            DBCollection col = this.db.getCollection(collection_name);
            col.drop();
        }
        LOGGER.info(String.format("clearing %d collections... Done", collection_names.length));
    }

    
    
    @Override
    public Set<String> getCollectionNames() {
        return this.db.getCollectionNames();
    }

    
    /**
     * Deletes topics and summaries older than the timestamp. Example: 4 topics and 6 summaries
     * removed give a result of 6, because the method returns the larger of the two counts and not
     * their sum.
     */
    @Override
    public int purge(String iso_code, long timestamp) {
        //first purge the topics        
        DBCollection col = this.db.getCollection("InfoAssetTopics_"+iso_code.toUpperCase());
        DBObject q = QueryBuilder.start("date").lessThan(timestamp).get();
        WriteResult wr1 = col.remove(q);
        LOGGER.info(wr1.toString());
        int removed_topics = wr1.getN();
        
        DBCollection scol = this.db.getCollection(IASUMMARIES);
        // Summaries are filtered by iso_code, in any case, as the topics are. Topics and
        // summaries are both removed when their date is strictly before timestamp.
        DBObject sq = QueryBuilder.start("lang").regex(Pattern.compile("^" + Pattern.quote(iso_code) + "$", Pattern.CASE_INSENSITIVE)).and("date").lessThan(timestamp).get();
        WriteResult wr2 = scol.remove(sq);
        LOGGER.info(wr2.toString());
        int removed_summaries = wr2.getN();
        return Math.max(removed_topics, removed_summaries);
    }

    /**
     * Keeps the stored order. A null list, such as a topic with no "sources" field, throws in the
     * for-each.
     */
    protected List<IAEmbeddedSource> unwrapIAEmbeddedSources(List<DBObject> list) {
        List<IAEmbeddedSource> sources = new ArrayList();
        for (DBObject dBObject : list) {
            sources.add(unwrapIAEmbeddedSource(dBObject));
        }
        return sources;
    }

    
    
    /**
     * A missing title becomes an empty string. URL, label and image URL may be passed on as null.
     */
    protected IAEmbeddedSource unwrapIAEmbeddedSource(DBObject dbo) {
        String sourceurl = (String) dbo.get("sourceURL");
        String sourcetitle = (String) dbo.get("sourceTitle");
        String sourcelabel = (String) dbo.get("sourceLabel");
        String imageUrl = (String) dbo.get("imageURL");
        if (sourcetitle == null){
            sourcetitle = "";
        }
        return new IAEmbeddedSource(sourceurl, sourcetitle, sourcelabel, imageUrl);
    }
    
}
