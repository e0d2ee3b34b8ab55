/*
 * Lazily built, process-wide list of country names in the default locale, plus a reverse map from
 * name to ISO code. Both are filled once, so a later change of the default locale is not
 * reflected.
 */
package com.obvizo.v2.core.forms.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The ISO countries with their names in the device language.
 */
public class LocalizedCountries {

    private static LocalizedCountries sInstance;

    private final Map<String, String> mCodesByName = new HashMap<>();
    private final List<String> mNamesSorted = new ArrayList<>();

    private LocalizedCountries() {
        for (String code : Locale.getISOCountries()) {
            // A locale with no language and only this country yields the country's name in the
            // default language.
            String name = new Locale("", code).getDisplayCountry(Locale.getDefault());
            // If two codes share a name, the map keeps the later code while the list holds the
            // name twice.
            mCodesByName.put(name, code);
            mNamesSorted.add(name);
        }
        // Natural String order, comparing characters rather than locale rules.
        Collections.sort(mNamesSorted);
    }

    public static synchronized LocalizedCountries getInstance() {
        if (sInstance == null) {
            sInstance = new LocalizedCountries();
        }
        return sInstance;
    }

    public List<String> getCountryNamesSorted() {
        // The same list instance is returned to every caller.
        return mNamesSorted;
    }

    /**
     * @return the ISO code of a name from getCountryNamesSorted, or an empty string
     */
    public String getCodeByCountryName(String name) {
        String code = mCodesByName.get(name);
        return code == null ? "" : code;
    }
}
