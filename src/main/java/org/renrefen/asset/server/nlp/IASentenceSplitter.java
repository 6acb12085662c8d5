/*
 * Splits a document into sentences with an OpenNLP maximum-entropy sentence detector whose model
 * is read from a file path given at construction. The constructor loads the model first and only
 * then builds the detector from it, so the detector is fixed for the object's whole life and
 * splitToSentences just trims its input and delegates to it.
 */
package org.renrefen.asset.server.nlp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

import opennlp.tools.sentdetect.SentenceDetectorME;
import opennlp.tools.sentdetect.SentenceModel;

import org.renrefen.newsum.server.nlp.sentsplit.ISentenceSplitter;

public class IASentenceSplitter implements ISentenceSplitter {

    private String sModelFilePath = null;
    private final SentenceDetectorME sentenceDetector;
    private SentenceModel smSplitter = null;

    public IASentenceSplitter(String sentence_model_path) {
        this.sModelFilePath = sentence_model_path;
        // This must run before the detector is created, because the detector is built from the
        // model this call assigns; a null path ends construction here with
        // IllegalArgumentException.
        this.initSplitter();
        sentenceDetector = new SentenceDetectorME(smSplitter);
    }

    public String[] splitToSentences(String sDocument) {

        String[] saSentences = sentenceDetector.sentDetect(sDocument.trim());
        return saSentences;
    }

    private void initSplitter() {
        File fTmp;

        if (sModelFilePath != null) {
            fTmp = new File(sModelFilePath);
            if (fTmp.exists()) {
                InputStream modelIn = null;
                try {
                    modelIn = new FileInputStream(fTmp);
                    smSplitter = new SentenceModel(modelIn);
                } catch (IOException e) {
                    LOGGER.log(Level.WARNING, "Could not load sentence splitter model {0}: {1}",
                            new Object[]{fTmp.getPath(), e});
                } finally {
                    // The finally block closes the stream whether or not the model parsed, and a
                    // failure while closing is ignored.
                    if (modelIn != null) {
                        try {
                            modelIn.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        } else {
            throw new IllegalArgumentException("no path to model was provided");
        }
    }

}
