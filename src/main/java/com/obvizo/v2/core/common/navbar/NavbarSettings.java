package com.obvizo.v2.core.common.navbar;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.ModuleType;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to handles gbsettings navbar values
 */
public class NavbarSettings {

    // Module types on which only the transparent effect is kept
    private static List<SettingsConstants.ModuleType> mHidingEffectBlackList =  new ArrayList<SettingsConstants.ModuleType>()
    {{
        add(SettingsConstants.ModuleType.MAPS_DISTANT);
        add(SettingsConstants.ModuleType.CHAT);
        add(SettingsConstants.ModuleType.CUSTOM);
        add(SettingsConstants.ModuleType.PLUGIN);
    }};


	/**
	 * Converts Navbar template from String to Integer
	 * @param template
	 * @return the template as Integer
	 */
	private static int getNavbarTemplate(String template)
	{
		// No template
		int tpl = 0;

		// A null template gives 0, the same value as "small" or any unknown string.
		if (template == null)
			return tpl;

		// Matching is exact and case-sensitive; any other value, including "small", maps to 0.
		// "GBNavBarTemplateTypeHuge" gives 3.
		if (template.contentEquals("medium")) {
			tpl = 1;
		} else if (template.contentEquals("big"))
		{
			tpl = 2;
		}
		else if (template.contentEquals("GBNavBarTemplateTypeHuge"))
		{
			tpl = 3;
		}

		return tpl;
	}

	/**
	 * Returns the type of navbar effect for the global navbar (and menu transparency if exists)
	 * @return 0 : constant | 1 : hide | 2 : transparent | 3 : resizing
	 */
	private static int getNavbarEffect(String effect)
	{
		int navbarEffect = 0;
		// null, an empty string and any unknown value all give 0, the constant effect.
		if (effect == null || effect.equals(""))
			return navbarEffect;

		if (effect.equals("hide")) {
			navbarEffect  = 1;
		} else if (effect.equals("transparent") || (effect.equals("blur")))
		{
			navbarEffect = 2;
		}
		else if (effect.equals("resizing"))
		{
			navbarEffect = 3;
		}

		return navbarEffect;
	}

	/**
	 * Returns the gbsettings navbar node (readonly)
	 */
	private static JsonNode getGbsettingsNavbar() {
        return Settings.getObject(Settings.getGbsettings(), "navBar");
    }

	/**
	 * Returns gbsettings global navbar background color
	 */
	public static int getGbsettingsNavbarBackgroundcolor() {
		return Settings.getColor(getGbsettingsNavbar(), "backgroundColor", 0);
	}

	/**
     * @deprecated
	 * Returns the gbsettings global navbar background image's node (readonly)
	 */
    @Deprecated
    private static JsonNode getGbsettingsNavbarEffectbackgroundimage() {
		return Settings.getObject(getGbsettingsNavbar(), "effectBackgroundImage");
	}

	/**
	 * Returns the gbsettings global navbar background image's node (readonly)
	 */
	private static JsonNode getGbsettingsNavbarBackgroundimage() {
		return Settings.getObject(getGbsettingsNavbar(), "backgroundImage");
	}

	/**
	 * Returns the gbsettings navbar back button node (readonly)
	 */
	private static JsonNode getGbsettingsNavbarBackbutton() {
        return Settings.getObject(getGbsettingsNavbar(), "backButton");
    }

	/**
	 * Returns the gbsettings navbar menu button node (readonly)
	 */
	private static JsonNode getGbsettingsNavbarMenubutton() {
		return Settings.getObject(getGbsettingsNavbar(), "menuButton");
	}

	/**
	 * Returns the gbsettings navbar more button node (readonly)
	 */
	private static JsonNode getGbsettingsNavbarMorebutton() {
		return Settings.getObject(getGbsettingsNavbar(), "moreButton");
	}

	/**
	 * Returns the gbsettings navbar more button icon node (readonly)
	 */
	private static JsonNode getGbsettingsNavbarMorebuttonIcon() {
        return Settings.getObject(getGbsettingsNavbarMorebutton(), "icon");
    }
	
	/**
	 * Returns the gbsettings navbar toolbar node (readonly)
	 */
	private static JsonNode getGbsettingsNavbarToolbar() {
		return Settings.getObject(getGbsettingsNavbar(), "toolbar");
	}
	
