/*
 * Groups the enums and one small holder class that settings values are mapped to: layout templates
 * for each module, module and service kinds, shapes, alignments, form and profile field kinds, and
 * ad types. Most are plain enums. A few carry a value: the text a style is matched against, an
 * image effect code, or a pair of gravities for absolute and direction-relative alignment. Nothing
 * in this class reads the settings itself.
 */
package com.obvizo.v2.data;

import android.view.Gravity;

/**
 * Enums for the values read from the settings file by {@link Settings}.
 */
public class SettingsConstants {

/**
 * Template identifiers for each module's list and detail layouts; UNKNOWN is the first constant.
 */
public enum TemplateType {
    /**
     * Any code that depends on ordinal values breaks if constants are inserted or reordered; add
     * new ones at a position that keeps existing ordinals only if such code exists.
     */
    UNKNOWN,

    /**
     * Modules-Articles
     */
    ARTICLE_LIST_CLASSIC,
    ARTICLE_LIST_CLASSIC_UNE,
    ARTICLE_LIST_UNEGRID,
    ARTICLE_LIST_GRID_CLASSIC,
    ARTICLE_LIST_VISUELS,
    ARTICLE_LIST_SLIDESHOW,
    ARTICLE_LIST_MINIMAL_COLOR,
    ARTICLE_LIST_MINIMAL_PHOTOS,
    ARTICLE_LIST_CHECKERBOARD,
    /**
     * A module's list and detail templates share one group. The LIST or DETAIL part of the name
     * tells which screen a constant is for.
     */
    ARTICLE_DETAIL_CLASSIC,
    ARTICLE_DETAIL_TOOLBARUP,
    ARTICLE_DETAIL_TOOLBAR_SWIPE,
    ARTICLE_DETAIL_TOOLBAR_ANDROID,

    /**
     * Modules-Photos
     */
    PHOTO_LIST_INSTAGRAM,
    PHOTO_LIST_CLASSIC,
    PHOTO_LIST_PINTEREST,
    PHOTO_LIST_SQUARE,
    PHOTO_LIST_EDGETOEDGE,

    /**
     * Modules-Videos
     */
    VIDEO_LIST_CLASSIC,
    /**
     * The video group repeats the article group's list and detail variants, except that it has no
     * checkerboard list.
     */
    VIDEO_LIST_CLASSIC_UNE,
    VIDEO_LIST_UNEGRID,
    VIDEO_LIST_GRID_CLASSIC,
    VIDEO_LIST_VISUELS,
    VIDEO_LIST_SLIDESHOW,
    VIDEO_LIST_MINIMAL_COLOR,
    VIDEO_LIST_MINIMAL_PHOTOS,
    VIDEO_DETAIL_CLASSIC,
    VIDEO_DETAIL_TOOLBARUP,
    VIDEO_DETAIL_TOOLBAR_SWIPE,
    VIDEO_DETAIL_TOOLBAR_ANDROID,
    /**
     * Modules-Social
     */
    TWITTER_DETAIL_CLASSIC,
    TWITTER_LIST_CLASSIC,
    TWITTER_LIST_PROFILE,
    TWITTER_LIST_BANNER,
    /**
     * The social group mixes Twitter and Facebook templates; Facebook has only this cover list.
     */
    FACEBOOK_LIST_COVER,

    /**
     * FORM_LIST_CLASSIC sits between the social and agenda groups without its own heading.
     */
    FORM_LIST_CLASSIC,

    /**
     * Modules-Agenda
     */
    AGENDA_LIST_MAP_EXPANDABLE,
    AGENDA_LIST_EXPANDABLE,

    /**
     * The agenda group lists its two list templates first, then its two detail templates.
     */
    AGENDA_DETAIL_CLASSIC,
    AGENDA_DETAIL_BANNER,

    /**
     * Modules-Events
     */
    EVENT_DETAIL_CLASSIC,
    /**
     * Events have only detail templates; this enum has no EVENT_LIST constant.
     */
    EVENT_DETAIL_BANNER,
    EVENT_DETAIL_COVER,

