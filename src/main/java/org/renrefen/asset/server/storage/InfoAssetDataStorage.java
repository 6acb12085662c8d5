package org.renrefen.asset.server.storage;

import com.mongodb.DBObject;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.renrefen.asset.server.model.datacollections.IACategories;
import org.renrefen.asset.server.model.structures.IAArticle;
import org.renrefen.asset.server.model.structures.IALanguage;
import org.renrefen.asset.server.model.structures.IAParameter;
import org.renrefen.asset.server.model.structures.IASchedule;
import org.renrefen.asset.server.model.structures.IASummary;
import org.renrefen.asset.server.model.structures.IATopic;
import org.renrefen.asset.server.model.structures.params.Name;
import org.renrefen.newsum.server.model.datacollections.FeedSources;
import org.renrefen.newsum.server.model.structures.FeedSource;
import org.renrefen.newsum.server.store.IDataStorage;

/**
 * Interface for an InfoAsset data storage class
 *
 */
public interface InfoAssetDataStorage extends IDataStorage {

    /**
     * Interface fields are implicitly public static final, so these values are constants shared by
     * every implementation.
     */
    String SENT_SPLIT_MODEL_PATH_PARAM = "sentence_splitter_model_full_path";
    String STOPWORDS_PATH_PARAM = "stopwords_path";
    double NER_DEFAULT_PROB_CUTOFF_THRESHOLD = 0.8;
    
    /**
     * Declared on the interface, so every implementing class can use LOG without qualification.
     */
    final static Logger LOG = Logger.getLogger(InfoAssetDataStorage.class.getName());
    public static final String IAPARAMETERS = "Parameters";
    public static final String IA_ARTICLES = "Articles";
    public static final String IATOPICS = "InfoAssetTopics";
    public static final String IASUMMARIES = "InfoAssetSummaries";
    public static final String CONFIGURATION_COL = "configuration";
    public static final String SCHEDULES_COL = "schedules";

    /**
     * Loads all {@link IALanguage}s from database
     *
     * @return Collection of {@link IALanguage}
     */
    Collection<IALanguage> loadLanguages();

    /**
     * Loads all {@link IAParameter}s from database
     *
     * @return
     */
    Collection<IAParameter> loadParameters();

    /**
     * Returns categories keyed by String for the given language.
     */
    Map<String, IACategories> loadCategories(String lang);

    /**
     * Loads all {@link IAParameter}s from database for a given language
     *
     * @param lang
     * @return
     */
    Collection<IAParameter> loadParametersByLang(String lang);

    /**
     * Loads {@link IAParameter} from database based on its name and its
     * language.
     *
     * @param name
     * @param sLang
     * @return The corresponding {@link IAParameter} object
     */
    IAParameter loadParameter(Name name, String sLang);

    /**
     * Saves an {@link IAParameter} to database
     *
     * @param param
     * @return true is saving was succesful
     */
    boolean insertParameter(IAParameter param);

    /**
     * Updates an {@link IAParameter} in database. It will create it if it
     * doesn't exist
     *
     * @param param
     * @return true is saving was succesful
     */
    boolean updateParameter(IAParameter param);

    /**
     * Checks if an {@link IAParameter} exists in database based on the
     * parameter and the language
     *
     * @param param
     * @return true if the {@link IAParameter} exists
     */
    boolean existsParameter(IAParameter param);

    void injectSources(FeedSources feeds);

    void saveIndexPath(String sLang, String sIndexPath);

    String loadIndexPath(String sLang);

    void updateIAArticles(Collection<IAArticle> articles);

    Collection<IAArticle> loadIAArticles(int scheduleId);

    Collection<IAArticle> loadScheduleIAArticles(Integer daysThreshold, int iMax);
    
    Collection<IATopic> loadIATopics(String sLang, String sCategory);

    Collection<IATopic> loadIATopics(String sCategory, String sCollection, int increment);

    Collection<IATopic> loadIATopics(int increment, String sLang, String sCategory);

    Collection<IATopic> loadLatestIATopics(String sLang, String sCategory);

