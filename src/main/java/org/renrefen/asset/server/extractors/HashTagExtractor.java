package org.renrefen.asset.server.extractors;

import com.twitter.Extractor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.renrefen.asset.server.model.structures.IASummary;
import org.renrefen.asset.server.model.structures.IATweet;
import org.renrefen.newsum.server.nlp.extractors.BaseHashTagExtractor;
import org.renrefen.newsum.server.utils.Utilities;

/**
 * A class able to extract the hashtags, sorted by weight, from a given collection of {@link IASummary}s.<br>
 * Hashtags are extracted from IASummary related tweets, as well as from IASummary content.
 */
public class HashTagExtractor extends BaseHashTagExtractor {

    /**
     * Instantiate this class with a provided hashtag extractor
     * @param extractor 
     */
    public HashTagExtractor(Extractor extractor) {
        super(extractor);
    }

    /**
     * Instantiate this class with a new hashtag extractor
     */
    public HashTagExtractor() {
        super();
    }

    /**
     * Extract hastags from a collection of IASummary objects
     * Hashtags are extracted from IASummary related tweets, as well as from IASummary content.
     * @param summaries
     * @return 
     */
    public Collection<IASummary> extractHashTagsFromIASummaries(Collection<IASummary> summaries){
        // initialize the lists for holding the hashtags
        List<String> hashtags = new ArrayList<>();
        // Weights count every occurrence within one summary: a tag found in two related tweets and
        // once in the text weighs 3. Keys are exact strings, so case variants are counted apart.
        Map<String, Integer> hashtag_weight_per_summary = new HashMap<>();
        for(IASummary sum : summaries){
            //extract hashtags from tweets
            // for each of the tweets inside a summary
            for(IATweet eachTweet : sum.getRelatedTweets()){
                //extract hashtags and put to the list
                for(String tweet_hashtag : eachTweet.getHashtags()){
                    if(hashtag_weight_per_summary.containsKey(tweet_hashtag)){
                        hashtag_weight_per_summary.put(tweet_hashtag, hashtag_weight_per_summary.get(tweet_hashtag)+1);
                    } else {
                        hashtag_weight_per_summary.put(tweet_hashtag, 1);
                    }
                }
                
            }
            
            // extract hashtags from text
            // get hash tags from textual content
            List<String> content_hashtags = extractor.extractHashtags(sum.getSummaryAsPlainText());
            // for each of the hashtags from the content of the sum
            for(String content_hashtag : content_hashtags){
                if(hashtag_weight_per_summary.containsKey(content_hashtag)){
                    hashtag_weight_per_summary.put(content_hashtag, hashtag_weight_per_summary.get(content_hashtag)+1);
                } else {
                    hashtag_weight_per_summary.put(content_hashtag, 1);
                } 
            }
            // order hashtags by their weight
            hashtags.addAll(Utilities.extractSortedKeysByValues(hashtag_weight_per_summary, false));
            // Convert the list of hashtags 
            sum.setHashtags(new LinkedHashSet<>(hashtags));
            // delete hashtags for next sum
            hashtags.clear();
            // Both buffers are cleared so that counts never carry over from one summary to the
            // next.
            hashtag_weight_per_summary.clear();
            
        }
        // Summaries are changed in place and the same collection is returned.
        return summaries;
    }

    /**
     * Extract hashtags from IASummary and return them as a List
     * @param sum
     * @return 
     */
    public List<String> extractHashTags(IASummary sum) {
	// Uses only the summary text and ignores related tweets.
	return extractor.extractHashtags(sum.getSummaryAsPlainText());
    }

   
    
}
