/*
 * Maps a section to the fragment that shows it. The public entry points gather a module type and a
 * template, either from the section's settings or from names given by a plugin, and pass them to
 * createFragment. Its switch picks the fragment class by type and then by template, and node
 * sections are refined further by createNodeFragment. Types served by the classic V3 or commerce
 * modules go through their bridges. Any type with no match, or whose module is not activated, ends
 * in a NotFoundFragment.
 */
package com.obvizo.v2.core.common.routes;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.about.fragments.AboutListClassicFragment;
import com.obvizo.v2.core.about.fragments.AboutListImageFragment;
import com.obvizo.v2.core.articles.list.fragments.ArticleListMinimalFragment;
import com.obvizo.v2.core.articles.list.fragments.ArticleListPagerFragment;
import com.obvizo.v2.core.bookmarks.fragments.BookmarkListClassicFragment;
import com.obvizo.v2.core.chat.list.fragments.ChatListClassicFragment;
import com.obvizo.v2.core.common.fragments.NotFoundFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.contact.fragments.ContactListButtonFragment;
import com.obvizo.v2.core.contact.fragments.ContactListClassicFragment;
import com.obvizo.v2.core.couponing.list.fragments.CouponingListPagerFragment;
import com.obvizo.v2.core.events.list.fragments.EventListPagerFragment;
import com.obvizo.v2.core.forms.fragments.FormsListClassicFragment;
import com.obvizo.v2.core.home.fragments.HomeListFragment;
import com.obvizo.v2.core.html.fragments.CustomClassicFragment;
import com.obvizo.v2.core.html.fragments.CustomShopUrlClassicFragment;
import com.obvizo.v2.core.html.fragments.CustomUrlFragment;
import com.obvizo.v2.core.live.fragments.LivePlusRadioClassicFragment;
import com.obvizo.v2.core.live.fragments.LiveRadioClassicFragment;
import com.obvizo.v2.core.live.fragments.LiveVideoClassicFragment;
import com.obvizo.v2.core.loyalty.punch.fragments.LoyaltyListMainFragment;
import com.obvizo.v2.core.maps.list.fragments.MapSingleFragment;
import com.obvizo.v2.core.maps.list.fragments.MapsListPagerFragment;
import com.obvizo.v2.core.nodes.fragments.NodeListClassicFragment;
import com.obvizo.v2.core.nodes.fragments.NodeListGridFragment;
import com.obvizo.v2.core.nodes.fragments.NodeListScratchFragment;
import com.obvizo.v2.core.nodes.fragments.NodeListSlideshowFragment;
import com.obvizo.v2.core.nodes.fragments.NodeListUneGridFragment;
import com.obvizo.v2.core.nodes.fragments.NodeListVisuelsFragment;
import com.obvizo.v2.core.photos.list.fragments.PhotoListPagerFragment;
import com.obvizo.v2.core.qrcode.QRCodeReaderFragment;
import com.obvizo.v2.core.searchv4.fragments.SearchSectionFragment;
import com.obvizo.v2.core.settings.fragments.SettingsListClassicFragment;
import com.obvizo.v2.core.sounds.list.fragments.SoundListPagerFragment;
import com.obvizo.v2.core.submit.list.fragments.SubmitListClassicFragment;
import com.obvizo.v2.core.twitter.list.fragments.TwitterListPagerFragment;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.v1.list.fragments.UsersListPagerFragment;
import com.obvizo.v2.core.users.v1.login.fragments.UserLoginLongFragment;
import com.obvizo.v2.core.users.v1.login.fragments.UserLoginShortFragment;
import com.obvizo.v2.core.users.v1.login.fragments.UserLoginSocialFragment;
import com.obvizo.v2.core.users.v1.login.fragments.UserNotAuthorizedClassicFragment;
import com.obvizo.v2.core.users.v1.profile.fragments.ProfileListClassicFragment;
import com.obvizo.v2.core.videos.list.fragments.VideoListPagerFragment;
import com.obvizo.v2.core.videos.list.fragments.VideosListMinimalFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.TemplateType;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import java.util.Properties;

