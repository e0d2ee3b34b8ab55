package com.obvizo.v2.data;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants.ContentTemplateType;
import com.obvizo.v2.data.SettingsConstants.TemplateType;
import java.util.Iterator;

public class Settings {
    private static final String TAG;

    /**
     * Map the template name stored under "key" in the given settings node to its template type
     *
     * @param key Field holding the template name
     * @return The matching template type, UNKNOWN if none matches
     */
    public static SettingsConstants.TemplateType getTemplateType(JsonNode settings, String key) {
        String mName = null;
        try {
            mName = getString(settings, key, null);
            // Names are compared with the literal on the left, so a null mName (missing key or
            // null default) matches nothing and falls through to UNKNOWN instead of throwing. The
            // first matching branch wins, so if the same name were listed twice, only the earlier
            // branch would ever return; check the whole chain before adding a name.
            if ("GBArticleDetailTemplateTypeClassic".equals(mName)) {
                return TemplateType.ARTICLE_DETAIL_CLASSIC;
            } else if ("GBArticleDetailTemplateTypeToolBarUp".equals(mName)) {
                return TemplateType.ARTICLE_DETAIL_TOOLBARUP;
            } else if ("GBArticleDetailTemplateTypeToolBarSwipe".equals(mName)) {
                return TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE;
            } else if ("GBArticleDetailTemplateTypeToolBarSlide".equals(mName)) {
                return TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID;
            } else if ("GBArticleListTemplateTypeClassic".equals(mName)) {
                return TemplateType.ARTICLE_LIST_CLASSIC;
            } else if ("GBArticleListTemplateTypeClassicUne".equals(mName)) {
                return TemplateType.ARTICLE_LIST_CLASSIC_UNE;
            } else if ("GBArticleListTemplateTypeGrid".equals(mName)) {
                return TemplateType.ARTICLE_LIST_GRID_CLASSIC;
            } else if ("GBArticleListTemplateTypeVisuels".equals(mName)) {
                return TemplateType.ARTICLE_LIST_VISUELS;
            } else if ("GBArticleListTemplateTypeSlideShow".equals(mName)) {
                return TemplateType.ARTICLE_LIST_SLIDESHOW;
            } else if ("GBArticleListTemplateTypeUneGrid".equals(mName)) {
                return TemplateType.ARTICLE_LIST_UNEGRID;
            } else if ("GBArticleListTemplateTypeCheckerboard".equals(mName)) {
                return TemplateType.ARTICLE_LIST_CHECKERBOARD;
            } else if ("GBArticleListTemplateTypeMinimalColor".equals(mName)) {
                return TemplateType.ARTICLE_LIST_MINIMAL_COLOR;
            } else if ("GBArticleListTemplateTypeMinimalPhotos".equals(mName)) {
                return TemplateType.ARTICLE_LIST_MINIMAL_PHOTOS;
            } else if ("GBPhotoListTemplateTypeClassic".equals(mName)) {
                return TemplateType.PHOTO_LIST_CLASSIC;
            } else if ("GBPhotoListTemplateTypeInstagram".equals(mName)) {
                return TemplateType.PHOTO_LIST_INSTAGRAM;
            } else if ("GBPhotoListTemplateTypePinterest".equals(mName)) {
                return TemplateType.PHOTO_LIST_PINTEREST;
            } else if ("GBPhotoListTemplateTypeSquare".equals(mName)) {
                return TemplateType.PHOTO_LIST_SQUARE;
            } else if ("GBPhotoListTemplateTypeEdgetoedge".equals(mName)) {
                return TemplateType.PHOTO_LIST_EDGETOEDGE;
            } else if ("GBVideoDetailTemplateTypeClassic".equals(mName)) {
                return TemplateType.VIDEO_DETAIL_CLASSIC;
            } else if ("GBVideoDetailTemplateTypeToolbarSwipe".equals(mName)) {
                return TemplateType.VIDEO_DETAIL_TOOLBAR_SWIPE;
            } else if ("GBVideoDetailTemplateTypeToolBarSlide".equals(mName)) {
                return TemplateType.VIDEO_DETAIL_TOOLBAR_ANDROID;
            } else if ("GBVideoDetailTemplateTypeToolBarUp".equals(mName)) {
                return TemplateType.VIDEO_DETAIL_TOOLBARUP;
            } else if ("GBVideoListTemplateTypeClassic".equals(mName)) {
                return TemplateType.VIDEO_LIST_CLASSIC;
            } else if ("GBVideoListTemplateTypeClassicUne".equals(mName)) {
                return TemplateType.VIDEO_LIST_CLASSIC_UNE;
            } else if ("GBVideoListTemplateTypeGrid".equals(mName)) {
                return TemplateType.VIDEO_LIST_GRID_CLASSIC;
            } else if ("GBVideoListTemplateTypeVisuels".equals(mName)) {
                return TemplateType.VIDEO_LIST_VISUELS;
            } else if ("GBVideoListTemplateTypeSlideShow".equals(mName)) {
                return TemplateType.VIDEO_LIST_SLIDESHOW;
            } else if ("GBVideoListTemplateTypeUneGrid".equals(mName)) {
                return TemplateType.VIDEO_LIST_UNEGRID;
            } else if ("GBVideoListTemplateTypeMinimalColor".equals(mName)) {
                return TemplateType.VIDEO_LIST_MINIMAL_COLOR;
            } else if ("GBVideoListTemplateTypeMinimalPhotos".equals(mName)) {
                return TemplateType.VIDEO_LIST_MINIMAL_PHOTOS;
            } else if ("GBTwitterListTemplateTypeClassic".equals(mName)) {
                return TemplateType.TWITTER_LIST_CLASSIC;
            } else if ("GBTwitterListTemplateTypeProfile".equals(mName)) {
                return TemplateType.TWITTER_LIST_PROFILE;
            } else if ("GBTwitterDetailTemplateTypeClassic".equals(mName)) {
                return TemplateType.TWITTER_DETAIL_CLASSIC;
            } else if ("GBTwitterListTemplateTypeBanner".equals(mName)) {
                return TemplateType.TWITTER_LIST_BANNER;
            } else if ("GBFacebookListTemplateTypeClassic".equals(mName)) {
                return TemplateType.FACEBOOK_LIST_COVER;
            } else if ("GBMapListTemplateTypeClassic".equals(mName) || "GBMapsListTemplateTypeClassic".equals(mName)) {
                return TemplateType.MAP_LIST_CLASSIC;
            } else if ("GBMapListTemplateTypeGrid".equals(mName) || "GBMapsListTemplateTypeGrid".equals(mName)) {
                return TemplateType.MAP_LIST_GRID;
            } else if ("GBMapsDetailTemplateTypeClassic".equals(mName) || "GBMapsDetailTemplateTypeClassic".equals(mName)) {
                return TemplateType.MAP_DETAIL_CLASSIC;
            } else if ("GBContactListTemplateTypeClassic".equals(mName)) {
                return TemplateType.CONTACT_LIST_CLASSIC;
            } else if ("GBContactListTemplateTypeButton".equals(mName)) {
                return TemplateType.CONTACT_LIST_BUTTON;
            } else if ("GBSubmitListTemplateTypeClassic".equals(mName)) {
                return TemplateType.SUBMIT_LIST_CLASSIC;
            } else if ("GBSubmitDetailTemplateTypeClassic".equals(mName)) {
                return TemplateType.SUBMIT_DETAIL_CLASSIC;
            } else if ("GBSettingsListTemplateTypeClassic".equals(mName)) {
                return TemplateType.SETTINGS_LIST_CLASSIC;
            } else if ("GBSettingsDetailTemplateTypeClassic".equals(mName)) {
                return TemplateType.SETTINGS_DETAIL_CLASSIC;
            } else if ("GBSoundListTemplateTypeClassic".equals(mName)) {
                return TemplateType.SOUND_LIST_CLASSIC;
            } else if ("GBSoundDetailTemplateTypeClassic".equals(mName)) {
                return TemplateType.SOUND_DETAIL_CLASSIC;
            } else if ("GBArticleDetailTemplateTypeToolBarUp".equals(mName)) {
                return TemplateType.SOUND_DETAIL_TOOLBARUP;
            } else if ("GBArticleDetailTemplateTypeToolBarUpBanner".equals(mName)) {
                return TemplateType.SOUND_DETAIL_TOOLBARUP_BANNER;
            } else if ("GBArticleDetailTemplateTypeToolBarSlide".equals(mName)) {
                return TemplateType.SOUND_DETAIL_TOOLBAR_SLIDE;
            } else if ("GBArticleDetailTemplateTypeToolBarSwipe".equals(mName)) {
                return TemplateType.SOUND_DETAIL_TOOLBAR_SWIPE;
            } else if ("GBBookmarkListTemplateTypeClassic".equals(mName)) {
                return TemplateType.BOOKMARK_LIST_CLASSIC;
            }  else if ("GBLiveListTemplateTypeClassic".equals(mName)) {
                return TemplateType.LIVE_LIST_CLASSIC;
            } else if ("GBLiveListTemplateTypePlus".equals(mName)) {
                return TemplateType.LIVE_LIST_PLUS;
            } else if ("GBAgendaListTemplateTypeExpandable".equals(mName)) {
                return TemplateType.AGENDA_LIST_EXPANDABLE;
            } else if ("GBAgendaListTemplateTypeMap".equals(mName)) {
                return TemplateType.AGENDA_LIST_MAP_EXPANDABLE;
            } else if ("GBAgendaDetailTemplateTypeClassic".equals(mName)) {
                return TemplateType.AGENDA_DETAIL_CLASSIC;
            } else if ("GBProfileTemplateTypeClassic".equals(mName)) {
                return TemplateType.PROFILE_CLASSIC;
            } else if ("GBProfileCommerceTemplateTypeClassic".equals(mName)) {
                return TemplateType.PROFILE_COMMERCE_CLASSIC;
            } else if ("GBProfileadvancedTemplateTypeClassic".equals(mName)) {
                return TemplateType.PROFILE_ADVANCED_CLASSIC;
            } else if ("GBEventContentTemplateTypeBanner".equals(mName)) {
                return TemplateType.EVENT_DETAIL_BANNER;
            } else if ("GBEventContentTemplateTypeCover".equals(mName)) {
                return TemplateType.EVENT_DETAIL_COVER;
            } else if ("GBEventContentTemplateTypeClassic".equals(mName)) {
                return TemplateType.EVENT_DETAIL_CLASSIC;
            } else if ("GBNodeListTemplateTypeVisuels".equals(mName)) {
                return TemplateType.NODE_LIST_VISUELS;
            } else if ("GBNodeListTemplateTypeVisuelsColor".equals(mName)) {
                return TemplateType.NODE_LIST_VISUELS_COLOR;
            } else if ("GBNodeListTemplateTypeUneGrid".equals(mName)) {
                return TemplateType.NODE_LIST_UNE_GRID;
            }  else if ("GBNodeListTemplateTypeUneGridColor".equals(mName)) {
                return TemplateType.NODE_LIST_UNE_GRID_COLOR;
            }  else if ("GBNodeListTemplateTypeGrid".equals(mName)) {
                return TemplateType.NODE_LIST_GRID;
            }  else if ("GBNodeListTemplateTypeGridColor".equals(mName)) {
                return TemplateType.NODE_LIST_GRID_COLOR;
            }  else if ("GBNodeListTemplateTypeList".equals(mName)) {
                return TemplateType.NODE_LIST_CLASSIC;
            } else if ("GBNodeListTemplateTypeListColor".equals(mName)) {
                return TemplateType.NODE_LIST_CLASSIC_COLOR;
            } else if ("GBNodeListTemplateTypeSlideShow".equals(mName)) {
                return TemplateType.NODE_LIST_SLIDESHOW;
            } else if ("GBNodeListTemplateTypeScratch".equals(mName)) {
                return TemplateType.NODE_LIST_SCRATCH;
            } else if ("GBAboutListTemplateTypeClassic".equals(mName)) {
                return TemplateType.ABOUT_LIST_CLASSIC;
            } else if ("GBAboutListTemplateTypeBannerImage".equals(mName)) {
                return TemplateType.ABOUT_LIST_BANNER;
            } else if ("GBAboutListTemplateTypeBannerImageAndTitle".equals(mName)) {
                return TemplateType.ABOUT_LIST_BANNER_TITLE;
            } else if ("GBShopListTemplateTypeClassic".equals(mName)) {
                return TemplateType.SHOP_LIST_CLASSIC;
            } else if ("GBFormListTemplateTypeClassic".equals(mName)) {
                return TemplateType.FORM_LIST_CLASSIC;
            } else if ("GBUserslistTemplateTypeClassic".equals(mName)) {
                return TemplateType.USER_LIST_CLASSIC;
            } else if ("GBUserslistTemplateTypeGrid".equals(mName)) {
                return TemplateType.USER_LIST_GRID;
            } else if ("GBChatListTemplateTypeSquare".equals(mName)) {
                return TemplateType.CHAT_LIST_SQUARE;
            } else if ("GBChatListTemplateTypeRounded".equals(mName)) {
                return TemplateType.CHAT_LIST_ROUNDED;
            } else if ("GBChatListTemplateTypeNoPhoto".equals(mName)) {
                return TemplateType.CHAT_LIST_NO_PIC;
            } else if ("GBChatDetailTemplateTypeSquare".equals(mName)) {
                return TemplateType.CHAT_DETAIL_SQUARE;
            } else if ("GBChatDetailTemplateTypeRounded".equals(mName)) {
                return TemplateType.CHAT_LIST_ROUNDED;
            } else if ("GBChatDetailTemplateTypeNoPhoto".equals(mName)) {
                return TemplateType.CHAT_DETAIL_NO_PIC;
            } else if ("GBLoyaltyListTemplateTypeRounded".equals(mName)) {
                return TemplateType.LOYALTY_LIST_ROUNDED;
            } else if ("GBLoyaltyListTemplateTypeSquare".equals(mName)) {
                return TemplateType.LOYALTY_LIST_SQUARE;
            } else if ("GBLoyaltyListTemplateTypeProgress".equals(mName)) {
                return TemplateType.LOYALTY_LIST_PROGRESS;
            } else if ("GBCouponListTemplateTypeVisual".equals(mName)) {
                return TemplateType.COUPONING_LIST_VISUAL;
            } else if ("GBCouponListTemplateTypeClassic".equals(mName)) {
                return TemplateType.COUPONING_LIST_CLASSIC;
            } else if ("GBCouponListTemplateTypeMinimal".equals(mName)) {
                return TemplateType.COUPONING_LIST_MINIMAL;
            } else if ("GBCouponDetailTemplateTypeClassic".equals(mName)) {
                return TemplateType.COUPONING_DETAIL_BANNER;
            } else if ("GBCouponDetailTemplateTypeMinimal".equals(mName)) {
                return TemplateType.COUPONING_DETAIL_MINIMAL;
            } else if ("GBCommerceListTemplateTypeCard".equals(mName)) {
                return TemplateType.CATALOG_LIST_CARD;
            } else if ("GBCommerceListTemplateTypeGrid".equals(mName)) {
                return TemplateType.CATALOG_LIST_GRID;
            } else if ("GBCommercesearchListTemplateTypeGrid".equals(mName)) {
                return TemplateType.COMMERCE_SEARCH;
            } else if ("GBCommercebagListTemplateTypeClassic".equals(mName)) {
                return TemplateType.COMMERCE_BAG;
            } else if ("GBCommercetosTemplateTypeTos".equals(mName)) {
                return TemplateType.COMMERCE_TOS_TOS;
            } else if ("GBCommercetosTemplateTypePrivacy".equals(mName)) {
                return TemplateType.COMMERCE_TOS_PRIVACY;
            } else if ("GBCommercetosTemplateTypeRefund".equals(mName)) {
                return TemplateType.COMMERCE_TOS_REFUND;
            } else if ("GBCommercecollectionsListTemplateTypeVisual".equals(mName)) {
                return TemplateType.COMMERCE_COLLECTIONS_VISUAL;
            } else if ("GBCommercecollectionsListTemplateTypeClassic".equals(mName)) {
                return TemplateType.COMMERCE_COLLECTIONS_CLASSIC;
            } else if ("GBCommercecollectionsListTemplateTypeSwipe".equals(mName)) {
                return TemplateType.COMMERCE_COLLECTIONS_SWIPE;
            }
        } catch (Exception e) {
            // Any exception raised while reading the setting ends up here. mName may still be null
            // in the message if getString itself threw. The exception is not rethrown, so callers
            // always get a value, never an error.
            GBLog.v(TAG, "Template type impossible to get " + mName);
        }
        // Reached when the name is null, empty or not listed above, and after a caught exception.
        // Callers must treat UNKNOWN as "no template".
        return TemplateType.UNKNOWN;
    }

