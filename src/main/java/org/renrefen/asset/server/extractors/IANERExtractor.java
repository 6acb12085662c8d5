package org.renrefen.asset.server.extractors;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.renrefen.asset.server.model.structures.IASummary;
import org.renrefen.newsum.server.nlp.extractors.INERExtractor;

/**
 * Instances of this class are able to extract tokens from string collections
 * and update an {@link IASummary} object that holds the extracted tokens
 * A {@link TokenProvider} provides the tokens which are finally extracted.
 */
public interface IANERExtractor extends INERExtractor {
    
    /**
     * Implementations store the entities on each summary and return the same collection.
     */
    public Collection<IASummary> updateNERTokensInfo(Collection<IASummary> summaries);

    /**
     * Returns named entities grouped by type.
     */
    public Map<String, List<String>> extractTokenMap(IASummary sum);

    public Map<String, List<String>> extractTokenMap(String document);

   

}