	/**
	 * Returns the gbsettings navbar action button node (readonly)
	 */
	private static JsonNode getGbsettingsNavbarActionbutton() {
		return Settings.getObject(getGbsettingsNavbar(), "actionButton");
	}

	/**
	 * Returns the gbsettings navbar elements node (readonly)
	 */
	private static JsonNode getGbsettingsNavbarElementsNode() {
        return Settings.getObject(getGbsettingsNavbar(), "elements");
    }


	/**
	 * Returns the gbsettings navbar pull to refresh color
	 */
	public static int getGbsettingsNavbarPulltorefresh() {
        return Settings.getColor( getGbsettingsNavbar(), "pullToRefresh", Color.BLACK);
	}

	/**
	 * Returns the gbsettings navbar titlefont node (readonly)
	 */
	private static JsonNode getGbsettingsNavbarTitlefontNode(){
		return Settings.getObject(getGbsettingsNavbar(), "titleFont");
	}

	/**
	 * Returns the gbsettings navbar title forced small font size
	 */
	private static int getGbsettingsNavbarForcedSmallTitleFontSize() {
		return Settings.getInt(getGbsettingsNavbar(), "forcedSmallTitleFontSize", 24);
	}

	/**
	 * Returns the gbsettings navbar titlefont
	 */
	public static GBSettingsFont getGbsettingsNavbarTitlefont(){
        final GBSettingsFont.Builder builder = GBSettingsFont.Builder( getGbsettingsNavbarTitlefontNode() );
        // White applies only when the titleFont node gives no colour.
        builder.setDefaultColor(Color.WHITE);
		return builder.build();
	}
	
	/**
     * @deprecated
	 * Returns the gbsettings navbar titlefont color
	 */
    @Deprecated
	public static int getGbsettingsNavbarTitlefontColor(){
		return getGbsettingsNavbarTitlefont().getColor();
	}

    /**
     * Returns the gbsettings color gradient
     */
    public static GBSettingsGradient getGbsettingsSectionsNavbarTitlefontColorgradient(String sectionId){
        // For section, gradient is in following order :
        // 1. in section navbar titlefont
        // 2. in navbar titlefont
        JsonNode root = getGbsettingsSectionsNavbar(sectionId) != null ? getGbsettingsSectionsNavbarTitlefontNode(sectionId) : getGbsettingsNavbarTitlefontNode();

        return new GBSettingsGradient(Settings.getObject(root, "colorGradient"));
    }

    /**
	 * Returns the gbsettings navbar titleimage node (readonly)
	 */
	private static JsonNode getGbsettingsNavbarTitleimage(){
		return Settings.getObject(getGbsettingsNavbar(), "titleImage");
	}

	/**
	 * Returns the global navbar title's URL, or NULL if none
	 */
	public static String getGbsettingsNavbarTitleimageImageUrl(){
		return Settings.getImage3x(getGbsettingsNavbarTitleimage());
	}

	/**
	 * Returns the value of navbar action button
	 */
	private static JsonNode getGbsettingsSectionsNavbarActionbutton(String sectionId) {
		return Settings.getObject(getGbsettingsSectionsNavbar(sectionId), "actionButton");
	}
	 
	/**
	 * Returns the gbsettings section navbar node (readonly)
	 */
	private static JsonNode getGbsettingsSectionsNavbar(String sectionId) {
        return Settings.getObject(Settings.getGbsettingsSections(sectionId), "navBar");
    }
	

	/**
	 * Returns the value of navbar statusBarColor for a section controller
	 */
	public static int getGbsettingsSectionsStatusbarcolor(String sectionId) {
		JsonNode sectionNavBar = getGbsettingsSectionsNavbar(sectionId);
		JsonNode globalNavBar = getGbsettingsNavbar();

		JsonNode node = sectionNavBar != null ? sectionNavBar : globalNavBar;

		// When statusBarColor is missing, the default is the section background colour, which is
		// itself resolved from the section or global navbar and falls back to 0.
		return Settings.getColor(node, "statusBarColor", getGbsettingsSectionsNavbarBackgroundcolor(sectionId));
	}

	/**
	 * Returns the value of navbar background color for a section controller
	 */
	public static int getGbsettingsSectionsNavbarBackgroundcolor(String sectionId) {
		// We store the section navbar (if any)
        JsonNode root =  getGbsettingsSectionsNavbar(sectionId) != null ? getGbsettingsSectionsNavbar(sectionId) : getGbsettingsNavbar();
        return Settings.getColor(root, "backgroundColor", 0);
	}