    /**
     * Map the content template name stored under "key" in the given settings node to its content template type
     *
     * @param key Field holding the content template name
     * @return The matching content template type, UNKNOWN if none matches
     */
    private static SettingsConstants.ContentTemplateType getContentTemplateType(final JsonNode settings, String key) {
        String mName = null;
        try {
            mName = getString(settings, key, null);
            // Several module-specific names collapse onto one constant. For example, the article,
            // maps and sound "Classic" names all return ContentTemplateType.CLASSIC, so callers
            // cannot tell from the result which module it came from.
            if ("GBArticleContentTemplateTypeClassic".equals(mName)) {
                return ContentTemplateType.CLASSIC;
            } else if ("GBArticleContentTemplateTypeBanner".equals(mName)) {
                return ContentTemplateType.BANNER;
            } else if ("GBArticleContentTemplateTypeBannerInfos".equals(mName)) {
                return ContentTemplateType.BANNER_INFOS;
            } else if ("GBArticleContentTemplateTypeBannerNoNavBar".equals(mName)) {
                return ContentTemplateType.BANNER_NO_NAVBAR;
            } else if ("GBMapsContentTemplateTypeClassic".equals(mName)) {
                return ContentTemplateType.CLASSIC;
            } else if ("GBMapsContentTemplateTypeHTML".equals(mName)) {
                return ContentTemplateType.HTML;
            } else if ("GBSoundContentTemplateTypeBanner".equals(mName)) {
                return ContentTemplateType.BANNER;
            } else if ("GBSoundContentTemplateTypeClassic".equals(mName)) {
                return ContentTemplateType.CLASSIC;
            }
        } catch (Exception e) {
            // Exceptions from reading the setting are logged and swallowed. The method then falls
            // through to UNKNOWN, the same result as an unlisted name.
            GBLog.v(TAG, "ContentTemplate type impossible to get " + mName);
        }
        // Returned for a null, missing or unrecognised content template name.
        return ContentTemplateType.UNKNOWN;
    }