    /**
     * Modules-Sounds
     */
    SOUND_DETAIL_CLASSIC,
    SOUND_DETAIL_TOOLBAR_SWIPE,
    SOUND_DETAIL_TOOLBAR_SLIDE,
    SOUND_DETAIL_TOOLBARUP,
    SOUND_DETAIL_TOOLBARUP_BANNER,
    /**
     * The only sound list template comes after the five sound detail templates.
     */
    SOUND_LIST_CLASSIC,

    /**
     * Modules-Maps
     */
    MAP_LIST_CLASSIC,
    MAP_LIST_GRID,
    MAP_DETAIL_CLASSIC,

    /**
     * Other modules
     */
    CONTACT_LIST_CLASSIC,
    /**
     * This group holds one to three templates each for contact, submit, settings, bookmark,
     * profile, shop and live.
     */
    CONTACT_LIST_BUTTON,
    SUBMIT_DETAIL_CLASSIC,
    SUBMIT_LIST_CLASSIC,
    SETTINGS_DETAIL_CLASSIC,
    SETTINGS_LIST_CLASSIC,
    BOOKMARK_LIST_CLASSIC,
    /**
     * Profile templates have no LIST or DETAIL part. Each profile module kind has one template,
     * matching ModuleType's PROFILE, PROFILE_COMMERCE and PROFILE_ADVANCED.
     */
    PROFILE_CLASSIC,
    PROFILE_COMMERCE_CLASSIC,
    PROFILE_ADVANCED_CLASSIC,
    SHOP_LIST_CLASSIC,
    LIVE_LIST_CLASSIC,
    LIVE_LIST_PLUS,
    /**
     * Modules-Nodes
     */
    NODE_LIST_VISUELS,
    /**
     * Most node list layouts come as a pair, with a second constant ending in _COLOR; SLIDESHOW
     * and SCRATCH have no pair.
     */
    NODE_LIST_VISUELS_COLOR,
    NODE_LIST_UNE_GRID,
    NODE_LIST_UNE_GRID_COLOR,
    NODE_LIST_GRID,
    NODE_LIST_GRID_COLOR,
    NODE_LIST_CLASSIC,
    NODE_LIST_CLASSIC_COLOR,
    NODE_LIST_SLIDESHOW,
    NODE_LIST_SCRATCH,
    /**
     * Modules-Users
     */
    USER_LIST_CLASSIC,
    USER_LIST_GRID,

    /**
     * Modules-Chat-Sites
     */
    CHAT_LIST_SQUARE,
    CHAT_LIST_ROUNDED,
    CHAT_LIST_NO_PIC,

    /**
     * Chat detail templates reuse the three list shapes: SQUARE, ROUNDED and NO_PIC.
     */
    CHAT_DETAIL_SQUARE,
    CHAT_DETAIL_ROUNDED,
    CHAT_DETAIL_NO_PIC,

    /**
     * Modules Couponing
     */
    COUPONING_LIST_VISUAL,
    COUPONING_LIST_CLASSIC,
    COUPONING_LIST_MINIMAL,

    COUPONING_DETAIL_BANNER,
    COUPONING_DETAIL_MINIMAL,

    /**
     * Modules Loyalty
     */
    LOYALTY_LIST_ROUNDED,
    LOYALTY_LIST_SQUARE,
    LOYALTY_LIST_PROGRESS,

    /**
     * Modules Catalog
     */
    CATALOG_LIST_CARD,
    CATALOG_LIST_GRID,

    /**
     * Modules Commerce
     */
    COMMERCE_SEARCH,
    /**
     * Commerce has its own constants for search, bag, the three terms screens and three collection
     * layouts. They match ModuleType's COMMERCE_SEARCH, COMMERCE_BAG, COMMERCE_TOS and
     * COMMERCE_COLLECTIONS.
     */
    COMMERCE_BAG,
    /**
     * Terms-of-service screens come in three variants: terms, privacy and refund.
     */
    COMMERCE_TOS_TOS,
    COMMERCE_TOS_PRIVACY,
    COMMERCE_TOS_REFUND,

    COMMERCE_COLLECTIONS_VISUAL,
    COMMERCE_COLLECTIONS_CLASSIC,
    COMMERCE_COLLECTIONS_SWIPE,

