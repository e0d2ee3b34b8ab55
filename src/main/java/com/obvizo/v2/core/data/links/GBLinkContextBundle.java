/*
 * Records how a link reached the app so that later processing can act on where it came from. Four
 * static factories each preset a different mix of section id and origin flags, and the Builder is
 * a fifth route that only sets the section flag. The context and the original link are fixed at
 * creation. The translated scheme starts null and is filled in through setGbLinkScheme once the
 * link has been processed.
 */
package com.obvizo.v2.core.data.links;

import android.content.Context;

/**
 * Where a link was opened from: the context that opens it, the original link, the section it
 * comes from, and whether it came from a section, from a web view, from the browsing menu or
 * from another app. The scheme the link translates into is added when it is processed.
 */
public class GBLinkContextBundle {

    private final Context context;
    private final String originalLink;
    private String sectionId;
    private boolean fromSection;
    private boolean fromOtherApp;
    private GBLinkScheme gbLinkScheme;

    /**
     * Private, so instances come only from the factories or the Builder; every flag starts false
     * and the section id starts null.
     */
    private GBLinkContextBundle(Context context, String originalLink) {
        this.context = context;
        this.originalLink = originalLink;
    }

    public static GBLinkContextBundle createSectionContext(Context context, String link, String sectionId) {
        GBLinkContextBundle bundle = new GBLinkContextBundle(context, link);
        bundle.sectionId = sectionId;
        bundle.fromSection = true;
        return bundle;
    }

    /**
     * Keeps the section id but leaves fromSection false, which is what tells a web view link apart
     * from one opened in the section itself.
     */
    public static GBLinkContextBundle createWebviewContext(Context context, String link, String sectionId) {
        GBLinkContextBundle bundle = new GBLinkContextBundle(context, link);
        bundle.sectionId = sectionId;
        return bundle;
    }

    /**
     * Leaves every flag false and sets no section id.
     */
    public static GBLinkContextBundle createBrowsingModeContext(Context context, String link) {
        return new GBLinkContextBundle(context, link);
    }

    public static GBLinkContextBundle createExternContext(Context context, String link) {
        GBLinkContextBundle bundle = new GBLinkContextBundle(context, link);
        bundle.fromOtherApp = true;
        return bundle;
    }

    public Context getContext() {
        return context;
    }

    public String getOriginalLink() {
        return originalLink;
    }

    public String getSectionId() {
        return sectionId;
    }

    public boolean isFromSection() {
        return fromSection;
    }

    public boolean isFromOtherApp() {
        return fromOtherApp;
    }

    public GBLinkScheme getGbLinkScheme() {
        return gbLinkScheme;
    }

    public void setGbLinkScheme(GBLinkScheme gbLinkScheme) {
        this.gbLinkScheme = gbLinkScheme;
    }

    public static class Builder {

        private final GBLinkContextBundle bundle;

        /**
         * The bundle is created here, so build() returns this same instance every time, and setter
         * calls made after build() still change it.
         */
        public Builder(Context context, String link) {
            bundle = new GBLinkContextBundle(context, link);
        }

        public Builder setFromSection(boolean fromSection) {
            bundle.fromSection = fromSection;
            return this;
        }

        public GBLinkContextBundle build() {
            return bundle;
        }
    }
}
