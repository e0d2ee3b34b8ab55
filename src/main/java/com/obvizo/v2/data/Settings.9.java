package com.obvizo.v2.data;
import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

/**
 * Static accessors over section settings. Each value is read from the most specific JSON node
 * first and falls back along a fixed chain (section params, then token, then section) when a key
 * or node is absent, so changing one fallback alters every accessor that chains through it.
 */
public class Settings {

    public static int getGbsettingsSectionsTemplatetokenBackgroundcolor(String sectionSlug, String tokenSlug) {
        // Falls back to the section's background color, not a fixed constant, so a token with no
        // color of its own matches its section.
        return getColor(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "backgroundColor", getGbsettingsSectionsBackgroundcolor(sectionSlug));
    }

    private static JsonNode getGbsettingsSectionsTemplatetokenEffectbackgroundimage(String sectionSlug, String tokenSlug) {
        return getObject(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "effectBackgroundImage");
    }

    public static String getGbsettingsSectionsTemplatetokenEffectbackgroundimageImageurl(String sectionSlug, String tokenSlug) {
        // A null URL means the token has no usable effect image; only then is the section-level
        // image used. An empty but non-null string is returned as is.
        String effectBackgroundImageUrl = getImage3x(getGbsettingsSectionsTemplatetokenEffectbackgroundimage(sectionSlug, tokenSlug));
        if (effectBackgroundImageUrl == null) {
            effectBackgroundImageUrl = getGbsettingsSectionsEffectbackgroundimageImageurl(sectionSlug);
        }

        return effectBackgroundImageUrl;
    }

    public static boolean getGbsettingsSectionsTemplatetokenShowicon(String sectionSlug, String tokenSlug, boolean defaultValue) {
        // The caller supplies the default because templates disagree on whether the icon is shown
        // when the key is missing.
        return getBool(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "showIcon", defaultValue);
    }

    public static boolean getGbsettingsSectionsTemplatetokenShowpager(String sectionSlug, String tokenSlug) {
        return getBool(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "showPager", false);
    }

    public static boolean getGbsettingsSectionsTemplatetokenShowtitle(String sectionSlug, String tokenSlug) {
        // Titles show by default while the pager and subtitle-on-first do not; changing these
        // defaults changes rendering for every token lacking the key.
        return getBool(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "showTitle", true);
    }

    public static int getGbsettingsSectionsTemplatetokenBandbackgroundcolor(String sectionSlug, String tokenSlug) {
        return getColor(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "bandBackgroundColor", Color.WHITE);
    }

    public static float getGbsettingsSectionsTemplatetokenBandbackgroundopacity(String sectionSlug, String tokenSlug) {
        // A band with no configured opacity is drawn at 0.2, so a white band with no settings is
        // only faintly visible.
        return getFloat(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "bandBackgroundOpacity", 0.2f);
    }

    public static SettingsConstants.EffectImage getGbsettingsSectionsTemplatetokenEffectImage(String sectionSlug, String tokenSlug) {
        return getEffectImage(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "effectImage");
    }

    private static JsonNode getGbsettingsSectionsTemplatetokenTextfontNode(String sectionSlug, String tokenSlug) {
        return getObject(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "textFont");
    }

    public static GBSettingsFont getGbsettingsSectionsTemplatetokenTextfont(String sectionSlug, String tokenSlug) {
        // The token's own textFont node wins; any field it lacks is taken from the section text
        // font passed as the default object.
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsTemplatetokenTextfontNode(sectionSlug, tokenSlug));

        builder.setDefaultFontObject(getGbsettingsSectionsTextfont(sectionSlug));