	/**
	 * Returns the color gradient for a section controller
	 */
	public static GBSettingsGradient getGbsettingsSectionsNavbarBackgroundcolorgradient(String sectionId){
		// We store the section navbar (if any)
        JsonNode root =  getGbsettingsSectionsNavbar(sectionId) != null ? getGbsettingsSectionsNavbar(sectionId) : getGbsettingsNavbar();

		return new GBSettingsGradient(Settings.getObject(root, "backgroundColorGradient"));
	}

    /**
     * @deprecated
     * Returns the gbsettings section navbar effect background image's node (readonly)
     */
    @Deprecated
    private static JsonNode getGbsettingsSectionsNavbarEffectbackgroundimage(String sectionId) {
        return Settings.getObject(getGbsettingsSectionsNavbar(sectionId), "effectBackgroundImage");
    }
	
	/**
	 * Returns the gbsettings section navbar background image's node (readonly)
	 */
	private static JsonNode getGbsettingsSectionsNavbaBackgroundimage(String sectionId) {
		return Settings.getObject(getGbsettingsSectionsNavbar(sectionId), "backgroundImage");
	}

    /**
     * @deprecated
     * Returns the section navbar image's URL, or NULL if none
     */
    @Deprecated
    public static String getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(String sectionId){
        // We store the section navbar (if any)
        JsonNode navbarBgImage = getGbsettingsSectionsNavbar(sectionId) != null ? getGbsettingsSectionsNavbarEffectbackgroundimage(sectionId) : getGbsettingsNavbarEffectbackgroundimage();

        return Settings.getImage3x(navbarBgImage);
    }
	
	/**
	 * Returns the section navbar image's URL, or NULL if none
	 */
	public static String getGbsettingsSectionsNavbarBackgroundimageImageUrl(String sectionId){
        // Any navbar template other than 0 gets no background image, even when one is configured;
        // the section and global image nodes are not read in that case.
        if (getGbsettingsSectionsNavbarTemplateWithRules(sectionId) != 0) {
            return null;
        }

		// We store the section navbar (if any)
		JsonNode navbarBgImage = getGbsettingsSectionsNavbar(sectionId) != null ? getGbsettingsSectionsNavbaBackgroundimage(sectionId) : getGbsettingsNavbarBackgroundimage();
        String imageUrl = Settings.getImage3x(navbarBgImage);

        // resolve deprecated nodes
        if(imageUrl == null) {
            imageUrl = getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(sectionId);
        }

        return imageUrl;
	}

    /**
     * Returns the value of navbar button icon color for a section controller
     */
    public static int getGbsettingsSectionsNavbarButtoniconcolor(String sectionId) {
        // We store the section navbar (if any)
        JsonNode root =  getGbsettingsSectionsNavbar(sectionId) != null ? getGbsettingsSectionsNavbar(sectionId) : getGbsettingsNavbar();
        return Settings.getColor(root, "buttonIconColor", Color.WHITE);
    }

	/**
	 * Returns the value of navbar border color for a section controller
	 */
	public static int getGbsettingsSectionsNavbarBorderColor(String sectionId) {
		// We store the section navbar (if any)
        JsonNode root =  getGbsettingsSectionsNavbar(sectionId) != null ? getGbsettingsSectionsNavbar(sectionId) : getGbsettingsNavbar();
        return Settings.getColor(root, "borderColor", 0);
	}

	/**
	 * Returns the value of navbar border height for a section controller
	 */
	public static int getGbsettingsSectionsNavbarBorderheight(String sectionId) {
		// We store the section navbar (if any)
        JsonNode root =  getGbsettingsSectionsNavbar(sectionId) != null ? getGbsettingsSectionsNavbar(sectionId) : getGbsettingsNavbar();
        // Defaults to a height of 1 when borderHeight is missing from the chosen navbar.
        return Settings.getDimension(root, "borderHeight", 1, true);
	}

	/**
	 * Returns the value of navbar horizontal align for a section controller
	 */
	public static SettingsConstants.HorizontalAlign getGbsettingsSectionsNavbarHorizontalalign(String sectionId) {
		// We store the section navbar (if any)
        JsonNode root =  getGbsettingsSectionsNavbar(sectionId) != null ? getGbsettingsSectionsNavbar(sectionId) : getGbsettingsNavbar();
        return Settings.getHorizontalAlign(root, "horizontalAlign", SettingsConstants.HorizontalAlign.CENTER);
	}

