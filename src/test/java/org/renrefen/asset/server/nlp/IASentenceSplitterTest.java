/*
 * Checks the model-based sentence splitter. The bundled en-sent.bin resource is copied to a
 * temporary file because the splitter takes a file path, and then a text with an abbreviation and
 * surrounding spaces is split.
 */
package org.renrefen.asset.server.nlp;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;

public class IASentenceSplitterTest {

    @Test
    public void splitsATextIntoItsSentences() throws Exception {
        File model = File.createTempFile("en-sent", ".bin");
        model.deleteOnExit();
        // getResourceAsStream returns null when the resource is absent, and Files.copy then throws
        // NullPointerException.
        try (InputStream in = getClass().getResourceAsStream("/en-sent.bin")) {
            Files.copy(in, model.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        IASentenceSplitter splitter = new IASentenceSplitter(model.getPath());
        // The surrounding spaces are trimmed away, and "Mr." is not taken as the end of a
        // sentence.
        assertArrayEquals(new String[]{"The storm hit the coast on Monday.", "Roads are closed.", "Mr. Lee said schools will open soon."},
                splitter.splitToSentences("  The storm hit the coast on Monday. Roads are closed. Mr. Lee said schools will open soon.  "));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aNullModelPathThrows() {
        // A null model path is expected to fail in the constructor.
        new IASentenceSplitter(null);
    }
}
