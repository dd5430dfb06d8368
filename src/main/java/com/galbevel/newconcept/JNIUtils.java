package com.galbevel.newconcept;

/**
 * The request signature came from a native library that is not in the sources. No signature is
 * made here (there is no key), and the content server stand-in does not check it.
 */
public class JNIUtils {
    /**
     * Ignores both arguments and always returns the empty string.
     */
    public String stringFromJNI(String json, int length) {
        return "";
    }
}