	/**
	 * Returns the value of navbar effect for a section controller
	 * @return 0 : constant | 1 : hide | 2 : transparent | 3 : resizing
	 */
	public static int getGbsettingsSectionsNavbarEffect(String sectionId) {
		// We store the section navbar (if any)
		JsonNode sectionNavbar = getGbsettingsSectionsNavbar(sectionId);
        
		// The section navbar wins as a whole: if it exists but has no "effect", the global effect
		// is not consulted and the result is 0.
		String effect = Settings.getStringOrSpace(sectionNavbar == null ? getGbsettingsNavbar() : sectionNavbar, "effect", null);
		int navbarEffect = getNavbarEffect(effect);
		
		// Module types of the blacklist only keep the transparent effect, any other one falls back to constant
		if (navbarEffect != 2 && mHidingEffectBlackList.contains(Settings.getGbsettingsSectionsType(sectionId) ))
		{
			navbarEffect = 0;
		}
		
		return navbarEffect;
	}

	/**
	 * Get the navbar template for this section, depending on the section type and navbar settings
	 */
    public static int getGbsettingsSectionsNavbarTemplateWithRules(String sectionId) {
        return getGbsettingsSectionsNavbarTemplateWithRules(sectionId, true);
    }

	/**
     * Get the navbar template for this section, depending on the section type and navbar settings
	 */
	public static int getGbsettingsSectionsNavbarTemplateWithRules(String sectionId, boolean checkGlobal) {
		// We store the navbar settings template
		String navbarTemplate = null;

		// A minimal section template overrides everything, including a section navbar's own
		// template, so the result is 0 before any node is read.
		if (Settings.isSectionTemplateMinimal(sectionId))
			return 0;
		// Is there a section navbar with a template
		if (getGbsettingsSectionsNavbar(sectionId) != null) {
			// A section navbar without a "template" key counts as "small", which maps to 0, so it
			// never inherits the global template.
			navbarTemplate = Settings.getString(getGbsettingsSectionsNavbar(sectionId), "template", "small");
		} else {
			// The first-section template applies only when the section id, the root first section
			// id and the first navbar template are all valid strings and the ids match; otherwise
			// the global template is used, or 4 is returned when checkGlobal is false.
			if (Utils.areStringValid(sectionId, BrowsingSettings.getRootFirstSectionSectionId(), Settings.getGbsettingsFirstnavbartemplate()) && sectionId.contentEquals(BrowsingSettings.getRootFirstSectionSectionId())) {
				// Case for section is the first one
				navbarTemplate = Settings.getGbsettingsFirstnavbartemplate();
			} else if (!checkGlobal) {
                // 4 is outside the 0 to 3 range that getNavbarTemplate returns, so callers passing
                // checkGlobal false can tell that neither a section navbar nor a first-section
                // template exists, while still getting 0 to 3 when one does.
                return 4; // no local template
            } else {
                // Case for all the other sections
                navbarTemplate = Settings.getString(getGbsettingsNavbar(), "template", null);
            }
		}

		return getNavbarTemplate(navbarTemplate);
	}

	/**
	 * Returns the gbsettings section navbar searchbar node (readonly)
	 */
	private static JsonNode getGbsettingsSectionsNavbarSearchbar(String sectionId) {
		// We store the section navbar (if any)
        JsonNode root =  getGbsettingsSectionsNavbar(sectionId) != null ? getGbsettingsSectionsNavbar(sectionId) : getGbsettingsNavbar();
        return Settings.getObject(root, "searchBar");
	}

	/**
	 * Returns the searchbar tint color for a section controller
	 */
	public static int getGbsettingsSectionsNavbarSearchbarTintcolor(String sectionId) {
		// We store the section navbar searchbar (if any)
		JsonNode navbarSearchbar = getGbsettingsSectionsNavbarSearchbar(sectionId);
		
		int color = Settings.getColor(navbarSearchbar, "tintColor", 0);
		// 0 is the stored default and also means unset, so a tint colour that is configured as 0
		// is replaced by the back button icon colour as well.
		if (color == 0) // Default one 
		{
			color = getGbsettingsSectionsNavbarBackbuttonIconcolor(sectionId);
		}
		return color;
	}