        return builder.build();
    }

    public static int getGbsettingsSectionsTemplatetokenIconcolor(String sectionSlug, String tokenSlug) {
        // Without a token iconColor, the section icon color is used.
        return getColor(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "iconColor", getGbsettingsSectionsIconcolor(sectionSlug));
    }

    public static int getGbsettingsSectionsTemplatetokenIconcolor(String sectionSlug, String tokenSlug, int elementIndex) {
        // This overload falls back to the button's resolved text color instead of the section icon
        // color, so an unstyled icon matches its label.
        return getColor(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "iconColor", getGbsettingsSectionsTemplatetokenButtonsTextfontColor(sectionSlug, tokenSlug, elementIndex));
    }

    private static JsonNode getGbsettingsSectionsTemplatetokenIcontexture(String sectionSlug, String tokenSlug) {
        return getObject(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "iconTexture");
    }

    public static String getGbsettingsSectionsTemplatetokenIcontextureImageurl(String sectionSlug, String tokenSlug) {
        // Same null-only fallback as the effect image: a missing token texture inherits the
        // section texture.
        String iconTextureUrl = getImage3x(getGbsettingsSectionsTemplatetokenIcontexture(sectionSlug, tokenSlug));
        if (iconTextureUrl == null) {
            iconTextureUrl = getGbsettingsSectionsIcontextureImageUrl(sectionSlug);
        }

        return iconTextureUrl;
    }

    public static int getGbsettingsSectionsTemplatetokenBordercolor(String sectionSlug, String tokenSlug, int defaultColor) {
        return getColor(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "borderColor", defaultColor);
    }

    public static boolean getGbsettingsSectionsTemplatetokenDisplaysubtitleonfirst(String sectionSlug, String tokenSlug) {
        return getBool(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "displaySubtitleOnFirst", false);
    }

    public static int getGbsettingsSectionsTemplatetokenListbackgroundcolor(String sectionSlug, String tokenSlug) {
        return getColor(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "listBackgroundColor", Color.WHITE);
    }

    public static float getGbsettingsSectionsTemplatetokenListbackgroundopacity(String sectionSlug, String tokenSlug) {
        // List opacity defaults to fully opaque (1), unlike the band opacity of 0.2.
        return getFloat(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "listBackgroundOpacity", 1f);
    }

    public static int getGbsettingsSectionsTemplatetokenCellbackgroundcolor(String sectionSlug, String tokenSlug) {
        // Cell and separator colors default to transparent so that nothing is drawn unless
        // configured.
        return getColor(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "cellBackgroundColor", Color.TRANSPARENT);
    }

    public static int getGbsettingsSectionsTemplatetokenSeparatorcolor(String sectionSlug, String tokenSlug) {
        return getColor(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "separatorColor", Color.TRANSPARENT);
    }

    public static int getGbsettingsSectionsTemplatetokenSeparatorcolor(String sectionSlug, String tokenSlug, int oldSeparatorColor) {
        // Lets the caller keep a color from an older setting when the token has no separatorColor.
        return getColor(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "separatorColor", oldSeparatorColor);
    }

    private static JsonNode getGbsettingsSectionsTemplatetokenPagerObject(String sectionSlug, String tokenSlug) {
        return getObject(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "pager");
    }

    public static int getGbsettingsSectionsTemplatetokenPagerOncolor(String sectionSlug, String tokenSlug) {
        return getColor(getGbsettingsSectionsTemplatetokenPagerObject(sectionSlug, tokenSlug), "onColor", Color.WHITE);
    }

    public static int getGbsettingsSectionsTemplatetokenPagerBackgroundcolor(String sectionSlug, String tokenSlug) {
        return getColor(getGbsettingsSectionsTemplatetokenPagerObject(sectionSlug, tokenSlug), "backgroundColor", Color.TRANSPARENT);
    }

    public static float getGbsettingsSectionsTemplatetokenPagerBackgroundopacity(String sectionSlug, String tokenSlug) {
        return getFloat(getGbsettingsSectionsTemplatetokenPagerObject(sectionSlug, tokenSlug), "backgroundOpacity", 1f);
    }

    private static JsonNode getGbsettingsSectionsTemplatetokenButtons(String sectionSlug, String tokenSlug) {
        return getObject(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "buttons");
    }

    public static JsonNode getGbsettingsSectionsTemplatetokenButtons(String sectionSlug, String tokenSlug, int elementIndex) {
        // Picks the button entry by position; elementIndex is the index into the "buttons" node.
        return getObject(getGbsettingsSectionsTemplatetokenButtons(sectionSlug, tokenSlug), elementIndex);
    }

    public static int getGbsettingsSectionsTemplatetokenButtonsIconcolor(String sectionSlug, String tokenSlug, int elementIndex) {
        // The chain is button iconColor, then token iconColor, then the button text color, so an
        // index with no entry still resolves to a color.
        return getColor(getGbsettingsSectionsTemplatetokenButtons(sectionSlug, tokenSlug, elementIndex), "iconColor", getGbsettingsSectionsTemplatetokenIconcolor(sectionSlug, tokenSlug, elementIndex));
    }

    public static int getGbsettingsSectionsTemplatetokenButtonsCellbackgroundcolor(String sectionSlug, String tokenSlug, int elementIndex) {
        // A button without its own cell color inherits the token cell color, which itself defaults
        // to transparent.
        return getColor(getGbsettingsSectionsTemplatetokenButtons(sectionSlug, tokenSlug, elementIndex), "cellBackgroundColor", getGbsettingsSectionsTemplatetokenCellbackgroundcolor(sectionSlug, tokenSlug));
    }

    public static JsonNode getGbsettingsSectionsTemplatetokenButtonsTextfontNode(String sectionSlug, String tokenSlug, int elementIndex) {
        return getObject(getGbsettingsSectionsTemplatetokenButtons(sectionSlug, tokenSlug, elementIndex), "textFont");
    }

    /**
     * Build GBSettingsFont object from template token buttons font
     */
    public static GBSettingsFont getGbsettingsSectionsTemplatetokenButtonsTextfont(String sectionSlug, String tokenSlug, int elementIndex) {
        // Fonts resolve button font, then token text font, then section text font, because the
        // default object here is itself built with the section font as its default.
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsTemplatetokenButtonsTextfontNode(sectionSlug, tokenSlug, elementIndex));

        // Each call rebuilds the whole font chain; the color, size and URL accessors below each
        // repeat this work.
        builder.setDefaultFontObject(getGbsettingsSectionsTemplatetokenTextfont(sectionSlug, tokenSlug));

        return builder.build();
    }

    public static int getGbsettingsSectionsTemplatetokenButtonsTextfontColor(String sectionSlug, String tokenSlug, int elementIndex) {
        return getGbsettingsSectionsTemplatetokenButtonsTextfont(sectionSlug, tokenSlug, elementIndex).getColor();
    }

    public static int getGbsettingsSectionsTemplatetokenButtonsTextfontSize(String sectionSlug, String tokenSlug, int elementIndex) {
        return getGbsettingsSectionsTemplatetokenButtonsTextfont(sectionSlug, tokenSlug, elementIndex).getSize();
    }

    public static String getGbsettingsSectionsTemplatetokenButtonsTextfontUrl(String sectionSlug, String tokenSlug, int elementIndex) {

        String urlFont = getGbsettingsSectionsTemplatetokenButtonsTextfont(sectionSlug, tokenSlug, elementIndex).getUrlFont();
        // The token text font is consulted again only when the URL fails Utils.isStringValid, so a
        // button font with an invalid URL still gets the token's font file.
        if (!Utils.isStringValid(urlFont)) {
            urlFont = getGbsettingsSectionsTemplatetokenTextfont(sectionSlug, tokenSlug).getUrlFont();
        }
        return urlFont;
    }

    private static JsonNode getGbsettingsSectionsTemplatetokenSectionparams(String sectionSlug, String tokenSlug) {
        return getObject(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "sectionParams");
    }

    private static JsonNode getGbsettingsSectionsTemplatetokenSectionparams(String sectionSlug, String tokenSlug, String sectionId) {
        // sectionParams is keyed by section id, so each linked section can override cell and icon
        // styling within one token.
        return getObject(getGbsettingsSectionsTemplatetokenSectionparams(sectionSlug, tokenSlug), sectionId);
    }

    private static JsonNode getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimage(String sectionSlug, String tokenSlug, String sectionId) {
        return getObject(getGbsettingsSectionsTemplatetokenSectionparams(sectionSlug, tokenSlug, sectionId), "cellBackgroundImage");
    }

    public static String getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(String sectionSlug, String tokenSlug, String sectionId) {
        // Cell images resolve per-section entry, then the token's cell image. There is no
        // section-level step, so the result can still be null.
        String cellBackgroundImageUrl = getImage3x(getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimage(sectionSlug, tokenSlug, sectionId));
        if (cellBackgroundImageUrl == null) {
            cellBackgroundImageUrl = getGbsettingsSectionsTemplatetokenCellbackgroundimageImageurl(sectionSlug, tokenSlug);
        }

        return cellBackgroundImageUrl;
    }

    public static int getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(String sectionSlug, String tokenSlug, String sectionId) {
        // Per-section cell color falls back to the token cell color, then to transparent.
        return getColor(getGbsettingsSectionsTemplatetokenSectionparams(sectionSlug, tokenSlug, sectionId), "cellBackgroundColor", getGbsettingsSectionsTemplatetokenCellbackgroundcolor(sectionSlug, tokenSlug));
    }

    public static float getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(String sectionSlug, String tokenSlug, String sectionId) {
        // Per-section opacity falls back to the token cell opacity, which defaults to 1.0.
        return getFloat(getGbsettingsSectionsTemplatetokenSectionparams(sectionSlug, tokenSlug, sectionId), "cellBackgroundOpacity", getGbsettingsSectionsTemplatetokenCellbackgroundopacity(sectionSlug, tokenSlug));
    }

    public static int getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(String sectionSlug, String tokenSlug, String sectionId) {
        // Uses the title font color as the default, which is white when no titleFont color is set.
        return getColor(getGbsettingsSectionsTemplatetokenSectionparams(sectionSlug, tokenSlug, sectionId), "titleColor", getGbsettingsSectionsTemplatetokenTitlefontColor(sectionSlug, tokenSlug));
    }

    public static int getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(String sectionSlug, String tokenSlug, String sectionId) {
        // Falls back through token iconColor to the section icon color.
        return getColor(getGbsettingsSectionsTemplatetokenSectionparams(sectionSlug, tokenSlug, sectionId), "iconColor", getGbsettingsSectionsTemplatetokenIconcolor(sectionSlug, tokenSlug));
    }

    private static JsonNode getGbsettingsSectionsTemplatetokenSectionparamsIcontexture(String sectionSlug, String tokenSlug, String sectionId) {
        return getObject(getGbsettingsSectionsTemplatetokenSectionparams(sectionSlug, tokenSlug, sectionId), "iconTexture");
    }

    public static String getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(String sectionSlug, String tokenSlug, String sectionId) {
        // Icon texture resolves per-section entry, then token, then section.
        String iconTextureUrl = getImage3x(getGbsettingsSectionsTemplatetokenSectionparamsIcontexture(sectionSlug, tokenSlug, sectionId));
        if (iconTextureUrl == null) {
            iconTextureUrl = getGbsettingsSectionsTemplatetokenIcontextureImageurl(sectionSlug, tokenSlug);
        }

        return iconTextureUrl;
    }

    private static JsonNode getGbsettingsSectionsTemplatetokenCellbackgroundimage(String sectionSlug, String tokenSlug) {
        return getObject(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "cellBackgroundImage");
    }

    public static String getGbsettingsSectionsTemplatetokenCellbackgroundimageImageurl(String sectionSlug, String tokenSlug) {
        return getImage3x(getGbsettingsSectionsTemplatetokenCellbackgroundimage(sectionSlug, tokenSlug));
    }

    private static JsonNode getGbsettingsSectionsTemplatetokenTitlefontNode(String sectionSlug, String tokenSlug) {
        return getObject(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "titleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsTemplatetokenTitlefont(String sectionSlug, String tokenSlug) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsTemplatetokenTitlefontNode(sectionSlug, tokenSlug));

        // The title font has no default font object, only fixed defaults: white at size 14.
        builder.setDefaultColor(Color.WHITE);
        builder.setDefaultSize(14);

        return builder.build();
    }

    @Deprecated
    public static int getGbsettingsSectionsTemplatetokenTitlefontColor(String sectionSlug, String tokenSlug) {
        return getGbsettingsSectionsTemplatetokenTitlefont(sectionSlug, tokenSlug).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsTemplatetokenTitlefontSize(String sectionSlug, String tokenSlug) {
        return getGbsettingsSectionsTemplatetokenTitlefont(sectionSlug, tokenSlug).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsTemplatetokenTitlefontUrl(String sectionSlug, String tokenSlug) {
        return getGbsettingsSectionsTemplatetokenTitlefont(sectionSlug, tokenSlug).getUrlFont();
    }

    public static String getGbsettingsSectionsTemplatetokenSubtitle(String sectionSlug, String tokenSlug) {
        // A missing subtitle gives an empty string rather than null.
        return getString(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "subtitle", "");
    }

    private static JsonNode getGbsettingsSectionsTemplatetokenSubtitlefontNode(String sectionSlug, String tokenSlug) {
        return getObject(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "subtitleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsTemplatetokenSubtitlefont(String sectionSlug, String tokenSlug) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsTemplatetokenSubtitlefontNode(sectionSlug, tokenSlug));

        // Subtitle defaults are white at size 13, one point smaller than the title.
        builder.setDefaultColor(Color.WHITE);
        builder.setDefaultSize(13);

        return builder.build();
    }

    @Deprecated
    public static int getGbsettingsSectionsTemplatetokenSubtitlefontColor(String sectionSlug, String tokenSlug) {
        return getGbsettingsSectionsTemplatetokenSubtitlefont(sectionSlug, tokenSlug).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsTemplatetokenSubtitlefontSize(String sectionSlug, String tokenSlug) {
        return getGbsettingsSectionsTemplatetokenSubtitlefont(sectionSlug, tokenSlug).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsTemplatetokenSubtitlefontUrl(String sectionSlug, String tokenSlug) {
        return getGbsettingsSectionsTemplatetokenSubtitlefont(sectionSlug, tokenSlug).getUrlFont();
    }

    public static SettingsConstants.VerticalAlign getGbsettingsSectionsTemplatetokenTitleverticalalign(String sectionSlug, String tokenSlug) {
        // Vertical and horizontal alignment both read the same "titleAlign" key, each with its own
        // default: bottom and left.
        return getVerticalAlign(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "titleAlign", SettingsConstants.VerticalAlign.BOTTOM);
    }

    public static SettingsConstants.HorizontalAlign getGbsettingsSectionsTemplatetokenTitlehorizontalalign(String sectionSlug, String tokenSlug) {
        return getHorizontalAlign(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "titleAlign", SettingsConstants.HorizontalAlign.LEFT);
    }

    public static float getGbsettingsSectionsTemplatetokenCellbackgroundopacity(String sectionSlug, String tokenSlug) {
        return getFloat(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "cellBackgroundOpacity", 1.0f);
    }

    public static JsonNode getGbsettingsSectionDetailaudioSettings(String sectionSlug) {
        return getObject(getGbsettingsSections(sectionSlug), "audioSettings");
    }

    public static boolean getGbsettingsSectionDetailautoplay(String sectionSlug) {
        // Autoplay and loop are both on when audioSettings or the key is absent.
        return getBool(getGbsettingsSectionDetailaudioSettings(sectionSlug), "autoplay", true);
    }

    public static boolean getGbsettingsSectionDetailloop(String sectionSlug) {
        return getBool(getGbsettingsSectionDetailaudioSettings(sectionSlug), "loop", true);
    }

    private static JsonNode getGbsettingsSectionDetail(String sectionSlug) {
        return getObject(getGbsettingsSections(sectionSlug), "detail");
    }

    private static JsonNode getGbsettingsSectionsDetailSender(String sectionSlug) {
        return getObject(getGbsettingsSectionDetail(sectionSlug), "sender");
    }

    public static int getGbsettingsSectionsDetailEffectimage(String sectionSlug) {
        // Returns an int from getImageEffect, unlike the token-level accessor, which returns a
        // SettingsConstants.EffectImage.
        return getImageEffect(getGbsettingsSectionDetail(sectionSlug), "effectImage");
    }

    private static JsonNode getGbsettingsSectionsDetailSenderTextFontNode(String sectionSlug) {
        return getObject(getGbsettingsSectionsDetailSender(sectionSlug), "textFont");
    }

    public static GBSettingsFont getGbsettingsSectionsDetailSenderTextFont(String sectionSlug) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsDetailSenderTextFontNode(sectionSlug));

        // Sender, recipient and post bar fonts all default to black at size 15, with no inherited
        // font object.
        builder.setDefaultColor(Color.BLACK);
        builder.setDefaultSize(15);

        return builder.build();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailSenderTextFontColor(String sectionSlug) {
        return getGbsettingsSectionsDetailSenderTextFont(sectionSlug).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailSenderTextFontSize(String sectionSlug) {
        return getGbsettingsSectionsDetailSenderTextFont(sectionSlug).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsDetailSenderTextFontfontUrl(String sectionSlug) {
        return getGbsettingsSectionsDetailSenderTextFont(sectionSlug).getUrlFont();
    }

    public static int getGbsettingsSectionsDetailSenderInfosfontcolor(String sectionSlug) {
        // The infos line colors default to black and the sender and recipient backgrounds to
        // transparent at full opacity.
        return getColor(getGbsettingsSectionsDetailSender(sectionSlug), "infosFontColor", Color.BLACK);
    }

    public static int getGbsettingsSectionsDetailSenderBackgroundcolor(String sectionSlug) {
        return getColor(getGbsettingsSectionsDetailSender(sectionSlug), "backgroundColor", Color.TRANSPARENT);
    }

    public static float getGbsettingsSectionsDetailSenderBackgroundopacity(String sectionSlug) {
        return getFloat(getGbsettingsSectionsDetailSender(sectionSlug), "backgroundOpacity", 1f);
    }

    private static JsonNode getGbsettingsSectionDetailRecipient(String sectionSlug) {
        return getObject(getGbsettingsSectionDetail(sectionSlug), "recipient");
    }

    private static JsonNode getGbsettingsSectionsDetailRecipientTextFontNode(String sectionSlug) {
        return getObject(getGbsettingsSectionDetailRecipient(sectionSlug), "textFont");
    }

    public static GBSettingsFont getGbsettingsSectionsDetailRecipientTextFont(String sectionSlug) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsDetailRecipientTextFontNode(sectionSlug));

        builder.setDefaultColor(Color.BLACK);
        builder.setDefaultSize(15);

        return builder.build();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailRecipientTextFontColor(String sectionSlug) {
        return getGbsettingsSectionsDetailRecipientTextFont(sectionSlug).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailRecipientTextFontSize(String sectionSlug) {
        return getGbsettingsSectionsDetailRecipientTextFont(sectionSlug).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsDetailRecipientTextFontfontUrl(String sectionSlug) {
        return getGbsettingsSectionsDetailRecipientTextFont(sectionSlug).getUrlFont();
    }

    public static int getGbsettingsSectionsDetailRecipientInfosfontcolor(String sectionSlug) {
        return getColor(getGbsettingsSectionDetailRecipient(sectionSlug), "infosFontColor", Color.BLACK);
    }

    public static int getGbsettingsSectionsDetailRecipientBackgroundcolor(String sectionSlug) {
        return getColor(getGbsettingsSectionDetailRecipient(sectionSlug), "backgroundColor", Color.TRANSPARENT);
    }

    public static float getGbsettingsSectionsDetailRecipientBackgroundopacity(String sectionSlug) {
        return getFloat(getGbsettingsSectionDetailRecipient(sectionSlug), "backgroundOpacity", 1f);
    }

    private static JsonNode getGbsettingsSectionsDetailPostBar(String sectionSlug) {
        return getObject(getGbsettingsSectionDetail(sectionSlug), "postBar");
    }

    private static JsonNode getGbsettingsSectionsDetailPostbarButtonFontNode(String sectionSlug) {
        // The post bar button font is read from the "sendingButtonFont" key, not from a key named
        // after the accessor.
        return getObject(getGbsettingsSectionsDetailPostBar(sectionSlug), "sendingButtonFont");
    }

    public static GBSettingsFont getGbsettingsSectionsDetailPostbarButtonFont(String sectionSlug) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsDetailPostbarButtonFontNode(sectionSlug));

        builder.setDefaultColor(Color.BLACK);
        builder.setDefaultSize(15);

        return builder.build();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailPostbarButtonFontColor(String sectionSlug) {
        return getGbsettingsSectionsDetailPostbarButtonFont(sectionSlug).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailPostbarButtonFontSize(String sectionSlug) {
        return getGbsettingsSectionsDetailPostbarButtonFont(sectionSlug).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsDetailPostbarButtonFontUrl(String sectionSlug) {
        return getGbsettingsSectionsDetailPostbarButtonFont(sectionSlug).getUrlFont();
    }

    private static JsonNode getGbsettingsSectionsDetailPostbarTextfontNode(String sectionSlug) {
        return getObject(getGbsettingsSectionsDetailPostBar(sectionSlug), "textFont");
    }

    public static GBSettingsFont getGbsettingsSectionsDetailPostbarTextfont(String sectionSlug) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsDetailPostbarTextfontNode(sectionSlug));

        builder.setDefaultColor(Color.BLACK);
        builder.setDefaultSize(15);

        return builder.build();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailPostbarTextfontColor(String sectionSlug) {
        return getGbsettingsSectionsDetailPostbarTextfont(sectionSlug).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailPostbarTextfontSize(String sectionSlug) {
        return getGbsettingsSectionsDetailPostbarTextfont(sectionSlug).getSize();
    }

}
