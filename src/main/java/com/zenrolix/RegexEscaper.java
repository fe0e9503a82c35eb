package com.zenrolix;

import java.util.regex.Pattern;

public final class RegexEscaper {
    private RegexEscaper() {}

    /**
     * A pattern that matches the text literally.
     */
    public static String escape(CharSequence text) {
        return Pattern.quote(text.toString());
    }
}