	/**
	 * Returns the value of transparent navbar effect for a section controller.
	 */
	public static float getGbsettingsSectionsNavbarOpacity(String sectionId) {
		// We store the section navbar (if any)
        JsonNode root =  getGbsettingsSectionsNavbar(sectionId) != null ? getGbsettingsSectionsNavbar(sectionId) : getGbsettingsNavbar();
		
		// Opacity defaults to 0.7 when the chosen navbar has no "opacity" key.
		return Settings.getFloat(root, "opacity", 0.7f);
	}

	/**
	 * Returns the gbsettings section navbar elements node (readonly)
	 */
	private static JsonNode getGbsettingsSectionNavbarElementsNode(String sectionId) {
        return Settings.getObject(getGbsettingsSectionsNavbar(sectionId), "elements");
	}

	/**
	 * Returns the given item node of the navbar elements (readonly)
	 */
	public static JsonNode getGbsettingsSectionNavbarElements(String sectionId, String itemName) {
		// We store the section elements node (if any)
        JsonNode root =  getGbsettingsSectionsNavbar(sectionId) != null ? getGbsettingsSectionNavbarElementsNode(sectionId) : getGbsettingsNavbarElementsNode();
        return Settings.getObject(root, itemName);
	}
	
	/**
	 * Returns gbsettings sections navbar elements order of modules
     */
	public static String[] getGbsettingsSectionsNavbarElementsOrder(String sectionId) {
		// We store the section navbar (if any)
        JsonNode root =  getGbsettingsSectionsNavbar(sectionId) != null ? getGbsettingsSectionsNavbar(sectionId) : getGbsettingsNavbar();
        return Settings.getStringArray(root, "elementsOrder");
	}

	/**
	 * Returns the value of navbar title for a section controller
	 */
	public static String getGbsettingsSectionsNavbarTitle(String sectionId) {
		// We store the section navbar (if any)
        JsonNode root =  getGbsettingsSectionsNavbar(sectionId) != null ? getGbsettingsSectionsNavbar(sectionId) : getGbsettingsNavbar();
        return Settings.getString(root, "title", null);
	}

	/**
	 * Returns the gbsettings section navbar titlefont node (readonly)
	 */
	private static JsonNode getGbsettingsSectionsNavbarTitlefontNode(String sectionId){
		return Settings.getObject(getGbsettingsSectionsNavbar(sectionId), "titleFont");
	}

	/**
	 * Returns the gbsettings section navbar title forced small font size
	 */
	private static int getGbsettingsSectionsForcedSmallTitleFontSize(String sectionId) {
		return Settings.getInt(getGbsettingsSectionsNavbar(sectionId), "forcedSmallTitleFontSize", 24);
	}

	/**
	 * Returns the gbsettings section navbar titlefont
	 */
	public static GBSettingsFont getGbsettingsSectionsNavbarTitlefont(String sectionId){
        // No default colour is set here, unlike getGbsettingsNavbarTitlefont, which defaults to
        // white.
        final GBSettingsFont.Builder builder = GBSettingsFont.Builder( getGbsettingsSectionsNavbar(sectionId) != null ? getGbsettingsSectionsNavbarTitlefontNode(sectionId) : getGbsettingsNavbarTitlefontNode() );
        return builder.build();
	}

	/**
	 * Returns the gbsettings section navbar title forced small font size
	 */
	public static int getGbsettingsSectionsNavbarForcedSmallTitleFontSize(String sectionId) {
		// The size defaults to 24 when the chosen navbar has no forcedSmallTitleFontSize key.
		return getGbsettingsSectionsNavbar(sectionId) != null ? getGbsettingsSectionsForcedSmallTitleFontSize(sectionId) : getGbsettingsNavbarForcedSmallTitleFontSize();
	}

	/**
	 * Returns the gbsettings sections navbar titleimage node (readonly)
	 */
	private static JsonNode getGbsettingsSectionsNavbarTitleimage(String sectionId){
		return Settings.getObject(getGbsettingsSectionsNavbar(sectionId), "titleImage");
	}