    /**
     * Map the event content template name stored under "key" in the given settings node to its content template type
     *
     * @param key Field holding the event content template name
     * @return The matching content template type, CLASSIC by default
     */
    private static SettingsConstants.ContentTemplateType getEventContentTemplateType(final JsonNode settings, String key) {
        String mName = null;
        try {
            // Unlike getContentTemplateType, this method never returns UNKNOWN. A missing key, a
            // null value or any unlisted name resolves to CLASSIC.
            mName = getString(settings, key, null);

            if ("GBEventContentTemplateTypeBanner".equals(mName)) {
                return ContentTemplateType.BANNER;
            } else if ("GBEventContentTemplateTypeCover".equals(mName)) {
                return ContentTemplateType.COVER;
            } else  {
                // Default branch: everything other than the Banner and Cover names, including
                // null, becomes CLASSIC.
                return ContentTemplateType.CLASSIC;
            }

        } catch (Exception e) {
            GBLog.v(TAG, "ContentTemplate type impossible to get " + mName);
            // A failure while reading also yields CLASSIC, so callers always receive a usable
            // event layout.
            return ContentTemplateType.CLASSIC;
        }
    }

    /**
     * Define if a given module is present in the gbsettings/gbsections application settings.
     *
     * @param type The type of module we want to check (e.g. ARTICLE)
     * @return true if at least one module of this type is present in the settings
     */
    public static boolean isModulePresent(SettingsConstants.ModuleType type) {
        // A null sections node means no section can hold the module, so the method answers false
        // without iterating.
        JsonNode app = getGbsettingsSections();
        if (app == null) {
            return false;
        }
        // Only the field names are read here; each one is passed to getGbsettingsSectionsType to
        // resolve its module type. If the node has no fields, the loop body never runs and the
        // method returns false.
        final Iterator<String> keys = app.fieldNames();
        boolean isDefined = false;
        // The loop stops at the first section whose type equals the requested one, so the
        // remaining sections are not resolved once a match is found.
        while (keys.hasNext() && !isDefined) {
            // Iterate through all section keys and compare their module type
            SettingsConstants.ModuleType currentType = Settings.getGbsettingsSectionsType(keys.next());
            // The comparison uses ==, which is an identity check on enum constants. A null from
            // getGbsettingsSectionsType never matches a non-null type, but if type itself is null,
            // a section resolving to null would count as present.
            if (currentType == type) {
                isDefined = true;
            }
        }
        return isDefined;
    }
}
