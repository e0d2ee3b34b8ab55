/*
 * Fills {{NAME}} placeholders in HTML template text from string maps or a JSON object, then can
 * strip what is left. Replacements are plain text, done key by key. removeEmptyTokens must
 * therefore run last, or it would also delete tokens that a later replacement was meant to fill.
 */
package com.obvizo.v2.core.common.utils;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * Attribute tokens of the HTML templates, written {{NAME}} (apart from the app's [TAG] tags).
 * Attributes without a value are replaced by nothing, and removeEmptyTokens drops the tokens
 * that no attribute filled.
 */
public class TokenSystem {

    private static final String TAG = TokenSystem.class.getSimpleName();

    public static String replaceAttributes(String content, Map<String, String> attributes) {
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            // Example: {TITLE: "Hi"} turns "<h1>{{TITLE}}</h1>" into "<h1>Hi</h1>".
            content = content.replace("{{" + attribute.getKey() + "}}", attribute.getValue() != null ? attribute.getValue() : "");
        }
        return content;
    }

    /**
     * The app's own attributes (CAT_[section id]...), in the same token form.
     */
    public static String replaceGBAttributes(String content, Map<String, String> attributes) {
        return replaceAttributes(content, attributes);
    }

    /**
     * Fills the tokens named after the keys of an item's "extendedAttributes" JSON object.
     */
    public static String replaceExtendedAttributes(String content, String extendedAttributes) {
        if (!Utils.isStringValid(extendedAttributes)) {
            return content;
        }
        try {
            // Text that isn't a JSON object fails here, before any replacement, so the content
            // comes back unchanged.
            JSONObject attributes = new JSONObject(extendedAttributes);
            Iterator<String> keys = attributes.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                content = content.replace("{{" + key + "}}", attributes.optString(key));
            }
        } catch (Exception e) {
            GBLog.w(TAG, "Extended attributes are not a JSON object");
        }
        return content;
    }

    public static String removeEmptyTokens(String content) {
        // Removes any {{...}} with no brace inside, for example "{{DATE}}". A token with a brace
        // between its markers stays.
        return content.replaceAll("\\{\\{[^{}]*\\}\\}", "");
    }
}