	/**
	 * Returns the section navbar title's URL
     * Returns the global navbar title's URL, or NULL if none
	 */
	public static String getGbsettingsSectionsNavbarTitleimageImageUrl(String sectionId){
		JsonNode titleimageNode = getGbsettingsSectionsNavbarTitleimage(sectionId) ;
		// Unlike most getters here, this one falls back to the global title image when the section
		// titleImage node is missing, not only when there is no section navbar.
		if (titleimageNode == null)
			return getGbsettingsNavbarTitleimageImageUrl();
        else
            return Settings.getImage3x(titleimageNode);
	}

	/**
	 * Returns the gbsettings navbar back button node (readonly)
	 */
	public static JsonNode getGbsettingsSectionsNavbarBackbutton(String sectionId) {
        return Settings.getObject(getGbsettingsSectionsNavbar(sectionId), "backButton");
    }

    /**
     * Returns the gbsettings section navbar back button icon color
     */
    public static int getGbsettingsSectionsNavbarBackbuttonIconcolor(String sectionId) {
        // We store the section navbar (if any)
        JsonNode root =  getGbsettingsSectionsNavbar(sectionId) != null ? getGbsettingsSectionsNavbarBackbutton(sectionId) : getGbsettingsNavbarBackbutton();
        return Settings.getColor( root, "iconColor", Color.WHITE);
    }

	/**
	 * Returns the  gbsettings back button icon image
	 */
	public static GBSettingsImage getGbsettingsSectionsNavbarBackbuttonIconImage(String sectionId)
	{
		// The back button node is chosen from the section navbar when one exists; the icon image
		// is read from its "icon" child.
		return new GBSettingsIcon( Settings.getObject( getGbsettingsSectionsNavbar(sectionId) != null ? getGbsettingsSectionsNavbarBackbutton(sectionId) : getGbsettingsNavbarBackbutton() , "icon")).getImage();
	}

	/**
	 * Return the gbsettings of the display or not of the title in the navigation bar
	 */
	public static boolean getGbsettingsSectionsNavbarShowTitle(String sectionId) {
		JsonNode sectionNavBar = getGbsettingsSectionsNavbar(sectionId);
		JsonNode globalNavBar = getGbsettingsNavbar();

		JsonNode node = sectionNavBar != null ? sectionNavBar : globalNavBar;
		// showTitle defaults to false when the key is missing from the chosen navbar.
		return Settings.getBool(node, "showTitle", false);
	}

	/**
	 * Returns the gbsettings section menu button node (readonly)
	 */
	private static JsonNode getGbsettingsSectionsNavbarMenubutton(String sectionId) {
        return Settings.getObject(getGbsettingsSectionsNavbar(sectionId), "menuButton");
    }

	/**
	 * Returns the  gbsettings menu button icon image
	 */
	public static GBSettingsImage getGbsettingsSectionsNavbarMenubuttonIconImage(String sectionId)
	{
		return new GBSettingsIcon( Settings.getObject( getGbsettingsSectionsNavbar(sectionId) != null ? getGbsettingsSectionsNavbarMenubutton(sectionId) : getGbsettingsNavbarMenubutton() , "icon")).getImage();
	}

    /**
     * Returns the gbsettings section menu button icon color
     */
    public static int getGbsettingsSectionsNavbarMenubuttonIconcolor(String sectionId) {
        // We store the section navbar (if any)
        JsonNode root =  getGbsettingsSectionsNavbar(sectionId) != null ? getGbsettingsSectionsNavbarMenubutton(sectionId) : getGbsettingsNavbarMenubutton();
        return Settings.getColor( root, "iconColor", Color.WHITE);
    }

	/**
	 * Returns the gbsettings section navbar more button node (readonly)
	 */
	private static JsonNode getGbsettingsSectionsNavbarMorebutton(String sectionId) {
        return Settings.getObject(getGbsettingsSectionsNavbar(sectionId), "moreButton");
    }

	/**
	 * Returns the gbsettings sections navbar more button icon node (readonly)
	 */
	private static JsonNode getGbsettingsSectionsNavbarMorebuttonIcon(String sectionId) {
        return Settings.getObject(getGbsettingsSectionsNavbarMorebutton(sectionId), "icon");
    }

	/**
	 * Returns the  gbsettings more button icon image
	 */
	public static GBSettingsImage getGbsettingsSectionsNavbarMorebuttonIconImage(String sectionId)
	{
		// Unlike the back and menu buttons, the image is read from the icon node's "image" child
		// directly, without a GBSettingsIcon.
		return new GBSettingsImage( Settings.getObject( getGbsettingsSectionsNavbar(sectionId) != null ? getGbsettingsSectionsNavbarMorebuttonIcon(sectionId) : getGbsettingsNavbarMorebuttonIcon() , "image"));
	}

