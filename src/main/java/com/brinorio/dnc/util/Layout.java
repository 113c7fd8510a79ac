package com.brinorio.dnc.util;

import java.io.InputStream;
import java.util.Scanner;
import java.util.regex.Matcher;

/**
 * Easily generate markup with HTML templates. Any HTML template should contain
 * the string "{{body}}" where it's meant to be replaced with content.
 *
 */
public class Layout {
    private static String template = "{{body}}";
    private static final String pattern = "\\{\\{body\\}\\}";

    /**
     * Load a layout template from a stream
     *
     * @param is input stream to the layout
     */
    public static void load(InputStream is) {
        Scanner scanner = new Scanner(is);
        // "\A" matches only at the start of input, so next() returns the whole stream as one
        // token. An empty stream throws NoSuchElementException.
        template = scanner.useDelimiter("\\A").next();
    }

    /**
     * Inject the passed HTML string into the layout template.
     *
     * @param body HTML body content
     * @return string Inject HTML string
     */
    public static String perform(String body) {
        // Only the first {{body}} is replaced. quoteReplacement keeps any "$" or "\" in body
        // literal instead of treating them as group references.
        return template.replaceFirst(pattern, Matcher.quoteReplacement(body));
    }
}