/**
 * Builds the screen of a section from its module type and its list template.
 */
public class FragmentFactory {

	/**
	 * A fragment that is not a root entry gets a back button.
	 */
	public static Fragment createSimpleNavbarFragment(String sectionId, int subsectionIndex, boolean isRootEntry) {
		// Properties are null here, so a LIVE_LIST_PLUS section opened this way uses the
		// newInstance without properties.
		SimpleNavbarFragment fragment = createFragment(sectionId, subsectionIndex,
				Settings.getGbsettingsSectionsType(sectionId), Settings.getGbsettingsSectionsTemplate(sectionId), null);
		// Only non-root entries get showBackButton(true); root entries keep whatever the fragment
		// has by default.
		if (!isRootEntry) {
			fragment.showBackButton(true);
		}
		return fragment;
	}

	/**
	 * The section opened by a plugin: type and template are settings names
	 * ("GBModuleTypeLive"...), the properties go to the screens that take them.
	 */
	public static SimpleNavbarFragment createSimpleNavbarFragmentWithParams(String sectionId, String type, String template, Properties properties) {
		// Wraps the two names in a JSON object so that the Settings parsers, which take a node and
		// a field name, can turn them into ModuleType and TemplateType.
		ObjectNode node = JsonNodeFactory.instance.objectNode().put("type", type).put("template", template);
		// A subsection index of -1 is passed to every fragment that takes one.
		return createFragment(sectionId, -1, Settings.getModuleType(node, "type"), Settings.getTemplateType(node, "template"), properties);
	}

	/**
	 * The listener reaches only the three local login screens; the classic V3 path builds its
	 * fragment from the section id and the navbar flag alone.
	 */
	public static SimpleNavbarFragment createLoginFragment(String sectionId, UserLoginFragment.GBUserApiLoginListener listener, boolean showFragmentNavbar) {
		if (GBApiUserHelper.INSTANCE.isClassicV3()) {
			return GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3UserLogin().createLoginFragment(sectionId, showFragmentNavbar);
		}
		// Any template other than SHORT or SOCIAL gives the long form.
		switch (Settings.getGbsettingsLoginTemplate()) {
			case SHORT:
				return UserLoginShortFragment.newInstance(sectionId, listener, showFragmentNavbar);
			case SOCIAL:
				return UserLoginSocialFragment.newInstance(sectionId, listener, showFragmentNavbar);
			default:
				return UserLoginLongFragment.newInstance(sectionId, listener, showFragmentNavbar);
		}
	}

	public static SimpleNavbarFragment createNotAuthorizedFragmentNavbarFragment(String sectionId, boolean showFragmentNavbar,
			UserNotAuthorizedClassicFragment.NotAuthorizedLogoutListener listener) {
		return UserNotAuthorizedClassicFragment.newInstance(sectionId, showFragmentNavbar, listener);
	}