    /**
     * This and the other methods taking the language first name the collection from it. The forms
     * taking the language last take the collection name itself.
     */
    void saveIATopics(String sLang, Collection<IATopic> collTopics);

    /**
     * The (Collection, String) form takes the collection name instead.
     */
    void replaceIATopics(String sLang, Collection<IATopic> collTopics);

    /**
     * The (IATopic, String) form takes the collection name instead.
     */
    boolean existsIATopic(String sLang, IATopic topic);

    /**
     * The (IATopic, String) form takes the collection name instead.
     */
    void insertIATopic(String sLang, IATopic topic);

    /**
     * The (IATopic, String) form takes the collection name instead.
     */
    void saveIATopic(String sLang, IATopic topic);

    /**
     * Returns a MongoDB driver DBObject, which ties implementations of this interface to that
     * driver.
     */
    DBObject updateIATopic(String sLang, IATopic topic);

    IATopic loadIATopic(String sLang, String sSummID);

    IATopic loadIATopicFromCollection(String sSummID, String sCollection);

    Collection<IATopic> loadIATopicsFromCollection(String sCategory, String sCollection);

    void saveIATopics(Collection<IATopic> collTopics, String sCollection);

    void replaceIATopics(Collection<IATopic> collTopics, String sCollection);

    boolean existsIATopic(IATopic topic, String sCollection);

    void insertIATopic(IATopic topic, String sCollection);

    void saveIATopic(IATopic topic, String sCollection);

    DBObject updateIATopic(IATopic topic, String sCollection);    
    
    /**
     * The forms without a collection name use the collection InfoAssetSummaries.
     */
    void saveIASummaries(Collection<IASummary> collSummaries);

    boolean existsIASummary(IASummary summary);

    void insertIASummary(IASummary summary);
    
    DBObject updateIASummary(IASummary summary);

    void saveIASummary(IASummary summary);

    void saveIASummaries(Collection<IASummary> collSummaries, String sCollection);

    boolean existsIASummary(IASummary summary, String sCollection);

    void insertIASummary(IASummary summary, String sCollection);

    DBObject updateIASummary(IASummary summary, String sCollection);
    
    /**
     * The overload at the next method takes the summary ID first, then the collection name.
     */
    IASummary loadIASummary(String sSummID);

    IASummary loadIASummary(String sSummID, String sCollection);

    void saveCollection(Collection<? extends Object> coll, String sColl);

    void saveSocialMediaSources(Collection<String> collSources, String sCategory, FeedSource.Type feedSourceType);

    IASchedule loadLatestIASchedule(String langID);
    
    void saveIASchedule(String langID, IASchedule schedule);

    void saveLRCoderPath(String sLang, String iaParamValue);

    String getLRCoderPath(String sLang);

    void saveLRModelsPath(String sLang, String iaParamValue);

    String getLRModelsPath(String sLang);

    void saveLRTrainSetPath(String sLang, String iaParamValue);

    String getLRTrainSetPath(String sLang);

    void saveLRStemmedFilesPath(String sLang, String iaParamValue);

    String getLRStemmedFilesPath(String sLang);

    void saveLRSparseVectorFilePath(String sLang, String iaParamValue);

    String getLRSparseVectorFilePath(String sLang);

    boolean isLRModelRetrained(String sLang);

    void setLRModelStatus(String sLang, boolean bNewStatus);

    String getNERModelsPath(String sLang);

    void saveNERModelsPath(String sLang, String iaParamValue);

    /**
     * Values are stored as Object, so getConfigurationSetting callers must cast the result to the
     * type they saved.
     */
    void saveConfigurationSetting(String sLang, String sKey, Object oVal);
    
    Object getConfigurationSetting(String sLang, String sKey);
    
    /**
     * A call to clear with no arguments binds to this method at compile time, not to the varargs
     * form, because Java prefers non-varargs overloads.
     */
    void clear();

    void clear(String... sCollections);

    Set<String> getCollectionNames();

    int purge(String sLang, long timestamp);

}
