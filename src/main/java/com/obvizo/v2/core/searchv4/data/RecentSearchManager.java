/*
 * Stores each section's recent searches as a JSON array string, keyed by the section id, in one
 * preferences file. putSearch reads the list through getListRecentSearchs, moves or adds the text
 * at the front, cuts the list to MAX_SEARCHS and writes it back. cleanCache drops every section at
 * once. Nothing is cached in memory, so each call reads the preferences again.
 */
package com.obvizo.v2.core.searchv4.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the last searches of each search section in the preferences, the newest first.
 */
public class RecentSearchManager {

    private static final String PREFERENCES_NAME = "GB_RECENT_SEARCHS";
    /**
     * Longest list kept per section: a full list of 10 plus a new text gives 11, and putSearch
     * writes only the first 10, dropping the oldest.
     */
    private static final int MAX_SEARCHS = 10;

    private static RecentSearchManager sInstance;

    /**
     * Created on the first call; synchronized so that two threads racing here still share one
     * instance.
     */
    public static synchronized RecentSearchManager getInstance() {
        if (sInstance == null) {
            sInstance = new RecentSearchManager();
        }
        return sInstance;
    }

    private SharedPreferences getPreferences() {
        // The file name is the sandbox prefix followed by PREFERENCES_NAME, so each prefix keeps
        // its own searches.
        return GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public List<String> getListRecentSearchs(String sectionId) {
        List<String> searchs = new ArrayList<>();
        try {
            // A section with no entry reads the default "[]" and yields an empty list.
            JSONArray array = new JSONArray(getPreferences().getString(sectionId, "[]"));
            for (int i = 0; i < array.length(); i++) {
                searchs.add(array.getString(i));
            }
        } catch (JSONException e) {
            // A damaged entry reads as no recent search.
        }
        // A new list on every call, so putSearch can change it without touching stored data.
        return searchs;
    }

    /**
     * Puts the search first in the section's list; empty texts are not kept.
     */
    public void putSearch(String sectionId, String search) {
        if (!Utils.isStringValid(search) || search.trim().isEmpty()) {
            return;
        }
        List<String> searchs = getListRecentSearchs(sectionId);
        // Drops an earlier copy so that a text appears only once; matching is exact and
        // case-sensitive. Example: [b, a, c] with "a" becomes [b, c], then [a, b, c].
        searchs.remove(search);
        searchs.add(0, search);
        JSONArray array = new JSONArray();
        for (int i = 0; i < Math.min(searchs.size(), MAX_SEARCHS); i++) {
            array.put(searchs.get(i));
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        getPreferences().edit().putString(sectionId, array.toString()).apply();
    }

    /**
     * Forgets the recent searches of every section.
     */
    public void cleanCache() {
        // clear() empties the whole preferences file, so every section key goes in one write.
        getPreferences().edit().clear().apply();
    }
}
