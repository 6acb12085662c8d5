/*
 * Extracts named entities from summary text and groups them by type. The inherited token provider
 * returns a map from entity text to entity type, and extractTokensPerType inverts that into a map
 * from type to entities. updateNERTokensInfo stores the grouping on each summary. The
 * extractTokenMap overloads return the grouping without storing it.
 */
package org.renrefen.asset.server.extractors;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.renrefen.asset.server.model.structures.IASummary;
import org.renrefen.newsum.server.nlp.extractors.BaseNERExtractor;
import org.renrefen.newsum.server.utils.similarities.jaccard.TokenProvider;

/**
 * An {@link INERExtractor} which extracts named entities using a {@link TokenProvider}
 */
public class DefaultNERExtractor extends BaseNERExtractor implements IANERExtractor {
    
    public DefaultNERExtractor(TokenProvider token_provider) {
        super(token_provider);
    }

    
    /**
     * Changes the given summaries in place and returns the same collection, so callers may ignore
     * the return value.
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

    

    public Map<String, List<String>> extractTokenMap(IASummary sum) {
	return extractTokenMap(sum.getSummaryAsPlainText());
    }

    public Map<String, List<String>> extractTokenMap(String document) {
	Map<String, String> nes = token_provider.getTokenMap(document);
	return extractTokensPerType(nes);

    }

    /**
     * Groups entities under their type, with types in the order they are first met while iterating
     * nes. For example, {Athens=location, Maria=person, Rome=location} gives {location=[Athens,
     * Rome], person=[Maria]}.
     */
    protected Map<String, List<String>> extractTokensPerType(Map<String, String> nes) {
	Map<String, List<String>> res = new LinkedHashMap<String, List<String>>();
	for(Map.Entry<String, String> entry : nes.entrySet()) {
	    String ne = entry.getKey();
	    String type = entry.getValue();
	    if (res.containsKey(type)) {
		List<String> tokens = res.get(type);
		if (!tokens.contains(ne)) {
		    tokens.add(ne);
		}
		res.put(type, tokens);
	    } else {
		List<String> tokens = new ArrayList<String>();
		tokens.add(ne);
		res.put(type, tokens);
	    }
	}
	return res;
    }
            
}