	/**
	 * Returns the gbsettings section navbar more button icon color
	 */
	public static int getGbsettingsSectionsNavbarMorebuttonIconcolor(String sectionId) {
		// We store the section more button (if any)
        JsonNode rootMoreButton =  getGbsettingsSectionsNavbar(sectionId) != null ? getGbsettingsSectionsNavbarMorebutton(sectionId) : getGbsettingsNavbarMorebutton();
        return Settings.getColor( rootMoreButton, "iconColor", Color.WHITE);
	}

	/**
	 * Returns the gbsettings section navbar toolbar node (readonly)
	 */
	private static JsonNode getGbsettingsSectionsNavbarToolbar(String sectionId) {
		return Settings.getObject(getGbsettingsSectionsNavbar(sectionId), "toolbar");
	}

	/**
	 * Returns the gbsettings section navbar toolbar titlefont
	 */
	public static GBSettingsFont getGbsettingsSectionsNavbarToolbarTitlefont(String sectionId){
		// This font is built with no default colour, unlike the title and action button fonts,
		// which default to white.
		return new GBSettingsFont( Settings.getObject( getGbsettingsSectionsNavbar(sectionId) != null ? getGbsettingsSectionsNavbarToolbar(sectionId) : getGbsettingsNavbarToolbar() , "titleFont"));
	}
	
	/**
	 * Returns the gbsettings section navbar toolbar icon color
	 */
	public static int getGbsettingsSectionsNavbarToolbarIconcolor(String sectionId) {
		// We store the section toolbar (if any)
        JsonNode rootToolbar =  getGbsettingsSectionsNavbar(sectionId) != null ? getGbsettingsSectionsNavbarToolbar(sectionId) : getGbsettingsNavbarToolbar();
        return Settings.getColor( rootToolbar, "iconColor", Color.WHITE);
	}

	/**
	 * Returns the gbsettings section navbar toolbar background color
	 */
	public static int getGbsettingsSectionsNavbarToolbarBackgroundcolor(String sectionId) {
		// We store the section toolbar (if any)
        JsonNode rootToolbar =  getGbsettingsSectionsNavbar(sectionId) != null ? getGbsettingsSectionsNavbarToolbar(sectionId) : getGbsettingsNavbarToolbar();
        // The toolbar background defaults to white, the same default as its icon colour.
        return Settings.getColor( rootToolbar, "backgroundColor", Color.WHITE);
	}
	
	/**
	 * Returns the gbsettings section navbar action button titlefont node (readonly)
	 */
	private static JsonNode getGbsettingsSectionsNavbarActionbuttonTitlefontNode(String sectionId){
		return Settings.getObject((getGbsettingsSectionsNavbar(sectionId) != null ? getGbsettingsSectionsNavbarActionbutton(sectionId) : getGbsettingsNavbarActionbutton()), "titleFont");
	}

	/**
	 * Returns the gbsettings section navbar action button titlefont
	 */
	public static GBSettingsFont getGbsettingsSectionsNavbarActionbuttonTitlefont(String sectionId){
        final GBSettingsFont.Builder builder = GBSettingsFont.Builder( getGbsettingsSectionsNavbarActionbuttonTitlefontNode(sectionId) );
        builder.setDefaultColor(Color.WHITE);
		return builder.build();
	}

	/**
	 * Returns the gbsettings section navbar action button background color
	 */
	public static int getGbsettingsSectionsNavbarActionbuttonBackgroundcolor(String sectionId) {
		JsonNode rootActionButton =  getGbsettingsSectionsNavbar(sectionId) != null ? getGbsettingsSectionsNavbarActionbutton(sectionId) : getGbsettingsNavbarActionbutton();
		return Settings.getColor( rootActionButton , "backgroundColor" , 0);
	}

	/**
	 * Returns the gbsettings section navbar action button url
	 */
	public static String getGbsettingsSectionsNavbarActionbuttonUrl(String sectionId) {
		JsonNode rootActionButton =  getGbsettingsSectionsNavbar(sectionId) != null ? getGbsettingsSectionsNavbarActionbutton(sectionId) : getGbsettingsNavbarActionbutton();
		return Settings.getString(rootActionButton, "url", null);
	}

