/*
 * Expands ${...} placeholders in strings and in the text of view trees. A process-wide instance
 * holds the app name as its only plain value and resolves ${@string/name} through string resources
 * looked up by name, expanding placeholders inside those strings as well. resolveResource and
 * applyToView are the entry points the dialogs use, and both go through resolve.
 */
package ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextPlaceholders {

    /**
     * Matches ${, then any characters other than a closing brace, then }, so ${} matches with an
     * empty name and nested braces are not supported.
     */
    private static final Pattern placeholderPattern = Pattern.compile("(\\$\\{[^}]*\\})");

    private static TextPlaceholders instance = null;

    private Context context;

    private HashMap<String, String> values;

    private TextPlaceholders(Context context) {
        // The application context, so the process-wide instance holds no activity
        this.context = context.getApplicationContext();
        values = new HashMap<>();
        // app_name is the only plain placeholder, and its value is the application's label
        // resource.
        values.put("app_name", context.getString(context.getApplicationInfo().labelRes));
    }

    public static TextPlaceholders getInstance(Context context) {
        // Created once with the first context's application, which is kept for later resource lookups.
        if (instance == null)
            instance = new TextPlaceholders(context);
        return instance;
    }

    public String lookup(String name) {
        // Returns null for unknown names, which resolve turns into empty text.
        return values.get(name);
    }

    // Replaces ${name} with a known value and ${@string/name} with that string resource, resolved recursively.
    public String resolve(String text) {
        StringBuffer sb = new StringBuffer(text.length());
        sb.setLength(0);
        sb.ensureCapacity(text.length());
        Matcher m = placeholderPattern.matcher(text);
        while (m.find()) {
            String group = m.group(1);
            // Strips the ${ and the closing }; for example, ${app_name} gives app_name.
            String name = group.substring(2, group.length() - 1);
            String value = null;
            if (name.startsWith("@string/")) {
                // Drops the 8-character @string/ prefix, so ${@string/foo} looks up the string
                // resource foo.
                String resName = name.substring(8);
                String raw = getStringByName(resName);
                // The resource text is resolved again, so placeholders inside it expand too.
                value = raw != null ? resolve(raw) : null;
            } else {
                value = lookup(name);
            }
            // Unknown names and missing resources become empty text rather than staying as ${...}.
            if (value == null)
                value = "";
            // quoteReplacement keeps any $ and backslash in a value literal, so they are not read
            // as group references.
            m.appendReplacement(sb, Matcher.quoteReplacement(value));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    public String resolveResource(int resId) {
        try {
            String value = context.getString(resId);
            // Returns null instead of throwing when the id is missing or resolving fails.
            return resolve(value);
        } catch (Exception e) {
            return null;
        }
    }

    public String getStringByName(String name) {
        // getIdentifier returns 0 when the app's package has no string with that name, which gives
        // null.
        int resId = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return resId != 0 ? context.getString(resId) : null;
    }

    public void applyToView(View v) {
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            // The text is replaced with its resolved plain string, so any styled spans are
            // dropped.
            tv.setText(resolve(tv.getText().toString()));
        } else if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            // Walks the children recursively; views that are neither TextViews nor groups are left
            // unchanged.
            for (int i = vg.getChildCount() - 1; i >= 0; --i)
                applyToView(vg.getChildAt(i));
        }
    }
}
