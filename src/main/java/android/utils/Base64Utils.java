package android.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class Base64Utils {

    private Base64Utils() {
    }

    /**
     * Base64 text to a UTF-8 string, or the default when the text is not Base64.
     */
    public static String decode(String text, String defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }
}
