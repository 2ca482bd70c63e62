// Stand-in for the maker's support library (com.igaworks.util): Base64 without line breaks.
package com.igaworks.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class IgawBase64 {
    /** Standard Base64 of the UTF-8 bytes, no line breaks. */
    public static String encodeString(String s) {
        return Base64.getEncoder().encodeToString((s == null ? "" : s).getBytes(StandardCharsets.UTF_8));
    }
}