	/**
	 * The type must not be null, because switching on a null enum throws NullPointerException. The
	 * template may be null in branches that only compare it with ==, and it then takes their
	 * fallback. Every branch either returns a fragment or breaks to the NotFoundFragment at the
	 * end.
	 */
	private static SimpleNavbarFragment createFragment(String sectionId, int subsectionIndex, ModuleType type, TemplateType template, Properties properties) {
		switch (type) {
			case ABOUT:
				// Only ABOUT_LIST_CLASSIC gives the classic list; every other template, null
				// included, gives the image list.
				return template == TemplateType.ABOUT_LIST_CLASSIC ? AboutListClassicFragment.newInstance(sectionId) : AboutListImageFragment.newInstance(sectionId);
			case ARTICLE:
				// The two minimal templates share one fragment and differ only in mode:
				// ARTICLE_LIST_MINIMAL_COLOR gives COLOR and ARTICLE_LIST_MINIMAL_PHOTOS gives
				// PICTURE. Other templates go to the pager, which receives the template itself.
				if (template == TemplateType.ARTICLE_LIST_MINIMAL_COLOR || template == TemplateType.ARTICLE_LIST_MINIMAL_PHOTOS) {
					return ArticleListMinimalFragment.newInstance(sectionId, subsectionIndex, template == TemplateType.ARTICLE_LIST_MINIMAL_COLOR
							? CommonConstants.MinimalMode.COLOR : CommonConstants.MinimalMode.PICTURE);
				}
				return ArticleListPagerFragment.newInstance(sectionId, subsectionIndex, template);
			case VIDEO:
				// Same split as for articles, using the video minimal templates.
				if (template == TemplateType.VIDEO_LIST_MINIMAL_COLOR || template == TemplateType.VIDEO_LIST_MINIMAL_PHOTOS) {
					return VideosListMinimalFragment.newInstance(sectionId, subsectionIndex, template == TemplateType.VIDEO_LIST_MINIMAL_COLOR
							? CommonConstants.MinimalMode.COLOR : CommonConstants.MinimalMode.PICTURE);
				}
				return VideoListPagerFragment.newInstance(sectionId, subsectionIndex, template);
			// These list types each use a pager fragment that receives the template unchanged.
			case PHOTO:
				return PhotoListPagerFragment.newInstance(sectionId, subsectionIndex, template);
			case SOUND:
				return SoundListPagerFragment.newInstance(sectionId, subsectionIndex, template);
			case TWITTER:
				return TwitterListPagerFragment.newInstance(sectionId, subsectionIndex, template);
			case EVENT:
				return EventListPagerFragment.newInstance(sectionId, subsectionIndex, template);
			case COUPONING:
				return CouponingListPagerFragment.newInstance(sectionId, subsectionIndex, template);
			case USERLIST:
				return UsersListPagerFragment.newInstance(sectionId, subsectionIndex, template);
			case MAP:
			// Both map types follow one rule: the classic and grid list templates give the list
			// pager, and any other template gives a single map.
			case MAPS_DISTANT:
				if (template == TemplateType.MAP_LIST_CLASSIC || template == TemplateType.MAP_LIST_GRID) {
					return MapsListPagerFragment.newInstance(sectionId, subsectionIndex, template);
				}
				return MapSingleFragment.newInstance(sectionId);
			case BOOKMARK:
				return BookmarkListClassicFragment.newInstance(sectionId, subsectionIndex);
			case CHAT:
				return ChatListClassicFragment.newInstance(sectionId, subsectionIndex);
			case CONTACT:
				return template == TemplateType.CONTACT_LIST_BUTTON ? ContactListButtonFragment.newInstance(sectionId) : ContactListClassicFragment.newInstance(sectionId);
			case CUSTOM:
				// A CUSTOM section with a valid URL in its settings opens it in CustomUrlFragment.
				// Without one, it uses the same classic fragment as PLUGIN, and that fragment
				// receives the type as well.
				if (Utils.isStringValid(Settings.getGbsettingsSectionsUrl(sectionId))) {
					return CustomUrlFragment.newInstance(sectionId, subsectionIndex);
				}
				return CustomClassicFragment.newInstance(sectionId, subsectionIndex, type);
			case PLUGIN:
				return CustomClassicFragment.newInstance(sectionId, subsectionIndex, type);
			case SHOP:
				return CustomShopUrlClassicFragment.newInstance(sectionId, subsectionIndex);
			case HOME:
				return HomeListFragment.newInstance(sectionId);
			case FORM:
				return FormsListClassicFragment.newInstance(sectionId);
			case QRCODE:
				return QRCodeReaderFragment.newInstance(sectionId);
			case SUBMIT:
				return SubmitListClassicFragment.newInstance(sectionId);
			case LOYALTY:
				return LoyaltyListMainFragment.newInstance(sectionId);
			case SEARCH:
				return SearchSectionFragment.newInstance(sectionId, subsectionIndex);
			case PROFILE:
				return ProfileListClassicFragment.newInstance(sectionId);
			case LIVE:
				// LIVE_LIST_PLUS is the only screen given the plugin properties, and only when
				// they are non-null. Other LIVE templates choose video or radio from the section's
				// service setting.
				if (template == TemplateType.LIVE_LIST_PLUS) {
					return properties != null ? LivePlusRadioClassicFragment.newInstance(sectionId, properties) : LivePlusRadioClassicFragment.newInstance(sectionId);
				}
				// Any service other than LIVEVIDEO gives the radio screen.
				return Settings.getGbsettingsSectionsService(sectionId) == SettingsConstants.Service.LIVEVIDEO
						? LiveVideoClassicFragment.newInstance(sectionId) : LiveRadioClassicFragment.newInstance(sectionId);
			case NODE:
				return createNodeFragment(sectionId, template);
			case SETTINGS:
			case PROFILE_ADVANCED:
			case TOS:
				// The screens of the classic V3 users live in its module.
				if (GBClassicV3ModuleManager.INSTANCE.isModuleActivated()) {
					// With the module activated, its fragment factory builds all three types,
					// SETTINGS included.
					return GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3FragmentFactory().buildFragment(type, sectionId, template);
				}
				// Without classic V3, only SETTINGS has a local screen; PROFILE_ADVANCED and TOS
				// break out to the NotFoundFragment.
				if (type == ModuleType.SETTINGS) {
					return SettingsListClassicFragment.newInstance(sectionId);
				}
				break;
			case PROFILE_COMMERCE:
			case COMMERCE:
			case COMMERCE_TOS:
			case COMMERCE_SEARCH:
			case COMMERCE_BAG:
			case COMMERCE_COLLECTIONS:
				// Commerce types have no local fallback: with the module off, they break out to
				// the NotFoundFragment.
				if (GBCommerceModuleManager.getInstance().isModuleActivated()) {
					return GBCommerceModuleManager.getInstance().getBridgeImplementation().getFragmentFactory().buildFragment(type, sectionId, template);
				}
				break;
			default:
				break;
		}
		// Reached only through a break, either from the default case or from module types whose
		// module is off.
		return NotFoundFragment.newInstance(sectionId);
	}