    /**
     * The About templates follow the commerce group without a heading. Java allows the trailing
     * comma after the last constant.
     */
    ABOUT_LIST_CLASSIC,
    ABOUT_LIST_BANNER,
    ABOUT_LIST_BANNER_TITLE,
}

    /**
     * UNKNOWN comes last here, unlike TemplateType where it comes first. AdItem.getType returns
     * one of these, as set by a provider.
     */
    public enum AdType { INTERNAL, ADMOB, DFP, FACEBOOK, UNKNOWN }

    public enum AppleButtonStyle {
        /**
         * These lowercase strings are what getAppleButtonStyle matches against.
         */
        DARK("dark"), LIGHT("light");

        public final String value;

        AppleButtonStyle(String value) {
            this.value = value;
        }

        /** Null when no style has this value. */
        public static AppleButtonStyle getAppleButtonStyle(String value) {
            // Linear search with an exact, case-sensitive match. Example: "dark" gives DARK, while
            // "Dark" gives null. A null argument also gives null, because equals is called on the
            // constant's own string.
            for (AppleButtonStyle style : values())
                if (style.value.equals(value))
                    return style;
            return null;
        }
    }

    public enum BulletDisplayType { START_DATE, CURRENT_DATE, NOW_MENTION, HOUR }

    public enum ButtonStyle { SQUARE_NORMAL, SQUARE_LIGHT, SQUARE_ROUNDED_NORMAL, SQUARE_ROUNDED_LIGHT, ROUNDED_NORMAL, ROUNDED_LIGHT }

    /**
     * Keeps only the shape from ButtonStyle and drops its NORMAL and LIGHT split.
     */
    public enum ButtonStyleV2 { SQUARE, SQUARE_ROUNDED, ROUNDED }

    public enum CategoryTemplate { NONE, CIRCLEBAND, ICON_CIRCLEBAND, GHOST, PAGER, DROPDOWN }

    public enum ContentTemplateType { UNKNOWN, CLASSIC, BANNER, BANNER_INFOS, BANNER_NO_NAVBAR, COVER, HTML }

    public enum EffectImage {
        // Codes of UiUtils.generateEffectImageOverlay: blur has no overlay.
        NONE(0), BLUR(0), GRADIENT(1), OPACITY(2);

        /**
         * NONE and BLUR share the code 0, so getIntImageEffect cannot tell them apart. Code that
         * needs to find blur has to compare the enum constant, not the code.
         */
        private final int intImageEffect;

        EffectImage(int intImageEffect) {
            this.intImageEffect = intImageEffect;
        }

        public int getIntImageEffect() {
            return intImageEffect;
        }
    }

    /**
     * Sets what opening one section does to the others; StartExpandableMode below sets which
     * sections are open at first.
     */
    public enum ExpandableMode { OPENING_ONE_CLOSES_NONE, OPENING_ONE_CLOSE_OTHERS, OPENING_ONE_OPENS_ALL }

    public enum FieldStyle { SQUARE, ROUNDED, SQUARE_ROUNDED }

    public enum FormsConfirmationType { NONE, POPUP, PREVIEW }

    public enum FormsFieldFileType { PHOTO, VIDEO, PDF }

    public enum FormsFieldType {
        UNKNOWN, SINGLE_LINE, NUMBER, PARAGRAPH, RADIO, CHECKBOXES, DROPDOWN, NAME, ADDRESS, DATE, TIME, MAIL,
        PHONE, WEBSITE, PRICE, SECTIONBREAK, FILES
    }

    public enum HorizontalAlign {
        /**
         * LEFT and RIGHT map to absolute gravities in getGravity and to START and END in
         * getGravityRTL. CENTER uses CENTER_HORIZONTAL for both, since centering does not depend
         * on direction. Example: RIGHT read through getGravityRTL in a right-to-left layout gives
         * END, which falls on the left edge.
         */
        LEFT(Gravity.LEFT, Gravity.START), CENTER(Gravity.CENTER_HORIZONTAL, Gravity.CENTER_HORIZONTAL),
        RIGHT(Gravity.RIGHT, Gravity.END);

