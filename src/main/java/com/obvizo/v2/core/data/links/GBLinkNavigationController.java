/*
 * Turns a GBLinkNavigation into the right action: a section or category screen, an internal item
 * or URL link, a dialer, SMS or mail intent, a dedicated module screen, or a logout dialog.
 * generateSectionLinkNavigation builds section and category navigations from raw ids. The short
 * openLinkNavigation overloads all call the five-argument one, which does the work. That method
 * first runs the ClassicV3 accessibility check for any link that carries a section id, then
 * switches on the link type. Screen starts that use a lateral animation go through
 * startActivityWithAnim, so the transition is applied right after the activity starts.
 */
package com.obvizo.v2.core.data.links;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.chat.search.activities.ChatNewMessageActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.activities.NotFoundActivity;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.couponing.favorites.activities.CouponingFavoritesSavedActivity;
import com.obvizo.v2.core.couponing.historical.activities.CouponingHistoricalActivity;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.data.models.GBUserChat;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftListActivity;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyHistoricalListGiftsActivity;
import com.obvizo.v2.core.loyalty.punch.fragments.LoyaltyListMainFragment;
import com.obvizo.v2.core.roots.BrowsingMenuControllerHelper;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.v1.profile.activities.ProfilePushsListActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import java.util.ArrayList;

public class GBLinkNavigationController
{
	private static final String TAG = GBLinkNavigationController.class.getSimpleName();

	/**
	 * Returns null when sectionId fails Utils.isStringNonNull. The CATEGORY type is chosen only
	 * when catSupport parses to a non-negative int: "3" gives CATEGORY with index "3", while "-1"
	 * or "abc" gives SECTION with no category index set.
	 */
	public static GBLinkNavigation generateSectionLinkNavigation(String sectionId, String catSupport)
	{
		if (Utils.isStringNonNull(sectionId))
		{
			GBLinkNavigation navigation = new GBLinkNavigation();

			navigation.setSectionid(sectionId);

			if (Utils.isStringNonNull(catSupport) && (parseCategoryIndex(catSupport) >= 0))
			{
				navigation.setType(GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_CATEGORY);
				navigation.setCategoryIndex(catSupport);
			}
			else
			{
				navigation.setType(GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SECTION);
			}

			return navigation;
		}

		return null;
	}

