/*
 * Stand-in for the library org.renrefen.newsum.server, which cannot be had: only the members
 * this project calls, written from its callers.
 */
package org.renrefen.newsum.server.utils;

import java.text.Normalizer;

public class Stringutils {

    /**
     * Lower case, without accents, with white space folded: "  Athína  News" gives "athina news".
     */
    public static String normalizeString(String s) {
        String plain = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return plain.toLowerCase().trim().replaceAll("\\s+", " ");
    }
}
