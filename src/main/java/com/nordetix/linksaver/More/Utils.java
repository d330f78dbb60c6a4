package com.nordetix.linksaver.More;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers for titles, folder names and addresses, and the file copy used by restore.
 */
public class Utils {

    private static final Pattern WEB_ADDRESS = Pattern.compile("https?://\\S+", Pattern.CASE_INSENSITIVE);

    /** s itself when it has at most n characters, else its first n followed by "...". */
    public static String shortenString(String s, int n) {
        return s.length() <= n ? s : s.substring(0, n) + "...";
    }

    /** The first character upper-case, the rest kept; "" gives "". */
    public static String capitalise(String s) {
        return s.isEmpty() ? s : s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    /**
     * The first http:// or https:// address in text, up to the next whitespace. Without one, the
     * first word with "http://" in front, so "see this https://example.org/a page" gives
     * https://example.org/a and "example.org" gives http://example.org.
     */
    public static String cleanAddress(String text) {
        Matcher matcher = WEB_ADDRESS.matcher(text);
        if (matcher.find()) {
            return matcher.group();
        }
        String word = text.trim().split("\\s+")[0];
        return word.isEmpty() ? word : "http://" + word;
    }

    /** Copies all bytes of from into to, then closes both. */
    public static void copyFile(FileInputStream from, FileOutputStream to) throws IOException {
        try (FileInputStream in = from; FileOutputStream out = to) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