	/**
	 * Returns the gbsettings section navbar action button title
	 */
	public static String getGbsettingsSectionsNavbarActionbuttonTitle(String sectionId) {
		JsonNode rootActionButton =  getGbsettingsSectionsNavbar(sectionId) != null ? getGbsettingsSectionsNavbarActionbutton(sectionId) : getGbsettingsNavbarActionbutton();
		return Settings.getString(rootActionButton, "title", null);
	}

	/**
     * @deprecated
	 * Returns the gbsettings section navbar subtitle font node (readonly)
	 */
    @Deprecated
	private static JsonNode getGbsettingsSectionsNavbarBaselineFontNode(String sectionId)
	{
        JsonNode sectionNavBar = getGbsettingsSectionsNavbar(sectionId);
        JsonNode globalNavBar = getGbsettingsNavbar();

        JsonNode node = sectionNavBar != null ? sectionNavBar : globalNavBar;
		return Settings.getObject(node, "baselineFont");
	}

	/**
     * @deprecated
	 * Returns the gbsettings section navbar subtitle font
	 */
    @Deprecated
	public static GBSettingsFont getGbsettingsSectionsNavbarBaselineFont(String sectionId){
        final GBSettingsFont.Builder builder = GBSettingsFont.Builder( getGbsettingsSectionsNavbarBaselineFontNode(sectionId) );
        builder.setDefaultColor(Color.WHITE);
		return builder.build();
	}

	/**
     * @deprecated
	 * Returns the gbsettings section navbar subtitle string
	 */
    @Deprecated
	public static String getGbsettingsSectionsNavbarBaseline(String sectionId)
	{
        JsonNode sectionNavBar = getGbsettingsSectionsNavbar(sectionId);
        JsonNode globalNavBar = getGbsettingsNavbar();

        JsonNode node = sectionNavBar != null ? sectionNavBar : globalNavBar;
        return Settings.getString(node, "baseline", null);
	}

	/**
	 * Returns the gbsettings section navbar desc font node (readonly)
	 */
	private static JsonNode getGbsettingsSectionsNavbarDescriptionFontNode(String sectionId)
	{
        JsonNode sectionNavBar = getGbsettingsSectionsNavbar(sectionId);
        JsonNode globalNavBar = getGbsettingsNavbar();

        JsonNode node = sectionNavBar != null ? sectionNavBar : globalNavBar;
		return Settings.getObject(node, "descFont");
	}

	/**
	 * Returns the gbsettings section navbar desc font
	 */
	public static GBSettingsFont getGbsettingsSectionsNavbarDescriptionFont(String sectionId){
        final GBSettingsFont.Builder builder = GBSettingsFont.Builder( getGbsettingsSectionsNavbarDescriptionFontNode(sectionId) );
        builder.setDefaultColor(Color.WHITE);
		return builder.build();
	}

	/**
	 * Returns the gbsettings section navbar desc string
	 */
	public static String getGbsettingsSectionsNavbarDescription(String sectionId)
	{
        JsonNode sectionNavBar = getGbsettingsSectionsNavbar(sectionId);
        JsonNode globalNavBar = getGbsettingsNavbar();

        JsonNode node = sectionNavBar != null ? sectionNavBar : globalNavBar;
        return Settings.getString(node, "description", null);
	}

	/**
	 * Returns the gbsettings section navbar title dynamic mode boolean
	 */
	public static boolean getGbsettingsSectionsNavbarTitleDynamic(String sectionId)
	{
        JsonNode sectionNavBar = getGbsettingsSectionsNavbar(sectionId);
        JsonNode globalNavBar = getGbsettingsNavbar();

        JsonNode node = sectionNavBar != null ? sectionNavBar : globalNavBar;
        return Settings.getBool(node, "titleDynamic", false);
	}

    /**
     * Returns the gbsettings section navbar desc dynamic mode boolean
     */
    public static boolean getGbsettingsSectionsNavbarDescriptionDynamic(String sectionId)
    {
        JsonNode sectionNavBar = getGbsettingsSectionsNavbar(sectionId);
        JsonNode globalNavBar = getGbsettingsNavbar();

        JsonNode node = sectionNavBar != null ? sectionNavBar : globalNavBar;
        return Settings.getBool(node, "descDynamic", false);
    }
}