	// Returns -1 when the value is not a number
	private static int parseCategoryIndex(String categoryIndex)
	{
		try
		{
			return Integer.parseInt(categoryIndex);
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}

	/**
	 * In drawer mode the browsing menu is asked to open its first section; otherwise the links
	 * manager navigates to the root screen.
	 */
	public static void openLinkFirstSection(Context activity, boolean isDrawer)
	{
		if (isDrawer)
		{
			BrowsingMenuControllerHelper.sendOpenFirstSectionAction(activity);
		}
		else
		{
			GBLinksManager.instance().navigateToRoot(activity);
		}
	}

	/**
	 * Passing "-1" makes parseCategoryIndex return -1, so the navigation is always of SECTION
	 * type. A sectionId that fails the non-null check yields a null navigation, which
	 * openLinkNavigation returns from without doing anything.
	 */
	public static void openSectionNavigation(Context activity, String sectionId)
	{
		GBLinkNavigation navigation = generateSectionLinkNavigation(sectionId, "-1");
		openLinkNavigation(activity, navigation);
	}

	public static void openLinkNavigation(Context activity, GBLinkNavigation linkNavigation)
	{
		// Defaults: the section's own screen rather than the navigation factory intent, animated
		// transitions, and browsing-mode context bundles.
		openLinkNavigation(activity, linkNavigation, false, true, true);
	}

	public static void openLinkNavigation(Context activity, GBLinkNavigation linkNavigation, boolean isBrowsingMode)
	{
		openLinkNavigation(activity, linkNavigation, false, true, isBrowsingMode);
	}

	/**
	 * isCategorie picks the screen for section and category links: the NavigationAndDetailsFactory
	 * intent when true, HomeRootActivity with a "sectionId" extra when false.
	 * isTransitionAnimationEnable only affects those two cases. isBrowsingMode picks which
	 * GBLinkContextBundle the item and URL links get.
	 */
	public static void openLinkNavigation(Context activity, GBLinkNavigation linkNavigation, boolean isCategorie, boolean isTransitionAnimationEnable, boolean isBrowsingMode)
	{
		// A null navigation is ignored silently, so callers may pass generateSectionLinkNavigation
		// results without checking them.
		if (linkNavigation == null)
		{
			return;
		}

		// sections not accessible through the classicV3 module open the not-found screen
		if (Utils.isStringNonNull(linkNavigation.getSectionid()) && GBClassicV3ModuleManager.INSTANCE.isModuleActivated())
		{
			boolean sectionAccessible = GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3UserManager().isSectionAccessible(linkNavigation.getSectionid());
			if (!sectionAccessible)
			{
				NotFoundActivity.startActivity(activity, linkNavigation.getSectionid());
				return;
			}
		}

		switch (linkNavigation.getType())
		{
			// Chat message links have no case of their own and open their section like a plain
			// section link.
			case GBLINK_TYPE_SCREEN_CHATMESSAGES:
			case GBLINK_TYPE_SECTION:
				if (Utils.isStringNonNull(linkNavigation.getSectionid()))
				{
					Intent intentSectionNavigation;
					if (isCategorie)
					{
						intentSectionNavigation = NavigationAndDetailsFactory.getNavigationIntent(activity, linkNavigation.getSectionid());
					}
					else
					{
						// Click-to sections are handled by the links manager instead of opening a screen
						if (Settings.getGbsettingsSectionsType(linkNavigation.getSectionid()) == ModuleType.CLICKTO)
						{
							GBLinksManager.instance().manageClickToCallLink(activity, linkNavigation.getSectionid());
							return;
						}

						// HomeRootActivity finds the section to show through the "sectionId"
						// extra.
						intentSectionNavigation = new Intent(activity, HomeRootActivity.class);
						intentSectionNavigation.putExtra("sectionId", linkNavigation.getSectionid());
					}

					if (isTransitionAnimationEnable)
					{
						startActivityWithAnim(activity, intentSectionNavigation, R.anim.activity_forward_enter_lateral_animation,
								R.anim.activity_forward_exit_lateral_animation);
					}
					else
					{
						activity.startActivity(intentSectionNavigation);
					}
				}
				else
				{
					GBLog.d(TAG, "Impossible to open link " + linkNavigation.getType().getTypeValue());
				}
				break;
			case GBLINK_TYPE_ITEM:
				// The item-id route needs an Activity context. With a plain Context, or with no
				// item id, the link falls through to the item-URL route, which needs only a
				// section id and an item URL.
				if (Utils.isStringNonNull(linkNavigation.getSectionid()) && Utils.isStringNonNull(linkNavigation.getItemId()) && activity instanceof Activity)
				{
					// The section and item ids are turned into an internal link string, and the
					// links manager resolves that string as if it had been tapped.
					String itemLink = GBLinkGenerator.generateItemLink(linkNavigation.getSectionid(), linkNavigation.getItemId());
					GBLinkContextBundle contextBundle ;
					if(isBrowsingMode)
						contextBundle = GBLinkContextBundle.createBrowsingModeContext(activity, itemLink);
					else contextBundle = GBLinkContextBundle.createSectionContext(activity, itemLink, null);
					GBLinksManager.instance().processInternalLink(itemLink,contextBundle);
				}
				else if (Utils.isStringNonNull(linkNavigation.getSectionid()) && Utils.isStringNonNull(linkNavigation.getItemUrl()))
				{
					String itemLink = linkNavigation.getItemUrl();
					GBLinkContextBundle contextBundle ;
					if(isBrowsingMode)
						contextBundle = GBLinkContextBundle.createBrowsingModeContext(activity, itemLink);
					else
						contextBundle = GBLinkContextBundle.createSectionContext(activity, itemLink, null);
					GBLinksManager.instance().processInternalLink(itemLink,contextBundle);
				}
				else
				{
					GBLog.d(TAG, "Impossible to open link " + linkNavigation.getType().getTypeValue());
				}
				break;
			case GBLINK_TYPE_CATEGORY:
				// Unlike the section case, this case neither checks the section id nor checks for
				// click-to sections. The same two intents are built, and the category index is
				// added as "EXTRA_CATEGORY_SUBSECTION" to whichever intent is chosen.
				Intent intentCategoryNavigation;
				if (isCategorie)
				{
					intentCategoryNavigation = NavigationAndDetailsFactory.getNavigationIntent(activity, linkNavigation.getSectionid());
				}
				else
				{
					intentCategoryNavigation = new Intent(activity, HomeRootActivity.class);
					intentCategoryNavigation.putExtra("sectionId", linkNavigation.getSectionid());
				}

				intentCategoryNavigation.putExtra("EXTRA_CATEGORY_SUBSECTION", linkNavigation.getCategoryIndex());

				if (isTransitionAnimationEnable)
				{
					startActivityWithAnim(activity, intentCategoryNavigation, R.anim.activity_forward_enter_lateral_animation,
							R.anim.activity_forward_exit_lateral_animation);
				}
				else
				{
					activity.startActivity(intentCategoryNavigation);
				}
				break;
			case GBLINK_TYPE_HOME:
				GBLinksManager.instance().navigateToHome(activity);
				break;
			case GBLINK_TYPE_ACTION_CALLUS:
				// The URL must already start with "tel:". A number without that prefix is only
				// logged, and no dialer opens. The SMS and mail cases below apply the same rule
				// with "sms:" and "mailto:".
				if (Utils.isStringNonNull(linkNavigation.getUrl()) && linkNavigation.getUrl().startsWith("tel:"))
				{
					IntentUtils.dialNumber(activity, linkNavigation.getUrl());
				}
				else
				{
					GBLog.d(TAG, "Impossible to open link " + linkNavigation.getType().getTypeValue());
				}
				break;
			case GBLINK_TYPE_ACTION_SMS:
				if (Utils.isStringNonNull(linkNavigation.getUrl()) && linkNavigation.getUrl().startsWith("sms:"))
				{
					// The SMS body is passed as an empty string, so only the recipient from the
					// URL is prefilled.
					IntentUtils.sendSMS(activity, linkNavigation.getUrl(), "");
				}
				else
				{
					GBLog.d(TAG, "Impossible to open link " + linkNavigation.getType().getTypeValue());
				}
				break;
			case GBLINK_TYPE_ACTION_MAIL:
				if (Utils.isStringNonNull(linkNavigation.getUrl()) && linkNavigation.getUrl().startsWith("mailto:"))
				{
					IntentUtils.sendMail(activity, "", "", linkNavigation.getUrl());
				}
				else
				{
					GBLog.d(TAG, "Impossible to open link " + linkNavigation.getType().getTypeValue());
				}
				break;
			case GBLINK_TYPE_SCREEN_SAVEDCOUPONS:
				CouponingFavoritesSavedActivity.startActivity(activity, linkNavigation.getSectionid());
				break;
			case GBLINK_TYPE_SCREEN_COUPONSHISTORY:
				CouponingHistoricalActivity.startActivity(activity, linkNavigation.getSectionid());
				break;
			case GBLINK_TYPE_SCREEN_GIFTSHISTORY:
				LoyaltyHistoricalListGiftsActivity.startActivity(activity, linkNavigation.getSectionid());
				break;
			case GBLINK_TYPE_SCREEN_MYGIFTS:
				LoyaltyGiftListActivity.startActivity(activity, linkNavigation.getSectionid());
				break;
			case GBLINK_TYPE_SCREEN_CLUBCARD:
				// When the factory returns no intent for the section, nothing opens. Otherwise the
				// club card tab is preselected through "EXTRA_TAB_SELECTION". This screen is
				// always animated, whatever isTransitionAnimationEnable says.
				Intent intentClubcard = NavigationAndDetailsFactory.createSectionIntent(activity, linkNavigation.getSectionid());
				if (intentClubcard != null)
				{
					intentClubcard.putExtra("EXTRA_TAB_SELECTION", LoyaltyListMainFragment.LoyaltyPunchTabSelection.CLUBCARD);
					startActivityWithAnim(activity, intentClubcard, R.anim.activity_forward_enter_lateral_animation,
							R.anim.activity_forward_exit_lateral_animation);
				}
				break;
			case GBLINK_TYPE_SCREEN_CHATNEWMESSAGE:
				// The new-message screen gets a new list copied from the values of the chat API's
				// cached user map.
				ChatNewMessageActivity.startActivity(activity,linkNavigation.getSectionid(), new ArrayList<GBUserChat>(GBChatApiManager.instance().getChatListUsersCache().values()));
				break;
			case GBLINK_TYPE_URL:
				GBLinkContextBundle contextBundle;
				if(isBrowsingMode)
					contextBundle = GBLinkContextBundle.createBrowsingModeContext(activity, linkNavigation.getUrl());
				else
					contextBundle = GBLinkContextBundle.createSectionContext(activity, linkNavigation.getUrl(), null);
				
				// A URL the links manager does not handle internally opens in a web view; with a
				// non-Activity Context it is opened through a view action instead.
				if(!GBLinksManager.instance().processInternalLink(linkNavigation.getUrl(), contextBundle))
				{
					if (activity instanceof Activity)
					{
						GBLinksManager.instance().goToCustomOrExternalWeb((Activity)activity, linkNavigation.getUrl(),null, NavigationAnimationUtils.NavigationAnimationType.LATERAL);
					}
					else
					{
						IntentUtils.doActionView(activity, linkNavigation.getUrl());
					}
				}
				break;
			case GBLINK_TYPE_STORES:
				// Store links use the Android-specific URL and do nothing when it is missing.
				if (Utils.isStringNonNull(linkNavigation.getUrlAndroid()))
				{
					IntentUtils.doActionView(activity, linkNavigation.getUrlAndroid());
				}
				break;
			case GBLINK_TYPE_ACTION_LOGOUT:
				// The dialog appears only for a logged-in user; for anyone else this link does
				// nothing. Only the "yes" button logs out.
				if (GBApiUserManager.instance().isLoggedIn())
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setMessage(Languages.getLogout());
					builder.setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// ClassicV3 accounts log out through their module's user manager.
							// Other accounts log out through the API manager, whose callback
							// refreshes the login state of a RootActivity.
							if (GBApiUserHelper.INSTANCE.isClassicV3())
							{
								GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3UserManager().doLogout();
							}
							else
							{
								GBApiUserManager.instance().doLogout(activity, new GBApiUserManager.GBApiUserListener()
								{
									@Override
									public void onRequestSuccess()
									{
										// The login state is refreshed on success and on failure
										// alike, so the root screen redraws from whatever state
										// the logout left.
										if (activity instanceof RootActivity)
										{
											RootActivity rootActivity = (RootActivity) activity;
											rootActivity.refreshLoginState();
										}
									}

									@Override
									public void onRequestFailed(String errorMsg)
									{
										if (activity instanceof RootActivity)
										{
											RootActivity rootActivity = (RootActivity) activity;
											rootActivity.refreshLoginState();
										}
									}
								});
							}
							// The dialog closes as soon as the logout starts, without waiting for
							// the asynchronous result.
							dialog.dismiss();
						}
					});
					builder.setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					});
					builder.show();
				}
				break;
			case GBLINK_TYPE_ACTION_SUBSCRIBE:
				// Subscribe and restore-purchase links act only for ClassicV3 users; for anyone
				// else they do nothing.
				if (GBApiUserHelper.INSTANCE.isClassicV3())
				{
					GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().initSubscriptionNavigation(activity, true);
				}
				break;
			case GBLINK_TYPE_ACTION_RESTORE_PURCHASE:
				if (GBApiUserHelper.INSTANCE.isClassicV3())
				{
					GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().initRestorePurchase(activity);
				}
				break;
			case GBLINK_TYPE_SCREEN_PUSHHISTORY:
				if (GBApiUserHelper.INSTANCE.isClassicV3())
				{
					// Push history and push settings open the same profile activity when ClassicV3
					// is not in use. Only the boolean flag differs: false for history, true for
					// settings.
					GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getNavigationController().openPushHistoryActivity(activity, linkNavigation.getSectionid());
				}
				else
				{
					ProfilePushsListActivity.startActivity(activity, linkNavigation.getSectionid(), false);
				}
				break;
			case GBLINK_TYPE_SCREEN_PUSHSETTINGS:
				if (GBApiUserHelper.INSTANCE.isClassicV3())
				{
					GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getNavigationController().openPushSettingsActivity(activity, linkNavigation.getSectionid());
				}
				else
				{
					ProfilePushsListActivity.startActivity(activity, linkNavigation.getSectionid(), true);
				}
				break;
			case GBLINK_TYPE_MYADDRESSES:
			case GBLINK_TYPE_MYCARDS:
			case GBLINK_TYPE_MYINFOS:
			case GBLINK_TYPE_MYORDERS:
				// All four commerce profile types pass the whole navigation to the commerce links
				// manager. If the commerce module is not activated, they do nothing.
				if (GBCommerceModuleManager.getInstance().isModuleActivated())
				{
					GBCommerceModuleManager.getInstance().getBridgeImplementation().getCommerceLinksManager().processLinkNavigation(activity, linkNavigation);
				}
				break;
			default:
				GBLog.d(TAG, "Was not possible to open the GBLinkNavigation Type: " + linkNavigation.getType().getTypeValue());
				break;
		}

	}

	/**
	 * A null context is ignored. overridePendingTransition is only available on an Activity and
	 * must run right after startActivity to affect that transition. With a plain Context the
	 * activity still starts, just without the custom animation.
	 */
	private static void startActivityWithAnim(Context activity, Intent intent, int enter, int exit)
	{
		if (activity == null)
			return;

		activity.startActivity(intent);
		if (activity instanceof Activity)
		{
			((Activity) activity).overridePendingTransition(enter, exit);
		}
	}
}
