/*
 * Resolves the design JSON node for a section by combining a module type, the shared designCommon
 * settings and the section's own design subtree, with an optional cache keyed by section and type.
 * DesignType ties each module type to its designCommon key, its section-relative design paths and
 * which of the two sources wins. getGbsettingsSectionsDesign picks the type (from the section's
 * type string when none is given), reads the primary source, falls back to the other, and caches
 * any non-null result.
 */
package com.obvizo.v2.data;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;

public class DesignSettings {

    /**
     * Mutable global switch; when false every design lookup reads the settings tree again and
     * nothing is cached.
     */
    public static boolean CACHE_MECHANISM_ENABLED = true;

    public enum DesignType {
        COMMERCE                        (false, "GBModuleTypeCommerce", "design"),
        COMMERCE_COLLECTIONLIST         (false, "GBModuleTypeCommercecollectionslist", "design"),
        COMMERCE_SEARCH                 (false, "GBModuleTypeCommercesearch", "design"),
        COMMERCE_TOS                    (false, "GBModuleTypeCommercetos", "design"),
        COMMERCE_PROFILE                (false, "GBModuleTypeCommerceprofile", "design"),
        COMMERCE_BAG                    (true, "GBModuleTypeCommercebag", "design"),
        COMMERCE_PRODUCTDETAILS         (true, "GBCommerceProductDetail", "detail"),
        NONE                            (false, "", "");

        private String designCommonKey;
        private String[] sectionPaths;
        private boolean isDesignCommonPrimarySource;

        DesignType(boolean isDesignCommonPrimarySource, String designCommonKey, String... sectionPaths) {
            this.designCommonKey = designCommonKey;
            this.sectionPaths = sectionPaths;
            this.isDesignCommonPrimarySource = isDesignCommonPrimarySource;
        }

        public String getDesignCommonKey() {
            return designCommonKey;
        }
        public String[] getSectionPaths() {
            return sectionPaths;
        }
        public boolean isDesignCommonPrimarySource() {
            return isDesignCommonPrimarySource;
        }

        public static DesignType getModuleTypeByName(String name) {
            if (Utils.isStringValid(name)) {
                DesignType[] designTypes = DesignType.values();
                if (designTypes != null) {
                    for (DesignType type : designTypes) {
                        // Matching ignores case, so "gbmoduletypecommercebag" resolves to
                        // COMMERCE_BAG; a name that matches no key falls through to NONE.
                        if (type.designCommonKey.equalsIgnoreCase(name))
                            return type;
                    }
                }
            }
            return NONE;
        }
    }

    public static JsonNode getGbsettingsDesignCommon() {
        return Settings.getObject(Settings.getGbsettings(), "designCommon");
    }

    public static JsonNode getGbsettingsDesignCommonByType(DesignType type) {
        if (type != DesignType.NONE) {
            // For a known type only its sub-object of designCommon is returned; NONE gets the
            // whole designCommon node.
            return Settings.getObject(getGbsettingsDesignCommon(), type.getDesignCommonKey());
        }
        return getGbsettingsDesignCommon();
    }

    public static JsonNode getGbsettingsSectionsDesign(String sectionKey, DesignType type) {

        //Envoyer le design type null pour toujours laisser l'app trouver le module type, c'est-à-dire le designType utilisé pour déterminer
        //quel designCommon utiliser soit en fonction du design géré dans la section soit le designCommon type.

        String moduleTypeKey = sectionKey + "_";
        // The cache key uses the type as passed, before any resolution, e.g. section "s1" with
        // COMMERCE_BAG gives "s1_GBModuleTypeCommercebag", while null gives "s1_" and NONE also
        // gives "s1_" because its key has no text.
        if (type != null) moduleTypeKey += type.getDesignCommonKey();
        JsonNode node = null;
        if (type == null || type == DesignType.NONE) {
            // A missing or NONE type is replaced by the type named in the section's own settings,
            // so the source order and paths below follow that section type.
            type = DesignType.getModuleTypeByName(Settings.getGbsettingsSectionsTypeString(sectionKey));
        }

        if (DesignSettings.CACHE_MECHANISM_ENABLED)
            node = CacheSettingsManager.getInstance().getCacheKeyNode(moduleTypeKey);


        // Only non-null results are cached, so a design that exists in neither source is looked up
        // again on every call.
        if (node == null) {

            // Source principale selon le type (designCommon ou design de la section), l'autre en secours.

            if (type.isDesignCommonPrimarySource()) {
                node = getGbsettingsDesignCommonByType(type);
                if (node == null) node = getGbsettingsSectionsDesignFromSectionPath(sectionKey, type.getSectionPaths());
            } else {
                node = getGbsettingsSectionsDesignFromSectionPath(sectionKey, type.getSectionPaths());
                if (node == null) node = getGbsettingsDesignCommonByType(type);
            }

            if (DesignSettings.CACHE_MECHANISM_ENABLED && node != null) {
                CacheSettingsManager.getInstance().putJsonNodeOnCache(moduleTypeKey, node);
            }

        }

        return node;
    }

    private static JsonNode getGbsettingsSectionsDesignFromSectionPath(String sectionKey, String[] sectionPaths) {
        JsonNode designNode = null;

        if (sectionPaths != null && sectionPaths.length > 0) {

            for (String path : sectionPaths) {

                // Each path starts again from the section node, so when several paths are given
                // the result of the last one is returned.
                designNode = Settings.getGbsettingsSections(sectionKey);
                String[] pathArray = path.split("/");

                // A path such as "a/b" is walked one segment at a time, stopping at the first
                // missing segment and leaving null.
                if (pathArray != null && pathArray.length > 1) {
                    for (String element : pathArray) {
                        designNode = Settings.getObject(designNode, element);
                        if (designNode == null) break;
                    }
                } else {
                    // A single-segment path like "design" is read directly, while a path with no
                    // text leaves designNode as the whole section node.
                    if (Utils.isStringValid(path) && path.length() > 0)
                        designNode = Settings.getObject(Settings.getGbsettingsSections(sectionKey), path);
                }
            }
        }

        return designNode;
    }

    public static SettingsConstants.TemplateType getGbsettingsSectionsDesignTemplate(String sectionKey, DesignType type) {
        JsonNode node = getGbsettingsSectionsDesign(sectionKey, type);
        // Reads the "template" field from whichever design node the lookup above resolved.
        SettingsConstants.TemplateType template = Settings.getTemplateType(node, "template");
        return template;
    }

}
