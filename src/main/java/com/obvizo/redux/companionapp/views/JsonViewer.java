/*
 * A TextView that shows JSON either re-indented or exactly as given.
 */
package com.obvizo.redux.companionapp.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Shows a JSON text, indented unless bound with indented = false.
 */
public class JsonViewer extends TextView {

    public JsonViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initUI() {
        setTypeface(Typeface.MONOSPACE);
    }

    public void bindJson(String json) {
        bindJson(json, true);
    }

    public void bindJson(String json, boolean indented) {
        String text = json;
        if (indented) {
            try {
                // Parses the text into a tree and prints it with Jackson's default pretty printer;
                // for example, {"a":1} becomes three lines with "a" indented. Text that fails to
                // parse keeps its original form.
                text = new ObjectMapper().readTree(json).toPrettyString();
            } catch (JsonProcessingException e) {
                // Not JSON: shown as it is
            }
        }
        setText(text);
    }
}
