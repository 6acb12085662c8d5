/*
 * Tests the two named-entity extractors against a fake token provider that finds entities by plain
 * substring match, so each result depends only on the list given. The default extractor is
 * expected to group each summary's entities by type. The enhanced one is expected to fix
 * capitalisation, drop entities holding stopwords, merge respellings and drop types left empty. It
 * should do this whether the stopwords come as a set or as a file path.
 */
package org.renrefen.asset.server.extractors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.renrefen.asset.server.model.structures.IASummary;
import org.renrefen.asset.server.model.structures.IASummaryTest;
import org.renrefen.newsum.server.utils.similarities.jaccard.TokenProvider;

public class NERExtractorTest {

    /** Finds each known entity, as written, in the text, in the order given. */
    static TokenProvider provider(String... entitiesAndTypes) {
        // Arguments come in pairs of entity then type. The LinkedHashMap keeps argument order, so
        // the provider's output is deterministic. A lone trailing entity throws
        // ArrayIndexOutOfBoundsException only when the document contains it.
        return document -> {
            Map<String, String> found = new LinkedHashMap<>();
            for (int i = 0; i < entitiesAndTypes.length; i += 2) {
                // This is a case-sensitive contains check, so "Bob" would also match inside a
                // longer word.
                if (document.contains(entitiesAndTypes[i])) {
                    found.put(entitiesAndTypes[i], entitiesAndTypes[i + 1]);
                }
            }
            return found;
        };
    }

    /**
     * Builds the expected type-to-entities map from alternating arguments. The cast is unchecked,
     * so a wrong element type only fails when the list is read.
     */
    private static Map<String, List<String>> map(Object... typesAndEntities) {
        Map<String, List<String>> res = new LinkedHashMap<>();
        for (int i = 0; i < typesAndEntities.length; i += 2) {
            res.put((String) typesAndEntities[i], (List<String>) typesAndEntities[i + 1]);
        }
        return res;
    }

    @Test
    public void defaultExtractorGroupsEachSummarysEntitiesByType() {
        IASummary storm = IASummaryTest.summary("s1", "Storm in Athens", "Ann Lee and Bob spoke in Athens.");
        IASummary vote = IASummaryTest.summary("s2", "Vote", "Bob voted.");
        new DefaultNERExtractor(provider("Athens", "location", "Ann Lee", "person", "Bob", "person"))
                .updateNERTokensInfo(Arrays.asList(storm, vote));
        assertEquals(map("location", Arrays.asList("Athens"), "person", Arrays.asList("Ann Lee", "Bob")), storm.getNamedEntities());
        // The vote text contains only "Bob", so this summary gets a person entry and no location
        // key.
        assertEquals(map("person", Arrays.asList("Bob")), vote.getNamedEntities());
    }

    @Test
    public void enhancedExtractorCapitalisesDropsStopwordsRespellingsAndEmptyTypes() throws Exception {
        TokenProvider tokens = provider("new YORK", "location", "ann lee", "person", "Bank of Greece", "organization",
                "ACME Corp.", "organization", "Acme corp", "organization", "...", "misc");
        String text = "ann lee of ACME Corp. and Acme corp met the Bank of Greece in new YORK ...";
        // Expected results: "new YORK" becomes "New York" and "ann lee" becomes "Ann Lee". "ACME
        // Corp." and "Acme corp" merge into "ACME Corp" without its final dot. "Bank of Greece"
        // goes because "of" is a stopword, and the misc type vanishes once "..." is gone.
        Map<String, List<String>> expected = map("location", Arrays.asList("New York"),
                "person", Arrays.asList("Ann Lee"), "organization", Arrays.asList("ACME Corp"));

        IASummary sum = IASummaryTest.summary("s1", "Meeting", text);
        new EnhancedNERExtractor(tokens, new HashSet<>(Arrays.asList("of", "the"))).updateNERTokensInfo(Arrays.asList(sum));
        assertEquals(expected, sum.getNamedEntities());

        // The same stopwords are written to a temporary file to show that the path constructor
        // reaches the same result as the set constructor.
        File stopwords = File.createTempFile("stopwords", ".txt");
        stopwords.deleteOnExit();
        Files.write(stopwords.toPath(), Arrays.asList("of", "the"));
        EnhancedNERExtractor fromFile = new EnhancedNERExtractor(tokens, stopwords.getPath());
        assertEquals(expected, fromFile.extractTokenMap(text));
        assertEquals(new HashSet<>(Arrays.asList("New York", "Ann Lee", "ACME Corp")), fromFile.extractTokens(text));
        // Text holding only whitespace yields an empty set.
        assertTrue(fromFile.extractTokens("  ").isEmpty());
        // without stopwords the bank stays
        assertEquals(2, new EnhancedNERExtractor(tokens, Collections.<String>emptySet()).extractTokenMap(text).get("organization").size());
    }

    @Test
    public void aLaterTypeCannotAddAnEntityAnEarlierTypeKept() {
        // "Jordan" is kept under location, so "JORDAN", which becomes the same string once
        // capitalised, is not added again under person.
        assertEquals(map("location", Arrays.asList("Jordan")), new EnhancedNERExtractor(provider("Jordan", "location",
                "JORDAN", "person"), Collections.<String>emptySet()).extractTokenMap("Jordan and JORDAN"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aMissingStopwordsFileThrows() {
        // A stopwords path that does not exist is expected to fail while the extractor is being
        // built.
        new EnhancedNERExtractor(provider(), "no/such/stopwords.txt");
    }
}
