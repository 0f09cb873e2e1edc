/*
 * String helpers for English-locale formatting, ${name} placeholder substitution, and lowercasing
 * that tolerates null.
 */
package app.util;

import java.util.HashMap;
import java.util.Locale;

public class StringUtils {

    static public String format(String format, Object ...args) {
        // The fixed locale keeps format("%.1f", 2.5) as "2.5" on every device.
        return String.format(Locale.ENGLISH, format, args);
    }

    /**
     * Replaces each ${name} with params.get(name).toString(), e.g. "Hi ${n}!" with n=Bo gives "Hi
     * Bo!". Names with no value are dropped, and a ${ without a closing } makes substring throw.
     */
    static public String replacePlaceholders(String text, HashMap<String, Object> params) {
        StringBuilder builder = new StringBuilder();
        int currPos = 0;
        int end;
        int start = text.indexOf("${", currPos);
        while (start != -1) {
            builder.append(text.substring(currPos, start));
            start += 2;
            end = text.indexOf("}", start);
            String paramName = text.substring(start, end);
            Object paramValue = params.get(paramName);
            if (paramValue != null) {
                builder.append(paramValue.toString());
            }
            currPos = end + 1;
            start = text.indexOf("${", currPos);
        }
        if (currPos < text.length()) {
            builder.append(text.substring(currPos));
        }

        return builder.toString();
    }

    static public String toLowerCaseSafe(String str) {
        return str != null ? str.toLowerCase() : null;
    }
}