	/**
	 * The template must not be null, since it is switched on. Each paired template shares one
	 * fragment and passes a colour flag that is true only for the _COLOR variant; for example,
	 * NODE_LIST_GRID_COLOR gives NodeListGridFragment with true.
	 */
	private static SimpleNavbarFragment createNodeFragment(String sectionId, TemplateType template) {
		switch (template) {
			case NODE_LIST_VISUELS:
			case NODE_LIST_VISUELS_COLOR:
				return NodeListVisuelsFragment.newInstance(sectionId, template == TemplateType.NODE_LIST_VISUELS_COLOR);
			case NODE_LIST_UNE_GRID:
			case NODE_LIST_UNE_GRID_COLOR:
				return NodeListUneGridFragment.newInstance(sectionId, template == TemplateType.NODE_LIST_UNE_GRID_COLOR);
			case NODE_LIST_GRID:
			case NODE_LIST_GRID_COLOR:
				return NodeListGridFragment.newInstance(sectionId, template == TemplateType.NODE_LIST_GRID_COLOR);
			case NODE_LIST_SLIDESHOW:
				return NodeListSlideshowFragment.newInstance(sectionId);
			case NODE_LIST_SCRATCH:
				return NodeListScratchFragment.newInstance(sectionId);
			default:
				// Any other template gets the classic list, coloured only for
				// NODE_LIST_CLASSIC_COLOR.
				return NodeListClassicFragment.newInstance(sectionId, template == TemplateType.NODE_LIST_CLASSIC_COLOR);
		}
	}
}