        private final int gravity;
        private final int gravityRTL;

        HorizontalAlign(int gravity, int gravityRTL) {
            this.gravity = gravity;
            this.gravityRTL = gravityRTL;
        }

        public int getGravity() {
            return gravity;
        }

        /** Relative gravity (start/end), which follows the layout direction. */
        public int getGravityRTL() {
            return gravityRTL;
        }
    }

    public enum LoginTemplate { LONG, SHORT, SOCIAL }

    public enum LoyaltyProgressTemplate { ICON, IMAGE }

    public enum LoyaltyPunchesTemplate { NUMBERS, ICON, IMAGE }

    public enum LoyaltyRewardsTemplate { LIST, MINIMAL }

    /** Colors of one minimal article cell. */
    public static class MinimalArticlesParams {
        /**
         * These public fields have no initializers, so all three start at 0, which as an Android
         * color int is fully transparent.
         */
        public int mBackgroundColor;
        public int mSubtitleColor;
        public int mTitleColor;
    }

    /**
     * UNKNOWN comes first, as in TemplateType. IFragmentFactoryModule.buildFragment takes a
     * ModuleType together with a TemplateType.
     */
    public enum ModuleType {
        UNKNOWN, ABOUT, ARTICLE, BOOKMARK, CLICKTO, CUSTOM, HOME, PLUGIN, MAP, MAPS_DISTANT, CONTACT, PHOTO, PROFILE,
        PROFILE_COMMERCE, PROFILE_ADVANCED, SETTINGS, SHOP, SOUND, SUBMIT, TWITTER, VIDEO, EVENT, LIVE, NODE, FORM,
        QRCODE, USERLIST, CHAT, COUPONING, LOYALTY, SEARCH, TOS, COMMERCE, COMMERCE_TOS, COMMERCE_SEARCH,
        COMMERCE_BAG, COMMERCE_COLLECTIONS
    }

    public enum NavbarTitleType { LOGO_CATEGORIES, LOGO_ONLY, CATEGORIES_ONLY }

    public enum PremiumStickerShape { SHARP, ROUNDED, ROUND }

    public enum ProfileFieldState { PUBLIC, HIDDEN, PRIVATE }

    public enum ProfileFieldType {
        UNKNOWN, TEXT, NUMBER, DROPDOWN, LOCATION, PHONE, DESCRIPTION, PARAGRAPH, MAIL, NAME, DATE, EXTERNAL_LINK, URL
    }

    public enum RestrictedContentShape { SHARP, ROUNDED, ROUND, CUSTOM }

    public enum ScheduleFrequency { SINGLE, DAILY, WEEKLY, MONTHLY }

    public enum SeparatorType { PLAIN, DASHED, POINT }

    /**
     * Mixes content sources with terms screens; TOS_TOS, TOS_PRIVACY and TOS_REFUND match the
     * three COMMERCE_TOS_ templates.
     */
    public enum Service {
        SOUNDCLOUD, FLICKR, FACEBOOK, FACEBOOK_EVENTS, PODCAST, TWITTER, WMARTICLE, YOUTUBE, LIVEVIDEO, LIVERADIO,
        LIVEPLUS, TOS_TOS, TOS_PRIVACY, TOS_REFUND, CLASSIC_TOS, CLASSIC_PRIVACY
    }

    public enum StartExpandableMode { NONE_OPENED, FIRST_OPENED, ALL_OPENED }

    public enum SubscriptionShape { SHARP, ROUNDED, ROUND }

    public enum TabTemplate { MATERIAL, CAPSULE, BLOCK }

    public enum ThumbFormat { SQUARE, WIDE, PORTRAIT, CIRCLE }

    public enum ThumbPosition { LEFT, RIGHT }

    public enum ToolbarButtonType { UNKNOWN, COMMENT, FAVORITE, FONTSIZE, SHARE, ADD, PURCHASE }

    public enum UserApiType { CLASSIC, COMMERCE, CLASSICV3 }

    public enum VerticalAlign { TOP, CENTER, BOTTOM }

    public enum VideoItem { PLAY, CAMERA, DURATION }
}
