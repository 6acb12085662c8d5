package org.renrefen.asset.server.extractors;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.text.WordUtils;
import org.renrefen.asset.server.model.structures.IASummary;
import org.renrefen.newsum.server.nlp.extractors.BaseNERExtractor;
import org.renrefen.newsum.server.store.MongoDBIO;
import org.renrefen.newsum.server.utils.Stringutils;
import org.renrefen.newsum.server.utils.similarities.jaccard.TokenProvider;

/**
 * An {@link INERExtractor} which extracts named entities using a {@link TokenProvider}
 */
public class EnhancedNERExtractor extends BaseNERExtractor implements IANERExtractor {
    /**
     * Compared against lowercased words, so entries must be lowercase to match anything.
     */
    private final Set<String> stopwords;
    /**
     * 
     * @class Instantiate an entity extractor
     * @param token_provider
     * @param stopwordsArg
     */
    public EnhancedNERExtractor(TokenProvider token_provider, Set<String> stopwordsArg) {
        super(token_provider);
        this.stopwords = stopwordsArg;
    }
    /**
     * 
     * @class Instantiate an entity extractor
     * @param token_provider
     * @param stopwords_path 
     */
    public EnhancedNERExtractor(TokenProvider token_provider, String stopwords_path) {
        super(token_provider);
        try{
            File f = new File(stopwords_path);
            // Every line of the file becomes one stopword, taken exactly as written.
            this.stopwords = new HashSet<>(FileUtils.readLines(f));
        }catch(IOException ex){
            throw new IllegalArgumentException(String.format("'%s' provided not found.", stopwords_path),ex);
        }
    }
    /**
     * Extracts all named entities from a document
     * @param document
     * @return 
     */
    public Set<String> extractTokens(String document){
        // Null or blank input returns an empty set without calling the token provider.
        if(document == null || document.trim().isEmpty()){
            return Collections.EMPTY_SET;
        }
        // Entities of all types are merged, so a string found under two types appears once.
        Collection<List<String>> extracted_tokens = extractTokenMap(document).values();
        Set<String> res = new HashSet<>();
        for(List<String> tokens : extracted_tokens){
            res.addAll(tokens);
        }
        return res;
    }
    /**
     * Extracts all named entities of a document based on type
     * @param document
     * @return 
     */
    public Map<String, List<String>> extractTokenMap(String document) {
	Map<String, String> nes = token_provider.getTokenMap(document);
	return extractTokensPerType(nes);
    }
    /**
     * Extracts all named entities of a document based on type
     * @param sum
     * @return 
     */
    public Map<String, List<String>> extractTokenMap(IASummary sum) {
	return extractTokenMap(sum.getSummaryAsPlainText());
    }
    /**
     * Enhances the IASummary object with several NER extraction information
     * @param summaries
     * @return 
     */
    public Collection<IASummary> updateNERTokensInfo(Collection<IASummary> summaries) {
        for(IASummary sum : summaries) {
            // use token provider to extract NE's
            Map<String, String> nes = token_provider.getTokenMap(sum.getSummaryAsPlainText());
            // Convert to appropriate reps
            Map<String, List<String>> nes_per_type = extractTokensPerType(nes);
            
            sum.setNamedEntities(nes_per_type);
        }        
        return summaries;
    }

    /**
     * Returns a list of named entities contained into a document, based on their type
     * @param nes
     * @return 
     */
    protected Map<String, List<String>> extractTokensPerType(Map<String, String> nes) {
	// Deduplication by normalized form spans all types, so a later type cannot add an entity an
	// earlier type already kept.
	Map<String, List<String>> pres = new LinkedHashMap<>();
	Set<String> normalized = new HashSet<>();
	for(Map.Entry<String, String> entry : nes.entrySet()) {
	    String ne = entry.getKey();
	    String type = entry.getValue();
            
            // Punctuation is stripped before the stopword check and normalization, so both see the
            // cleaned form.
            ne = postProcess(ne, type);
            //Normalize tokens
            String normed = Stringutils.normalizeString(ne);
	    if(containsStopword(ne) || normalized.contains(normed)){
                continue;
            }
	    if (pres.containsKey(type)) {
		List<String> tokens = pres.get(type);
		if (!normalized.contains(normed) && !tokens.contains(ne)) {
		    tokens.add(ne);
		    normalized.add(normed);
		}
		pres.put(type, tokens);
	    } else {
		List<String> tokens = new ArrayList<>();
		tokens.add(ne);
		normalized.add(normed);
		pres.put(type, tokens);
	    }
	}
        Map<String, List<String>> res = new LinkedHashMap<>(); 
        // The HashSet copy drops list order, and types left empty by clean() are omitted from the
        // result.
        for(String type : pres.keySet()){
            List<String> found_entities = pres.get(type);
            try{
                Set<String> cleaned = this.clean(new HashSet<>(found_entities));
                if(!cleaned.isEmpty()){
                    res.put(type, new ArrayList<>(cleaned));
                }
            }catch(Exception ex){
                res.put(type, found_entities);
                MongoDBIO.LOGGER.warning(ex.getMessage());
            }
        }
	return res;
    }
    /**
     * Capitalizes all words of each Named Entity of type person or location
     * @param ne
     * @param type
     * @return 
     */
    private String postProcess(String ne, String type) {
        // Punctuation becomes spaces, so "U.S." becomes "U S" before trimming.
        String out = ne.replaceAll("[.,?!:;'\"]", " ").trim();
        // The type must be non-null, because a switch on a null string throws
        // NullPointerException.
        switch (type) {
            case "person":
                // For example, "new YORK" becomes "New York".
                out = WordUtils.capitalizeFully(out);
                break;
            case "location":
                out = WordUtils.capitalizeFully(out);
                break;
            default:
                break;
        }
        return out;
    }
    
    /**
     * A multiword entity is rejected if any single word is a stopword, so "Bank of England" is
     * dropped when "of" is listed.
     */
    private boolean containsStopword(String ne){
        ne = ne.trim();
        if(ne.contains(" ")){
            String[] toks = ne.split("\\s+");
            for(String each : toks){
                if(stopwords.contains(each.toLowerCase())){
                    return true;
                }
            }
            return false;
        }
        return stopwords.contains(ne.toLowerCase());
    }
}
