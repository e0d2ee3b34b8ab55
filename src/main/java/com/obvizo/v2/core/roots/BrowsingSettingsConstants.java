/*
 * Enums read from root browsing settings; ShowTitleType maps a settings string to its constant.
 */
package com.obvizo.v2.core.roots;

/**
 * Enumerations read from the root browsing settings.
 */
public class BrowsingSettingsConstants {

    public enum MenuWidth { SMALL, MEDIUM, LARGE }

    public enum ShowTitleType {
        ALWAYS("always"),
        NEVER("never"),
        SELECTED("selected");

        private String typeValue;

        ShowTitleType(String typeValue) { this.typeValue = typeValue; }

        /**
         * Matches case-insensitively, so "Selected" gives SELECTED; null or an unknown string
         * returns defaultType.
         */
        public static ShowTitleType getType(String typeValue, ShowTitleType defaultType) {
            for (ShowTitleType type : values()) {
                if (type.typeValue.equalsIgnoreCase(typeValue)) return type;
            }
            return defaultType;
        }
    }
}
